// Stands for the billing library's ProxyBillingActivity; with no purchase screen to show, it finishes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No purchase result is broadcast back.
        finish();
    }
}
