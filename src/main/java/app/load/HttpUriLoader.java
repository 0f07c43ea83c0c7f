package app.load;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;

/**
 * A {@link ModelLoader} that wraps a {@link ModelLoader} that handles {@link GlideUrl GlideUrls} to
 * allow handling {@link Uri Uris} with {@code http://} or {@code https://} schemes.
 *
 * @param <Data> The type of data that will eventually be provided by the loader
 *               produced by {@link #buildLoadData(Uri, int, int, Options)}.
 */
public final class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * The set of supported schemes.
     */
    public static final Set<String> HTTP_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    /**
     * Does the actual loading; this class only converts Uri to GlideUrl.
     */
    public final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // The whole Uri string is passed on, so its query and fragment reach the GlideUrl loader
        // unchanged.
        return urlLoader.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Only lower-case "http" and "https" match; a Uri with an upper-case scheme or with no
        // scheme is rejected.
        return HTTP_SCHEMES.contains(model.getScheme());
    }

    /**
     * A factory for loading {@link InputStream}s for {@link Uri}s with scheme {@code http://} or
     * {@code https://}.
     */
    public static final class HttpUriFactory implements MenuCallback<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry context) {
            // No network logic lives here; whatever GlideUrl-to-InputStream loader the registry
            // holds does the work.
            return new HttpUriLoader<>(context.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
