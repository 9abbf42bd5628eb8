/*
 * Shows a screen where the player picks a bet from a fixed ascending list with a seek bar, then
 * picks a table mode: two players, four players or partnership. onCreate sizes text and layout
 * from the screen size held in GameState, clears the three mode flags and caps the seek bar at the
 * highest bet the saved coin balance covers. A tap on a mode checks the balance again. If the
 * balance is short, it shows a dialog that offers the coin store; otherwise it writes bet, pot and
 * one mode flag into GameState's static fields, starts Playing and finishes. The system bars are
 * hidden again on resume, on regaining focus and while the dialog is up.
 */
package com.dorlario.pisti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import utility.GameDataPreference;
import utility.GameState;
import utility.SoundManager;

public class CreatePrivateTable extends Activity implements View.OnClickListener
{

    int screenHeight, screenWidth;
    TextView titleView, bootValueView, twoPlayerView, fourPlayerView, partnerShipView;
    SeekBar seekBar;
    LinearLayout choosePlayerLayout;
    Button closeButton;
    SoundManager soundManager;
    /**
     * Singleton whose screenHeight and screenWidth are copied in initViews and feed every scaled
     * size.
     */
    GameState gameState = GameState.getInstance();
    /**
     * Must stay in ascending order: the seek bar progress is used directly as an index, and the
     * cap search in initViews stops at the first entry above the balance.
     */
    long[] betValues = new long[]{
            100L, 150L, 200L, 300L, 500L, 600L, 800L, 1000L, 1500L, 1600L, 1800L, 2000L, 2500L, 3000L, 4000L, 4500L, 5000L, 7000L, 8000L, 9000L, 10000L, 15000L, 20000L, 22000L, 25000L, 30000L, 35000L, 40000L, 45000L, 50000L, 70000L, 80000L, 90000L, 100000L, 200000L, 300000L, 400000L, 500000L
    };
    /**
     * Starts at the first bet, 100, and is updated by the seek bar listener; the mode handlers
     * read it for the balance check and the pot.
     */
    long selectedBet = betValues[0];
    /**
     * Set by applyImmersiveMode on each resume and 0 before the first onResume, in which case the
     * check in onWindowFocusChanged fails.
     */
    private int sdk_version;

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Only on API level exactly O; the style is applied before super.onCreate and
        // setContentView so the inflated layout picks it up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privatetable);

        soundManager = SoundManager.getInstance(getApplicationContext());

        // Must run before applyLayoutParams, because it copies screenHeight and screenWidth, which
        // both scaling helpers use; while they are 0, every scaled size is 0.
        initViews();

        applyLayoutParams();

        // Cleared on each creation, so the only flag this screen leaves true is the one for the
        // tapped mode.
        GameState.isTwoPlayers= false;
        GameState.isFourPlayers= false;
        GameState.isPartnership= false;

        GameDataPreference.init(getApplicationContext());

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private int scaleWidth(int i) {
        // Integer math that truncates: with screenWidth 1280, scaleWidth(60) = 1280*60/640 = 120;
        // with 1000, scaleWidth(1) = 1000/640 = 1.
        return screenWidth * i / 640;
    }

    private int scaleHeight(int i) {
        // With screenHeight 768, scaleHeight(19) = 768*19/384 = 38; with 720, it is 13680/384 =
        // 35.6, truncated to 35.
        return screenHeight * i / 384;
    }

    private void initViews() {
        screenHeight = gameState.screenHeight;
        screenWidth = gameState.screenWidth;

        titleView = (TextView) findViewById(R.id.Title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(GameDataPreference.titleTextSize));

        TextView tvbootValue= (TextView) findViewById(R.id.tvbootValue_Text);
        tvbootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));

        bootValueView = (TextView) findViewById(R.id.tvbootValue);
        bootValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(19));
        // The text is set here because setProgress(0) below runs before the listener is attached,
        // so the listener never writes this first value.
        bootValueView.setText(GameState.formatChips(selectedBet));
        bootValueView.setPadding(scaleHeight(7),0,0,0);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        seekBar.setProgress(0);

        // A balance of exactly 100 affords the first bet alone.
        if (GameDataPreference.getCoins() == 100) {
            seekBar.setMax(0);
        } else if (GameDataPreference.getCoins() < betValues[betValues.length - 1]) {
            // highest bet index the player can afford
            int selectedIndex = 0;
            // The test is strictly greater, so a bet equal to the balance stays selectable. With
            // 1200 coins the first larger bet is 1500 at index 8, so the max is 7 and 1000 is the
            // top choice; with exactly 1500 coins the first larger is 1600 at index 9, so the max
            // is 8. This branch runs only when the balance is below the last bet, so the loop
            // always breaks.
            for (int i = 0; i < betValues.length; i++) {
                if (betValues[i] > GameDataPreference.getCoins()) {
                    selectedIndex = i - 1;
                    Log.d("Lggggggg", "" + selectedIndex);
                    break;
                }
            }
            seekBar.setMax(selectedIndex);
        } else {
            // A balance of 500000 or more unlocks the whole list.
            seekBar.setMax(betValues.length - 1);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress never exceeds the max set above, at most betValues.length - 1, so it
                // indexes the array directly.
                selectedBet = betValues[progress];
                bootValueView.setText(GameState.formatChips(selectedBet));
            }
        });

        choosePlayerLayout = (LinearLayout) findViewById(R.id.llChosePlayer);
        twoPlayerView = (TextView) findViewById(R.id.twoPlayer);
        twoPlayerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(19));
        twoPlayerView.setOnClickListener(this);


        fourPlayerView = (TextView) findViewById(R.id.fourPlayer);
        fourPlayerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(19));
        fourPlayerView.setOnClickListener(this);

        partnerShipView = (TextView) findViewById(R.id.partnerShip);
        partnerShipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(19));
        partnerShipView.setOnClickListener(this);

        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
    }

    protected void onStop() {
        super.onStop();
        // Resets to index 0; when the progress actually changes, the listener sets selectedBet
        // back to 100 and updates the shown text. The max is not recomputed here, only in
        // onCreate.
        seekBar.setProgress(0);
    }


    @SuppressLint("WrongViewCast")
    private void applyLayoutParams()
    {
        // Each block edits the view's existing layout params in place; each cast must match the
        // parent type in layout_privatetable, or a ClassCastException is thrown.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) findViewById(R.id.privatetableContainer).getLayoutParams();
        para.width = scaleHeight(310);
        para.height = scaleWidth(385);
        para.topMargin = scaleWidth(5);

        ((LinearLayout.LayoutParams) findViewById(R.id.frmMainLayout).getLayoutParams()).height = scaleWidth(60);

        FrameLayout.LayoutParams closePara = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        closePara.width = closePara.height = scaleHeight(30);
        closePara.rightMargin = scaleHeight(10);

        LinearLayout.LayoutParams sepTitlepara = (LinearLayout.LayoutParams) findViewById(R.id.septop).getLayoutParams();
        sepTitlepara.height = scaleWidth(1);
        sepTitlepara.width = scaleHeight(290);

        ((LinearLayout.LayoutParams) findViewById(R.id.llContent).getLayoutParams()).topMargin = scaleWidth(3);

        ((LinearLayout.LayoutParams) findViewById(R.id.tvbootValue_Text).getLayoutParams()).topMargin = scaleWidth(4);

        LinearLayout.LayoutParams bootAmountPara = (LinearLayout.LayoutParams) findViewById(R.id.BootAmount).getLayoutParams();
        bootAmountPara.width = scaleHeight(160);
        bootAmountPara.height = scaleWidth(40);
        bootAmountPara.topMargin = scaleWidth(8);

        LinearLayout.LayoutParams bootImgPara = (LinearLayout.LayoutParams) findViewById(R.id.ivcoinimg).getLayoutParams();
        bootImgPara.height = bootImgPara.width = scaleHeight(20);

        ((LinearLayout.LayoutParams) findViewById(R.id.ProgressWrapper).getLayoutParams()).topMargin = scaleWidth(23);

        LinearLayout.LayoutParams choosePlayerPara = (LinearLayout.LayoutParams) findViewById(R.id.llChosePlayer).getLayoutParams();
        choosePlayerPara.width = scaleHeight(160);
        choosePlayerPara.height = scaleWidth(155);
        choosePlayerPara.topMargin = scaleWidth(25);

        LinearLayout.LayoutParams player2Para = (LinearLayout.LayoutParams) findViewById(R.id.twoPlayer).getLayoutParams();
        player2Para.width = scaleHeight(160);
        player2Para.height = scaleWidth(40);

        LinearLayout.LayoutParams player4Para = (LinearLayout.LayoutParams) findViewById(R.id.fourPlayer).getLayoutParams();
        player4Para.width = scaleHeight(160);
        player4Para.height = scaleWidth(40);
        player4Para.topMargin = scaleWidth(10);

        LinearLayout.LayoutParams partnershipPara = (LinearLayout.LayoutParams) findViewById(R.id.partnerShip).getLayoutParams();
        partnershipPara.width = scaleHeight(160);
        partnershipPara.height = scaleWidth(40);
        partnershipPara.topMargin = scaleWidth(10);
    }

    private void showLackOfCoinDialog()
    {
        // A new dialog is built on each shortfall tap; it can't be cancelled with back, and its
        // close button is hidden below, so only the two buttons close it.
        final Dialog dialog = new Dialog(CreatePrivateTable.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainDialog).getLayoutParams();
        para.width = scaleHeight(350);
        para.height = scaleWidth(300);

        // para is reused, so the topMargin set just after this applies to frm_line, not
        // MainDialog.
        para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_line).getLayoutParams();
        para.width = scaleHeight(330);
        para.height = scaleWidth(2);

        para.topMargin = scaleWidth(65);

        para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        para.width = para.height = scaleHeight(40);
        para.rightMargin = scaleHeight(15);
        para.topMargin = scaleWidth(12);

        para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogTitle).getLayoutParams();
        para.topMargin = scaleWidth(18);

        TextView dialogTitle= (TextView) dialog.findViewById(R.id.DialogTitle);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));

        para = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
        para.height = scaleWidth(150);

        TextView dialogContent= (TextView) dialog.findViewById(R.id.DialogtMessage);
        dialogContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));

        // The camera and gallery buttons of the shared popup layout are relabelled below as Cancel
        // and Buy coins.
        LinearLayout.LayoutParams buttonPara = (LinearLayout.LayoutParams) dialog.findViewById(R.id.camera).getLayoutParams();
        buttonPara.width = scaleHeight(150);
        buttonPara.height = scaleWidth(45);
        buttonPara.rightMargin = scaleHeight(10);

        buttonPara = (LinearLayout.LayoutParams) dialog.findViewById(R.id.gallery).getLayoutParams();
        buttonPara.width = scaleHeight(150);
        buttonPara.height = scaleWidth(45);

        dialogTitle.setText(R.string.Lack_of_coin);
        dialogContent.setText(R.string.Lack_of_coin_dialog_messagetext);

        Button cancelButton = (Button) dialog.findViewById(R.id.camera);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        cancelButton.setText(R.string.cancel);

        Button buyChipsButton = (Button) dialog.findViewById(R.id.gallery);
        buyChipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        buyChipsButton.setText(R.string.buy_coins);

        Button dialogCloseButton = (Button) dialog.findViewById(R.id.btnClose);
        dialogCloseButton.setVisibility(View.INVISIBLE);

        cancelButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                soundManager.playSound(SoundManager.soundButtonClick);
                dialog.cancel();

                // Only the dialog closes; this screen stays open with the same selected bet.
                overridePendingTransition(0, R.anim.intoright);
            }
        });

        buyChipsButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                soundManager.playSound(SoundManager.soundButtonClick);
                dialog.dismiss();

                // CoinStorage opens on top without finishing this screen, so backing out of the
                // store returns here.
                Intent coinStoreIntent = new Intent(CreatePrivateTable.this, CoinStorage.class);
                startActivity(coinStoreIntent);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        });

        // Skips showing when this activity is finishing or the dialog is already visible.
        if (!CreatePrivateTable.this.isFinishing() && !dialog.isShowing()){

            // keep the system bars hidden while the dialog is shown
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );

            dialog.show();
            // After show, the dialog copies the activity's current system UI flags; the
            // not-focusable flag is then cleared so the dialog can take focus and key input again.
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    CreatePrivateTable.this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
            CreatePrivateTable.this.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        {
            soundManager.playSound(SoundManager.soundButtonClick);
            // The Handler posts to the main thread; the pending-result reset runs 1000 ms later,
            // after this screen has finished, and uses the application context rather than this
            // activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameDataPreference.setPendingResult(getApplicationContext(), false);
                }
            }, 1000);
            finish();
            overridePendingTransition(0, R.anim.intoright);
        }
        else if (v == twoPlayerView)
        {
            // Set before the balance check, so it is also true when the dialog appears instead of
            // the game.
            HomeScreen.resultPending=true;
            soundManager.playSound(SoundManager.soundButtonClick);
            // The balance is read again here rather than relying on the slider cap computed in
            // onCreate.
            if (GameDataPreference.getCoins() < selectedBet)
            {
                showLackOfCoinDialog();
                return;
            } else {
                // Two players: the pot is twice the bet. A bet of 500 gives 1000.
                GameState.bet = selectedBet;
                // The multiply is done in long, so the largest bet, 500000, gives a pot of 1000000
                // with no int overflow.
                GameState.pot = selectedBet * 2L;
                GameState.isTwoPlayers= true;
            }
            // Finishing right after startActivity removes this screen, so back from Playing does
            // not return here.
            startActivity(new Intent(this, Playing.class));
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            finish();
        }
        else if (v == fourPlayerView)
        {
            HomeScreen.resultPending=true;
            soundManager.playSound(SoundManager.soundButtonClick);
            if (GameDataPreference.getCoins() < selectedBet) {
                showLackOfCoinDialog();
                return;
            } else {
                // Four players: the pot is four times the bet. A bet of 500 gives 2000.
                GameState.bet = selectedBet;
                GameState.pot = selectedBet * 4L;
                GameState.isFourPlayers= true;
            }
            startActivity(new Intent(this, Playing.class));
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            finish();
        }
        else if (v == partnerShipView)
        {
            HomeScreen.resultPending=true;
            soundManager.playSound(SoundManager.soundButtonClick);
            if (GameDataPreference.getCoins() < selectedBet) {
                showLackOfCoinDialog();
                return;
            } else {
                GameState.bet = selectedBet;
                // Same pot as four players, so a bet of 500 gives 2000; only the mode flag
                // differs.
                GameState.pot = selectedBet * 4L;
                GameState.isPartnership= true;
            }
            startActivity(new Intent(this, Playing.class));
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on gaining focus, for example when the lack-of-coin dialog closes, and
        // reapplies the same 5894 value used in applyImmersiveMode.
        if (sdk_version >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the exit animation matches the one used by the close
        // button.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.intoright);
    }

    private void applyImmersiveMode() {
        // Stored for onWindowFocusChanged, which checks it again on later focus changes.
        sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.KITKAT) {
            //for higher api versions.
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
            // When the system reports the fullscreen flag cleared, the 5894 value is set again;
            // visibility changes that keep that flag set are ignored.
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
        // The base context is wrapped with the locale of the saved language before onCreate runs,
        // so string resources such as the dialog texts resolve in that language.
        super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(),newBase));
    }
}
