/*
 * Runs one Pisti game on screen, while PistiTable holds all the rules; this class handles views,
 * sounds, timing and saving. onCreate restores or builds the table, and onResume calls proceed,
 * which either waits for a tap or posts computerTurn. Every card, tapped or chosen, goes through
 * playCard, which refreshes the views and then calls proceed again or endGame. proceed clears any
 * pending computerTurn before it posts one, and onStop removes it and saves an unfinished game.
 * endGame pays out, records score and level, flags the result for HomeScreen and finishes after
 * END_DELAY.
 */
package com.dorlario.pisti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import java.util.Arrays;
import java.util.Random;

import utility.GameDataPreference;
import utility.GameState;
import utility.PistiCard;
import utility.PistiTable;
import utility.SoundManager;
import utility.StarField;

/**
 * The Pisti table. A new game takes its mode, bet and pot from GameState as CreatePrivateTable
 * leaves them; with the RESUME extra the saved game goes on. The user is player 0 and taps a
 * card of the hand; the computer plays the other seats after a delay that follows the game speed.
 */
public class Playing extends Activity implements View.OnClickListener
{
    /** The shuffle's source. */
    static Random random = new Random();
    /** The computer's delay at normal speed; GameDataPreference.getGameSpeed() divides it. */
    static final long COMPUTER_DELAY = 1000L;
    /** How long the final table stays before the dashboard shows the result. */
    static final long END_DELAY = 2000L;
    /**
     * Indexed by value minus one, so value 11 gives "J" and 13 gives "K".
     */
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    /**
     * One sign per suit, in the order of PistiCard.SUITS, which is the position showCard looks up.
     */
    private static final String SUIT_SIGNS = "\u2663\u2666\u2665\u2660";
    /**
     * Slots for the user's hand; a hand holds at most four cards, since deal gives four at a time.
     */
    private static final int[] CARD_IDS = {R.id.card0, R.id.card1, R.id.card2, R.id.card3};
    /**
     * One info view per seat; seats the table does not use are hidden in updateViews.
     */
    private static final int[] PLAYER_IDS = {R.id.player0, R.id.player1, R.id.player2, R.id.player3};

    int screenHeight, screenWidth;
    GameState gameState = GameState.getInstance();
    SoundManager soundManager;
    PistiTable table;
    /**
     * Created with the activity on the main thread, so computerTurn and the end-of-game runnable
     * run on the UI thread.
     */
    Handler handler = new Handler();
    TextView[] cardViews = new TextView[4];
    TextView[] playerViews = new TextView[4];
    TextView potView, deckView, pileView, pileCountView, turnView;
    Button settingButton;
    BurstView burstView;
    private int sdk_version;

    /**
     * Plays for whichever seat holds the turn when it runs; table.choose reads hands[turn].
     */
    private final Runnable computerTurn = new Runnable() {
        @Override
        public void run() {
            playCard(table.choose());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_playing);
        soundManager = SoundManager.getInstance(getApplicationContext());

        initViews();
        applyLayoutParams();

        // A saved game is reloaded only if RESUME is set and the stored game is saved and
        // unfinished; a parse failure leaves table null, so a new game starts below.
        if (getIntent().getBooleanExtra("RESUME", false) && GameDataPreference.isGameSaved()
                && !GameDataPreference.isGameFinished()) {
            try {
                table = PistiTable.fromJson(GameDataPreference.getSavedGame());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (table == null) {
            // Two seats, or four in one of the two four-player modes; bet and pot come from the
            // static GameState fields.
            table = new PistiTable(GameState.isTwoPlayers ? 2 : 4, GameState.isPartnership, GameState.bet, GameState.pot);
            table.start(random);
            // The bet is paid up front; endGame later adds the winner's share and reports share
            // minus bet.
            GameDataPreference.setCoins(GameDataPreference.getCoins() - table.bet);
            // the new game replaces any saved one
            saveGame();
        }
        // No turn starts here; onResume follows onCreate and calls proceed.
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
        // Starts the turn on every resume, which posts the computer move that onStop removed.
        proceed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a queued computer move from playing while the screen is hidden.
        handler.removeCallbacks(computerTurn);
        // A finished game is not saved, because saveGame would clear the gameFinished flag that
        // endGame set, and RESUME would then reload it.
        if (!table.isOver()) {
            saveGame();
        }
    }

    private int scaleWidth(int i) {
        return screenWidth * i / 640;
    }

    private int scaleHeight(int i) {
        return screenHeight * i / 384;
    }

    private void initViews() {
        screenHeight = gameState.screenHeight;
        screenWidth = gameState.screenWidth;

        potView = (TextView) findViewById(R.id.tvPot);
        deckView = (TextView) findViewById(R.id.tvDeck);
        pileView = (TextView) findViewById(R.id.tvPile);
        pileCountView = (TextView) findViewById(R.id.tvPileCount);
        turnView = (TextView) findViewById(R.id.tvTurn);
        potView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        pileCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        turnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        deckView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(18));
        pileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22));
        for (int i = 0; i < 4; i++) {
            cardViews[i] = (TextView) findViewById(CARD_IDS[i]);
            cardViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(22));
            cardViews[i].setOnClickListener(this);
            playerViews[i] = (TextView) findViewById(PLAYER_IDS[i]);
            playerViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        }
        settingButton = (Button) findViewById(R.id.btnSetting);
        settingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        settingButton.setOnClickListener(this);

        // Added last and at full size, so the burst draws above the whole table.
        burstView = new BurstView(this);
        ((FrameLayout) findViewById(R.id.playingRoot)).addView(burstView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void applyLayoutParams() {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) settingButton.getLayoutParams();
        para.width = scaleHeight(100);
        para.height = scaleWidth(40);
        // Deck, pile and hand slots share one card size: 70 short-side units wide, 100 long-side
        // units tall, with 5-unit margins left and right.
        for (View card : new View[]{deckView, pileView, cardViews[0], cardViews[1], cardViews[2], cardViews[3]}) {
            para = (LinearLayout.LayoutParams) card.getLayoutParams();
            para.width = scaleHeight(70);
            para.height = scaleWidth(100);
            para.leftMargin = para.rightMargin = scaleHeight(5);
        }
        ((LinearLayout.LayoutParams) turnView.getLayoutParams()).bottomMargin = scaleWidth(10);
    }

    private void saveGame() {
        try {
            // Besides the text, saveGame marks the game saved and unfinished.
            GameDataPreference.saveGame(table.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The user's turn sounds; a computer's turn plays after the delay the current speed gives. */
    private void proceed() {
        // Prevents two computer moves from being queued when proceed is reached twice.
        handler.removeCallbacks(computerTurn);
        if (table.isOver()) {
            return;
        }
        if (table.turn == 0) {
            soundManager.playSound(SoundManager.soundUserTurn);
        } else {
            // The delay shrinks as the speed grows: fast (2) waits 500 ms, slow (0.5) waits 2000
            // ms.
            handler.postDelayed(computerTurn, (long) (COMPUTER_DELAY / GameDataPreference.getGameSpeed()));
        }
    }

    private void playCard(int index) {
        // play moves the turn on and may deal or sweep the pile, so the views are refreshed only
        // after it returns.
        int result = table.play(index);
        soundManager.playSound(SoundManager.soundThrowCard);
        // A Pisti plays both the throw and the Pisti sound and starts the burst over the pile.
        if (result == PistiTable.PISTI) {
            soundManager.playSound(SoundManager.soundPisti);
            showBurst();
        } else if (result == PistiTable.TAKEN) {
            soundManager.playSound(SoundManager.soundWinnerHand);
        }
        updateViews();
        // The game is over once the deck and every hand are empty; by then play has given the last
        // pile to the last taker.
        if (table.isOver()) {
            endGame();
        } else {
            proceed();
        }
    }

    /**
     * The winning side takes the pot (shared by partners); the dashboard gets the user's net
     * change and shows it once this screen finishes.
     */
    private void endGame() {
        // The user's side is 0 in both modes; winner returns -1 on a tie, so a tie counts as not
        // won.
        int userSide = table.side(0);
        int winner = table.winner();
        boolean won = winner == userSide;
        // With a pot of 1000 in a partnership, a win credits 500; with a bet of 200,
        // pendingWinnings is 300, and a loss gives -200.
        long share = won ? (table.partnership ? table.pot / 2 : table.pot) : 0;
        GameDataPreference.setCoins(GameDataPreference.getCoins() + share);
        HomeScreen.pendingWinnings = share - table.bet;
        HomeScreen.showResultDialog = true;
        HomeScreen.resultPending = true;
        GameDataPreference.setPendingResult(getApplicationContext(), true);
        GameDataPreference.setScore(GameDataPreference.getScore() + table.score(userSide));
        // Level grows by 0.5 for a win and by 0.1 for a loss or a tie.
        GameDataPreference.setLevel(GameDataPreference.getLevel() + (won ? 0.5f : 0.1f));
        GameDataPreference.setGameFinished(true);
        if (won) {
            soundManager.playSound(SoundManager.soundGameWinner);
        }
        if (HomeScreen.messageHandler != null) {
            // The message is sent only while HomeScreen has a handler set.
            HomeScreen.messageHandler.sendEmptyMessage(7);
        }
        // A win, a tie (winner -1) or, in every other case, a loss.
        turnView.setText(won ? R.string.playing_won : winner < 0 ? R.string.playing_tie : R.string.playing_lost);
        // The final table stays for END_DELAY; proceed is not called, so no further move is
        // queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        }, END_DELAY);
    }

    private void updateViews() {
        potView.setText(getString(R.string.playing_pot, GameState.formatChips(table.bet), GameState.formatChips(table.pot)));
        for (int i = 0; i < 4; i++) {
            // INVISIBLE keeps the empty slots' space, so the remaining cards do not shift.
            if (i < table.hands[0].size()) {
                showCard(cardViews[i], table.hands[0].get(i));
                cardViews[i].setVisibility(View.VISIBLE);
            } else {
                cardViews[i].setVisibility(View.INVISIBLE);
            }
            // In a two-player game seats 2 and 3 are GONE and their space is dropped.
            if (i < table.players) {
                playerViews[i].setText(getString(R.string.playing_player_info, playerName(i), table.taken[i].size(), table.pistis[i]));
            } else {
                playerViews[i].setVisibility(View.GONE);
            }
        }
        deckView.setText(String.valueOf(table.deck.size()));
        // The count is still set when the deck is empty, but the view is hidden.
        deckView.setVisibility(table.deck.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        PistiCard top = table.top();
        pileView.setVisibility(top == null ? View.INVISIBLE : View.VISIBLE);
        if (top != null) {
            showCard(pileView, top);
        }
        pileCountView.setText(getString(R.string.playing_pile, table.pile.size()));
        turnView.setText(table.turn == 0 ? getString(R.string.playing_your_turn) : getString(R.string.playing_turn, playerName(table.turn)));
    }

    private String playerName(int player) {
        if (player == 0) {
            return getString(R.string.playing_you);
        }
        // In a partnership seat 2 is on the user's side 0.
        if (table.partnership && player == 2) {
            return getString(R.string.playing_partner);
        }
        // Any other seat is named with its seat index.
        return getString(R.string.playing_computer, player);
    }

    /** Rank and suit as text on the card image, red for hearts and diamonds. */
    private void showCard(TextView view, PistiCard card) {
        // The suit's position in SUITS picks both the sign and the colour; diamonds (1) and hearts
        // (2) are red.
        int suit = Arrays.asList(PistiCard.SUITS).indexOf(card.getSuit());
        view.setText(RANKS[card.getValue() - 1] + SUIT_SIGNS.charAt(suit));
        view.setTextColor(suit == 1 || suit == 2 ? Color.RED : Color.BLACK);
    }

    private void showBurst() {
        // The pile's centre is converted into BurstView coordinates: the pile's window position
        // minus the overlay's, plus half the pile's size.
        int[] pile = new int[2], overlay = new int[2];
        pileView.getLocationInWindow(pile);
        burstView.getLocationInWindow(overlay);
        burstView.starField = new StarField(30, pile[0] - overlay[0] + pileView.getWidth() / 2f,
                pile[1] - overlay[1] + pileView.getHeight() / 2f, this);
        // invalidate triggers the first onDraw, which keeps redrawing until the stars finish.
        burstView.invalidate();
    }

    @Override
    public void onClick(View v)
    {
        // Every click sounds, including card taps that are ignored because it is not the user's
        // turn.
        soundManager.playSound(SoundManager.soundButtonClick);
        if (v == settingButton) {
            Intent intent = new Intent(this, GameSetting.class);
            intent.putExtra("OpenFromPlayingActivity", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, 0);
            return;
        }
        for (int i = 0; i < 4; i++) {
            // A tap plays only on the user's turn and only for a slot holding a card; taps during
            // a computer turn do nothing.
            if (v == cardViews[i] && table.turn == 0 && i < table.hands[0].size()) {
                playCard(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through onStop, which saves an unfinished game for RESUME.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdk_version >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    private void applyImmersiveMode() {
        sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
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
        super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
    }

    /** Draws a Pisti's star burst over the table until it has faded. */
    static class BurstView extends View {
        /**
         * Set by showBurst and cleared in onDraw once finished, which ends the redraw loop.
         */
        StarField starField;

        BurstView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (starField != null) {
                // Each frame draws one step and requests the next through invalidate until the
                // field reports it is finished.
                starField.update(canvas);
                if (starField.isFinished()) {
                    starField = null;
                } else {
                    invalidate();
                }
            }
        }
    }
}
