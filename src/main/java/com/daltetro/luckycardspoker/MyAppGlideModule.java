/*
 * Declares the app's Glide module with no overrides, keeping base-class behaviour.
 */
package com.daltetro.luckycardspoker;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
