/*
 * The home screen of a card game: it lays out a dashboard scaled to the screen, shows the player's
 * avatar, name, level and coin balance, and routes button taps to the play, resume, shop, help,
 * profile, settings, leaderboard, share and video-reward flows. onCreate builds and scales the
 * views, sets immersive mode, installs the leaderboard message handler and schedules a daily
 * notification. When the calendar date is later than the saved one, it also offers a random daily
 * coin reward after a short delay. onResume reloads the dashboard from GameDataPreference and
 * shows one-shot dialogs driven by static flags and by the shared GameState singleton, such as a
 * game result or a lack-of-coins warning. Coin changes are written through GameDataPreference, and
 * the Unity Ads finish callback adds a fixed video reward.
 */
package com.dorlario.pisti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.makeramen.roundedimageview.RoundedImageView;
import com.playservices.GoogleGamesHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import utility.GameDataPreference;
import utility.GameNotification;
import utility.GameState;
import utility.SoundManager;

/**
 * Home dashboard activity. It also receives Unity Ads callbacks, because it registers itself as
 * the listener in UnityAds.initialize, and it grants the video reward when an ad is watched to
 * the end.
 */
public class HomeScreen extends Activity implements OnClickListener, IUnityAdsListener {
	/**
	 * Shared GameState singleton: its screenWidth and screenHeight feed the scaling and the
	 * dpWidth math, and onResume reads and clears its lackOfCoinsPending flag.
	 */
	GameState appUtils = GameState.getInstance();
	RoundedImageView profileImage;
	TextView usernameText;
	Button levelButton, buyCoinsButton, watchVideoButton, playButton, resumeButton, moreGamesButton, howToPlayButton, shareButton, leaderboardButton, settingButton;
	FrameLayout mainLayout, profileLayout, profileInfoLayout;
	LinearLayout topLayout, centerButtonLayout, bottomButtonsLayout, userCoinInfoLayout, heartsLayout;
	ImageView coinImage, heartsImage;
	TextView chipsValueText, heartText;
	GoogleGamesHelper gamesHelper;
	private int sdkVersion;
	/**
	 * Pixel sizes read by scaleWidth and scaleHeight; they stay 0 until initViews fills them from
	 * GameState, and every scaled size is 0 before that.
	 */
	int screenWidth, screenHeight;
	SoundManager soundManager;
	Animation introAnimation, outAnimation;
	/**
	 * Daily reward amounts kept as strings: showDailyReward picks one with Random.nextInt(9) and
	 * parses it with Integer.parseInt, so every entry must be a plain decimal integer.
	 */
	String[] rewardOptions = {"100","200","250", "300", "350", "400","500","600","700" };
	/**
	 * Request code compared in onActivityResult; only results with this code reach the sign-in
	 * handling there.
	 */
	public static int leaderboardRequestCode = 9001;
	public static int secondaryRequestCode = 10111;
	/**
	 * Static, so the value outlives this instance; it becomes true when the first button of the
	 * earn-coins dialog is tapped.
	 */
	static boolean rewardClaimed = false;
	static boolean startupEnabled = true;
	/**
	 * resultPending and showResultDialog must both be true for onResume to show the win or loss
	 * dialog, and both are cleared before it is shown, so each result is shown once.
	 */
	static boolean resultPending;
	static boolean showResultDialog;
	static boolean adPending = false;
	static boolean backPressedFlag = false;
	/**
	 * Signed result read by onResume: a positive value shows the win dialog, a negative one shows
	 * the loss dialog with the amount negated, and zero shows nothing.
	 */
	public static long pendingWinnings = 0;
	int todayYear;
	int todayMonth;
	int todayDay;
	int rewardAmount;
	Random random;
	/**
	 * Public static so it can be reached without a reference to this activity;
	 * setupLeaderboardHandler creates it and onDestroy sets it back to null, so a sender must
	 * check for null before posting.
	 */
	public static Handler messageHandler;
	Calendar today;
	/**
	 * Last saved reward date as read in onCreate, with the month as the zero-based Calendar.MONTH
	 * value. These fields are not updated after the reward is taken, and saveDate compares against
	 * them.
	 */
	int savedDay = 0, savedMonth = 0, savedYearValue = 0;
	int dayDifference, monthDifference, yearDifference;
	/**
	 * Newest instance; onDestroy clears it and messageHandler only when the instance being
	 * destroyed is still this one, so an older screen that dies late leaves a newer one untouched.
	 */
	private static HomeScreen currentInstance;
	int topOffset = 0;
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped with the stored language before any resources are loaded, so
		// strings inflated by this activity use that language from the start.
		super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("chnge", "onConfigurationChanged: ");
		super.onConfigurationChanged(newConfig);
		// Pushes the new configuration into this activity's resources before refreshLanguage reads
		// strings, so the labels take the new locale; applyLocale also calls this method directly.
		getResources().updateConfiguration(newConfig,getResources().getDisplayMetrics());
		refreshLanguage();
	}
	public void applyLocale(){
		// Runs only on API 26 and newer. It sets both the JVM default locale and the
		// configuration's locale to the stored language, then reuses onConfigurationChanged to
		// update resources and relabel the views.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Configuration configuration = getResources().getConfiguration();
			Locale locale = new Locale(GameDataPreference.getLanguage());
			Locale.setDefault(locale);
			configuration.setLocale(locale);
			createConfigurationContext(configuration);
			onConfigurationChanged(configuration);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra style is applied only on API level 26 exactly, before super.onCreate and
		// setContentView, so it is part of the theme when the layout is inflated.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getTheme().applyStyle(R.style. Transparen11 , true);
		}
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dashboard);
        // Only the full-screen window flag is set here; the immersive system UI flags are added
        // later by setImmersiveMode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        refreshLanguage();
        // currentInstance must be set before UnityAds.initialize, which receives it both as the
        // activity and as the IUnityAdsListener whose onUnityAdsFinish grants the video reward.
        currentInstance = HomeScreen.this;
		UnityAds.initialize(currentInstance,getString(R.string.Unity_game_id), currentInstance);
		GameDataPreference.init(getApplicationContext());

        //get screen width in dp
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Display metrics are read only for densityDpi; the width used below comes from
		// appUtils.screenWidth in pixels.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int densityDpi = displaymetrics.densityDpi;
		// dpWidth divides by densityDpi/160f, so densities under 160 give no zero divisor. For
		// example, densityDpi 480 and a screenWidth of 1080 give dpWidth 360. That is under 400,
		// so topOffset = 480/160*30 = 90 (integer division).
		float dpWidth = appUtils.screenWidth/(densityDpi/160f);
		if(dpWidth<=400){
			topOffset = densityDpi/160*30;
		}else if(dpWidth>400 && dpWidth<=720){
			topOffset = densityDpi/160*50;
		}else if(dpWidth>720){
			topOffset = densityDpi/160*90;
		}

		// SoundManager is taken from the application context; the click handlers of this screen
		// and of its dialogs play their sounds through it.
		soundManager = SoundManager.getInstance(getApplicationContext());
		// Order matters: initViews sets screenWidth and screenHeight, which every scaleWidth and
		// scaleHeight call reads, and assigns the button fields that scaleLayouts and the
		// visibility checks below use. setImmersiveMode also sets sdkVersion, which
		// onWindowFocusChanged tests.
		initViews();
		scaleLayouts();
		setImmersiveMode();
		// Installs messageHandler; the handler reads gamesHelper, which is assigned later in this
		// method, before the main thread can handle any message.
		setupLeaderboardHandler();
		// Reschedules the daily notification on every creation of this screen; see
		// scheduleNotification for the trigger time.
		scheduleNotification();
		Log.d("", "onCreate");

		// Today's day of month, zero-based month and year, compared field by field with the saved
		// date below.
		today = Calendar.getInstance();

		todayDay = today.get(Calendar.DATE);
		todayMonth = today.get(Calendar.MONTH);
		todayYear = today.get(Calendar.YEAR);


		savedDay = GameDataPreference.getSavedDay();
		savedMonth = GameDataPreference.getSavedMonth();
		savedYearValue = GameDataPreference.getSavedYear();


		// These differences are used only in the log lines below.
		dayDifference = todayDay - savedDay;
		monthDifference = todayMonth - savedMonth;
		yearDifference = todayYear - savedYearValue;

		// a new day since the last saved reward date
		if ((todayDay > savedDay && todayMonth == savedMonth && todayYear == savedYearValue)
				|| ((todayDay <= savedDay || todayDay > savedDay)
				&& todayMonth > savedMonth && todayYear == savedYearValue)
				|| ((todayDay <= savedDay || todayDay > savedDay)
				&& (todayMonth < savedMonth || todayMonth >= savedMonth)
				&& todayYear > savedYearValue)) {

			// Reaching here means a later date: the clauses joined by || on day and month are true
			// for any values, so the test reduces to same year and month with a later day, or same
			// year with a later month, or a later year. For example, a saved day 28 of month index
			// 2 and today day 3 of month index 3 in the same year pass by the month clause; an
			// equal or earlier date never passes.
			Log.d("difference __date", todayDay + "-" + savedDay + "=="
					+ dayDifference);
			Log.d("difference __month", todayMonth + "-" + savedMonth + "=="
					+ monthDifference);
			Log.d("difference __year", todayYear + "-" + savedYearValue + "=="
					+ yearDifference);

			// The reward dialog is posted on delayHandler with a click sound, so it opens 1500 ms
			// after onCreate; showDailyReward checks isFinishing() before showing it.
			delayHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					soundManager.playSound(SoundManager.soundButtonClick);
					showDailyReward();
				}
			}, 1500);

		}
		// Resume is offered only for a saved game that has not finished; otherwise the more-games
		// button takes its slot. The same check is repeated in scaleLayouts and onResume, so the
		// state is current after coming back from a game.
		if (GameDataPreference.isGameSaved() && !GameDataPreference.isGameFinished()) {
			resumeButton.setVisibility(View.VISIBLE);
			moreGamesButton.setVisibility(View.GONE);
		} else {
			moreGamesButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
		}
		// The Games client connects 200 ms later and only when a network is available at this
		// moment; with no network it is not connected here.
		gamesHelper = new GoogleGamesHelper(HomeScreen.this);
		if(GameDataPreference.isNetworkAvailable(HomeScreen.this)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gamesHelper.connect(true);
				}
			}, 200);
		}
        
        // The storage permission is requested on the first launch and only above API level 23; the
        // first-launch flag is cleared whether or not the request is made or granted, so it is not
        // asked again from here.
        if (GameDataPreference.isFirstLaunch()) {
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2222);
                }
            }
            GameDataPreference.setFirstLaunch(false);
        }


		gamesHelper = new GoogleGamesHelper(HomeScreen.this);
		if (GameDataPreference.isNetworkAvailable(currentInstance)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gamesHelper.connect(true);
				}
			}, 200);
		}
    }
	/**
	 * Main-thread handler used only to delay the daily reward dialog.
	 */
	Handler delayHandler = new Handler();
	/**
	 * Shows the game-result dialog. titleText and watchButtonText are string resource ids,
	 * coinsValue is the formatted amount and chipsSign is the prefix shown before it, for example
	 * "- " for a loss. When an ad is ready, the first button reads Cancel and the second plays a
	 * video; otherwise only an OK button is left.
	 */
	private void showEarnCoinsDialog(int titleText, String messageText,String coinsValue,String chipsSign,int watchButtonText) {
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_earncoins);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
		// Sizes are given in a 384 by 640 design grid and converted to pixels by scaleWidth and
		// scaleHeight.
		dialogParams.width = scaleWidth(350);
		dialogParams.height = scaleHeight(300);
		FrameLayout.LayoutParams line = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
		line.width = scaleWidth(330);
		line.height = scaleHeight(2);
		line.topMargin = scaleHeight(65);
		FrameLayout.LayoutParams closeButton = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
		closeButton.width = closeButton.height = scaleWidth(40);
		closeButton.rightMargin = scaleWidth(15);
		closeButton.topMargin = scaleHeight(12);
		FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
		title.topMargin = scaleHeight(18);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
		contentParams.height = scaleHeight(150);
		LinearLayout dialogContentLayout = (LinearLayout) dialog.findViewById(R.id.DialogContent);
		dialogContentLayout.setPadding(scaleWidth(10), scaleHeight(10), scaleWidth(10), scaleHeight(10));
		TextView dialogMessage = (TextView) dialog.findViewById(R.id.DialogtMessage);
		dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		LinearLayout.LayoutParams coinInfoParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llCoinInfo).getLayoutParams();
		coinInfoParams.topMargin = scaleHeight(10);
		LinearLayout.LayoutParams coinImageParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivcoinimg).getLayoutParams();
		coinImageParams.width = coinImageParams.height = scaleWidth(30);
		LinearLayout.LayoutParams cameraButtonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.camera).getLayoutParams();
		cameraButtonParams.width = scaleWidth(150);
		cameraButtonParams.height = scaleHeight(45);
		cameraButtonParams.rightMargin = scaleWidth(10);
		LinearLayout.LayoutParams galleryButtonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.gallery).getLayoutParams();
		galleryButtonParams.width = scaleWidth(150);
		galleryButtonParams.height = scaleHeight(45);
		dialogTitle.setText(titleText);
		dialogMessage.setText(messageText);
		TextView signText = (TextView) dialog.findViewById(R.id.tvUserChips_sing);
		signText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		signText.setPadding(0, 0, scaleWidth(5), 0);
		signText.setText(chipsSign);

		TextView coinsText = (TextView) dialog.findViewById(R.id.tvUserChipsvalue);
		coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
		coinsText.setPadding(scaleWidth(5), 0, 0, 0);
		coinsText.setText(coinsValue);
		Button btn_cam = (Button) dialog.findViewById(R.id.camera);
		btn_cam.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		Button btn_close = (Button) dialog.findViewById(R.id.btnClose);
		// The close icon is hidden and the dialog is not cancelable, so only the two action
		// buttons can close it.
		btn_close.setVisibility(View.GONE);
		final Button btn_gallery = (Button) dialog.findViewById(R.id.gallery);
		btn_gallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		btn_gallery.setText(watchButtonText);

		// Ad readiness is checked once while the dialog is built; the watch button checks again on
		// tap because the state can change while the dialog is open.
		if(UnityAds.isReady()){
			btn_cam.setText(R.string.cancel);
			Log.d("has_video", "visible_earn_coins");
		}
		else{
			Log.d("no_video","invisible_earn_coins");
			btn_cam.setText(R.string.OK);
			btn_gallery.setVisibility(View.GONE);
		}

		btn_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();

				// If no ad is ready at tap time, the dialog still closes and nothing plays; coins
				// are added only in onUnityAdsFinish after a completed view.
				if(UnityAds.isReady()) {
					UnityAds.show(HomeScreen.this);
				}
			}
		});

		btn_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();
				// The first button clears the stored pending-result flag and sets rewardClaimed;
				// the watch-video button does neither.
				GameDataPreference.setPendingResult(getApplicationContext(),false);
				rewardClaimed = true;
			}
		});
		// The isFinishing guard avoids attaching a dialog to an activity that is being torn down.
		// The window is shown while not focusable, copies the activity's system UI visibility onto
		// its own decor view, and only then becomes focusable, so the dialog opens with the same
		// bar state as the full-screen activity. Every dialog in this screen uses the same
		// sequence.
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the same system UI flag value as setImmersiveMode whenever the window regains
		// focus, for example after a dialog or another activity has held it; sdkVersion is 0 until
		// setImmersiveMode has run.
		if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
			getWindow().getDecorView().setSystemUiVisibility(5894);
	}

	/**
	 * Stores the SDK level and, from KitKat on, applies the system UI flags plus a listener that
	 * restores them whenever the fullscreen bit is cleared. It runs in onCreate and onResume, and
	 * each call replaces the previous listener.
	 */
	private void setImmersiveMode() {
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(5894);
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// The listener acts only when SYSTEM_UI_FLAG_FULLSCREEN is missing
							// from the new visibility; after it restores the flags the bit is set
							// again, so its own update does not trigger another pass.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView
										.setSystemUiVisibility(5894);
							}
						}
					});
		}
	}

	/**
	 * Maps a height on a 640-unit design grid to pixels with integer math, rounding down: with
	 * screenHeight 1920, scaleHeight(300) = 1920*300/640 = 900. The multiply comes first, so small
	 * values keep their precision.
	 */
	private int scaleHeight(int height) {
		return (screenHeight * height) / 640;
	}

	/**
	 * The same for widths on a 384-unit grid: with screenWidth 1080, scaleWidth(40) = 43200/384 =
	 * 112.5, truncated to 112.
	 */
	private int scaleWidth(int width) {
		return (screenWidth * width) / 384;
	}

	/**
	 * Builds and shows the daily reward popup. The dialog cannot be cancelled, so its button is
	 * the only way out, and that button credits the coins and records today's date as the last
	 * reward day.
	 */
	private void showDailyReward() {
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_leveluppopup);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
		dialogParams.width = scaleWidth(350);
		dialogParams.height = scaleHeight(330);
		FrameLayout.LayoutParams line = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
		line.width = scaleWidth(310);
		line.height = scaleHeight(1);
		line.topMargin = scaleHeight(65);
		FrameLayout.LayoutParams centerLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llcenterlayout_levelup).getLayoutParams();
		centerLayoutParams.width = scaleWidth(300);
		LinearLayout.LayoutParams centerImageLayout = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmimgcenter).getLayoutParams();
		centerImageLayout.width = scaleWidth(300);
		ImageView centerStarImage = (ImageView) dialog.findViewById(R.id.ivcenterstar);
		centerStarImage.setBackgroundResource(R.drawable.coinstack06);
		FrameLayout.LayoutParams centerStarImageParams= (FrameLayout.LayoutParams) centerStarImage.getLayoutParams();
		centerStarImageParams.width = centerStarImageParams.height = scaleWidth(110);
		centerStarImageParams.topMargin = scaleHeight(10);

		FrameLayout.LayoutParams levelTextParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.levelvalue).getLayoutParams();
		levelTextParams.topMargin = scaleHeight(10);

		LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.DialogtMessage).getLayoutParams();
		messageParams.topMargin = scaleHeight(7);
		LinearLayout.LayoutParams coinValueParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llcoinvaluetext).getLayoutParams();
		coinValueParams.topMargin = scaleHeight(5);

		LinearLayout.LayoutParams coinImageParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivcoinimg).getLayoutParams();
		coinImageParams.width = coinImageParams.height = scaleHeight(30);
		FrameLayout.LayoutParams okButton = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btn).getLayoutParams();
		okButton.width = scaleWidth(150);
		okButton.height = scaleHeight(45);
		okButton.bottomMargin = scaleHeight(15);

		FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
		title.topMargin = scaleHeight(12);

		TextView levelText= (TextView) dialog.findViewById(R.id.levelvalue);
		// The level line of the shared popup layout is made invisible rather than gone, so it
		// still takes up its space in the layout.
		levelText.setVisibility(View.INVISIBLE);


		TextView stringMessage = (TextView) dialog.findViewById(R.id.DialogtMessage);
		stringMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		stringMessage.setText(R.string.reward_dialog_mesage);
		TextView coinpoints = (TextView) dialog.findViewById(R.id.coinvalue);
		coinpoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		Button btn = (Button) dialog.findViewById(R.id.btn);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		btn.setVisibility(View.VISIBLE);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(34));
		dialogTitle.setText(R.string.daily_reward);

		// A new amount is drawn on every call: nextInt(9) returns 0 to 8, so index 4 gives "350",
		// which is parsed to 350 and kept in rewardAmount for the button handler.
		random = new Random();
		int randomIndex = random.nextInt(rewardOptions.length);

		rewardAmount = Integer.parseInt(rewardOptions[randomIndex]);

		// The label shows the same string that was parsed, followed by the localized text, so the
		// amount shown matches the amount credited.
		coinpoints.setText(rewardOptions[randomIndex]+" "+getString(R.string.keep_playing_text));


		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				soundManager.playSound(SoundManager.soundReward);
				// Reads the balance and writes it back plus rewardAmount; for example, 1,000 coins
				// and a 350 reward store 1,350. Day, month and year are saved together, so the
				// date test in onCreate fails for the rest of this day.
				GameDataPreference.setCoins(GameDataPreference.getCoins() + rewardAmount);
				GameDataPreference.setSavedDay(todayDay);
				GameDataPreference.setSavedMonth(todayMonth);
				GameDataPreference.setSavedYear(todayYear);
				dialog.dismiss();
			}
		});

		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}

		// Registering after show is enough because the dialog can only be dismissed later, by its
		// button; the listener reloads the balance label from the stored coins.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				Log.d("reward_dialog", "dialog_canceled");

				chipsValueText.setText(GameState.formatChips(GameDataPreference.getCoins()));
			}
		});
	}

	/**
	 * Creates the static messageHandler on the main thread's looper. A message with what 7 submits
	 * the stored score to the leaderboard whose id is in resources, and only when the Games helper
	 * reports a signed-in account; any other message is ignored. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private void setupLeaderboardHandler()
	{
		messageHandler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				if (msg.what == 7 && gamesHelper.isSignedIn()) {
					Games.getLeaderboardsClient(HomeScreen.this, gamesHelper.getSignedInAccount())
					.submitScore(getString(R.string.google_leaderboard_id), GameDataPreference.getScore());
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Immersive mode is applied again on every resume, because another activity can have
		// changed the system UI state.
		setImmersiveMode();
		if (GameDataPreference.isGameSaved() && !GameDataPreference.isGameFinished()) {
			resumeButton.setVisibility(View.VISIBLE);
			moreGamesButton.setVisibility(View.GONE);
		} else {
			moreGamesButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
		}
		Log.d("", "On_resume");
		// appUtils.lackOfCoinsPending is a one-shot request: it is cleared before the lack-of-coins
		// dialog is shown, so the dialog appears once per request.
		if (appUtils.lackOfCoinsPending) {
			appUtils.lackOfCoinsPending = false;
			showLackOfCoinsDialog();
		}
		// The level is read again on each resume so that a change made during a game shows; the
		// int cast drops any fractional part of the stored level.
		levelButton.setText(String.valueOf((int)GameDataPreference.getLevel()));

		// Drops anything still queued on resumeHandler from an earlier visit.
		if(resumeHandler != null)
			resumeHandler.removeCallbacksAndMessages(null);

		try {
			// A drawable avatar is stored as a resource name and looked up in this package;
			// otherwise the stored value is a file path. An unknown name gives identifier 0, whose
			// lookup throws and is caught below, which leaves the old image; a file that cannot be
			// decoded gives null and clears the image.
			if (GameDataPreference.isAvatarDrawable()) {

				Drawable d = getResources()
						.getDrawable(
								getResources()
										.getIdentifier(GameDataPreference.getAvatar(),
												"drawable",
												getPackageName()));

				profileImage.setImageDrawable(d);

			} else {
				Drawable d = Drawable.createFromPath(GameDataPreference.getAvatar());
				profileImage.setImageDrawable(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The balance and the name are reloaded from storage on each resume, and
		// GameState.shortenName produces the displayed name.
		chipsValueText.setText(GameState.formatChips(GameDataPreference.getCoins()));

		usernameText.setText(appUtils.shortenName(GameDataPreference
				.getUsername()));

		// Both flags must be set, and they are cleared before the dialog is built, so coming back
		// to this screen again does not repeat it. For pendingWinnings = -250 the loss dialog
		// shows formatChips(250) after the "- " prefix; for 0 the flags are cleared and no dialog
		// appears.
		if (showResultDialog && resultPending) {
			showResultDialog = false;
			resultPending = false;
			if (pendingWinnings > 0) {
				showEarnCoinsDialog(R.string.congratulation_text, getString(R.string.win_message), GameState.formatChips(pendingWinnings), " ",R.string.earn_coin_text);
			} else if (pendingWinnings < 0) {
				showEarnCoinsDialog(R.string.oops_text, getString(R.string.lost_message), GameState.formatChips(-pendingWinnings), "- ",R.string.earn_coin_text);
			}
		}
		// The labels are refreshed, then applyLocale sets the locale and, on API 26 and newer,
		// calls onConfigurationChanged, which runs refreshLanguage a second time with the updated
		// resources.
		refreshLanguage();
		applyLocale();
	}

	/**
	 * Re-reads the visible button and heart labels from resources in the current locale. Then, if
	 * the stored language equals one of five language constants, it is replaced by that language's
	 * two-letter code and the code is applied to the application context; any other stored value
	 * matches no branch and is left as it is.
	 */
	private void refreshLanguage(){
		((TextView) findViewById(R.id.tvHeartText)).setText(getString(R.string.Heart_text));
		((Button) findViewById(R.id.btnPlay)).setText(getString(R.string.play_text));
		((Button) findViewById(R.id.btnHowToPlay)).setText(getString(R.string.htp_text));
		((Button) findViewById(R.id.btnResume)).setText(getString(R.string.Resume_Text));
		((Button) findViewById(R.id.btnMoreGames)).setText(getString(R.string.MoreGames_Text));
		((Button) findViewById(R.id.btnBuyCoins)).setText(getString(R.string.buy_coins_newline));
		if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.ENGLISH)) {
			GameDataPreference.setLanguage("en");
			GameDataPreference.updateLocale("en", getApplicationContext());
		} else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.JAPANESE)) {
			GameDataPreference.setLanguage("ja");
			GameDataPreference.updateLocale("ja", getApplicationContext());
		} else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.FRENCH)) {
			GameDataPreference.setLanguage("fr");
			GameDataPreference.updateLocale("fr", getApplicationContext());
		} else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.DUTCH)) {
			GameDataPreference.setLanguage("nl");
			GameDataPreference.updateLocale("nl", getApplicationContext());
		} else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.TURKISH)) {
			GameDataPreference.setLanguage("tr");
			GameDataPreference.updateLocale("tr", getApplicationContext());
		}
	}

	/**
	 * Sets a repeating broadcast to GameNotification once a day at 21:00:00 local time. Request
	 * code 0 and the same intent yield the same PendingIntent on every call, and AlarmManager
	 * replaces an existing alarm for the same PendingIntent, so each onCreate reschedules the
	 * alarm rather than adding one. An RTC alarm does not wake a sleeping device; the broadcast
	 * waits until the device wakes.
	 */
	private void scheduleNotification() {
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(this, GameNotification.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Calendar alarmTime = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		// Only hour, minute and second are set, so the trigger keeps the current millisecond
		// within the second.
		alarmTime.set(Calendar.HOUR_OF_DAY, 21);
		alarmTime.set(Calendar.MINUTE, 0);
		alarmTime.set(Calendar.SECOND, 0);

		long triggerTime = alarmTime.getTimeInMillis();
		long now = today.getTimeInMillis();

		// 1000*60*60*24 = 86,400,000 ms, one day; the product fits in an int before it is widened
		// to long.
		long interval = 1000 * 60 * 60 * 24;

		// If 21:00 today is still ahead, it is the first trigger; otherwise the first trigger
		// moves to 21:00 tomorrow. For example, a screen created at 22:15 gets its first broadcast
		// at 21:00 the next day and then one every 24 hours.
		if (triggerTime >= now) {
			alarmManager.setRepeating(AlarmManager.RTC, triggerTime, interval, sender);
		} else {
			alarmTime.add(Calendar.DATE, 1);
			alarmManager.setRepeating(AlarmManager.RTC, alarmTime.getTimeInMillis(), interval, sender);
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
	/**
	 * Writes today's date as the saved reward date when today is later than the date read in
	 * onCreate, using the same test as there. Because savedDay, savedMonth and savedYearValue are
	 * not updated after the reward is taken, an instance created on a new day writes today's date
	 * on every stop and on destroy, whether or not the reward button was pressed.
	 */
	public void saveDate() {
		if ((todayDay > savedDay && todayMonth == savedMonth && todayYear == savedYearValue)
				|| ((todayDay <= savedDay || todayDay > savedDay)
				&& todayMonth > savedMonth && todayYear == savedYearValue)
				|| ((todayDay <= savedDay || todayDay > savedDay)
				&& (todayMonth < savedMonth || todayMonth >= savedMonth)
				&& todayYear > savedYearValue)) {
			// already changed date
			GameDataPreference.setSavedDay(todayDay);
			GameDataPreference.setSavedMonth(todayMonth);
			GameDataPreference.setSavedYear(todayYear);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Called on every stop, so the date is written whenever the screen leaves the foreground,
		// not only when the activity is destroyed.
		saveDate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		saveDate();
		// The static fields let go of this screen once it is gone.
		if (currentInstance == this) {
			currentInstance = null;
			messageHandler = null;
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the transition override comes after it so
		// that it applies to this exit.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.intoright);
	}
	/**
	 * Handler whose queue onResume clears on each visit.
	 */
	private Handler resumeHandler = new Handler();

	/**
	 * Sets the dashboard's widths, heights and margins from the design grid through scaleWidth and
	 * scaleHeight, so it must run after initViews has set the screen size. The lint suppression
	 * covers the casts to each parent's LayoutParams type, which must match the containers in
	 * layout_dashboard or a ClassCastException is thrown.
	 */
	@SuppressLint("WrongViewCast")
	private void scaleLayouts()
	{
		FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lltop).getLayoutParams();
		topLayoutParams.width = scaleWidth(380);

		LinearLayout.LayoutParams profileLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmProfileInfo_main).getLayoutParams();
		profileLayoutParams.width = scaleWidth(170);

		FrameLayout.LayoutParams profileInfoLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmProfileInfo).getLayoutParams();
		profileInfoLayoutParams.width = scaleWidth(160);
		profileInfoLayoutParams.topMargin = scaleHeight(7);
		profileInfoLayoutParams.leftMargin = scaleWidth(9);

		FrameLayout.LayoutParams profileLayoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.ImageProfile).getLayoutParams();
		// Width and height of the profile image both come from scaleWidth, so it stays square on
		// any screen aspect ratio.
		profileLayoutParams1.width = profileLayoutParams1.height = scaleWidth(69);
		profileLayoutParams1.topMargin = scaleHeight(-1);
		FrameLayout.LayoutParams usernameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.textUsername).getLayoutParams();
		usernameLayoutParams.width = scaleWidth(93);
		usernameLayoutParams.height = scaleHeight(20);
		usernameLayoutParams.topMargin = scaleHeight(16);
		FrameLayout.LayoutParams userCoinLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserCoinInfo).getLayoutParams();
		userCoinLayoutParams.topMargin = scaleHeight(15);
		userCoinLayoutParams.leftMargin = scaleWidth(70);
		LinearLayout.LayoutParams coinsImageLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivcoinimg).getLayoutParams();
		coinsImageLayoutParams.width = coinsImageLayoutParams.height = scaleWidth(13);
		LinearLayout.LayoutParams userChipsLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.tvUserChipsvalue).getLayoutParams();
		userChipsLayoutParams.width = scaleWidth(50);
		FrameLayout.LayoutParams levelButtonLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btngamelevel).getLayoutParams();
		levelButtonLayoutParams.width = levelButtonLayoutParams.height = scaleWidth(26);
		levelButtonLayoutParams.topMargin = scaleHeight(44);
		levelButtonLayoutParams.leftMargin = scaleWidth(7);
		LinearLayout.LayoutParams buyCoinLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnBuyCoins)
				.getLayoutParams();
		buyCoinLayoutParams.width = buyCoinLayoutParams.height = scaleWidth(57);
		buyCoinLayoutParams.leftMargin = scaleWidth(81);
		LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnwatchVideo)
				.getLayoutParams();
		videoLayoutParams.width = videoLayoutParams.height = scaleWidth(57);
		videoLayoutParams.leftMargin = scaleWidth(12);
		FrameLayout.LayoutParams heartsLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.llHeartslayout).getLayoutParams();
		heartsLayoutParams.bottomMargin = scaleHeight(95);
		LinearLayout.LayoutParams heartImageLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivHeartsImg).getLayoutParams();
		heartImageLayoutParams.width = scaleWidth(300);
		heartImageLayoutParams.height = scaleHeight(300);
		FrameLayout.LayoutParams centerButtonsLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.llcenterButtonLayout)
				.getLayoutParams();
		centerButtonsLayoutParams.bottomMargin = scaleHeight(102);

		LinearLayout.LayoutParams playButtonParams= (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
		playButtonParams.width = scaleWidth(312);
		playButtonParams.height = scaleHeight(45);
		playButtonParams.bottomMargin = scaleHeight(10);

		LinearLayout.LayoutParams resumeParams = (LinearLayout.LayoutParams) findViewById(R.id.btnResume).getLayoutParams();
		resumeParams.width = scaleWidth(312);
		resumeParams.height = scaleHeight(45);
		resumeParams.bottomMargin = scaleHeight(10);

		LinearLayout.LayoutParams moreGamesParams = (LinearLayout.LayoutParams) findViewById(R.id.btnMoreGames).getLayoutParams();
		moreGamesParams.width = scaleWidth(312);
		moreGamesParams.height = scaleHeight(45);
		moreGamesParams.bottomMargin = scaleHeight(10);

		LinearLayout.LayoutParams howToPlayButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.btnHowToPlay).getLayoutParams();
		howToPlayButtonParams.width = scaleWidth(312);
		howToPlayButtonParams.height = scaleHeight(45);

		FrameLayout.LayoutParams bottomButtonsLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.llBottomBttons)
				.getLayoutParams();
		bottomButtonsLayoutParams.width = scaleWidth(380);
		bottomButtonsLayoutParams.height = scaleHeight(70);
		LinearLayout.LayoutParams settingButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
		settingButtonParams.width = scaleWidth(120);
		settingButtonParams.height = scaleHeight(52);
		settingButtonParams.leftMargin = scaleWidth(5);
		LinearLayout.LayoutParams leaderboardParams = (LinearLayout.LayoutParams) findViewById(R.id.btnLeaderboard).getLayoutParams();
		leaderboardParams.width = scaleWidth(120);
		leaderboardParams.height = scaleHeight(52);
		leaderboardParams.leftMargin = scaleWidth(5);
		leaderboardParams.rightMargin= scaleWidth(5);
		LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) findViewById(R.id.btnShare).getLayoutParams();
		shareParams.width = scaleWidth(120);
		shareParams.height = scaleHeight(52);
		shareParams.rightMargin = scaleWidth(5);

		// Decides which of the resume and more-games buttons is shown, after initViews has hidden
		// both.
		if (GameDataPreference.isGameSaved() && !GameDataPreference.isGameFinished()) {
			resumeButton.setVisibility(View.VISIBLE);
			moreGamesButton.setVisibility(View.GONE);
		} else {
			moreGamesButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Only results with leaderboardRequestCode are handled: the sign-in and busy flags are cleared
	 * for any result code, and only RESULT_OK passes the returned intent to
	 * gamesHelper.handleSignInResult. Other request codes get only the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == leaderboardRequestCode) {
			Log.d("GOOGLE_LEADERBOARD->", "requestCode--->" + requestCode);
			signInPending = false;
			leaderboardBusy = false;

			if (resultCode == RESULT_OK) {
				Log.d("GOOGLE_LEADERBOARD->", "requestCode,RESULT_OK");
				gamesHelper.handleSignInResult(intent);
			}
		}
	}
	/**
	 * Flags cleared by onActivityResult when a leaderboard request returns.
	 */
	private boolean leaderboardBusy = false, canResume=true, signInPending = false;
	/**
	 * Looks up the dashboard views, registers this activity as their click listener, sizes their
	 * text and padding, and loads the two screen animations. The screen size fields are set first
	 * because every scale call below depends on them.
	 */
	private void initViews()
	{
		screenHeight = appUtils.screenWidth;
		screenWidth = appUtils.screenHeight;

		introAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.intoright);

		outAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.outfromright);

		mainLayout = (FrameLayout) findViewById(R.id.frmMainLayout);

		topLayout = (LinearLayout) findViewById(R.id.lltop);

		profileLayout = (FrameLayout) findViewById(R.id.frmProfileInfo_main);
		profileLayout.setOnClickListener(this);

		profileInfoLayout = (FrameLayout) findViewById(R.id.frmProfileInfo);
		profileImage = (RoundedImageView) findViewById(R.id.ImageProfile);
		profileImage.setPadding(scaleWidth(3), scaleHeight(3), scaleWidth(3), scaleHeight(3));
		profileImage.setCornerRadius(scaleWidth(50));
		usernameText = (TextView) findViewById(R.id.textUsername);
		usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
		usernameText.setPadding(scaleWidth(5), scaleHeight(0), scaleWidth(0),
				scaleHeight(0));

		userCoinInfoLayout = (LinearLayout) findViewById(R.id.llUserCoinInfo);
		userCoinInfoLayout.setOnClickListener(this);

		coinImage = (ImageView) findViewById(R.id.ivcoinimg);

		chipsValueText = (TextView) findViewById(R.id.tvUserChipsvalue);
		chipsValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(14));

		levelButton = (Button) findViewById(R.id.btngamelevel);
		levelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
		levelButton.setPadding(scaleWidth(0), scaleHeight(3), scaleWidth(0), scaleHeight(0));
		levelButton.setText(String.valueOf((int)GameDataPreference.getLevel()));

		buyCoinsButton = (Button) findViewById(R.id.btnBuyCoins);
		buyCoinsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(13));
		buyCoinsButton.setOnClickListener(this);

		watchVideoButton = (Button) findViewById(R.id.btnwatchVideo);
		watchVideoButton.setOnClickListener(this);

		heartsLayout = (LinearLayout) findViewById(R.id.llHeartslayout);
		heartsImage = (ImageView) findViewById(R.id.ivHeartsImg);
		heartText = (TextView) findViewById(R.id.tvHeartText);

		heartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		centerButtonLayout = (LinearLayout) findViewById(R.id.llcenterButtonLayout);

		playButton = (Button) findViewById(R.id.btnPlay);
		playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		playButton.setOnClickListener(this);
		resumeButton = (Button) findViewById(R.id.btnResume);
		resumeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		resumeButton.setOnClickListener(this);

		moreGamesButton = (Button) findViewById(R.id.btnMoreGames);
		moreGamesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		moreGamesButton.setOnClickListener(this);

		// Both alternating buttons start hidden; scaleLayouts then shows one of them based on the
		// saved-game state.
		resumeButton.setVisibility(View.GONE);
		moreGamesButton.setVisibility(View.GONE);

		howToPlayButton = (Button) findViewById(R.id.btnHowToPlay);
		howToPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
		howToPlayButton.setOnClickListener(this);

		bottomButtonsLayout = (LinearLayout) findViewById(R.id.llBottomBttons);

		settingButton = (Button) findViewById(R.id.btnSetting);
		settingButton.setOnClickListener(this);
		leaderboardButton = (Button) findViewById(R.id.btnLeaderboard);
		leaderboardButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
	}

	/**
	 * Warns that the balance is too low to play. The first button closes the dialog; the second
	 * closes it and opens the coin shop. The close icon is made invisible and the dialog cannot be
	 * cancelled, so only these two buttons close it.
	 */
	private void showLackOfCoinsDialog() {
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
		dialogParams.width = scaleWidth(350);
		dialogParams.height = scaleHeight(300);
		FrameLayout.LayoutParams line = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
		line.width = scaleWidth(330);
		line.height = scaleHeight(2);
		line.topMargin = scaleHeight(65);
		FrameLayout.LayoutParams closeButton = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
		closeButton.width = closeButton.height = scaleWidth(40);
		closeButton.rightMargin = scaleWidth(15);
		closeButton.topMargin = scaleHeight(12);
		FrameLayout.LayoutParams title = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
		title.topMargin = scaleHeight(18);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
		contentParams.height = scaleHeight(150);
		TextView dialogMessage = (TextView) dialog.findViewById(R.id.DialogtMessage);
		dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		LinearLayout.LayoutParams cameraButtonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.camera).getLayoutParams();
		cameraButtonParams.width = scaleWidth(150);
		cameraButtonParams.height = scaleHeight(45);
		cameraButtonParams.rightMargin = scaleWidth(10);
		LinearLayout.LayoutParams galleryButtonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.gallery).getLayoutParams();
		galleryButtonParams.width = scaleWidth(150);
		galleryButtonParams.height = scaleHeight(45);
		dialogTitle.setText(R.string.Lack_of_coin);
		dialogMessage.setText(R.string.Lack_of_coin_dialog_messagetext);

		Button btn = (Button) dialog.findViewById(R.id.camera);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btn.setText(R.string.cancel);
		Button btn_buy = (Button) dialog.findViewById(R.id.gallery);
		btn_buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btn_buy.setText(R.string.buy_coins);
		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		btnClose.setVisibility(View.INVISIBLE);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				soundManager.playSound(SoundManager.soundButtonClick);
				// cancel() is used here and dismiss() in the buy handler; this dialog has no
				// cancel or dismiss listener, so both simply close it.
				dialog.cancel();
				overridePendingTransition(0, R.anim.intoright);
			}
		});

		btn_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();
				Intent intent = new Intent(HomeScreen.this, CoinStorage.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);
			}
		});
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}
	/**
	 * One handler for every dashboard view that registered this activity. It plays the click sound
	 * first, then compares the view by identity with the fields assigned in initViews; a
	 * registered view that matches no branch, such as the coin info layout, gets only the sound.
	 */
	@Override
	public void onClick(View view) {
		soundManager.playSound(SoundManager.soundButtonClick);
		if (view == leaderboardButton) {
			// Without a network, no sign-in or leaderboard call is made and the connection message
			// is shown instead. When signed in, the leaderboard opens; otherwise sign-in starts.
			if(GameDataPreference.isNetworkAvailable(getApplicationContext())) {
				if (gamesHelper.isSignedIn()) {
					gamesHelper.showLeaderboard(gamesHelper.getSignedInAccount());
				} else {
					gamesHelper.signIn();
				}
			}else{
				showMessageDialog(R.string.connection_text, getString(R.string.cross_check_newtwork));
			}
		} else if (view == howToPlayButton) {
			Log.d("Clicked", "btnHowToPlay");
			Intent intent = new Intent(HomeScreen.this, Help.class);
			startActivity(intent);
			overridePendingTransition(R.anim.outfromleft, 0);
		} else if (view == playButton) {

				// Playing needs at least 100 coins: a balance of 99 opens the lack-of-coins dialog
				// and returns before the table screen starts, while 100 goes on.
				if (GameDataPreference.getCoins() <100) {
					showLackOfCoinsDialog();
					return;
				}

				Log.d("Clicked", "btnPlay");
				Intent intent = new Intent(HomeScreen.this,
						CreatePrivateTable.class);
				startActivity(intent);
				overridePendingTransition(R.anim.outfromleft, 0);

		} else if (view == buyCoinsButton) {
			Intent intent = new Intent(HomeScreen.this,
					CoinStorage.class);
			startActivity(intent);
			overridePendingTransition(R.anim.outfromleft, 0);
		} else if (view == watchVideoButton) {
			if(GameDataPreference.isNetworkAvailable(getApplicationContext())) {
				showWatchVideoDialog();
			}else{
				showMessageDialog(R.string.connection_text, getString(R.string.cross_check_newtwork));
			}
		} else if (view == profileLayout) {
			Intent intent = new Intent(HomeScreen.this, EditProfile.class);
			intent.putExtra("openFromDashboard_new", true);
			startActivity(intent);
			overridePendingTransition(R.anim.outfromleft, 0);

		} else if (view == settingButton) {
			Intent intent = new Intent(HomeScreen.this, GameSetting.class);
			startActivity(intent);
			overridePendingTransition(R.anim.outfromleft, 0);
		} else if (view == resumeButton) {
			Intent intent = new Intent(HomeScreen.this, Playing.class);
			intent.putExtra("RESUME", true);
			startActivity(intent);
			overridePendingTransition(R.anim.outfromleft, 0);
		} else if (view == moreGamesButton) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
		} else if (view == shareButton) {
			shareGame();
		}
	}
	/**
	 * Offers a rewarded video. Unlike the other dialogs it is cancelable, so the back key also
	 * closes it. The watch button plays an ad only when one is ready and closes the dialog either
	 * way; the coins arrive later through onUnityAdsFinish.
	 */
	private void showWatchVideoDialog() {
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_videopopup);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llMainLayout).getLayoutParams();
		mainLayoutParams.width = scaleWidth(253);
		mainLayoutParams.height = scaleHeight(158);
		LinearLayout.LayoutParams watchVideo = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnwatchvideo).getLayoutParams();
		watchVideo.width = scaleWidth(217);
		watchVideo.height = scaleHeight(40);
		watchVideo.topMargin = scaleHeight(15);
		LinearLayout.LayoutParams btn_maybelater = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnmaybelater).getLayoutParams();
		btn_maybelater.width = scaleWidth(217);
		btn_maybelater.height = scaleHeight(40);
		btn_maybelater.topMargin = scaleHeight(9);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		// The title size is GameDataPreference.baseTextSize minus 3 in design units, then scaled
		// to pixels.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(GameDataPreference.baseTextSize-3));
		Button btnwatchvideo= (Button) dialog
				.findViewById(R.id.btnwatchvideo);
		btnwatchvideo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaleWidth(20));
		Button btnmaybelater= (Button) dialog
				.findViewById(R.id.btnmaybelater);
		btnmaybelater.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scaleWidth(20));
		btnwatchvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.soundButtonClick);
				if(UnityAds.isReady()) {
					UnityAds.show(HomeScreen.this);
				}
				dialog.dismiss();
			}
		});

		btnmaybelater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();
			}
		});
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}

	/**
	 * Sends a plain-text share through the system chooser; the text is a download line with a
	 * store link built from this app's package name.
	 */
	private void shareGame() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Pisti");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"\nDownload most addictive card game on play store,\nhttps://play.google.com/store/apps/details?id="
								+ getPackageName());
		// createChooser makes the system show its app picker instead of going straight to a saved
		// default app.
		startActivity(Intent.createChooser(shareIntent, "Share via"));

	}
	/**
	 * Shows a one-button message dialog; title is a string resource id and message is plain text.
	 * The second action button and the close icon are set to GONE, which leaves a single OK button
	 * that dismisses the dialog.
	 */
	private void showMessageDialog(int title, String message) {
		final Dialog dialog = new Dialog(HomeScreen.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
		dialogParams.width = scaleWidth(350);
		dialogParams.height = scaleHeight(300);
		FrameLayout.LayoutParams line = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
		line.width = scaleWidth(330);
		line.height = scaleHeight(2);
		line.topMargin = scaleHeight(65);
		FrameLayout.LayoutParams closeButtonLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
		closeButtonLayoutParams.width = closeButtonLayoutParams.height = scaleWidth(40);
		closeButtonLayoutParams.rightMargin = scaleWidth(15);
		closeButtonLayoutParams.topMargin = scaleHeight(12);
		FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
		titleParams.topMargin = scaleHeight(18);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		FrameLayout.LayoutParams dialogContent = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
		dialogContent.height = scaleHeight(150);
		dialog.findViewById(R.id.DialogContent).setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(5));
		TextView dialogMessage = (TextView) dialog.findViewById(R.id.DialogtMessage);
		dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));

		LinearLayout.LayoutParams cameraButtonLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.camera).getLayoutParams();
		cameraButtonLayoutParams.width = scaleWidth(150);
		cameraButtonLayoutParams.height = scaleHeight(45);
		cameraButtonLayoutParams.rightMargin = scaleWidth(10);
		LinearLayout.LayoutParams galleryButtonLayoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.gallery).getLayoutParams();
		galleryButtonLayoutParams.width = scaleWidth(150);
		galleryButtonLayoutParams.height = scaleHeight(45);
		dialogTitle.setText(title);
		dialogMessage.setText(message);
		Button galleryButton = (Button) dialog.findViewById(R.id.gallery);
		galleryButton.setVisibility(View.GONE);

		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		btnClose.setVisibility(View.GONE);
		Button btn = (Button) dialog.findViewById(R.id.camera);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		btn.setText(R.string.OK);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();
			}
		});
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}

	/**
	 * Readiness is not tracked here; each show path calls UnityAds.isReady() at the moment of use.
	 */
	@Override
	public void onUnityAdsReady(String s) {

	}

	@Override
	public void onUnityAdsStart(String s) {

	}

	@Override
	public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
		// Only a video watched to the end pays.
		if (finishState != UnityAds.FinishState.COMPLETED) {
			return;
		}
		// A fixed 300 coins is added to the stored balance, so 1,200 becomes 1,500, and the same
		// 300 appears in the message text. This method does not change the balance label on the
		// dashboard.
		GameDataPreference.setCoins(GameDataPreference.getCoins()+300);

		showMessageDialog(
				R.string.rewarda_text,
				getString(R.string.congratulation_text)
						+ " " + 300 + " "
						+ getString(R.string.coin_added_to_your_ac_text));
	}

	/**
	 * Errors are not acted on; no coins are added, because onUnityAdsFinish with a completed state
	 * is the only place this screen credits a video.
	 */
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

	}
}
