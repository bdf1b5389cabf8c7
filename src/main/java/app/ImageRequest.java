/*
 * Wraps a Glide RequestBuilder so steps can be chained. load, apply, transform and error each
 * store the builder Glide returns and hand back this wrapper. into then starts the load into the
 * view.
 */
package app;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * An image request that hands each step to a Glide RequestBuilder. into(ImageView) starts the load
 * into the view.
 */
public class ImageRequest<T> {
    /**
     * Each step replaces this field with the builder Glide returns, so into always uses the
     * builder holding every step so far.
     */
    public RequestBuilder<T> builder;

    public ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> load(Object model) {
        builder = builder.load(model);
        return this;
    }

    public ImageRequest<T> apply(BaseRequestOptions<?> options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageRequest<T> transform(Transformation<Bitmap> transformation) {
        builder = builder.transform(transformation);
        return this;
    }

    public ImageRequest<T> error(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }
}
