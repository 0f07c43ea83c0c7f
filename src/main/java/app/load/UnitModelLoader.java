package app.load;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

/**
 * A simple {@link ModelLoader} that returns the model wrapped in a {@link LoadData}.
 *
 * @param <Model> The type of the model directly wrapped as data.
 */
public final class UnitModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * One stateless instance is shared; the factory casts it to any model type.
     */
    public static final UnitModelLoader<?> INSTANCE = new UnitModelLoader<>();

    @Deprecated
    public UnitModelLoader() {
    }

    @NonNull
    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        // The model is both the source of the key and the data itself; nothing is fetched or
        // decoded.
        return new LoadData<>(new ObjectKey(model), new ModelFetcher<>(model));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        return true;
    }

    /**
     * Factory that returns the {@link UnitModelLoader}.
     *
     * @param <Model> The type of the model directly wrapped as data.
     */
    public static final class UnitModelFactory<Model> implements MenuCallback<Model, Model> {
        public static final UnitModelFactory<?> INSTANCE = new UnitModelFactory<>();

        @Deprecated
        public UnitModelFactory() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public ModelLoader<Model, Model> build(ModelLoaderRegistry context) {
            // The unchecked cast holds because the loader keeps no type-dependent state and hands
            // back the model unchanged.
            return (ModelLoader<Model, Model>) UnitModelLoader.INSTANCE;
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class ModelFetcher<Model> implements DataFetcher<Model> {
        public final Model model;

        public ModelFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
            // Delivers at once on the calling thread, so cancel() and cleanup() have nothing to
            // stop or release.
            callback.onDataReady(model);
        }

        @Override
        @NonNull
        public Class<Model> getDataClass() {
            // Uses the runtime class, so a subclass instance reports the subclass rather than the
            // declared model type.
            return (Class<Model>) model.getClass();
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
