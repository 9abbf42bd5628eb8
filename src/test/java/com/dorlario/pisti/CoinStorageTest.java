/*
 * Drives the coin store through Robolectric and checks the pack list, billing setup, purchase
 * crediting, and the chip and number formatting in GameState. Each test seeds the coin balance,
 * builds HomeScreen or CoinStorage, taps views and inspects the result. Static flags on
 * BillingHelper (paid, setupFails, owned), HomeScreen and GameState outlive any one activity, so
 * setUp clears them before every test. openFromDashboard reaches the store the way a user does,
 * through the dashboard's buy button or through Play with too few coins, then builds the store
 * from the intent the dashboard started.
 */
package com.dorlario.pisti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iab.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utility.GameDataPreference;
import utility.GameState;

@RunWith(RobolectricTestRunner.class)
public class CoinStorageTest {
	/**
	 * Kept so the paid-pack test can bring this same dashboard back to the foreground after the
	 * store closes.
	 */
	private ActivityController<HomeScreen> home;

	@Before
	public void setUp() {
		// These statics steer what BillingHelper reports, so a value left over from an earlier
		// test would change setup and purchase results here.
		BillingHelper.paid = BillingHelper.setupFails = false;
		BillingHelper.owned.clear();
		GameState.getInstance().lackOfCoinsPending = false;
		HomeScreen.showResultDialog = HomeScreen.resultPending = false;
	}

	/** Opens the dashboard with the given balance, taps the button and opens the store it starts. */
	private CoinStorage openFromDashboard(long coins, int button) {
		GameDataPreference.setCoins(coins);
		home = Robolectric.buildActivity(HomeScreen.class).setup();
		home.get().findViewById(button).performClick();
		// With a balance below the bet, Play shows the lack-of-coins dialog instead. That dialog's
		// gallery button fires the store intent, so the extra tap is needed only on this path.
		if (button == R.id.btnPlay)
			ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		CoinStorage store = Robolectric.buildActivity(CoinStorage.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		// Idling runs the work the store posts to the main looper, such as billing setup, before
		// any assertion reads it.
		idle();
		return store;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void listsThePacksOfTheJsonFile() {
		ViewGroup list = openFromDashboard(1000, R.id.btnBuyCoins).findViewById(R.id.llCoinList);
		// Quantities carry a trailing space and use grouped thousands, and prices are compared
		// exactly as shown.
		String[][] packs = {{"5,000 ", "$0.99"}, {"25,000 ", "$2.99"}, {"50,000 ", "$4.99"}, {"250,000 ", "$9.99"}};
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(packs[i][0], ((TextView) row.findViewById(R.id.CoinQty)).getText().toString());
			assertEquals(packs[i][1], ((TextView) row.findViewById(R.id.Price)).getText().toString());
			// Only the last row hides its divider line.
			assertEquals(i == 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.line).getVisibility());
		}
	}

	@Test
	public void panelFitsTheScreen() {
		CoinStorage store = openFromDashboard(1000, R.id.btnBuyCoins);
		View screen = store.getWindow().getDecorView();
		View panel = store.findViewById(R.id.CoinMarketContainer);
		assertTrue(panel.getWidth() > 0 && panel.getWidth() <= screen.getWidth());
		assertTrue(panel.getHeight() > 0 && panel.getHeight() <= screen.getHeight());
	}

	@Test
	public void bindsTheUnreachableStoreAndSetsUpBilling() {
		CoinStorage store = openFromDashboard(1000, R.id.btnBuyCoins);
		assertNotNull(store.billingService);
		assertArrayEquals(new String[] {"$0.99", "$2.99", "$4.99", "$9.99"}, store.prices);
		assertTrue(store.billingHelper.isSetupDone());
		// A successful setup shows no dialog. The second store below has setupFails set and shows
		// the error message instead.
		assertNull(ShadowDialog.getLatestDialog());

		BillingHelper.setupFails = true;
		Robolectric.buildActivity(CoinStorage.class).setup();
		idle();
		assertEquals("Message", text(ShadowDialog.getLatestDialog(), R.id.DialogTitle));
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.DialogtMessage).startsWith("Oops! Something went wrong"));
	}

	@Test
	public void paidPackAddsItsCoinsAndTheDashboardShowsThem() {
		CoinStorage store = openFromDashboard(50, R.id.btnPlay);
		ViewGroup list = store.findViewById(R.id.llCoinList);
		Dialog lackOfCoins = ShadowDialog.getLatestDialog();
		// Row 2 is the 50,000 pack. With paid false, the tap leaves the balance at 50, opens no
		// new dialog and leaves the purchased flag off.
		list.getChildAt(2).performClick();
		idle();
		assertEquals(50, GameDataPreference.getCoins());
		assertSame(lackOfCoins, ShadowDialog.getLatestDialog());
		assertEquals(false, GameDataPreference.isPurchased());

		BillingHelper.paid = true;
		list.getChildAt(2).performClick();
		idle();
		// Once the purchase succeeds the balance is 50 + 50,000 = 50,050.
		assertEquals(50050, GameDataPreference.getCoins());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("PURCHASE COMPLETED", text(dialog, R.id.DialogTitle));
		assertEquals("CONGRATULATIONS! 50,000 COINS ADDED IN YOUR ACCOUNT.", text(dialog, R.id.DialogtMessage));
		assertTrue(GameDataPreference.isPurchased());
		// The bought pack is consumed, so nothing is left in owned.
		assertTrue(BillingHelper.owned.isEmpty());
		dialog.findViewById(R.id.camera).performClick();
		store.findViewById(R.id.btnClose).performClick();
		assertTrue(store.isFinishing());
		// Cycling the dashboard back to resume makes it show the new balance, formatted by
		// formatChips.
		home.pause().stop().restart().start().resume();
		assertEquals(GameState.formatChips(50050), ((TextView) home.get().findViewById(R.id.tvUserChipsvalue)).getText().toString());
	}

	@Test
	public void ownedPackIsConsumed() {
		// A pack that is already owned when the store starts is consumed during setup, with no tap
		// needed.
		BillingHelper.owned.add("coinspackmedium");
		Robolectric.buildActivity(CoinStorage.class).setup();
		idle();
		assertTrue(BillingHelper.owned.isEmpty());
	}

	@Test
	public void closeAndBackFinish() {
		CoinStorage store = Robolectric.buildActivity(CoinStorage.class).setup().get();
		store.findViewById(R.id.btnClose).performClick();
		assertTrue(store.isFinishing());
		store = Robolectric.buildActivity(CoinStorage.class).setup().get();
		store.onBackPressed();
		assertTrue(store.isFinishing());
	}

	@Test
	public void formatsOnUnitBoundaries() {
		// Chip formatting truncates rather than rounds, so 999,999 gives 999.99 K and never 1000
		// K. An exact unit keeps one decimal (1,000 gives 1.0 K), others keep two (1,050 gives
		// 1.05 K, 1,500 gives 1.50 K), and values below 1,000 stay plain.
		long[] values = {0, 999, 1000, 1050, 1500, 999999, 1000000, 999999999, 1000000000L, 1000000000000L, 2500000000000L};
		String[] chips = {"0", "999", "1.0 K", "1.05 K", "1.50 K", "999.99 K", "1.0 M", "999.99 M", "1.0 B", "1.0 T", "2.50 T"};
		String[] numbers = {"0", "999", "1,000", "1,050", "1,500", "999,999", "1,000,000", "999,999,999",
				"1,000,000,000", "1,000,000,000,000", "2,500,000,000,000"};
		for (int i = 0; i < values.length; i++) {
			assertEquals(chips[i], GameState.formatChips(values[i]));
			assertEquals(numbers[i], GameState.formatNumber(values[i]));
		}
	}
}
