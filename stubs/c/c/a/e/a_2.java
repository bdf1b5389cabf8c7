// Stands for Glide's AppGlideModule under its shrunk name.
package c.c.a.e;

import com.bumptech.glide.module.AppGlideModule;

public abstract class a_2 extends AppGlideModule {
}
