// Stand-in for PictureSelector's image engine (ImageEngine; PictureSelector 3 is not served by Maven Central), under
// the obfuscated name the code uses: pause and resume loading, load an image, an album cover, a grid cell, a bitmap.
package x2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.callback.ResultCallback;

public interface a_2 {
    void a(Context context);

    void c(Context context);

    void b(Context context, String url, ImageView imageView);

    void d(Context context, String url, ImageView imageView);

    void e(Context context, String url, ImageView imageView);

    void f(Context context, String url, int width, int height, ResultCallback<Bitmap> resultCallback);
}
