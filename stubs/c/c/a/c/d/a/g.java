// Stands for Glide's CenterCrop under its shrunk name.
package c.c.a.c.d.a;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class g extends CenterCrop {
}
