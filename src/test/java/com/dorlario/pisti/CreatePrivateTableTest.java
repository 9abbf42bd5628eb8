/*
 * Checks the private-table screen: the bet slider's range against the coin balance, the three game
 * modes that launch Playing, the lack-of-coins path to the store, and the delayed clearing of a
 * pending result on close. Each case seeds coins through GameDataPreference and builds a fresh
 * CreatePrivateTable with open.
 */
package com.dorlario.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.GameDataPreference;
import utility.GameState;

@RunWith(RobolectricTestRunner.class)
public class CreatePrivateTableTest {
	private CreatePrivateTable open(long coins) {
		GameDataPreference.setCoins(coins);
		return Robolectric.buildActivity(CreatePrivateTable.class).setup().get();
	}

	@Test
	public void sliderStopsAtTheHighestAffordableBet() {
		long[] coins = {100, 1200, 500000};
		// The slider's max is the index of the highest step the balance covers. For example, 100
		// coins allow only step 0, while 1,200 coins stop at step 7, whose bet is 1,000.
		int[] max = {0, 7, 37};
		long[] highest = {100, 1000, 500000};
		for (int i = 0; i < coins.length; i++) {
			CreatePrivateTable table = open(coins[i]);
			SeekBar seekBar = table.findViewById(R.id.seekBar1);
			assertEquals(max[i], seekBar.getMax());
			// Progress past max is clamped, so 99 lands on the top affordable bet.
			seekBar.setProgress(99);
			assertEquals(GameState.formatChips(highest[i]), ((TextView) table.findViewById(R.id.tvbootValue)).getText().toString());
		}
	}

	@Test
	public void eachModeStartsItsGame() {
		int[] buttons = {R.id.twoPlayer, R.id.fourPlayer, R.id.partnerShip};
		int[] players = {2, 4, 4};
		// Each pot is the 100 bet times the player count: 200 for two players and 400 for four.
		long[] pots = {200, 400, 400};
		for (int i = 0; i < buttons.length; i++) {
			CreatePrivateTable table = open(1000);
			table.findViewById(buttons[i]).performClick();
			// Choosing a mode finishes this screen and starts Playing with the table settings.
			assertTrue(table.isFinishing());
			Intent next = shadowOf(table).getNextStartedActivity();
			assertEquals(Playing.class.getName(), next.getComponent().getClassName());
			Playing playing = Robolectric.buildActivity(Playing.class, next).setup().get();
			assertEquals(players[i], playing.table.players);
			// Only the third button, partnership, sets the partnership flag.
			assertEquals(i == 2, playing.table.partnership);
			assertEquals(100, playing.table.bet);
			assertEquals(pots[i], playing.table.pot);
			// Starting a game takes the bet from the balance: 1,000 - 100 = 900.
			assertEquals(900, GameDataPreference.getCoins());
		}
	}

	@Test
	public void tooFewCoinsOfferTheStore() {
		CreatePrivateTable table = open(50);
		table.findViewById(R.id.twoPlayer).performClick();
		Dialog lack = ShadowDialog.getLatestDialog();
		assertEquals(table.getString(R.string.Lack_of_coin), ((TextView) lack.findViewById(R.id.DialogTitle)).getText().toString());
		// Without enough coins the screen stays open behind the dialog.
		assertFalse(table.isFinishing());
		lack.findViewById(R.id.gallery).performClick();
		assertEquals(CoinStorage.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closeFinishesAndClearsThePendingResultASecondLater() {
		GameDataPreference.setPendingResult(RuntimeEnvironment.getApplication(), true);
		CreatePrivateTable table = open(1000);
		table.findViewById(R.id.btnClose).performClick();
		assertTrue(table.isFinishing());
		// At 900 ms after close the flag is still set. It clears only once a full second has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(table.getSharedPreferences("PistiPreferences", 0).getBoolean("resultPending", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(table.getSharedPreferences("PistiPreferences", 0).getBoolean("resultPending", true));
	}
}
