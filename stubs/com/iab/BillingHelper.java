// Stand-in for the in-app billing helper: no store is reachable here. Setup succeeds, the
// inventory holds only what a test put in `owned`, and a purchase answers "user cancelled"
// (unpaid) unless a test set `paid`. Every answer is posted to the main thread.
package com.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_USER_CANCELED = 1;
	public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
	public static final int RESPONSE_ITEM_NOT_OWNED = 8;

	// Test hooks, set only by tests.
	// paid: purchases launched from now on are paid for and succeed.
	public static boolean paid = false;
	// owned: SKUs the store reports as owned (a paid purchase adds its SKU, a consume removes it).
	public static final List<String> owned = new ArrayList<String>();
	// setupFails: startSetup answers "billing unavailable".
	public static boolean setupFails = false;

	public interface SetupListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	// true while an answer is posted but not yet delivered
	public boolean asyncInProgress = false;
	private int pending = 0;
	private boolean setupDone = false;
	private boolean disposed = false;
	private boolean debug = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean isAsyncInProgress() {
		return asyncInProgress;
	}

	public void startSetup(final SetupListener listener) {
		log("startSetup");
		answer(new Runnable() {
			public void run() {
				if (setupFails) {
					listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable"));
				} else {
					setupDone = true;
					listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful"));
				}
			}
		});
	}

	public void queryInventoryAsync(final InventoryListener listener) {
		log("queryInventoryAsync");
		answer(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refreshed"),
						new Inventory(owned));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final PurchaseListener listener, String payload) {
		log("launchPurchaseFlow " + sku);
		answer(new Runnable() {
			public void run() {
				if (owned.contains(sku)) {
					listener.onPurchaseFinished(new BillingResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned"), null);
				} else if (paid) {
					owned.add(sku);
					listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Purchase successful"), new Purchase(sku));
				} else {
					listener.onPurchaseFinished(new BillingResult(RESPONSE_USER_CANCELED, "User cancelled (not paid)"), null);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		log("consumeAsync " + purchase);
		answer(new Runnable() {
			public void run() {
				if (owned.remove(purchase.getSku())) {
					listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK, "Consumed"));
				} else {
					listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned"));
				}
			}
		});
	}

	// No purchase screen is ever started, so no activity result belongs to this helper.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	// Answers still pending after dispose are dropped.
	public void dispose() {
		log("dispose");
		disposed = true;
		setupDone = false;
	}

	private void answer(final Runnable delivery) {
		pending++;
		asyncInProgress = true;
		handler.post(new Runnable() {
			public void run() {
				pending--;
				asyncInProgress = pending > 0;
				if (!disposed) {
					delivery.run();
				}
			}
		});
	}

	private void log(String message) {
		if (debug) {
			Log.d("BillingHelper", message);
		}
	}
}
