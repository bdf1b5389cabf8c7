// Stands for Glide's RequestOptions under its shrunk name.
package c.c.a.g;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class f extends RequestOptions {

    public static RequestOptions b(Transformation<Bitmap> transformation) {
        return bitmapTransform(transformation);
    }
}
