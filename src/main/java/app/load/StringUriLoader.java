package app.load;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.Options;

/**
 * Loads data for file paths given as strings by turning them into {@link Uri}s and
 * delegating to a {@link Uri} loader.
 *
 * @param <Data> The type of data that will be provided for the resource.
 */
public final class StringUriLoader<Data> implements ModelLoader<String, Data> {
    /**
     * Delegate for every string once it is turned into a Uri; the data type is whatever that
     * delegate produces.
     */
    public final ModelLoader<Uri, Data> uriLoader;

    public StringUriLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        Uri uri;
        if (TextUtils.isEmpty(model)) {
            uri = null;
        } else if (model.charAt(0) == '/') {
            // A leading slash marks an absolute path, so it is wrapped as a file Uri instead of
            // parsed, and '#' or '?' in a name stay part of the path.
            uri = Uri.fromFile(new File(model));
        } else {
            uri = Uri.parse(model);
            // A string without a scheme is treated as a file path.
            if (uri.getScheme() == null) {
                // Example: "photos/a.jpg" has no scheme, so it becomes a file Uri instead of a
                // scheme-less Uri no loader would accept.
                uri = Uri.fromFile(new File(model));
            }
        }

        // Checking handles() first turns an unsupported scheme into null instead of a failing
        // load.
        return uri == null || !uriLoader.handles(uri) ? null : uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * Return always True
     */
    @Override
    public boolean handles(@NonNull String model) {
        // Accepts every string; rejection happens later, when buildLoadData returns null.
        return true;
    }

    /**
     * Loads {@link InputStream}s from {@link String} file paths.
     */
    public static final class StreamFactory implements MenuCallback<String, InputStream> {

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull ModelLoaderRegistry context) {
            // Each factory asks the registry for the Uri loader of the same data type, so string
            // support follows whatever Uri loaders are registered.
            return new StringUriLoader<>(context.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loads {@link ParcelFileDescriptor}s from {@link String} file paths.
     */
    public static final class ParcelFileDescriptorFactory implements MenuCallback<String, ParcelFileDescriptor> {

        @NonNull
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(@NonNull ModelLoaderRegistry context) {
            return new StringUriLoader<>(context.build(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Loads {@link AssetFileDescriptor}s from {@link String} file paths.
     */
    public static final class AssetFileDescriptorFactory implements MenuCallback<String, AssetFileDescriptor> {

        @Override
        public ModelLoader<String, AssetFileDescriptor> build(@NonNull ModelLoaderRegistry context) {
            return new StringUriLoader<>(context.build(Uri.class, AssetFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
