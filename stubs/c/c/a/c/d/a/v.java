// Stands for Glide's RoundedCorners (final there) under its shrunk name; hands the work to it.
package c.c.a.c.d.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

public class v implements Transformation<Bitmap> {

    public final RoundedCorners a;

    public v(int roundingRadius) {
        a = new RoundedCorners(roundingRadius);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return a.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        a.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof v && a.equals(((v) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
