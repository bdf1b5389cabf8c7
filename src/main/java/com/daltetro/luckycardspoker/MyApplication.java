/*
 * Application subclass with no overrides, keeping the default lifecycle behaviour.
 */
package com.daltetro.luckycardspoker;

import android.app.Application;

public class MyApplication extends Application {
}
