// Stands for Glide's MultiTransformation under its shrunk name.
package c.c.a.c;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

public class g<T> extends MultiTransformation<T> {

    @SafeVarargs
    public g(Transformation<T>... transformations) {
        super(transformations);
    }
}
