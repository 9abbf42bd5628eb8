/*
 * Runs the settings screen. It offers sound and notification toggles, game speed and language
 * spinners, and buttons to rate the app, email support, open the privacy page and buy ad removal;
 * each choice is written straight to GameDataPreference. onCreate applies the stored locale, then
 * bindViews finds the views, attaches listeners and stores the screen size; applyLayoutSizes then
 * resizes views against a 384×640 reference, and the spinners are filled last. Each step reads
 * fields the one before it set. A language choice goes through applyLanguage and updateLabels,
 * which relabel every view and rebuild the speed spinner. The window is kept in immersive
 * full-screen mode on KitKat and later.
 */
package com.dorlario.pisti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.c.a.a.k;

import java.util.Locale;

import utility.GameDataPreference;
import utility.GameState;
import utility.RemoveAdsManager;
import utility.SoundManager;
import utility.TextSpinnerAdapter;

@SuppressLint("InlinedApi")
public class GameSetting extends Activity implements OnClickListener, OnItemSelectedListener {

    public static boolean isInitialized = false;
    public static boolean isEnabled = true;
    public static boolean isLoading = false;
    @SuppressWarnings("unused")
    public static Handler messageHandler;
    /**
     * Pixel base that scaleHeight divides by 640; it is 0 until bindViews copies it from
     * GameState, so every scaled size before that is 0.
     */
    int screenHeight;
    boolean openedFromPlaying;
    Animation slideInAnimation, slideOutAnimation;
    /**
     * Pixel base that scaleWidth divides by 384, set in bindViews together with screenHeight.
     */
    int screenWidth;
    FrameLayout mainLayout, soundLayout, versionInfoLayout;
    GameState gameState = GameState.getInstance();
    LinearLayout settingContainer;
    TextView titleText, soundText, gameTypeText, notificationText, languageText, gameVersionText, privacyPolicyText;
    Button closeButton;
    ImageView separator1, separator2, separator3;
    Button removeAdsButton, rateButton, emailUsButton, restorePurchaseButton;
    LinearLayout centerButtonLayout;
    RemoveAdsManager billingHelper;
    CheckBox soundCheckBox, notificationCheckBox;
    Spinner languageSpinner, speedSpinner;
    TextSpinnerAdapter languageAdapter, speedAdapter;
    SoundManager soundManager;
    /**
     * Maps the speed spinner position to a stored speed constant. Positions must follow the order
     * of R.array.Speed_array and the mapping in initSpeedSpinner.
     */
    OnItemSelectedListener speedSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            // Example: choosing the second entry gives pos 1, which stores normalSpeed. Any
            // position above 2 leaves the stored speed unchanged.
            if (pos == 0)
                GameDataPreference.setGameSpeed(GameDataPreference.slowSpeed);
            else if (pos == 1)
                GameDataPreference.setGameSpeed(GameDataPreference.normalSpeed);
            else if (pos == 2)
                GameDataPreference.setGameSpeed(GameDataPreference.fastSpeed);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // Writes the currently stored speed back unchanged, so losing the selection never
            // alters the setting.
            GameDataPreference.setGameSpeed(GameDataPreference.getGameSpeed());
        }
    };
    private int sdkVersion;
    /**
     * Stores the chosen language and relabels the screen at once through applyLanguage. Positions
     * 0 to 4 must match R.array.Language_array and initLanguageSpinner's mapping; any other
     * position does nothing.
     */
    OnItemSelectedListener languageSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            // Spinner also delivers its current selection to this listener after the first layout,
            // so opening the screen re-applies the language already stored.
            if (pos == 0) {
                GameDataPreference.setLanguage(GameDataPreference.defaultLanguage);
                applyLanguage();
            } else if (pos == 1) {
                GameDataPreference.setLanguage(GameDataPreference.japaneseLanguage);
                applyLanguage();
            } else if (pos == 2) {
                GameDataPreference.setLanguage(GameDataPreference.frenchLanguage);
                applyLanguage();
            } else if (pos == 3) {
                GameDataPreference.setLanguage(GameDataPreference.dutchLanguage);
                applyLanguage();

            } else if (pos == 4) {
                GameDataPreference.setLanguage(GameDataPreference.turkishLanguage);
                applyLanguage();

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Replaces the shared static handler each time the screen is created. The callback returns
     * false, so the Handler's own handleMessage also runs for every message.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() keeps returning the first intent when a running instance is reused, so the
        // flag is read again from the new one. A missing extra counts as false.
        openedFromPlaying = intent.getBooleanExtra("OpenFromPlayingActivity", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 exactly, this style is added to the theme before super.onCreate and
        // setContentView, so the window is built with it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        enableImmersiveMode();
        // Same flag as in onNewIntent, read from the intent that started this instance.
        openedFromPlaying = getIntent().getBooleanExtra("OpenFromPlayingActivity", false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // An empty string means no LANG key was saved, and the override is skipped. It is also
        // skipped when the configuration already uses that language.
        String lang = preferences.getString("LANG", "");
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            // Also changes the process-wide default locale, which affects formatting outside this
            // screen.
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // Order matters: bindViews sets screenWidth and screenHeight, which applyLayoutSizes
        // needs, and it finds the spinners that initSpinners fills.
        bindViews();
        applyLayoutSizes();

        initSpinners();
        initMessageHandler();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Called after the activity is finishing so that the intoright animation plays as this
        // screen leaves, with no enter animation.
        overridePendingTransition(0, R.anim.intoright);
        finish();
    }

    /**
     * Looks up every view and sizes its text in pixels, then hooks up the checkboxes and click
     * listeners. It must run before applyLayoutSizes and initSpinners.
     */
    private void bindViews() {

        // scaleHeight and scaleWidth read only these two fields, so they must be set before any of
        // the sizing below.
        screenHeight = gameState.screenWidth;
        screenWidth = gameState.screenHeight;
        soundManager = SoundManager.getInstance(getApplicationContext());

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromright);

        settingContainer = (LinearLayout) findViewById(R.id.SettingContainer);
        mainLayout = (FrameLayout) findViewById(R.id.frmMainLayout);
        titleText = (TextView) findViewById(R.id.Title);
        // Text sizes are given in reference units and turned into pixels by scaleWidth. Example:
        // with screenWidth 1080, scaleWidth(18) = 1080*18/384 = 50 px after integer truncation.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(GameDataPreference.titleTextSize));
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        separator1 = (ImageView) findViewById(R.id.sep1);

        soundLayout = (FrameLayout) findViewById(R.id.llSoundLayout);
        soundText = (TextView) findViewById(R.id.soundText);
        soundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        soundText.setPadding(scaleWidth(15), 0, 0, 0);
        soundCheckBox = (CheckBox) findViewById(R.id.SoundCheck);
        separator2 = (ImageView) findViewById(R.id.sep2);

        notificationCheckBox = (CheckBox) findViewById(R.id.NotificationCheck);
        notificationText = (TextView) findViewById(R.id.NotificationText);
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        notificationText.setPadding(scaleWidth(15), 0, 0, 0);

        gameTypeText = (TextView) findViewById(R.id.tvgemetype_text);
        gameTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        gameTypeText.setPadding(scaleWidth(15), 0, 0, 0);

        languageText = (TextView) findViewById(R.id.tvLanguage_text);
        languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        languageText.setPadding(scaleWidth(15), 0, 0, 0);

        separator3 = (ImageView) findViewById(R.id.sep3);

        centerButtonLayout = (LinearLayout) findViewById(R.id.llcenterButtonLayout);
        removeAdsButton = (Button) findViewById(R.id.btnRemoveAds);
        removeAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        removeAdsButton.setOnClickListener(this);
        rateButton = (Button) findViewById(R.id.btnRate);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        rateButton.setOnClickListener(this);
        emailUsButton = (Button) findViewById(R.id.btnEmailUs);
        emailUsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        emailUsButton.setOnClickListener(this);
        restorePurchaseButton = (Button) findViewById(R.id.btnRestorePurchase);
        restorePurchaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        restorePurchaseButton.setOnClickListener(this);

        versionInfoLayout = (FrameLayout) findViewById(R.id.frmVersionInfo);
        versionInfoLayout.setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5), scaleHeight(5));
        gameVersionText = (TextView) findViewById(R.id.tvGameVersion);
        gameVersionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
        gameVersionText.setText("V 1.1");
        gameVersionText.setPadding(scaleWidth(5), 0, 0, 0);
        privacyPolicyText = (TextView) findViewById(R.id.tvPrivacyPolicy);
        // ORs in the underline flag and keeps the paint flags already set on the view.
        privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        privacyPolicyText.setOnClickListener(this);
        privacyPolicyText.setPadding(0, 0, scaleWidth(5), 0);

        // Each toggle plays the click sound and then stores the new checked state.
        notificationCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundManager.playSound(SoundManager.soundButtonClick);
                if (isChecked)
                    GameDataPreference.setNotificationOn(true);
                else
                    GameDataPreference.setNotificationOn(false);
            }

        });

        soundCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundManager.playSound(SoundManager.soundButtonClick);
                if (isChecked)
                    GameDataPreference.setSoundOn(true);
                else
                    GameDataPreference.setSoundOn(false);
            }
        });

        // The listeners are already attached at this point. setChecked calls them whenever the
        // stored value differs from the checkbox's current state, which plays the click sound and
        // writes that same value back.
        notificationCheckBox.setChecked(GameDataPreference.isNotificationOn());
        soundCheckBox.setChecked(GameDataPreference.isSoundOn());

        // Both spinners are only looked up here. Their adapters and listeners are set in
        // initSpinners, which runs after applyLayoutSizes.
        languageSpinner = (Spinner) findViewById(R.id.Language_spinner);
        speedSpinner = (Spinner) findViewById(R.id.planets_spinner);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. The context that updateLocale returns for the stored language
        // becomes the base for every resource this activity reads.
        super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Copies the new configuration into this activity's resources before the labels are read
        // again. applyLanguage also calls this method directly on O and later.
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        updateLabels();
    }

    /**
     * Builds a Locale from the stored language code and sets it as the process default. Both
     * branches end in updateLabels, either directly or through onConfigurationChanged.
     */
    public void applyLanguage() {
        Configuration config = getResources().getConfiguration();
        Locale lang = new Locale(GameDataPreference.getLanguage());
        Locale.setDefault(lang);
        // On O and later the change goes through onConfigurationChanged. Older versions set the
        // deprecated locale field and update the resources here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            config.setLocale(lang);
            createConfigurationContext(config);
            onConfigurationChanged(config);
        } else {
            config.locale = lang;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            updateLabels();
        }
    }

    /**
     * Sets fixed sizes on the views, scaled from a 384×640 reference. Each cast must match the
     * parent layout type in layout_setting, or it throws ClassCastException.
     */
    @SuppressLint("WrongViewCast")
    @SuppressWarnings("deprecation")
    private void applyLayoutSizes() {

        // The params are changed in place without setLayoutParams. This works because the method
        // runs in onCreate, before the first layout pass reads them.
        FrameLayout.LayoutParams settingContainerParams = (FrameLayout.LayoutParams) findViewById(R.id.SettingContainer).getLayoutParams();
        // Example: with screenHeight 1280, scaleHeight(600) = 1280*600/640 = 1200 px.
        settingContainerParams.height = scaleHeight(600);
        settingContainerParams.width = scaleWidth(310);

        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmMainLayout).getLayoutParams();
        mainLayoutParams.height = scaleHeight(60);

        FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        // The close button is kept square by scaling both sides from the width base, while its
        // margin uses the height base.
        closeButtonParams.height = closeButtonParams.width = scaleWidth(GameDataPreference.closeButtonSize);
        closeButtonParams.rightMargin = scaleHeight(10);

        LinearLayout.LayoutParams sep1Params = (LinearLayout.LayoutParams) findViewById(R.id.sep1).getLayoutParams();
        sep1Params.height = scaleHeight(1);
        sep1Params.width = scaleWidth(290);

        LinearLayout.LayoutParams soundLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llSoundLayout).getLayoutParams();
        soundLayoutParams.height = scaleHeight(70);

        FrameLayout.LayoutParams soundTextParams = (FrameLayout.LayoutParams) findViewById(R.id.soundText).getLayoutParams();
        soundTextParams.width = scaleWidth(190);

        FrameLayout.LayoutParams soundCheckParams = (FrameLayout.LayoutParams) findViewById(R.id.SoundCheck).getLayoutParams();
        soundCheckParams.height = scaleHeight(35);
        soundCheckParams.width = scaleWidth(75);
        soundCheckParams.rightMargin = scaleWidth(12);

        LinearLayout.LayoutParams sep2Params = (LinearLayout.LayoutParams) findViewById(R.id.sep2).getLayoutParams();
        sep2Params.height = scaleHeight(1);
        sep2Params.width = scaleWidth(290);

        LinearLayout.LayoutParams sep10Params = (LinearLayout.LayoutParams) findViewById(R.id.sep10).getLayoutParams();
        sep10Params.height = scaleHeight(1);
        sep10Params.width = scaleWidth(290);

        LinearLayout.LayoutParams NotificationLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llNotificationLayout).getLayoutParams();
        NotificationLayoutParams.height = scaleHeight(70);

        FrameLayout.LayoutParams NotificationTextParams = (FrameLayout.LayoutParams) findViewById(R.id.NotificationText).getLayoutParams();
        NotificationTextParams.width = scaleWidth(190);

        FrameLayout.LayoutParams NotificationCheckParams = (FrameLayout.LayoutParams) findViewById(R.id.NotificationCheck).getLayoutParams();
        NotificationCheckParams.height = scaleHeight(35);
        NotificationCheckParams.width = scaleWidth(75);
        NotificationCheckParams.rightMargin = scaleWidth(12);

        LinearLayout.LayoutParams gameSpeedSepParams = (LinearLayout.LayoutParams) findViewById(R.id.sep1cfdsf0).getLayoutParams();
        gameSpeedSepParams.height = scaleHeight(1);
        gameSpeedSepParams.width = scaleWidth(290);

        LinearLayout.LayoutParams gameSpeedLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llGameSpeedTypeLayout).getLayoutParams();
        gameSpeedLayoutParams.height = scaleHeight(70);

        FrameLayout.LayoutParams speedSpinnerParams = (FrameLayout.LayoutParams) findViewById(R.id.planets_spinner).getLayoutParams();
        speedSpinnerParams.width = scaleWidth(150);
        speedSpinnerParams.rightMargin = scaleWidth(2);

        FrameLayout.LayoutParams gameSpeedTextParams = (FrameLayout.LayoutParams) findViewById(R.id.tvgemetype_text).getLayoutParams();
        gameSpeedTextParams.width = scaleWidth(150);

        LinearLayout.LayoutParams LanguageLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llLanguageLayout).getLayoutParams();
        LanguageLayoutParams.height = scaleHeight(70);

        FrameLayout.LayoutParams LanguageParams = (FrameLayout.LayoutParams) findViewById(R.id.Language_spinner).getLayoutParams();
        LanguageParams.width = scaleWidth(150);
        LanguageParams.rightMargin = scaleWidth(2);

        FrameLayout.LayoutParams LanguageTxtParams = (FrameLayout.LayoutParams) findViewById(R.id.tvLanguage_text).getLayoutParams();
        LanguageTxtParams.width = scaleWidth(150);

        LinearLayout.LayoutParams sep3Params = (LinearLayout.LayoutParams) findViewById(R.id.sep3).getLayoutParams();
        sep3Params.height = scaleHeight(1);
        sep3Params.width = scaleWidth(290);

        // The tall block holding the four action buttons. Each button is 45 reference units high,
        // with 10-unit gaps where set below.
        LinearLayout.LayoutParams centerButtonLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.llcenterButtonLayout).getLayoutParams();
        centerButtonLayoutParams.height = scaleHeight(210);
        centerButtonLayoutParams.topMargin = scaleHeight(10);

        LinearLayout.LayoutParams removeAdsBtnParams = (LinearLayout.LayoutParams) findViewById(R.id.btnRemoveAds).getLayoutParams();
        removeAdsBtnParams.height = scaleHeight(45);
        removeAdsBtnParams.bottomMargin = scaleHeight(10);

        LinearLayout.LayoutParams rateBtnParams = (LinearLayout.LayoutParams) findViewById(R.id.btnRate).getLayoutParams();
        rateBtnParams.height = scaleHeight(45);
        rateBtnParams.bottomMargin = scaleHeight(10);

        LinearLayout.LayoutParams emailBtnParams = (LinearLayout.LayoutParams) findViewById(R.id.btnEmailUs).getLayoutParams();
        emailBtnParams.height = scaleHeight(45);

        LinearLayout.LayoutParams btnRestorePurchaseParams = (LinearLayout.LayoutParams) findViewById(R.id.btnRestorePurchase).getLayoutParams();
        btnRestorePurchaseParams.bottomMargin = scaleHeight(10);
        btnRestorePurchaseParams.height = scaleHeight(45);

        LinearLayout.LayoutParams versionInfoLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmVersionInfo).getLayoutParams();
        versionInfoLayoutParams.topMargin = scaleHeight(6);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Multiplies before dividing so small sizes are not lost to integer truncation. Example:
     * screenHeight 1920 and size 60 gives 115200/640 = 180 px; a size of 1 on a 600 px base gives
     * 0.
     */
    private int scaleHeight(int size) {
        return screenHeight * size / 640;
    }

    /**
     * Same scaling against a 384-unit width. Example: screenWidth 720 and size 15 gives 10800/384
     * = 28 px, with the remainder dropped.
     */
    private int scaleWidth(int size) {
        return screenWidth * size / 384;
    }

    /**
     * Reapplies the immersive flags each time the window regains focus, for example after another
     * window or dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // sdkVersion is set only in enableImmersiveMode, which onCreate calls before the window
        // can gain focus.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Records the SDK level for later checks, hides the status and navigation bars, and installs a
     * listener that hides them again.
     */
    private void enableImmersiveMode() {
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }

            });
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI offers only apps that handle email. The subject is preset
     * and the body is empty.
     */
    protected void sendEmail() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "support@games.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pisti for Android - v 1.1");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a one-button popup. title is a string resource id, and message is shown as given. It
     * reuses layout_popup, hiding the gallery and close buttons and relabelling the camera button
     * as OK.
     */
    private void showMessageDialog(int title, String message) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_popup);
        // Back cannot close it, so the OK button is the only way out.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        FrameLayout.LayoutParams mainDialogParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
        mainDialogParams.width = scaleWidth(350);
        mainDialogParams.height = scaleHeight(300);

        FrameLayout.LayoutParams frmLineParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
        frmLineParams.width = scaleWidth(330);
        frmLineParams.height = scaleHeight(2);
        frmLineParams.topMargin = scaleHeight(65);

        FrameLayout.LayoutParams closeBtnParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        closeBtnParams.height = closeBtnParams.width = scaleWidth(GameDataPreference.closeButtonSize);
        closeBtnParams.rightMargin = scaleWidth(15);
        closeBtnParams.topMargin = scaleHeight(12);

        FrameLayout.LayoutParams dialogTitleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
        dialogTitleParams.topMargin = scaleHeight(18);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.DialogTitle);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));

        FrameLayout.LayoutParams dialogContentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
        dialogContentParams.height = scaleHeight(150);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.DialogtMessage);
        dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        // Both buttons are still sized even though only the first stays visible.
        LinearLayout.LayoutParams cameraBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.camera).getLayoutParams();
        cameraBtnParams.width = scaleWidth(150);
        cameraBtnParams.height = scaleHeight(45);
        cameraBtnParams.rightMargin = scaleWidth(10);
        LinearLayout.LayoutParams galleryBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.gallery).getLayoutParams();
        galleryBtnParams.width = scaleWidth(150);
        galleryBtnParams.height = scaleHeight(45);
        dialogTitle.setText(getString(title));
        dialogMessage.setText(message);
        Button galleryBtn = (Button) dialog.findViewById(R.id.gallery);
        galleryBtn.setVisibility(View.GONE);
        Button closeBtn = (Button) dialog.findViewById(R.id.btnClose);
        closeBtn.setVisibility(View.GONE);
        Button okButton = (Button) dialog.findViewById(R.id.camera);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        okButton.setText(R.string.OK);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.playSound(SoundManager.soundButtonClick);
                dialog.dismiss();
            }
        });

        // now that the dialog is set up, it's time to show it
        if (!isFinishing() && !dialog.isShowing()) {
            // Keeps the dialog window from taking focus as it appears, so showing it does not
            // bring the system bars back.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.show();

            // Copies the activity's current system UI flags so the dialog is immersive too.
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            // Makes the dialog focusable again after it is shown, so the OK button can be used.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }

    }

    /**
     * Finds the source by comparing v with fresh findViewById results for each click. The
     * remove-ads and restore buttons are compared with the stored fields instead.
     */
    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.btnClose)) {
            soundManager.playSound(SoundManager.soundButtonClick);
            finish();
            // Must follow finish() to set this exit animation.
            overridePendingTransition(0, R.anim.intoright);

        } else if (v == findViewById(R.id.btnRate)) {
            soundManager.playSound(SoundManager.soundButtonClick);
            // Offline, the store is not opened; a message dialog asks the user to check the
            // connection.
            if (GameDataPreference.isNetworkAvailable(getApplicationContext())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            } else {
                showMessageDialog(R.string.connection_text, getString(R.string.cross_check_newtwork));
            }
        } else if (v == findViewById(R.id.btnEmailUs)) {
            soundManager.playSound(SoundManager.soundButtonClick);
            sendEmail();
        } else if (v == findViewById(R.id.tvPrivacyPolicy)) {
            soundManager.playSound(SoundManager.soundButtonClick);
            Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/"));
            startActivity(privacyPolicyIntent);
        } else if ((v == removeAdsButton) || (v == restorePurchaseButton)) {
            soundManager.playSound(SoundManager.soundButtonClick);

            com.c.a.a.a_2.c().a(new k("ADS_REMOVED_CLICKED"));

            billingHelper = new RemoveAdsManager(this, this);
            billingHelper.initBilling();

            // The Runnable reads the billingHelper field when it runs 1.5 s later on the main
            // thread. If the user clicks again before then, it uses the newest manager.
            Handler purchaseHandler = new Handler();
            purchaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    billingHelper.launchPurchase();
                }
            }, 1500);
        }
    }

    /**
     * Reads every label again from resources after a locale change. It does not rebuild the
     * language spinner, but it rebuilds the speed spinner through initSpeedSpinner.
     */
    private void updateLabels() {
        ((TextView) findViewById(R.id.Title)).setText(getString(R.string.Tital_Setting));
        ((TextView) findViewById(R.id.soundText)).setText(getString(R.string.sound_text));
        ((TextView) findViewById(R.id.NotificationText)).setText(getString(R.string.notifiaction_text));
        ((TextView) findViewById(R.id.tvLanguage_text)).setText(getString(R.string.language_text));
        ((TextView) findViewById(R.id.tvgemetype_text)).setText(getString(R.string.game_type_text));

        ((TextView) findViewById(R.id.btnRemoveAds)).setText(getString(R.string.remove_Ads_text));
        ((TextView) findViewById(R.id.btnRestorePurchase)).setText(getString(R.string.restore_purchase_text));
        ((TextView) findViewById(R.id.btnRate)).setText(getString(R.string.rate_the_game_text));
        ((TextView) findViewById(R.id.btnEmailUs)).setText(getString(R.string.emailus_text));
        ((TextView) findViewById(R.id.tvPrivacyPolicy)).setText(getString(R.string.privacy_policy_text));

        // Sets a fresh adapter so the speed names appear in the new language, and restores the
        // stored speed as the selection.
        initSpeedSpinner();
    }

    /**
     * Fills the language spinner and selects the stored language. The listener is attached only
     * after the selection is set.
     */
    private void initLanguageSpinner() {
        String[] strLanguageInit = getResources().getStringArray(R.array.Language_array);
        languageAdapter = new TextSpinnerAdapter(getApplicationContext(), strLanguageInit);
        languageSpinner.setAdapter(languageAdapter);
        // A stored code matching none of the five leaves the spinner on its default first
        // position.
        if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.defaultLanguage)) {
            languageSpinner.setSelection(0);
        } else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.japaneseLanguage)) {
            languageSpinner.setSelection(1);
        } else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.frenchLanguage)) {
            languageSpinner.setSelection(2);
        } else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.dutchLanguage)) {
            languageSpinner.setSelection(3);
        } else if (GameDataPreference.getLanguage().contentEquals(GameDataPreference.turkishLanguage)) {
            languageSpinner.setSelection(4);
        }
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);
    }

    /**
     * Fills the speed spinner from R.array.Speed_array and selects the stored speed. It runs at
     * start-up and again on every relabel.
     */
    private void initSpeedSpinner() {
        String[] strSpeedInit = getResources().getStringArray(R.array.Speed_array);
        speedAdapter = new TextSpinnerAdapter(getApplicationContext(), strSpeedInit);
        speedSpinner.setAdapter(speedAdapter);
        // If the stored speed matches none of the three constants, no selection is set here.
        if (GameDataPreference.getGameSpeed() == GameDataPreference.slowSpeed)
            speedSpinner.setSelection(0);
        else if (GameDataPreference.getGameSpeed() == GameDataPreference.normalSpeed)
            speedSpinner.setSelection(1);
        else if (GameDataPreference.getGameSpeed() == GameDataPreference.fastSpeed)
            speedSpinner.setSelection(2);
        speedSpinner.setOnItemSelectedListener(speedSelectedListener);
    }

    /**
     * Spinners are filled last, since they need the views found in bindViews.
     */
    private void initSpinners() {
        initLanguageSpinner();
        initSpeedSpinner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
