/*
 * Shows the rules panel and sizes its title, text, padding, container and close button from the
 * screen size kept in GameState, so one layout fits any display. Every size is given in design
 * units and turned into pixels by scaleWidth or scaleHeight. The close button and the back key
 * both play the click sound and leave with the slide-right animation. The system UI flags are set
 * again on each resume and each regain of focus. The stored language is applied to the base
 * context before the screen is built.
 */
package com.dorlario.pisti;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import utility.GameDataPreference;
import utility.GameState;
import utility.SoundManager;

/**
 * The "How to play" screen: a panel with the rules of Pisti in a scrolling text.
 */
public class Help extends Activity implements View.OnClickListener
{
    int screenHeight, screenWidth;
    Button closeButton;
    private int sdk_version;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The extra style is applied only on API 26, and before super.onCreate, so it is part of
        // the theme when the window is made.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);

        // screenWidth is the longer side (640 units), screenHeight the shorter one (384 units).
        screenHeight = GameState.getInstance().screenHeight;
        screenWidth = GameState.getInstance().screenWidth;

        TextView titleView = (TextView) findViewById(R.id.Title);
        // Sizes are given in raw pixels because scaleHeight already returns pixels; on a
        // 1080-pixel short side the title's 26 units become 1080*26/384 = 73 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(GameDataPreference.titleTextSize));

        TextView rulesView = (TextView) findViewById(R.id.tvRules);
        rulesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        // Horizontal padding is measured on the short side and vertical padding on the long side,
        // matching the container below.
        rulesView.setPadding(scaleHeight(12), scaleWidth(8), scaleHeight(12), scaleWidth(8));

        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        closeButton.setOnClickListener(this);

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) findViewById(R.id.helpContainer).getLayoutParams();
        // On a 1080x1920 screen the panel is 1080*340/384 = 956 px wide and 1920*560/640 = 1680 px
        // tall.
        para.width = scaleHeight(340);
        para.height = scaleWidth(560);

        ((LinearLayout.LayoutParams) findViewById(R.id.frmMainLayout).getLayoutParams()).height = scaleWidth(60);

        FrameLayout.LayoutParams closePara = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // Both sides come from scaleHeight, so the button stays square.
        closePara.width = closePara.height = scaleHeight(GameDataPreference.closeButtonSize);
        closePara.rightMargin = scaleHeight(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    /** Design units of the 640-unit side, as in CreatePrivateTable. */
    private int scaleWidth(int i) {
        // Multiplying before dividing keeps integer precision; 1920 * 60 / 640 gives 180 px.
        return screenWidth * i / 640;
    }

    /** Design units of the 384-unit side. */
    private int scaleHeight(int i) {
        return screenHeight * i / 384;
    }

    @Override
    public void onClick(View v)
    {
        if (v == closeButton) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
            finish();
            // The 0 gives the screen underneath no entering animation; only this screen slides
            // out.
            overridePendingTransition(0, R.anim.intoright);
        }
    }

    @Override
    public void onBackPressed() {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.soundButtonClick);
        // super.onBackPressed finishes the activity, so the transition set after it applies to
        // that exit.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // sdk_version stays 0 until applyImmersiveMode runs in onResume, so a focus change before
        // the first resume sets nothing.
        if (sdk_version >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    private void applyImmersiveMode() {
        sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
            // Whenever the fullscreen flag is cleared, the listener sets the same flags again.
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

    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every string this screen loads resolves in
        // the stored language.
        super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
    }
}
