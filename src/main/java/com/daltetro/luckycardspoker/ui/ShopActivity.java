/*
 * Runs the in-app coin shop. onCreate loads the player profile and requests a rewarded ad, and
 * both ad outcomes, I() and b(int), call startBillingConnection. LoadShopTask fetches the product
 * ids and publicKey from the server and passes the ids to queryProducts; launchBuyFlow opens the
 * purchase screen for a chosen item. Purchase results reach a(int, List), where each purchase is
 * consumed through consumePurchase. When a consume succeeds, a(int, String) checks the signature
 * against publicKey and starts either BuyCoinsTask or BlockedPurchaseTask. The tasks share the
 * products, publicKey and purchase fields and the progress overlay, which stays visible from the
 * start of a step until its final callback hides it.
 */
package com.daltetro.luckycardspoker.ui;

import a.b.h.a.C;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.ShopCloseClick;
import app.dialog.ShopItemsListener;
import app.dialog.ShopNoopClick;
import app.dialog.ShopProductsListener;
import app.dialog.ShopPurchaseListener;
import app.game.CoinWallet;
import app.game.PlayerProfile;
import app.util.RequestParams;

import c.a.a.a.f;
import c.a.a.a.g;
import c.a.a.a.i;
import c.a.a.a.o;
import c.a.a.a.p;
import c.a.a.a.s;
import c.a.a.a.u;
import c.a.a.a.v;
import c.d.b.a.a.d_2;
import c.d.b.a.g.a.B;
import c.d.b.a.g.a.Ch;
import c.d.b.a.g.a.Hh;

import com.android.billingclient.api.ProxyBillingActivity;
import com.daltetro.luckycardspoker.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unnamed a, b, E, A, F, I, i and j overrides are the callbacks this activity receives as
 * listener of the billing client and of the rewarded-ad object.
 */
public class ShopActivity extends AppCompatActivity
        implements u, p, c.d.b.a.a.h.c_2 {

    /**
     * Full-screen overlay shown while a request runs; while it is visible, onBackPressed ignores
     * the back key.
     */
    public LinearLayout linearLayoutProgressBar;
    public PlayerProfile playerProfile;
    public View includeFreeCoins;
    /**
     * Assigned only in startBillingConnection. queryProducts, launchBuyFlow, consumePurchase and
     * the purchase callback all cast it to c.a.a.a.m, so they need that call to have run first.
     */
    public c.a.a.a.c_2 billingClient;
    /**
     * Product ids from the last successful LoadShopTask; the list is cleared each time that task
     * starts.
     */
    public ArrayList<String> products;
    /**
     * purchase holds the item passed to consumePurchase, read again in a(int, String) once the
     * consume result comes back.
     */
    public LinearLayout linearLayoutItemsShop; public c.d.b.a.a.h.b_2 rewardedAd; public s purchase;
    /**
     * Empty until LoadShopTask succeeds; used in the signature check and sent by
     * BlockedPurchaseTask as infoPurchase.
     */
    public String publicKey;

    public ShopActivity() {
        products = new ArrayList<>();
        publicKey = "";
    }

    // показать рекламу, если она загружена, иначе сразу начислить бесплатные монеты
    public static void showRewardedAd(ShopActivity activity) {
        c.d.b.a.a.h.b_2 rewardedAd = activity.rewardedAd;
        // With no ad object, or when its a() returns false, the ad is skipped and coins are
        // requested at once; the free-coins entry is hidden first so it can't start a second
        // request.
        if (rewardedAd != null && ((Hh) rewardedAd).a()) {
            ((Hh) activity.rewardedAd).b();
        } else {
            activity.includeFreeCoins.setVisibility(View.GONE);
            activity.new FreeCoinsTask().execute(new String[0]);
        }
    }

    /**
     * Fetches the shop data: the server's public key and the list of product ids to offer.
     */
    public class LoadShopTask extends AsyncTask<String, Void, String> {

        public int resultCode;
        public String message;

        public LoadShopTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // -1 means no server answer was parsed; it stays -1 if any exception is thrown before
            // getInt, and onPostExecute then shows the no-connection message.
            this.resultCode = -1;
            products.clear();
        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                // параметры запроса
                String data = "";

                try {
                    // The token is form-encoded as "accessToken=<value>". Java always supports
                    // UTF-8, so the catch leaves data empty only in theory.
                    data = URLEncoder.encode("accessToken", "UTF-8") + "=" + URLEncoder.encode(playerProfile.accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                JSONObject result = C.post(
                        "https://server.example/luckycardspoker/android/ver1/loadShop.php", data);

                // A success value of 1 means the request worked; any other value makes
                // onPostExecute show the server's own message.
                resultCode = result.getInt("success");
                message = result.getString("message");

                if (resultCode == 1) {

                    // The key is stored before the products are read, so it is already set when
                    // any purchase from this shop is later verified.
                    setPublicKey(ShopActivity.this, result.getString("publicKey"));

                    JSONArray productsJSON = result.getJSONArray("products");

                    // Each array element is one product id string, for example
                    // ["coins_1","coins_2"] gives products a size of 2.
                    for (int i = 0; i < productsJSON.length(); i++) {

                        products.add(productsJSON.getString(i));
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (java.util.concurrent.TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // The result travels through the resultCode and message fields, so the returned value
            // is always null.
            return null;
        }

        @Override
        public void onPostExecute(String result) {

            String message = "";
            if (resultCode == -1) {
                message = ShopActivity.this.getString(R.string.no_connection_to_server);
            } else if (resultCode != 1) {
                message = this.message;
            } else {
                // On success with items, the overlay stays up and control passes to queryProducts;
                // its listener takes over from there, which is why this branch returns before
                // hideProgress.
                if (products.size() > 0) {
                    // запрос на товары
                    queryProducts(ShopActivity.this);

                    return;
                } else {
                    message = getString(R.string.no_purchases);
                }
            }

            C.showError(getApplicationContext(), message);

            hideProgress();
        }
    }

    public static void queryProducts(ShopActivity activity) {

        ArrayList<String> products = activity.products;

        c.a.a.a.c_2 billingClient
                = activity.billingClient;

        // A separate copy is passed on, so a later LoadShopTask clearing products does not change
        // the list already handed to the request.
        ArrayList<String> skusList = new ArrayList<>(products);

        ShopItemsListener listener = new ShopItemsListener(activity);

        c.a.a.a.m billingClientImpl = (c.a.a.a.m) billingClient;

        // If the client's a() check fails, the listener is called directly with -1 and no details.
        if (!billingClientImpl.a()) {

            listener.a(-1, null);

        } else if (TextUtils.isEmpty("inapp")) {
            c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");

            listener.a(5, null);

        } else {
            billingClientImpl.a(new f(billingClientImpl, "inapp", skusList, listener));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);

        playerProfile = new PlayerProfile(getApplicationContext());
        playerProfile.load();

        // The ad SDK is set up before the rewarded-ad object is fetched from it below.
        B.a().a(this, "ca-app-pub-0000000000000000~0000000000", null, null);

        rewardedAd = B.a().a(this);
        ((Hh)rewardedAd).a(this);

        includeFreeCoins = findViewById(R.id.includeFreeCoins);
        // The free-coins entry starts hidden only after a reward or ad fallback; I() makes it
        // visible again.
        includeFreeCoins.setOnClickListener(new ShopCloseClick(this));

        // Giving the overlay a click listener makes it clickable, so taps on it are consumed
        // instead of reaching the shop items beneath.
        linearLayoutProgressBar = (LinearLayout) findViewById(R.id.linearLayoutProgressBar); linearLayoutProgressBar.setOnClickListener(new ShopNoopClick(this));

        linearLayoutItemsShop = (LinearLayout) findViewById(R.id.linearLayoutItemsShop);

        d_2 adRequest = new d_2.a_2().a();
        ((Hh)rewardedAd).a("ca-app-pub-0000000000000000/0000000000", adRequest);

    }

    public static void launchBuyFlow(ShopActivity activity, v skuDetails) {

        // The overlay is shown before any check, so every exit from this method must end in a
        // callback that hides it again.
        activity.showProgress();

        String sku = skuDetails.a();

        o flowParams = new o();
        flowParams.a = sku;
        // The flow is always for the "inapp" type with no old sku and no extras. As a result, the
        // subscription, update and extra-param checks below do not fire for this call.
        flowParams.b = "inapp";
        flowParams.c = null;
        flowParams.d = null;
        flowParams.e = false;
        flowParams.f = 0;

        c.a.a.a.m impl = (c.a.a.a.m) activity.billingClient;

        // If the client is not ready, all the checks are skipped and control goes to impl.a(-1) at
        // the end.
        if (impl.a()) {

            String skuType = flowParams.b;
            String skuToSubscribe = flowParams.a;
            // A null sku from skuDetails.a() is reported to impl.a with code 5 and the flow ends.
            if (skuToSubscribe == null) {
                c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");

                impl.a(5);
                return;
            }

            if (skuType == null) {
                c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");

                impl.a(5);
                return;
            }

            if (skuType.equals("subs")
                    && !impl.g) {
                c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");

                impl.a(-2);
                return;
            }

            boolean isSkuUpdate = flowParams.c != null;
            if (isSkuUpdate && !impl.h) {

                c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");

                impl.a(-2);
                return;
            }

            // Here e is false, d is null and f is 0, so hasExtraParams is false and this check
            // passes.
            boolean hasExtraParams = flowParams.e || flowParams.d != null || flowParams.f != 0;
            if (hasExtraParams && !impl.i) {

                c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");

                impl.a(-2);
                return;
            }

            try {
                c.a.a.b.a_2.b("BillingClient",
                        String.format("Constructing buy intent for %s, item type: %s", skuToSubscribe,
                                skuType));

                Bundle buyIntentBundle;

                // impl.i picks the newest request form. If it is false, isSkuUpdate (false here)
                // leads to the plain version-3 call in the else branch.
                if (impl.i) {

                    Bundle extraParams = impl.a(flowParams);

                    extraParams.putString("libraryVersion", "1.1");

                    // The API version depends on flowParams.a(): true gives 7, false gives 6.
                    int api_version = flowParams.a() ? 7 : 6;

                    buyIntentBundle =
                            impl.e.a(api_version, impl.d.getPackageName(),
                                    skuToSubscribe, skuType, null, extraParams);
                } else if (isSkuUpdate) {

                    final ArrayList<String> oldSkus = new ArrayList<>();
                    oldSkus.add(flowParams.c);

                    buyIntentBundle =
                            impl.e.a(
                                    5, impl.d.getPackageName(), oldSkus, skuToSubscribe, "subs",
                                    null);
                } else {

                    buyIntentBundle =
                            impl.e.a(3, impl.d.getPackageName(), skuToSubscribe, skuType, (String) null);
                }

                // The response code is read from the returned bundle under the "BillingClient"
                // tag. Any non-zero value is reported through impl.a and ends the flow.
                int responseCode = c.a.a.b.a_2.a(buyIntentBundle, "BillingClient");

                if (responseCode != 0) {
                    c.a.a.b.a_2.c("BillingClient",
                            "Unable to buy item, Error response code: " + responseCode);

                    impl.a(responseCode);
                    return;
                }

                // The pending intent from the bundle is handed to ProxyBillingActivity, which is
                // started to show the purchase screen.
                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                activity.startActivity(intent);
                // This return keeps a successful launch from reaching the impl.a(-1) failure
                // report below.
                return;
            } catch (RemoteException e) {

                c.a.a.b.a_2.c("BillingClient",
                        "RemoteException while launching launching replace subscriptions flow: ; for sku: "
                                + skuToSubscribe + "; try to reconnect");
            }
        }

        // Reached when the client is not ready, or after a RemoteException while building the buy
        // intent.
        impl.a(-1);
    }

    @Override
    public void onBackPressed() {

        // The back key is ignored while a request runs, so the screen stays open until that step
        // hides the overlay.
        if (linearLayoutProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        super.onBackPressed();
    }

    public void hideProgress() {

        // The visibility check makes repeated calls harmless; showProgress works the same way.
        if (linearLayoutProgressBar.getVisibility() != View.GONE) {
            linearLayoutProgressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {

        if (linearLayoutProgressBar.getVisibility() != View.VISIBLE) {
            linearLayoutProgressBar.setVisibility(View.VISIBLE);
        }
    }

    // подключение к сервису оплаты, результат получает ShopPurchaseListener
    public final void startBillingConnection() {
        // Each call creates a new client and replaces the previous one in the field; the listener
        // receives every outcome code: 0, 3 or 5.
        billingClient = new c.a.a.a.m(this, this);
        c.a.a.a.c_2 billingClient
                = this.billingClient;

        ShopPurchaseListener listener = new ShopPurchaseListener(this);

        c.a.a.a.m billingClientImpl
                = (c.a.a.a.m) billingClient;

        // If the connection is already valid, the listener is called at once with 0.
        if (billingClientImpl.a()) {
            c.a.a.b.a_2.b("BillingClient",
                    "Service connection is valid. No need to re-initialize.");

            listener.a(0);
        } else {
            // State 1 means connecting and state 3 means closed; both are reported with code 5 and
            // no new binding is made.
            if (billingClientImpl.a == 1) {
                c.a.a.b.a_2.c("BillingClient",
                        "Client is already in the process of connecting to billing service.");

                listener.a(5);
            } else if (billingClientImpl.a == 3) {
                c.a.a.b.a_2.c("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");

                listener.a(5);
            } else {

                // The state is set to connecting before the receivers and the bind. Every failure
                // below puts it back to 0.
                billingClientImpl.a = 1;

                c.a.a.a.b_2 broadcastManager
                        = billingClientImpl.c_4;

                c.a.a.a.b_2.a_2 purchasesUpdateReceiver
                        = broadcastManager.b;

                Context context
                        = broadcastManager.a;

                IntentFilter intentFilter
                        = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

                // The b flag keeps the purchases-updated receiver from being registered twice on
                // the same context.
                if (!purchasesUpdateReceiver.b) {

                    context.registerReceiver(broadcastManager.b, intentFilter);
                    purchasesUpdateReceiver.b = true;
                }

                IntentFilter proxyIntentFilter
                        = new IntentFilter("proxy_activity_response_intent_action");

                // A separate local receiver listens for the responses that the proxy activity
                // sends back.
                LocalBroadcastManager.getInstance(billingClientImpl.d).registerReceiver(billingClientImpl.k, proxyIntentFilter);

                c.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");

                // The listener is wrapped in the connection object stored in f, which bindService
                // gets below.
                billingClientImpl.f = billingClientImpl.new a_2(listener, null);

                Intent serviceIntent
                        = new Intent("com.android.vending.billing.InAppBillingService.BIND");

                // Limiting the intent to this one package ensures that only that app's service can
                // match.
                serviceIntent.setPackage("com.android.vending");

                List<ResolveInfo> resolveInfos
                        = billingClientImpl.d.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    // Only the first resolved service is used, and it must belong to the same
                    // package and have a class name.
                    ResolveInfo resolveInfo = resolveInfos.get(0);
                    ServiceInfo serviceInfo
                            = resolveInfo.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName
                                = serviceInfo.packageName;
                        String className
                                = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component
                                    = new ComponentName(packageName, className);

                            Intent intent = new Intent(serviceIntent);
                            intent.setComponent(component);
                            intent.putExtra("libraryVersion", "1.1");

                            boolean isBindSuccessful = billingClientImpl.d
                                    .bindService(intent, billingClientImpl.f, Context.BIND_AUTO_CREATE);
                            // On success the method returns without calling the listener; the
                            // result comes later through the connection object f.
                            if (isBindSuccessful) {
                                c.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            c.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            c.a.a.b.a_2.c(
                                    "BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failure path ends here: no service found, wrong package, or a refused
                // bind. The state goes back to 0 and the listener gets 3.
                billingClientImpl.a = 0;
                c.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");

                listener.a(3);

            }
        }
    }

    @Override
    public void j() {
    }

    @Override
    public void i() {
    }

    /**
     * Sends a verified purchase to the server and saves the coin total it returns.
     */
    public class BuyCoinsTask extends AsyncTask<String, Void, String> {

        public int resultCode;
        public String message;
        public s purchase;

        public CoinWallet coinWallet;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgress();
            // -1 stays set if the request or parsing fails, which onPostExecute shows as no
            // connection.
            this.resultCode = -1;
        }


        public BuyCoinsTask(s purchase) {
            super();

            this.purchase = purchase;

            // The wallet is loaded on the calling thread when the task is created, so the balance
            // sent is the one at that moment.
            coinWallet = new CoinWallet(ShopActivity.this.getApplicationContext());
            coinWallet.load();
        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                // параметры запроса
                Uri.Builder builder =
                        new Uri.Builder().appendQueryParameter("accessToken",
                                playerProfile.accessToken)
                                .appendQueryParameter("coins",
                                        String.valueOf(this.coinWallet.getBalance()))
                                .appendQueryParameter("idProduct",
                                        purchase.a())
                                .appendQueryParameter("infoPurchase",
                                        purchase.a);

                JSONObject result = C.post(
                        "https://server.example/luckycardspoker/android/ver1/buyCoins.php",
                        builder.build().getEncodedQuery());

                resultCode = result.getInt("success");
                message = result.getString("message");

                if (resultCode == 1) {

                    // The server's total replaces the local start coins; for example, a reply of
                    // "coins": 500 makes 500 the saved value.
                    this.coinWallet.setStartCoins(result.getInt("coins"));
                    this.coinWallet.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (java.util.concurrent.TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            // The overlay is hidden first, whatever the result.
            hideProgress();

            if (resultCode == -1) {
                C.showError(getApplicationContext(), ShopActivity.this.getString(R.string.no_connection_to_server));
            } else if (resultCode != 1) {
                C.showError(getApplicationContext(), this.message);
            } else {

                C.showSuccess(getApplicationContext(), this.message);
            }
        }
    }

    /**
     * Reports to the server a purchase whose signature check failed, sending publicKey as
     * infoPurchase.
     */
    public class BlockedPurchaseTask extends AsyncTask<String, Void, String> {

        public int resultCode;
        public String message;
        public s purchase;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgress();
            resultCode = -1;
        }

        public BlockedPurchaseTask(s purchase) {
            super();

            this.purchase = purchase;
        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                // параметры запроса
                Uri.Builder builder =
                        new Uri.Builder().appendQueryParameter("accessToken",
                                ShopActivity.this.playerProfile.accessToken)
                                .appendQueryParameter("idProduct",
                                        purchase.a())
                                .appendQueryParameter("infoPurchase", ShopActivity.this.publicKey);

                JSONObject result = C.post(
                        "https://server.example/luckycardspoker/android/ver1/blockedPurchases.php",
                        builder.build().getEncodedQuery());

                resultCode = result.getInt("success");
                message = result.getString("message");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (java.util.concurrent.TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            hideProgress();

            if (resultCode == -1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else {
                // Any parsed reply, even a successful one, is shown as an error message.
                C.showError(getApplicationContext(), this.message);
            }

            // The shop always closes after this report.
            ShopActivity.this.finish();
        }
    }

    /** реклама */
    public class FreeCoinsTask extends AsyncTask<String, Void, String> {

        public int resultCode;
        public String message;

        public CoinWallet coinWallet;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            showProgress();
            // -1 marks that no reply was parsed.
            this.resultCode = -1;

            // The wallet is loaded on the UI thread before the request, so the balance sent is the
            // local one at that moment.
            coinWallet = new CoinWallet(getApplicationContext());
            coinWallet.load();
        }

        @Override
        public String doInBackground(String... arg0) {

            try {

                // параметры запроса
                RequestParams requestParams = new RequestParams();
                requestParams.put("accessToken", playerProfile.accessToken);
                requestParams.put("coins", String.valueOf(this.coinWallet.getBalance()));

                JSONObject result = C.post(
                        "https://server.example/luckycardspoker/android/ver1/freeCoins.php", requestParams.params);

                resultCode = result.getInt("success");
                message = result.getString("message");

                if (resultCode == 1) {

                    // As in BuyCoinsTask, the server's coin count becomes the new saved start
                    // value.
                    this.coinWallet.setStartCoins(result.getInt("coins"));
                    this.coinWallet.save();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (java.util.concurrent.TimeoutException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {

            hideProgress();

            // With no connection the shop stays open; any parsed reply, success or not, closes it.
            if (resultCode == -1) {
                C.showError(getApplicationContext(), getString(R.string.no_connection_to_server));
            } else {
                if (resultCode == 1) {
                    C.showSuccess(getApplicationContext(), getString(R.string.successfully));
                } else {
                    C.showError(getApplicationContext(), this.message);
                }

                // выход
                finish();
            }
        }
    }

    @Override
    public void a(int responseCode, List<s> purchases) {

        // Code 0 with a non-empty list consumes each item and returns with the overlay still
        // visible. Code 0 with a null or empty list, or any code other than 7, falls through to
        // hideProgress.
        if (responseCode == 0 && purchases != null) {
            if (purchases.size() > 0) {

                // Each consumePurchase call stores its item in the purchase field before starting
                // its consume.
                for (s purchase : purchases) {

                    consumePurchase(purchase);

                    Log.d("purchase", purchase + "");
                }
                return;
            }
        } else if (responseCode == 7) {

            // товар уже куплен: запрос истории покупок
            c.a.a.a.c_2 billingClient
                    = this.billingClient;

            ShopProductsListener listener = new ShopProductsListener(this);

            c.a.a.a.m impl = (c.a.a.a.m) billingClient;

            // If the client is not ready, the listener gets -1 with no list and the overlay is
            // left to it.
            if (!impl.a()) {
                listener.a(-1, null);
                return;
            }

            impl.a(new i(impl, "inapp", listener));
            return;
        }

        hideProgress();
    }

    public final void consumePurchase(s purchase) {

        this.purchase = purchase;

        c.a.a.a.c_2 billingClient
                = this.billingClient;

        // The token comes from the item's c_4 JSON: "token" if present, otherwise "purchaseToken".
        // With neither key the token is empty, which leads to code 5 below.
        String purchaseToken
                = purchase.c_4.optString("token", purchase.c_4.optString("purchaseToken"));

        c.a.a.a.m impl = (c.a.a.a.m) billingClient;

        if (!impl.a()) {

            // Without a ready client, the result handler is called directly with -1, which hides
            // the overlay.
            a(-1, (String) null);

        } else if (TextUtils.isEmpty(purchaseToken)) {

            c.a.a.b.a_2.c("BillingClient", "Please provide a valid purchase token got from queryPurchases result.");

            a(5, purchaseToken);

        } else {

            // This activity is passed into g along with the client and the token; the consume
            // result is handled by a(int, String).
            impl.a(new g(impl, purchaseToken, this));
        }
    }

    @Override
    public void a(int responseCode, String purchaseToken) {
        // Only code 0 continues to verification; any other code just hides the overlay.
        if (responseCode == 0) {
            s purchase = this.purchase;
            String originalJson = purchase.a;
            String signature = purchase.b;
            boolean isValid;
            try {
                // The boolean from C.b, given publicKey, purchase.a and purchase.b, chooses the
                // next task; an IOException counts as false.
                isValid = C.b(publicKey, originalJson, signature);
            } catch (IOException e) {
                Log.e("verifyValidSignature", "Got an exception trying to validate a purchase: " + e);
                isValid = false;
            }
            String logMessage;
            // Both tasks show the overlay themselves, so it stays visible across this hand-off.
            if (!isValid) {
                new BlockedPurchaseTask(this.purchase).execute(new String[0]);
                logMessage = "Got a purchase: " + this.purchase + "; but signature is bad. Skipping...";
            } else {
                new BuyCoinsTask(this.purchase).execute(new String[0]);
                logMessage = "OK...";
            }
            Log.i("verifyValidSignature", logMessage);
        } else {
            hideProgress();
        }
    }

    /**
     * Static accessors for outside callers; setPublicKey returns the value it just stored.
     */
    public static String setPublicKey(ShopActivity activity, String publicKey) {
        activity.publicKey = publicKey;
        return publicKey;
    }

    public static void requestConsume(ShopActivity activity, s purchase) {
        activity.consumePurchase(purchase);
    }

    public static String getPublicKey(ShopActivity activity) {
        return activity.publicKey;
    }

    @Override
    public void a(Ch rewardItem) {
        // Same as the ad fallback in showRewardedAd: the free-coins entry is hidden and coins are
        // requested from the server.
        includeFreeCoins.setVisibility(View.GONE);
        new ShopActivity.FreeCoinsTask().execute(new String[0]);
    }

    // РЕКЛАМА

    @Override
    public void E() {
    }

    @Override
    public void A() {
    }

    @Override
    public void F() {
    }

    @Override
    public void b(int codigo) {

        // Any code starts the billing connection, so the shop still loads when this callback comes
        // instead of I().
        startBillingConnection();
    }

    @Override
    public void I() {

        // The free-coins entry is shown again before billing starts; billing starts from here or
        // from b(int).
        includeFreeCoins.setVisibility(View.VISIBLE);

        startBillingConnection();
    }
}
