/*
 * A collection that holds its elements only through WeakReferences, so storing an object here does
 * not keep it alive. add wraps each element. contains and remove compare the given object with
 * equals against each reference's current referent. size first rebuilds the list without cleared
 * references. The iterator skips cleared references as it goes. No method is synchronized.
 */
package com.tencent.qapmsdk.crash.collections;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of weak references
 */
public class WeakCollection<T> extends AbstractCollection<T> {

    /**
     * May still hold cleared references until size runs removeCleared.
     */
    private final List<WeakReference<T>> refs = new ArrayList<>();

    @Override
    public boolean add(T object) {
        return refs.add(new WeakReference<>(object));
    }

    @Override
    public boolean contains(Object object) {
        // A null argument never matches. A cleared reference yields null, which equals never
        // matches either.
        if (object != null) {
            for (WeakReference<T> weakRef : refs) {
                if (object.equals(weakRef.get())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object object) {
        if (object != null) {
            for (int i = 0; i < refs.size(); i++) {
                WeakReference ref = refs.get(i);
                if (object.equals(ref.get())) {
                    // Only the first matching reference is removed, even if the same object was
                    // added more than once.
                    refs.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        refs.clear();
    }

    @Override
    public int size() {
        // Compacts before counting, so the result counts only referents alive right now. A
        // collection can still clear one of them immediately afterwards.
        removeCleared();
        return refs.size();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return new WeakIterator<>(refs.iterator());
    }

    private void removeCleared() {
        // Collects the live references into a temporary list, then refills refs from it, so refs
        // keeps its identity.
        List<WeakReference<T>> items = new ArrayList<>();
        for (WeakReference<T> r : refs) {
            if (r.get() != null) {
                items.add(r);
            }
        }
        refs.clear();
        refs.addAll(items);
    }

    public static class WeakIterator<T> implements Iterator<T> {

        private final Iterator<WeakReference<T>> refIterator;
        /**
         * A one-element look-ahead that hasNext fills so that next can return it.
         */
        private T nextItem;

        private WeakIterator(Iterator<WeakReference<T>> refIterator) {
            this.refIterator = refIterator;
        }

        @Override
        public boolean hasNext() {
            if (nextItem != null) {
                return true;
            }
            T object = null;
            // Advances past cleared references until a live referent turns up or the references
            // run out.
            while (object == null && refIterator.hasNext()) {
                object = refIterator.next().get();
                if (object != null) {
                    nextItem = object;
                    return true;
                }
            }
            return false;
        }

        @Override
        public T next() {
            T object = nextItem;
            nextItem = null;
            // Without a prior hasNext, this keeps pulling references until one is live. When the
            // underlying iterator is exhausted, it throws NoSuchElementException.
            while (object == null) {
                object = refIterator.next().get();
            }
            return object;
        }

        @Override
        public void remove() {
            // Removes whichever reference the underlying iterator returned most recently.
            refIterator.remove();
        }
    }
}
