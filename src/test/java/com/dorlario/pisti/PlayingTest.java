/*
 * Tests PistiTable's rules directly and the Playing activity end to end. Rule tests build a table
 * with chosen pile and hand cards and call play, choose, score and winner. Activity tests enter
 * through the table setup screen, tap the first card and advance the main looper so the computer
 * players move. A fixed Random seed and a replaced HomeScreen.messageHandler that records the last
 * message make whole games repeatable and show what the game reports to the dashboard.
 */
package com.dorlario.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import utility.GameDataPreference;
import utility.PistiCard;
import utility.PistiTable;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
	/**
	 * what of the last message sent to HomeScreen's handler.
	 */
	private int message;

	@Before
	public void setUp() {
		// Seed 7 fixes every shuffle, so each run plays the same game.
		Playing.random = new Random(7);
		HomeScreen.showResultDialog = HomeScreen.resultPending = false;
		// Records messages from Playing instead of letting the dashboard handle them.
		HomeScreen.messageHandler = new Handler(Looper.getMainLooper(), msg -> {
			message = msg.what;
			return true;
		});
	}

	/** Opens the table setup with 1000 coins and taps a mode at the lowest bet, 100. */
	private ActivityController<Playing> start(int modeButton) {
		// By the time Playing is set up the 100 bet has left the balance, so 900 remains; the
		// setup's started intent is reused so Playing gets its extras.
		GameDataPreference.setCoins(1000);
		CreatePrivateTable setup = Robolectric.buildActivity(CreatePrivateTable.class).setup().get();
		setup.findViewById(modeButton).performClick();
		return Robolectric.buildActivity(Playing.class, shadowOf(setup).getNextStartedActivity()).setup();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static PistiCard c(String suit, int value) {
		return new PistiCard(suit, value);
	}

	/** A table whose pile and hands hold the given cards; the deck keeps one card so no deal ends it. */
	private static PistiTable table(PistiCard[] pile, PistiCard[]... hands) {
		// The player count is the number of hands; the extra king keeps the deck non-empty, and so
		// isOver false, until a test clears it.
		PistiTable table = new PistiTable(hands.length, false, 100, 200);
		table.pile.addAll(Arrays.asList(pile));
		for (int p = 0; p < hands.length; p++)
			table.hands[p].addAll(Arrays.asList(hands[p]));
		table.deck.add(c("spades", 13));
		return table;
	}

	private void playThrough(int modeButton, long pot) {
		Playing playing = start(modeButton).get();
		assertEquals(900, GameDataPreference.getCoins());
		// Taps the first card on the human turn, then lets up to 3000 ms of computer turns and
		// deals run, until the activity finishes.
		while (!playing.isFinishing()) {
			if (playing.table.turn == 0 && !playing.table.isOver())
				playing.findViewById(R.id.card0).performClick();
			idle(3000);
		}
		PistiTable table = playing.table;
		int taken = 0;
		for (int p = 0; p < table.players; p++)
			taken += table.taken[p].size();
		// All 52 cards end in taken piles, so the final pile went to someone.
		assertEquals(52, taken);
		// With pot 200, a win gives pendingWinnings 100 and 1100 coins, a loss -100 and 900; a tie
		// makes winner() return -1, which counts as a loss here.
		boolean won = table.winner() == table.side(0);
		assertEquals(won ? pot - 100 : -100, HomeScreen.pendingWinnings);
		assertEquals(won ? 900 + pot : 900, GameDataPreference.getCoins());
		assertEquals(table.score(table.side(0)), GameDataPreference.getScore());
		assertTrue(HomeScreen.showResultDialog && HomeScreen.resultPending);
		assertTrue(GameDataPreference.isGameFinished());
		// 7 is the message HomeScreenTest shows submitting the score.
		assertEquals(7, message);
	}

	@Test
	public void twoPlayerGamePlaysToTheEnd() {
		playThrough(R.id.twoPlayer, 200);
	}

	@Test
	public void partnershipGameSharesThePot() {
		playThrough(R.id.partnerShip, 200);
	}

	@Test
	public void leavingSavesAndResumeRestoresExactly() throws Exception {
		ActivityController<Playing> controller = start(R.id.fourPlayer);
		controller.get().findViewById(R.id.card0).performClick();
		idle(1500);
		String before = controller.get().table.toJson();
		// Back, then destroy, saves the table as an unfinished game.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(GameDataPreference.isGameSaved());
		assertFalse(GameDataPreference.isGameFinished());

		Intent resume = new Intent(RuntimeEnvironment.getApplication(), Playing.class).putExtra("RESUME", true);
		Playing playing = Robolectric.buildActivity(Playing.class, resume).setup().get();
		// The resumed table matches the saved JSON exactly and the bet is not taken again, so
		// coins stay at 900.
		assertEquals(before, playing.table.toJson());
		assertEquals(900, GameDataPreference.getCoins());
		idle(3000);
		assertEquals(0, playing.table.turn);
		// After 3000 ms it is the human's turn again and the fourth player holds three cards.
		assertEquals(3, playing.table.hands[3].size());

		start(R.id.twoPlayer);
		// Starting a new two-player table replaces the saved four-player game.
		assertEquals(2, PistiTable.fromJson(GameDataPreference.getSavedGame()).players);
	}

	@Test
	public void settingsOpensGameSettingAndSpeedHolds() {
		ActivityController<Playing> controller = start(R.id.twoPlayer);
		Playing playing = controller.get();
		playing.findViewById(R.id.btnSetting).performClick();
		Intent intent = shadowOf(playing).getNextStartedActivity();
		assertEquals(GameSetting.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("OpenFromPlayingActivity", false));
		controller.pause().stop();
		// Changed while stopped, the slow speed must apply after restart: the next computer move
		// lands between 1900 and 2100 ms after the tap.
		GameDataPreference.setGameSpeed(GameDataPreference.slowSpeed);
		controller.restart().start().resume();
		playing.findViewById(R.id.card0).performClick();
		idle(1900);
		assertEquals(1, playing.table.turn);
		idle(200);
		assertEquals(0, playing.table.turn);
	}

	@Test
	public void sameRankTakesThePile() {
		PistiTable t = table(new PistiCard[]{c("clubs", 3), c("hearts", 5)}, new PistiCard[]{c("spades", 5), c("clubs", 9)}, new PistiCard[]{c("hearts", 9)});
		// The spades 5 matches the top hearts 5 and takes all three cards; player 1 then lays the
		// hearts 9 on the empty pile.
		assertEquals(PistiTable.TAKEN, t.play(0));
		assertEquals(3, t.taken[0].size());
		assertTrue(t.pile.isEmpty());
		assertEquals(1, t.turn);
		assertEquals(PistiTable.PLAYED, t.play(0));
		assertEquals(1, t.pile.size());
	}

	@Test
	public void jackTakesANonEmptyPile() {
		PistiTable t = table(new PistiCard[]{c("clubs", 3)}, new PistiCard[]{c("spades", 11), c("clubs", 9)}, new PistiCard[]{c("hearts", 11)});
		// A jack takes a non-empty pile, but on a lone non-jack card it scores no pisti.
		assertEquals(PistiTable.TAKEN, t.play(0));
		assertEquals(0, t.pistis[0]);
		assertEquals(2, t.taken[0].size());
		assertEquals(PistiTable.PLAYED, t.play(0));
	}

	@Test
	public void pistiIsTenAndTwentyForJackOnJack() {
		PistiTable t = table(new PistiCard[]{c("hearts", 5)}, new PistiCard[]{c("spades", 5), c("clubs", 9)}, new PistiCard[]{c("hearts", 9), c("clubs", 2)});
		// Matching the only pile card is a pisti worth 10; a jack on a lone jack is worth 20 and
		// counts as one pisti.
		assertEquals(PistiTable.PISTI, t.play(0));
		assertEquals(10, t.pistiPoints[0]);
		t = table(new PistiCard[]{c("clubs", 11)}, new PistiCard[]{c("spades", 11), c("clubs", 9)}, new PistiCard[]{c("hearts", 9)});
		assertEquals(PistiTable.PISTI, t.play(0));
		assertEquals(20, t.pistiPoints[0]);
		assertEquals(1, t.pistis[0]);
	}

	@Test
	public void lastCardsGoToTheLastTaker() {
		PistiTable t = table(new PistiCard[]{c("clubs", 3), c("hearts", 5)}, new PistiCard[]{c("spades", 5)}, new PistiCard[]{c("hearts", 9)});
		t.deck.clear();
		// Player 0 takes three cards, player 1 lays the 9, and with the deck empty the table ends
		// and the leftover goes to player 0, the last taker: 4.
		t.play(0);
		t.play(0);
		assertTrue(t.isOver());
		assertTrue(t.pile.isEmpty());
		assertEquals(4, t.taken[0].size());
	}

	@Test
	public void scoringCardsAndMostCards() {
		PistiTable t = new PistiTable(2, false, 100, 200);
		t.taken[0].addAll(Arrays.asList(c("spades", 1), c("hearts", 11), c("clubs", 2), c("diamonds", 10), c("diamonds", 2), c("clubs", 10)));
		for (int v = 3; v <= 9; v++)
			t.taken[1].add(c("spades", v));
		// Ace 1, jack 1, clubs 2 worth 2 and diamonds 10 worth 3 make 7; player 1 holds 7 cards
		// against 6 and gets 3.
		assertEquals(1 + 1 + 2 + 3, t.score(0));
		assertEquals(3, t.score(1));
		assertEquals(0, t.winner());
		// Seven cards each ties for most cards, so nobody gets the 3; 10 pisti points win for
		// player 1, and 7 against 7 gives -1.
		t.taken[0].add(c("hearts", 9));
		t.pistiPoints[1] = 10;
		assertEquals(7, t.score(0));
		assertEquals(10, t.score(1));
		assertEquals(1, t.winner());
		t.pistiPoints[1] = 7;
		assertEquals(-1, t.winner());
	}

	@Test
	public void partnersScoreTogether() {
		PistiTable t = new PistiTable(4, true, 100, 400);
		t.taken[0].add(c("spades", 1));
		t.taken[2].add(c("hearts", 1));
		t.taken[1].add(c("clubs", 4));
		// Partners pool taken cards: two aces make 2, and two cards against one earn the 3.
		assertEquals(2 + 3, t.score(0));
		assertEquals(0, t.winner());
	}

	@Test
	public void dealAndRedeal() {
		PistiTable t = new PistiTable(2, false, 100, 200);
		t.start(new Random(3));
		// 52 minus four on the pile and four per hand leaves 40; eight plays empty both hands and
		// a redeal of four each leaves 32.
		assertEquals(4, t.pile.size());
		assertEquals(4, t.hands[0].size());
		assertEquals(4, t.hands[1].size());
		assertEquals(40, t.deck.size());
		for (int i = 0; i < 8; i++)
			t.play(0);
		assertEquals(4, t.hands[0].size());
		assertEquals(4, t.hands[1].size());
		assertEquals(32, t.deck.size());
	}

	@Test
	public void computerTakesWhenItCanElseAvoidsJacks() {
		PistiTable t = table(new PistiCard[]{c("clubs", 9)}, new PistiCard[]{c("spades", 11), c("clubs", 5), c("hearts", 9)});
		// Index 2 matches the top 9; with clubs 3 on top nothing matches and the jack at 0 takes;
		// on an empty pile it plays index 1 rather than the jack.
		assertEquals(2, t.choose());
		t.pile.add(c("clubs", 3));
		assertEquals(0, t.choose());
		t.pile.clear();
		assertEquals(1, t.choose());
	}

	@Test
	public void pistiShowsAStarBurst() {
		Playing playing = start(R.id.twoPlayer).get();
		PistiTable t = playing.table;
		// Rigs the dealt table so the first tap is a pisti: a lone hearts 5 on the pile and a
		// spades 5 as card0.
		t.pile.clear();
		t.pile.add(c("hearts", 5));
		t.hands[0].set(0, c("spades", 5));
		playing.findViewById(R.id.card0).performClick();
		assertEquals(10, t.pistiPoints[0]);
		assertNotNull(playing.burstView.starField);
	}
}
