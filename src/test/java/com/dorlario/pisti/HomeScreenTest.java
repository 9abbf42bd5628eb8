/*
 * Drives the home dashboard activity under Robolectric and checks what each element shows or
 * starts. Each test seeds stored game data through GameDataPreference and HomeScreen's static
 * result fields, then launches the activity. It then advances the main looper with idle so delayed
 * work such as the reward popup runs, and inspects the latest dialog or the next started intent.
 * Static fields and the Games score map outlive a single test, so reset runs before each one.
 * returningToday keeps the daily reward popup from covering the dialogs other tests expect.
 */
package com.dorlario.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.playservices.GoogleGamesHelper;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import utility.GameDataPreference;
import utility.GameNotification;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * HomeScreen's static fields, the stored account and the submitted scores keep their values
	 * across tests in one JVM, and ShadowDialog remembers the latest dialog, so all are cleared to
	 * stop one test's result dialog or sign-in leaking into the next.
	 */
	@Before
	public void reset() {
		HomeScreen.showResultDialog = false;
		HomeScreen.resultPending = false;
		HomeScreen.pendingWinnings = 0;
		GoogleGamesHelper.storedAccount = null;
		Games.submittedScores.clear();
		ShadowDialog.reset();
	}

	/** Starts the launcher activity as the start command does. */
	private HomeScreen start() {
		// Passes the launcher intent so the activity receives what a launcher start gives it;
		// setup() drives create, start and resume.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
	}

	/** A player who has launched before and claimed today's reward. */
	private void returningToday() {
		// With first launch done and today saved as the claim date, the daily reward counts as
		// claimed, so no reward popup appears (the same-date case in
		// dailyRewardOpensOnlyAfterALaterDate).
		GameDataPreference.setFirstLaunch(false);
		Calendar today = Calendar.getInstance();
		setSavedDate(today.get(Calendar.DATE), today.get(Calendar.MONTH), today.get(Calendar.YEAR));
	}

	/**
	 * Month is stored as Calendar gives it, zero based, not as the calendar's month number.
	 */
	private void setSavedDate(int day, int month, int year) {
		GameDataPreference.setSavedDay(day);
		GameDataPreference.setSavedMonth(month);
		GameDataPreference.setSavedYear(year);
	}

	/**
	 * Advances the main looper clock and runs every task posted within that time; delayed popups
	 * and posted message handling only happen through this.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null both when no dialog was made and when the latest one was dismissed, so
	 * assertNull covers either case.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * A null active network is how the ConnectivityManager shadow reports no connection.
	 */
	private static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	@Test
	public void dashboardShowsStoredNameBalanceAndLevel() {
		returningToday();
		GameDataPreference.setUsername("Ada Lovelace");
		GameDataPreference.setCoins(2500);
		GameDataPreference.setLevel(3.7f);
		HomeScreen home = start();
		// The name becomes the first word plus the second word's initial, 2500 shows as thousands
		// with two decimals, and level 3.7 shows as 3, so the level is truncated, not rounded.
		assertEquals("Ada L.", ((TextView) home.findViewById(R.id.textUsername)).getText().toString());
		assertEquals("2.50 K", ((TextView) home.findViewById(R.id.tvUserChipsvalue)).getText().toString());
		assertEquals("3", ((TextView) home.findViewById(R.id.btngamelevel)).getText().toString());

		// a low-density (120 dpi) screen starts too
		RuntimeEnvironment.setQualifiers("ldpi");
		// setQualifiers only affects activities built after it, so a fresh start checks the
		// dashboard still inflates at ldpi.
		assertEquals("2.50 K", ((TextView) start().findViewById(R.id.tvUserChipsvalue)).getText().toString());
	}

	@Test
	public void dailyRewardCreditsItsAmountOnceADay() {
		// Without returningToday no claim date matches today, so the reward popup is scheduled,
		// and the balance starts at 1000.
		HomeScreen home = start();
		// The popup must be absent at 1400 ms and present by 1600 ms, pinning its delay between
		// the two.
		idle(1400);
		assertNull(shownDialog());
		idle(200);
		Dialog reward = shownDialog();
		assertEquals(home.getString(R.string.daily_reward), text(reward, R.id.DialogTitle));
		// Reads the first space-separated word of the coin text, so the test holds for any amount
		// shown.
		int amount = Integer.parseInt(text(reward, R.id.coinvalue).split(" ")[0]);
		reward.findViewById(R.id.btn).performClick();
		idle(10);
		assertEquals(1000 + amount, GameDataPreference.getCoins());
		assertEquals(Calendar.getInstance().get(Calendar.DATE), GameDataPreference.getSavedDay());
		assertEquals(utility.GameState.formatChips(1000 + amount), ((TextView) home.findViewById(R.id.tvUserChipsvalue)).getText().toString());

		// After claiming, the saved day is today, so a second launch shows nothing even after 2000
		// ms.
		ShadowDialog.reset();
		start();
		idle(2000);
		assertNull(shownDialog());
	}

	@Test
	public void dailyRewardOpensOnlyAfterALaterDate() {
		Calendar today = Calendar.getInstance();
		int d = today.get(Calendar.DATE), m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
		// saved day, month, year, and 1 where the reward must open
		int[][] cases = { { d - 1, m, y, 1 }, { d + 1, m - 1, y, 1 }, { d + 1, m + 1, y - 1, 1 },
				{ d, m, y, 0 }, { d + 1, m, y, 0 }, { d, m + 1, y, 0 }, { d - 1, m - 1, y + 1, 0 } };
		// Example: { d + 1, m - 1, y } has a larger day but an earlier month, so the reward opens;
		// { d + 1, m + 1, y - 1 } opens because the year is earlier; { d - 1, m - 1, y + 1 } lies
		// in a later year and stays closed.
		for (int[] saved : cases) {
			// Without the reset, shownDialog could return the previous case's popup.
			ShadowDialog.reset();
			setSavedDate(saved[0], saved[1], saved[2]);
			start();
			idle(1600);
			assertEquals("saved " + saved[0] + "/" + saved[1] + "/" + saved[2], saved[3] == 1, shownDialog() != null);
		}
	}

	@Test
	public void watchVideoEarns300CoinsAndMaybeLaterCloses() {
		returningToday();
		HomeScreen home = start();
		// Maybe later only dismisses; the 1300 total below confirms it paid nothing.
		home.findViewById(R.id.btnwatchVideo).performClick();
		Dialog video = shownDialog();
		video.findViewById(R.id.btnmaybelater).performClick();
		assertFalse(video.isShowing());

		home.findViewById(R.id.btnwatchVideo).performClick();
		// Watching the video pays 300 on top of the 1000 start, then a reward dialog replaces the
		// offer.
		shownDialog().findViewById(R.id.btnwatchvideo).performClick();
		idle(10);
		assertEquals(1300, GameDataPreference.getCoins());
		assertEquals(home.getString(R.string.rewarda_text), text(shownDialog(), R.id.DialogTitle));

		// a skipped video pays nothing
		home.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
		assertEquals(1300, GameDataPreference.getCoins());
	}

	@Test
	public void withoutNetworkVideoAndLeaderboardShowTheConnectionDialog() {
		returningToday();
		offline();
		HomeScreen home = start();
		for (int button : new int[] { R.id.btnwatchVideo, R.id.btnLeaderboard }) {
			ShadowDialog.reset();
			home.findViewById(button).performClick();
			assertEquals(home.getString(R.string.connection_text), text(shownDialog(), R.id.DialogTitle));
		}
		// Offline, neither button may start an activity; the connection dialog is the only
		// response.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void gameResultShowsOnceAndItsVideoEarnsCoins() {
		returningToday();
		// A finished game whose result is not yet shown, the state PlayingTest checks the game
		// screen leaves.
		HomeScreen.showResultDialog = HomeScreen.resultPending = true;
		HomeScreen.pendingWinnings = 1500;
		// Built without the launch intent and cycled through pause and resume, so the count below
		// checks that resuming does not show the result twice.
		Robolectric.buildActivity(HomeScreen.class).setup().pause().resume();
		Dialog win = shownDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.congratulation_text), text(win, R.id.DialogTitle));
		assertEquals("1.50 K", text(win, R.id.tvUserChipsvalue));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The win dialog's gallery button plays the video, crediting 300 to the 1000 start.
		win.findViewById(R.id.gallery).performClick();
		idle(10);
		assertEquals(1300, GameDataPreference.getCoins());
	}

	@Test
	public void lostGameShowsTheLossAndCancelClearsThePendingResult() {
		returningToday();
		// Stored as true first, and read with a default of true, so the last assertion passes only
		// if cancel wrote false.
		GameDataPreference.setPendingResult(context, true);
		HomeScreen.showResultDialog = HomeScreen.resultPending = true;
		HomeScreen.pendingWinnings = -200;
		start();
		Dialog loss = shownDialog();
		assertEquals(context.getString(R.string.oops_text), text(loss, R.id.DialogTitle));
		// A loss splits into a sign view and the absolute amount, so -200 shows as "- " and "200".
		assertEquals("- ", text(loss, R.id.tvUserChips_sing));
		assertEquals("200", text(loss, R.id.tvUserChipsvalue));
		loss.findViewById(R.id.camera).performClick();
		assertFalse(loss.isShowing());
		assertFalse(context.getSharedPreferences("PistiPreferences", 0).getBoolean("resultPending", true));
	}

	@Test
	public void playNeeds100CoinsElseOffersTheStore() {
		returningToday();
		// One coin under the 100 needed to play.
		GameDataPreference.setCoins(99);
		HomeScreen home = start();
		home.findViewById(R.id.btnPlay).performClick();
		Dialog lack = shownDialog();
		assertEquals(home.getString(R.string.Lack_of_coin), text(lack, R.id.DialogTitle));
		// The camera button cancels without starting anything; on the second try the gallery
		// button goes to the coin store.
		lack.findViewById(R.id.camera).performClick();
		assertFalse(lack.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btnPlay).performClick();
		shownDialog().findViewById(R.id.gallery).performClick();
		assertEquals(CoinStorage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// At exactly 100 the table setup opens instead of the lack dialog.
		GameDataPreference.setCoins(100);
		home.findViewById(R.id.btnPlay).performClick();
		assertEquals(CreatePrivateTable.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumeShowsOnlyForASavedUnfinishedGame() {
		returningToday();
		HomeScreen home = start();
		assertEquals(View.GONE, home.findViewById(R.id.btnResume).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnMoreGames).getVisibility());

		// Any saved text counts, even an empty object, while the game is not marked finished;
		// resume and more games trade places.
		GameDataPreference.saveGame("{}");
		home = start();
		assertEquals(View.GONE, home.findViewById(R.id.btnMoreGames).getVisibility());
		home.findViewById(R.id.btnResume).performClick();
		Intent resume = shadowOf(home).getNextStartedActivity();
		assertEquals(Playing.class.getName(), resume.getComponent().getClassName());
		// RESUME makes Playing load the saved table, as leavingSavesAndResumeRestoresExactly
		// checks.
		assertTrue(resume.getBooleanExtra("RESUME", false));

		GameDataPreference.setGameFinished(true);
		assertEquals(View.GONE, start().findViewById(R.id.btnResume).getVisibility());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		returningToday();
		HomeScreen home = start();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.btnBuyCoins).performClick();
		assertEquals(CoinStorage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnSetting).performClick();
		assertEquals(GameSetting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.frmProfileInfo_main).performClick();
		Intent profile = shadow.getNextStartedActivity();
		assertEquals(EditProfile.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("openFromDashboard_new", false));
		home.findViewById(R.id.btnMoreGames).performClick();
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// More games opens a Play Store web link with ACTION_VIEW.
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/"));
		home.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps a plain-text send in a chooser, and the text carries this app's package id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dorlario.pisti"));
	}

	@Test
	public void howToPlayOpensTheRulesAndCloseAndBackReturn() {
		returningToday();
		HomeScreen home = start();
		home.findViewById(R.id.btnHowToPlay).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		// Help is built from the captured intent; close and back are each tried on a fresh
		// instance because a finishing activity can't be reused.
		Activity rules = Robolectric.buildActivity(Help.class, help).setup().get();
		assertEquals(rules.getString(R.string.help_title), ((TextView) rules.findViewById(R.id.Title)).getText().toString());
		assertTrue(((TextView) rules.findViewById(R.id.tvRules)).getText().toString().contains("Pisti"));
		rules.findViewById(R.id.btnClose).performClick();
		assertTrue(rules.isFinishing());
		rules = Robolectric.buildActivity(Help.class, help).setup().get();
		rules.onBackPressed();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void leaderboardSignsInThenShowsAndMessage7SubmitsTheScore() {
		returningToday();
		GameDataPreference.setScore(4321);
		HomeScreen home = start();
		// Before any sign-in no account is stored, so message 7 submits nothing.
		idle(300);
		HomeScreen.messageHandler.sendEmptyMessage(7);
		idle(10);
		assertTrue(Games.submittedScores.isEmpty());

		home.findViewById(R.id.btnLeaderboard).performClick();
		// With no account, the first leaderboard click starts sign-in for a result under
		// leaderboardRequestCode.
		ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(GoogleGamesHelper.ACTION_SIGN_IN, signIn.intent.getAction());
		assertEquals(HomeScreen.leaderboardRequestCode, signIn.requestCode);
		// An OK result carrying an account name signs in, so the second click opens the
		// leaderboard directly.
		shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra(GoogleGamesHelper.EXTRA_ACCOUNT_NAME, "ada"));

		home.findViewById(R.id.btnLeaderboard).performClick();
		assertEquals(GoogleGamesHelper.ACTION_SHOW_LEADERBOARD, shadowOf(home).getNextStartedActivity().getAction());
		HomeScreen.messageHandler.sendEmptyMessage(7);
		idle(10);
		// After sign-in, message 7 submits the stored 4321 under the leaderboard id from
		// resources.
		assertEquals(Long.valueOf(4321), Games.submittedScores.get(home.getString(R.string.google_leaderboard_id)));
	}

	@Test
	public void dailyNotificationAt21OpensTheGame() {
		returningToday();
		AlarmManager alarms = (AlarmManager) start().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The trigger may not be in the past, with one second of slack, so a launch after 21:00
		// must schedule tomorrow's alarm.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() - 1000);

		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fires the receiver as the alarm would and expects exactly one notification whose tap
		// intent opens HomeScreen.
		new GameNotification().onReceive(context, new Intent());
		assertEquals(1, shadowOf(notifications).size());
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(HomeScreen.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void olderStoredLanguageIsRewrittenAndLabelsTheDashboard() {
		returningToday();
		// TURKISH is an older stored form; startup rewrites it to tr and the labels come from the
		// Turkish strings.
		GameDataPreference.setLanguage(GameDataPreference.TURKISH);
		HomeScreen home = start();
		assertEquals("tr", GameDataPreference.getLanguage());
		assertEquals("Oyna", ((TextView) home.findViewById(R.id.btnPlay)).getText().toString());
	}
}
