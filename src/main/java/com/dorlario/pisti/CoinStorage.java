/*
 * Shows a store screen that lists coin packs read from a bundled JSON asset and sells them through
 * Google Play in-app billing. Two billing channels run side by side: a directly bound
 * BillingService only fetches store prices into the prices array, while BillingHelper handles
 * setup, the purchase flow, inventory queries and consumption. A purchase goes from a row click
 * through launchPurchaseFlow and onActivityResult to purchaseListener, which adds coins and then
 * queries the inventory so inventoryListener can consume the pack. The parallel arrays productIds,
 * prices and chipAmounts share one index, which is also the tag on each list row. All layout sizes
 * are scaled from fixed design dimensions using the screen size read in bindViews.
 */
package com.dorlario.pisti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vending.billing.aidl.BillingService;
import com.iab.BillingHelper;
import com.iab.Inventory;
import com.iab.Purchase;
import com.iab.BillingResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GameDataPreference;
import utility.GameState;
import utility.SoundManager;

/**
 * Acts as its own click listener, but only the close button is registered with it.
 */
public class CoinStorage extends Activity implements View.OnClickListener {

    /**
     * Shared singleton whose screen dimensions bindViews copies into screenHeight and screenWidth
     * before any scaling happens.
     */
    GameState displayInfo = GameState.getInstance();
    int screenHeight, screenWidth;
    LinearLayout coinListLayout;
    SoundManager soundPlayer;
    Button closeButton;
    JSONArray coinsJson;
    /**
     * Starts with fixed defaults. querySkuDetails overwrites an entry when the store returns a
     * product whose id matches productIds at the same index, ignoring case.
     */
    String[] prices = {"$0.99", "$2.99", "$4.99","$9.99"};
    /**
     * Index i here matches prices[i], chipAmounts[i] and the i-th row built from coinmarket.json.
     * A row click uses its tag to pick the id, so the asset must not have more rows than this
     * array has entries.
     */
    String[] productIds = {"coinspacksmall", "coinspackmedium",
            "coinspacklarge", "coinspackextralarge"};

    /**
     * Coins granted per pack. For example, buying the product at index 1 adds 25000 coins.
     */
    long[] chipAmounts = {5000, 25000, 50000, 250000};

    /**
     * Replaced on every getSkuDetails call, so it only holds the latest response.
     */
    Bundle responseBundle = new Bundle();
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. onDestroy checks it to
     * decide whether to unbind.
     */
    BillingService billingService;

    /**
     * Stays 0 until setupImmersiveMode runs, so the API-level check in onWindowFocusChanged fails
     * before then.
     */
    private int sdkVersion;
    ServiceConnection billingConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate so the extra style is in place before any view is created.
        // It is applied only on API level 26 exactly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // The order matters: bindViews fills the screen fields that populateCoinList's scaling
        // depends on, and createServiceConnection must run before initBilling because bindService
        // is passed billingConnection.
        setupImmersiveMode();
        setContentView(R.layout.layout_coinmarket);

        soundPlayer = SoundManager.getInstance(getApplicationContext());

        bindViews();
        populateCoinList();
        try {
            createServiceConnection();
            initBilling();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void createServiceConnection() {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder in the billing interface. From here until disconnect,
                // querySkuDetails can call it.
                billingService = BillingService.BillingServiceStub.asInterface(service);
                System.out.println("SKU onServiceConnected");
                ArrayList<String> skuList = new ArrayList<String>();

                for (String sku : productIds) {
                    // The ids are already lower case, and querySkuDetails matches returned ids
                    // with equalsIgnoreCase either way.
                    skuList.add(sku.toLowerCase());
                }
                Bundle bundle;
                bundle = new Bundle();
                // getSkuDetails reads the product ids under this key.
                bundle.putStringArrayList("ITEM_ID_LIST", skuList);
                querySkuDetails(bundle);
                System.out.println("SKU onServiceConnected1111");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                System.out.println("SKU onServiceDisconnected");
                billingService = null;
            }
        };

    }

    /**
     * Reapplies the same system UI flags whenever the window regains focus, for example after a
     * dialog closes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        }
    }

    /**
     * Records the API level, then sets the flags and adds a listener that puts them back whenever
     * the fullscreen bit is cleared, such as when the user swipes the system bars into view.
     */
    private void setupImmersiveMode() {
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    /**
     * The service call runs on the main thread. A response code of 0 means success. Each
     * DETAILS_LIST entry is a JSON string carrying productId and price, so an entry for
     * coinspackmedium priced "€2,79" overwrites prices[1]. Any exception, including a null
     * service, is printed, and the remaining entries are skipped.
     */
    private void querySkuDetails(final Bundle bundleProducts) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    responseBundle = billingService.getSkuDetails(1, getPackageName(), "inapp", bundleProducts);
                    int response = responseBundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> skuDetails = responseBundle.getStringArrayList("DETAILS_LIST");
                        if (skuDetails != null) {
                            for (int index = 0; index < skuDetails.size(); index++) {
                                String jsonItem = skuDetails.get(index);
                                JSONObject jsonObject = new JSONObject(jsonItem);
                                System.out.println("SKU DETAIL:::" + jsonObject.toString());
                                String price = jsonObject.getString("price");
                                String productId = jsonObject.getString("productId");
                                for (int i = 0; i < productIds.length; i++) {
                                    if (productId.equalsIgnoreCase(productIds[i])) {
                                        prices[i] = price;
                                        break;
                                    }
                                }
                            }
                        }
                        System.out.println("SKU onServiceConnected22222");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success, finds the index whose id exactly equals the purchased SKU, grants that pack's
     * coins, and then queries the inventory so the purchase gets consumed. A failed result changes
     * nothing.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (result.isSuccess()) {
                for (int index = 0; index < productIds.length; index++) {
                    String productId = productIds[index];
                    if (purchase.getSku().equals(productId)) {
                        grantCoins(index);
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                }
            }
        }
    };

    /**
     * Passed to launchPurchaseFlow. onActivityResult forwards every result to billingHelper, which
     * picks out its own.
     */
    final int requestCode = 10001;

    /**
     * Binds the store service used for price lookup, then creates the helper with the public key
     * from string resources. When setup succeeds, it runs a first inventory query that consumes
     * any leftover owned pack. When setup fails, it shows a dialog containing the result.
     */
    private void initBilling() {
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        String base64EncodedPublicKey = getString(R.string.public_key);
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);
        final String TAG = "TrivialDrive";

        Log.d(TAG, "Starting setup.");
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    try {
                        showDialog("Message", "Oops! Something went wrong " + result);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        billingHelper.queryInventoryAsync(inventoryListener);
                    } catch (Exception e) {
                        showDialog("Message", "Oops! Something went wrong");
                    }
                }
            }
        });
    }

    /**
     * Starts a query only when setup has finished and no other helper operation is running. On
     * first launch, onStart and onResume usually find setup unfinished, so the first query comes
     * from the setup callback.
     */
    private void refreshInventory() {
        if (billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
            billingHelper.queryInventoryAsync(inventoryListener);
        }
    }

    protected void onStart() {
        super.onStart();
        refreshInventory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInventory();
    }

    // Called when the inventory query finishes; consumes the first owned coin pack
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Scans packs in productIds order and returns after starting one consume. Any other
            // owned packs are consumed on later refreshes, such as the next onStart, onResume or
            // purchase.
            if (result.isSuccess()) {
                for (String productId : productIds) {

                    if (inventory.getPurchase(productId) != null) {
                        final String TAG = "TrivialDrive";
                        if (inventory.hasPurchase(productId)) {
                            Log.d(TAG, "We have gas. Consuming it.");
                            billingHelper.consumeAsync(
                                    inventory.getPurchase(productId), consumeListener);
                            return;
                        }

                    }

                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The helper returns true when the result belonged to its purchase flow. Any other result
        // goes to the default handling.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes no action on either outcome, because coins were already granted in purchaseListener
     * before consumption.
     */
    BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (result.isSuccess()) {
            }
        }
    };
    /**
     * The parameter is an index into chipAmounts, not a store id. For example, index 2 with 1200
     * stored coins saves 51200, shows the confirmation dialog and sets the purchased flag.
     */
    private void grantCoins(int productId) {
        // give your user the items
        GameDataPreference.setCoins(GameDataPreference.getCoins()
                + chipAmounts[productId]);
        showDialog("PURCHASE COMPLETED", "CONGRATULATIONS! "
                + GameState.formatNumber(chipAmounts[productId])
                + " COINS ADDED IN YOUR ACCOUNT.");
        GameDataPreference.setPurchased(true);
    }

    /**
     * Assigned in initBilling and set to null in onDestroy.
     */
    BillingHelper billingHelper;

    @Override
    protected void onDestroy() {
        // Disposes the helper and unbinds only when the service is connected. Errors during
        // teardown are printed and do not stop the rest of onDestroy.
        super.onDestroy();
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            if (billingService != null) {
                unbindService(billingConnection);

            }
            billingHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale for the saved language, so resources load in that
        // language.
        super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
    }

    /**
     * Scales from a 384-unit design width with integer division. For example, with screenWidth
     * 1080, scaleWidth(310) = 334800 / 384 = 871.
     */
    private int scaleWidth(int i) {
        return (screenWidth * i) / 384;
    }

    /**
     * Scales from a 640-unit design height. For example, with screenHeight 1920, scaleHeight(350)
     * = 1050.
     */
    private int scaleHeight(int i) {
        return (screenHeight * i) / 640;
    }

    @SuppressLint("WrongViewCast")
    private void bindViews() {
        FrameLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParamsll;

        // Every scale helper reads these two fields, so this method has to run before anything
        // else sizes views.
        screenHeight = displayInfo.screenWidth;
        screenWidth = displayInfo.screenHeight;

        coinListLayout = (LinearLayout) findViewById(R.id.llCoinList);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.CoinMarketContainer).getLayoutParams();
        layoutParams.width = scaleWidth(310);
        layoutParams.height = scaleHeight(350);

        layoutParamsll = (LinearLayout.LayoutParams) findViewById(R.id.llMainLayout).getLayoutParams();
        layoutParamsll.height = scaleHeight(65);

        layoutParamsll = (LinearLayout.LayoutParams) findViewById(R.id.hsvCoinScroll).getLayoutParams();
        layoutParamsll.height = scaleHeight(300);

        ((TextView) findViewById(R.id.Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaleWidth(GameDataPreference.titleTextSize));

        layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The close button is square, with its side scaled from the width.
        layoutParams.width = layoutParams.height = scaleWidth(GameDataPreference.closeButtonSize);
        layoutParams.rightMargin = scaleWidth(10);

        layoutParamsll = (LinearLayout.LayoutParams) findViewById(R.id.sep)
                .getLayoutParams();
        layoutParamsll.height = scaleHeight(1);
        layoutParamsll.width = scaleWidth(285);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit animation defined in this app when leaving via back.
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Parses the asset into coinsJson and builds one inflated row per entry. Each object needs
     * "chips" and "price" keys. The old rows are removed first, so calling this again rebuilds the
     * list instead of appending to it.
     */
    private void populateCoinList() {
        try {
            coinsJson = new JSONArray(readAsset("coinmarket.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        coinListLayout.removeAllViews();
        coinListLayout.setPadding(0, scaleHeight(3), 0, scaleHeight(3));
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < coinsJson.length(); i++) {

            FrameLayout itemLayout;
            try {
                itemLayout = (FrameLayout) inflater.inflate(
                        R.layout.item_coinmarket, null, false);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemLayout
                        .findViewById(R.id.frmchipsContainer).getLayoutParams();
                layoutParams.width = scaleWidth(300);

                LinearLayout.LayoutParams layoutParamsll = (LinearLayout.LayoutParams) itemLayout
                        .findViewById(R.id.line).getLayoutParams();
                layoutParamsll.height = scaleHeight(1);
                layoutParamsll.width = scaleWidth(285);

                // Hides the separator line under the last row only.
                if (i == coinsJson.length() - 1) {
                    itemLayout.findViewById(R.id.line).setVisibility(View.GONE);
                }

                itemLayout.findViewById(R.id.chipsContainer).setPadding(
                        scaleWidth(10), 0, scaleWidth(10), 0);

                layoutParamsll = (LinearLayout.LayoutParams) itemLayout
                        .findViewById(R.id.chipsContainer).getLayoutParams();
                layoutParamsll.height = scaleHeight(70);

                layoutParamsll = (LinearLayout.LayoutParams) itemLayout
                        .findViewById(R.id.CoinImage).getLayoutParams();
                layoutParamsll.width = layoutParamsll.height = scaleWidth(22);

                TextView tv = (TextView) itemLayout.findViewById(R.id.CoinQty);
                tv.setPadding(scaleWidth(10), 0, 0, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
                // A trailing space separates the chip count from the coin image that follows it.
                tv.setText(coinsJson.getJSONObject(i).getString("chips") + " ");

                tv = (TextView) itemLayout.findViewById(R.id.Price);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
                // Uses scaleText's 1280 base rather than 384. For example, with screenWidth 1080,
                // scaleText(4) = 4320 / 1280 = 3.
                tv.setPadding(scaleText(4), 0, scaleText(4), 0);

                // The label shown comes from the asset JSON for this row.
                tv.setText(coinsJson.getJSONObject(i).getString("price"));

                // The row index stored here is how the click handler finds productIds[pos].
                itemLayout.setTag(i);
                itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        soundPlayer.playSound(SoundManager.soundButtonClick);
                        int pos = (Integer) v.getTag();
                        String pid = productIds[(pos)];
                        pid = pid.trim();

                        // The result returns through onActivityResult and then purchaseListener.
                        // The last argument is a fixed payload string passed along with the
                        // purchase request.
                        billingHelper.launchPurchaseFlow(CoinStorage.this,
                                pid, requestCode,
                                purchaseListener, "mypurchasetoken");

                    }
                });

                coinListLayout.addView(itemLayout,
                        params);

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Scales against a 1280-unit base, so it yields much smaller values than scaleWidth for the
     * same input.
     */
    private int scaleText(int px) {
        return (screenWidth * px / 1280);
    }

    /**
     * Builds a popup that cannot be cancelled, sized with the same scale helpers. The cancel
     * button is hidden and the close button is invisible, so Ok is the only visible way to dismiss
     * it, and back does not close it.
     */
    private void showDialog(String title, String msg) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        FrameLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParamsll;

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(
                R.id.MainDialog).getLayoutParams();
        layoutParams.width = scaleWidth(350);
        layoutParams.height = scaleHeight(300);

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(
                R.id.frm_line).getLayoutParams();
        layoutParams.width = scaleWidth(330);
        layoutParams.height = scaleHeight(2);
        layoutParams.topMargin = scaleHeight(65);

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(
                R.id.btnClose).getLayoutParams();

        layoutParams.width = layoutParams.height = scaleWidth(40);
        layoutParams.rightMargin = scaleWidth(15);
        layoutParams.topMargin = scaleHeight(12);

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(
                R.id.DialogTitle).getLayoutParams();
        layoutParams.topMargin = scaleHeight(18);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        tvTitle.setText(title);

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(
                R.id.DialogContent).getLayoutParams();

        layoutParams.height = scaleHeight(150);

        TextView tvmessage = (TextView) dialog
                .findViewById(R.id.DialogtMessage);
        tvmessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        tvmessage.setText(msg);

        layoutParamsll = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.camera).getLayoutParams();
        layoutParamsll.width = scaleWidth(150);
        layoutParamsll.height = scaleHeight(45);
        layoutParamsll.rightMargin = scaleWidth(10);

        layoutParamsll = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.gallery).getLayoutParams();
        layoutParamsll.width = scaleWidth(150);
        layoutParamsll.height = scaleHeight(45);

        Button okBtn = (Button) dialog
                .findViewById(R.id.camera);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        okBtn.setText("Ok");

        Button cancelBtn = (Button) dialog
                .findViewById(R.id.gallery);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        cancelBtn.setVisibility(View.GONE);
        Button btnClose = (Button) dialog
                .findViewById(R.id.btnClose);
        btnClose.setVisibility(View.INVISIBLE);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.soundButtonClick);
                dialog.cancel();
                overridePendingTransition(0, android.R.anim.bounce_interpolator);

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.soundButtonClick);
                dialog.dismiss();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.soundButtonClick);
                dialog.dismiss();

            }
        });

        // Shows the dialog only if the activity is not finishing. The window stays non-focusable
        // while it is shown and copies the activity's system UI flags, and the focus flag is
        // cleared only after that, so the dialog starts with the same fullscreen state.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView()
                    .setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * Sizes the buffer from available() and reads the file under the json/ asset folder in a
     * single read, decoding it as UTF-8. It returns null when opening or reading throws
     * IOException.
     */
    public String readAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open("json/" + fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        // Plays the click sound, closes the screen and uses the same exit animation as back.
        if (v == closeButton) {
            soundPlayer.playSound(SoundManager.soundButtonClick);
            finish();
            overridePendingTransition(0, R.anim.intoright);
        }
    }

}
