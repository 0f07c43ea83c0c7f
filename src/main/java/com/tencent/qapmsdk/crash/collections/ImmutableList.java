/*
 * A read-only List that copies its input into a private ArrayList when it is built and answers
 * every query from that copy. Every List mutator throws UnsupportedOperationException, and so does
 * subList. Iterators are handed out wrapped in UnmodifiableIterator or UnmodifiableListIterator
 * rather than as the backing list's own. Because the copy is taken once, later changes to the
 * source collection or array are not seen.
 */
package com.tencent.qapmsdk.crash.collections;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ImmutableList<E> implements Serializable, List<E> {

    /**
     * The private copy made by the constructor. No method returns this list itself; callers only
     * receive wrapped iterators and arrays.
     */
    private final List<E> items;

    @SafeVarargs
    public ImmutableList(E... items) {
        this(Arrays.asList(items));
    }

    public ImmutableList(@NonNull Collection<E> items) {
        // The copy is shallow: the list is new, but the elements are shared with the source. A
        // null collection fails here inside the ArrayList constructor.
        this.items = new ArrayList<>(items);
    }

    @Override
    public boolean add(E object) {
        // Throws on every call and leaves the list unchanged. The other mutating methods below do
        // the same.
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E set(int index, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Wrapping the backing iterator keeps it from being exposed directly.
        return new UnmodifiableIterator<>(items.iterator());
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return new UnmodifiableListIterator<>(items.listIterator());
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int location) {
        return new UnmodifiableListIterator<>(items.listIterator(location));
    }

    @NonNull
    @Override
    public List<E> subList(int location, int length) {
        // Throws instead of returning a view, so no sub-range of the backing list ever reaches a
        // caller.
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return items.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        // Follows the List contract. If the given array is large enough it is filled and returned;
        // otherwise a new array of the same runtime type is allocated.
        return items.toArray(array);
    }

    @Override
    public String toString() {
        // Produces text such as ImmutableList{[a, b]}.
        return "ImmutableList{" + this.items.toString() + "}";
    }
}
