/*
 * Runs the in-app purchase that removes ads and reports each outcome in a scaled popup.
 * initBilling must run first: it captures the screen size and sound manager, builds the billing
 * helper and starts setup, whose listener queries the inventory to learn whether the remove-ads
 * item is owned. launchPurchase then starts the purchase flow, and its listener persists ownership
 * through GameDataPreference and shows a popup. Failed setup or purchase goes through
 * logAndNotifyError, which shows the result on the UI thread.
 */
package utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iab.BillingHelper;
import com.iab.BillingResult;
import com.iab.Inventory;
import com.iab.Purchase;
import com.dorlario.pisti.R;

public class RemoveAdsManager {
	public static int ready = 0;
	private BillingHelper iabHelper;
	private SoundManager soundManager;
	private Context context;
	private Activity activity;
	/**
	 * Starts from the saved preference; a successful inventory query overwrites it with whether
	 * the store reports the item.
	 */
	private Boolean adsRemoved = GameDataPreference.isPurchased();
	private int screenWidth;
	private int screenHeight;
	private String payload = "ANY_PAYLOAD_STRING";

	public RemoveAdsManager(Activity a, Context c) {
		activity = a;
		context = c;

	}

	private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			Log.d("PISTI___", "Query inventory finished.");

			// nothing to do without a helper
			if (iabHelper == null)
				return;
			if (result.isSuccess()) {
				Log.d("PISTI___", "Query inventory was successful.");

				// Check for buy item.
				Purchase premiumPurchase = inventory.getPurchase("pistiremoveads");

				adsRemoved = (premiumPurchase != null);
				// response 7: the item is already owned
				if (result.getResponse() == 7) {
					Log.d("PISTI___", "Query inventory was successful.");
					grantAdRemoval(result, false);
				}
				Log.d("PISTI___", "User has "
						+ (adsRemoved.booleanValue() ? "REMOVED ADS"
								: "NOT REMOVED ADS"));

				Log.d("PISTI___", "Initial inventory query finished; enabling main UI.");

			}
		}
	};

	private BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			Log.d("PISTI___", "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (iabHelper == null)
				return;
			Log.d("PISTI___", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (!result.isSuccess()) {
				logAndNotifyError(result, "Error purchasing: " + result);
				return;
			} else {
				Log.d("PISTI___", "Purchase successful.");

				// Only the remove-ads item is handled, and ownership is granted at once, without
				// waiting for consumeListener.
				if (purchase.getSku().equals("pistiremoveads")) {
					iabHelper.consumeAsync(purchase, consumeListener);
					grantAdRemoval(result, true);
				}
			}
		}
	};

	/**
	 * Persists the purchase and marks ads removed before the popup; isPurcahse picks the message,
	 * the ads-removed text after a purchase and the already-purchased text after the inventory
	 * check.
	 */
	private void grantAdRemoval(BillingResult result, boolean isPurcahse) {
		GameDataPreference.setPurchased(true);
		adsRemoved = true;
		if (isPurcahse) {
			showPopup(R.string.enjoy_text,
					context.getString(R.string.add_removed_Text));

		} else {
			showPopup(R.string.enjoy_text,
					context.getString(R.string.purchse_item_text));
		}
	}

	private void logAndNotifyError(BillingResult result, String message) {
		Log.e("PISTI___", "**** TrivialDrive Error: " + message);
		notifyPurchaseResult(result, message);
	}

	/**
	 * Failures from setup or purchase arrive here; response 7 is still treated as ownership and
	 * persisted, while any other code shows the unable-to-buy popup and clears adsRemoved. Posting
	 * to the UI thread lets the dialog be built from a billing callback.
	 */
	private void notifyPurchaseResult(final BillingResult result, final String message) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result.getResponse() == 7) {
					Log.d("PISTI___", "Query inventory was successful.");
					showPopup(R.string.enjoy_text,
							context.getString(R.string.purchse_item_text));
					GameDataPreference.setPurchased(true);
					adsRemoved = true;
				} else {
					showPopup(R.string.Blank_text,
							context.getString(R.string.Unable_Tobuy_text));
					adsRemoved = false;
				}
				Log.d("LOG___", message);
			}

		});

	}

	private BillingHelper.SetupListener iabStateListener = new BillingHelper.SetupListener() {

		@Override
		public void onSetupFinished(BillingResult result) {

			Log.d("PISTI___", "Setup finished.");

			if (!result.isSuccess()) {
				logAndNotifyError(result, "Problem setting up in-app billing: "
						+ result);
				return;
			} else {

				Log.d("PISTI___", "Setup successful. Querying inventory.");
				// The inventory query is chained onto successful setup, so it never runs after a
				// failed one.
				iabHelper.queryInventoryAsync(inventoryListener);
			}

		}
	};

	/**
	 * GameState must already hold the screen size, since it is copied here for the popup scaling;
	 * zero sizes would give zero-sized popup views.
	 */
	public void initBilling() {
		screenWidth = GameState.getInstance().screenWidth;
		screenHeight = GameState.getInstance().screenHeight;
		soundManager = SoundManager.getInstance(context);
		Log.d("PISTI___", "Creating IAB helper.");
		String base64EncodedPublicKey = context.getString(R.string.public_key);
		iabHelper = new BillingHelper(activity, base64EncodedPublicKey);
		iabHelper.enableDebugLogging(false);

		Log.d("PISTI___", "Starting setup.");
		iabHelper.startSetup(iabStateListener);

	}

	/**
	 * Needs initBilling first, as iabHelper is read inside the runnable. A purchase flow starts
	 * only while no other helper operation is in progress, so a second request during one is
	 * ignored.
	 */
	public void launchPurchase() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!iabHelper.asyncInProgress) {
					String SKU_GAS = "pistiremoveads";
					int RC_REQUEST = 10111;
					iabHelper.launchPurchaseFlow(activity, SKU_GAS,
							RC_REQUEST, purchaseListener, payload);
				}
			}
		});

	}

	private BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			if (result.isSuccess()) {

			}
		}
	};

	/**
	 * Scales a size by screenWidth against 640; with a width of 1280, scaleY(300) gives 600.
	 * Integer division truncates.
	 */
	private int scaleY(int input) {
		int x = input;
		x = (screenWidth * x) / 640;
		return x;
	}

	/**
	 * Scales by screenHeight against 384; with a height of 768, scaleX(350) gives 700.
	 */
	private int scaleX(int input) {
		int x = input;
		x = (screenHeight * x) / 384;
		return x;
	}

	/**
	 * Builds a non-cancelable dialog from layout_popup and sizes its frame, divider, title,
	 * content and buttons with scaleX and scaleY. The camera button serves as Ok, the gallery
	 * button is gone and the close button is invisible, leaving Ok to dismiss it.
	 */
	private void showPopup(int heading, String text) {

		final Dialog d = new Dialog(context, R.style.Theme_Transparent);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.layout_popup);
		d.setCancelable(false);
		d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) d
				.findViewById(R.id.MainDialog).getLayoutParams();
		params1.width = scaleX(350);
		params1.height = scaleY(300);

		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) d
				.findViewById(R.id.frm_line).getLayoutParams();
		params2.width = scaleX(330);
		params2.height = scaleY(2);
		params2.topMargin = scaleY(65);

		FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) d
				.findViewById(R.id.btnClose).getLayoutParams();
		btnParams.width = btnParams.height = scaleX(40);
		btnParams.rightMargin = scaleX(15);
		btnParams.topMargin = scaleY(12);

		FrameLayout.LayoutParams btnParams1 = (FrameLayout.LayoutParams) d
				.findViewById(R.id.DialogTitle).getLayoutParams();

		btnParams1.topMargin = scaleY(18);

		TextView title = (TextView) d.findViewById(R.id.DialogTitle);
		TextView content = (TextView) d.findViewById(R.id.DialogtMessage);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(24));
		title.setText(heading);

		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) d
				.findViewById(R.id.DialogContent).getLayoutParams();
		params4.height = scaleY(150);

		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(20));
		content.setText(text);

		Button camera = (Button) d.findViewById(R.id.camera);
		LinearLayout.LayoutParams btnParams3 = (LinearLayout.LayoutParams) camera
				.getLayoutParams();
		btnParams3.width = scaleX(150);
		btnParams3.height = scaleY(45);
		btnParams3.rightMargin = scaleX(10);

		Button gallery = (Button) d.findViewById(R.id.gallery);
		LinearLayout.LayoutParams btnParams4 = (LinearLayout.LayoutParams) gallery
				.getLayoutParams();
		btnParams4.width = scaleX(150);
		btnParams4.height = scaleY(45);

		camera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(18));
		camera.setText("Ok");
		gallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(18));
		gallery.setVisibility(View.GONE);
		final Button close = (Button) d.findViewById(R.id.btnClose);
		close.setVisibility(View.INVISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.soundButtonClick);
				d.cancel();
				activity.overridePendingTransition(0,
						android.R.anim.bounce_interpolator);
			}
		});

		// Each handler plays the click sound through the soundManager that initBilling sets.
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.soundButtonClick);
				d.dismiss();
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.soundButtonClick);
				d.dismiss();
			}
		});

		// Shown only while the activity is not finishing. The window stays non-focusable while it
		// appears and takes the activity's system UI visibility before focus is restored, so the
		// dialog keeps the activity's system bar settings.
		if (!activity.isFinishing() && !d.isShowing()) {

			d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			d.show();

			d.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							activity.getWindow().getDecorView()
									.getSystemUiVisibility());
			d.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			activity.overridePendingTransition(R.anim.outfromleft, 0);

		}
	}

}
