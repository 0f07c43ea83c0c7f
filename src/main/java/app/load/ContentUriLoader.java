package app.load;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.LocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

/**
 * A {@link ModelLoader} that handles {@link Uri}s with the
 * scheme "file", "android.resource", or "content".
 *
 * @param <Data> The type of data retrieved for {@link Uri}s that represent local content.
 */
public final class ContentUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * The subset of supported schemes.
     * Refer to {@link android.content.ContentResolver}.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE, ContentResolver.SCHEME_CONTENT)));

    /**
     * Decides which fetcher, and so which data type, each Uri gets.
     */
    public final ContentFetcherFactory<Data> fetcherFactory;

    public ContentUriLoader(ContentFetcherFactory<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @NonNull
    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // A new fetcher is opened on every call, with the Uri itself wrapped as the key.
        return new LoadData<>(new ObjectKey(model), fetcherFactory.openFetcher(model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Matching is exact and case-sensitive; a Uri with no scheme gives null, which the set
        // never contains, so it is rejected.
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    /**
     * Lets each factory choose the fetcher and data type while sharing this one loader class.
     */
    public interface ContentFetcherFactory<Data> {
        /**
         * Open the local uri supplied by the model {@link Uri} and return a
         * {@link DataFetcher} for it.
         *
         * @param model The url model
         * @return A data fetcher for the given uri
         */
        DataFetcher<Data> openFetcher(Uri model);
    }

    /**
     * Loader factory for producing {@link ContentUriLoader} that obtain {@link InputStream}s
     * for {@link Uri}s that represent local
     * data.
     */
    public static final class ContentStreamFactory implements MenuCallback<Uri, InputStream>,
            ContentFetcherFactory<InputStream> {
        /**
         * Handed to every fetcher this factory opens.
         */
        public final ContentResolver contentResolver;

        public ContentStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            // The factory passes itself as the fetcher factory, so every loader it builds shares
            // its resolver; nothing is taken from the registry.
            return new ContentUriLoader<>(this);
        }

        /**
         * Nothing to release: the resolver comes from the constructor and is not created here.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<InputStream> openFetcher(Uri model) {
            // Streams get their own fetcher class rather than the LocalUriFetcher used by the
            // descriptor factories.
            return new StreamLocalUriFetcher(contentResolver, model);
        }
    }

    /**
     * Loader factory for producing {@link ContentUriLoader} that obtain {@link ParcelFileDescriptor}s
     * for {@link Uri}s that represent local
     * data.
     */
    public static final class ContentParcelFileFactory implements MenuCallback<Uri, ParcelFileDescriptor>,
            ContentFetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver contentResolver;

        public ContentParcelFileFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry context) {
            return new ContentUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> openFetcher(Uri model) {
            // LocalUriFetcher is shared with the AssetFileDescriptor factory; only the last
            // argument (1 here, 0 there) tells them apart, so keep the two in step.
            return new LocalUriFetcher(contentResolver, model, 1);
        }
    }

    /**
     * Loader factory for producing {@link ContentUriLoader} that obtain {@link AssetFileDescriptor}s
     * for {@link Uri}s that represent local
     * data.
     */
    public static final class ContentAssetFileFactory implements MenuCallback<Uri, AssetFileDescriptor>,
            ContentFetcherFactory<AssetFileDescriptor> {
        public final ContentResolver contentResolver;

        public ContentAssetFileFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry context) {
            return new ContentUriLoader<>(this);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public DataFetcher<AssetFileDescriptor> openFetcher(Uri model) {
            // Same fetcher class as the ParcelFileDescriptor factory, told apart only by the last
            // argument, 0 here.
            return new LocalUriFetcher(contentResolver, model, 0);
        }
    }
}
