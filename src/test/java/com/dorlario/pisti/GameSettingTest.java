/*
 * Drives the settings screen: the sound and notification check boxes, the speed and language
 * spinners, remove-ads and restore purchases through BillingHelper, the rate, email and privacy
 * links, close and back, and sizing. open builds GameSetting with the OpenFromPlayingActivity
 * extra and idles the main looper so posted setup runs first. popup reads the latest dialog's
 * message only while that dialog is showing. BillingHelper's static flags persist across
 * activities and are reset before each test.
 */
package com.dorlario.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.iab.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import utility.GameDataPreference;
import utility.GameNotification;
import utility.GameState;
import utility.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class GameSettingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		BillingHelper.paid = false;
		BillingHelper.owned.clear();
		BillingHelper.setupFails = false;
	}

	private GameSetting open(boolean fromTable) {
		Intent intent = new Intent(context, GameSetting.class).putExtra("OpenFromPlayingActivity", fromTable);
		GameSetting setting = Robolectric.buildActivity(GameSetting.class, intent).setup().get();
		idle(0);
		return setting;
	}

	/**
	 * Advances the main looper clock by ms, running delayed work that falls due. Zero runs only
	 * what is already pending.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null both when no dialog exists and when the latest one was dismissed.
		return dialog == null || !dialog.isShowing() ? null : text(dialog.findViewById(R.id.DialogtMessage));
	}

	@Test
	public void checkBoxesSaveSoundAndNotifications() throws Exception {
		GameSetting setting = open(false);
		CheckBox sound = setting.findViewById(R.id.SoundCheck), notification = setting.findViewById(R.id.NotificationCheck);
		assertTrue(sound.isChecked() && notification.isChecked());
		// soundPool is private in SoundManager, so reflection reaches the pool that plays the
		// taps.
		Field field = SoundManager.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(SoundManager.getInstance(context));
		shadowOf(pool).clearPlayed();
		sound.performClick();
		assertFalse(GameDataPreference.isSoundOn());
		// The tap that turns sound off still plays its click. After that, the email button plays
		// none.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));
		shadowOf(pool).clearPlayed();
		setting.findViewById(R.id.btnEmailUs).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.performClick();
		assertFalse(GameDataPreference.isNotificationOn());
		// With notifications off the receiver posts nothing. After they are turned back on it
		// posts one.
		new GameNotification().onReceive(context, new Intent(context, GameNotification.class));
		assertEquals(0, shadowOf(manager).size());
		notification.performClick();
		new GameNotification().onReceive(context, new Intent(context, GameNotification.class));
		assertEquals(1, shadowOf(manager).size());

		// A fresh screen reads the saved choices: sound off, notifications on.
		setting = open(false);
		assertFalse(((CheckBox) setting.findViewById(R.id.SoundCheck)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.NotificationCheck)).isChecked());

		// a silent ringer mutes the taps only while it lasts
		setting.findViewById(R.id.SoundCheck).performClick();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		open(false).findViewById(R.id.btnEmailUs).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		open(false).findViewById(R.id.btnEmailUs).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_buttonclick));
	}

	@Test
	public void speedSpinnerShowsAndSavesSpeed() {
		GameDataPreference.setGameSpeed(GameDataPreference.fastSpeed);
		Spinner speed = open(false).findViewById(R.id.planets_spinner);
		assertEquals("Fast", ((TextView) speed.getSelectedView()).getText().toString());
		// Position 0 is the slow speed. The choice is saved at once, and a reopened screen selects
		// it.
		speed.setSelection(0);
		idle(0);
		assertEquals(GameDataPreference.slowSpeed, GameDataPreference.getGameSpeed(), 0f);
		assertEquals(0, ((Spinner) open(false).findViewById(R.id.planets_spinner)).getSelectedItemPosition());
	}

	@Test
	public void languageSpinnerSavesAndRelabels() {
		GameDataPreference.setLanguage(GameDataPreference.turkishLanguage);
		GameSetting setting = open(false);
		Spinner language = setting.findViewById(R.id.Language_spinner);
		// Turkish sits at position 4 and French at position 2.
		assertEquals(4, language.getSelectedItemPosition());
		assertEquals("Ayarlar", text(setting.findViewById(R.id.Title)));
		language.setSelection(2);
		idle(0);
		assertEquals("fr", GameDataPreference.getLanguage());
		// Labels already on screen are relabelled at once, and screens built later, such as
		// HomeScreen, follow the new language.
		assertEquals("Paramètres", text(setting.findViewById(R.id.Title)));
		assertEquals("Supprimer les pubs", text(setting.findViewById(R.id.btnRemoveAds)));
		assertEquals("Lent", ((Spinner) setting.findViewById(R.id.planets_spinner)).getAdapter().getItem(0));
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		assertEquals("Jouer", text(home.findViewById(R.id.btnPlay)));
	}

	@Test
	public void removeAdsLaunchesPurchaseAfterDelay() {
		GameSetting setting = open(false);
		setting.findViewById(R.id.btnRemoveAds).performClick();
		// The click is logged at once under the Analytics tag.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("ADS_REMOVED_CLICKED"));
		// The purchase runs between 1,400 and 1,600 ms after the click. With paid false it ends in
		// the unable-to-buy message.
		idle(1400);
		assertNull(popup());
		idle(200);
		assertEquals(context.getString(R.string.Unable_Tobuy_text), popup());
		assertFalse(GameDataPreference.isPurchased());
	}

	@Test
	public void purchaseBranches() {
		// A failed billing setup shows the message within 100 ms and buys nothing.
		BillingHelper.setupFails = true;
		open(false).findViewById(R.id.btnRemoveAds).performClick();
		idle(100);
		assertEquals(context.getString(R.string.Unable_Tobuy_text), popup());
		idle(1500);
		assertFalse(GameDataPreference.isPurchased());

		BillingHelper.setupFails = false;
		// A paid purchase shows the ads-removed message and sets the purchased flag.
		BillingHelper.paid = true;
		open(false).findViewById(R.id.btnRemoveAds).performClick();
		idle(1600);
		assertEquals(context.getString(R.string.add_removed_Text), popup());
		assertTrue(GameDataPreference.isPurchased());

		GameDataPreference.setPurchased(false);
		// Restore finds the owned remove-ads item and sets purchased again.
		BillingHelper.owned.add("pistiremoveads");
		open(false).findViewById(R.id.btnRestorePurchase).performClick();
		idle(1600);
		assertEquals(context.getString(R.string.purchse_item_text), popup());
		assertTrue(GameDataPreference.isPurchased());
	}

	@Test
	public void rateEmailAndPrivacyOpenTheirPages() {
		GameSetting setting = open(false);
		String market = "market://details?id=" + context.getPackageName();
		String web = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
		setting.findViewById(R.id.btnRate).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(market, next.getDataString());

		Application app = RuntimeEnvironment.getApplication();
		// With activity checking on, only intents that something resolves can start. The market
		// link resolves nothing, so rate falls back to the web page that the browser entry below
		// resolves.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		setting.findViewById(R.id.btnRate).performClick();
		assertEquals(web, shadowOf(setting).getNextStartedActivity().getDataString());
		shadowOf(app).checkActivities(false);

		setting.findViewById(R.id.btnEmailUs).performClick();
		next = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		assertTrue(next.getDataString().startsWith("mailto:"));
		// The email is sent to a mailto address, with the game and version in the subject.
		assertEquals("Pisti for Android - v 1.1", next.getStringExtra(Intent.EXTRA_SUBJECT));

		setting.findViewById(R.id.tvPrivacyPolicy).performClick();
		next = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://games.example/", next.getDataString());

		// With no active network, rate starts nothing and shows the network message.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		setting.findViewById(R.id.btnRate).performClick();
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals(context.getString(R.string.cross_check_newtwork), popup());
	}

	@Test
	public void closeAndBackFinishFromDashboardAndTable() {
		GameSetting setting = open(true);
		setting.findViewById(R.id.btnClose).performClick();
		assertTrue(setting.isFinishing());
		// When opened from the table, close only finishes and starts no activity.
		assertNull(shadowOf(setting).getNextStartedActivity());
		setting = open(false);
		setting.onBackPressed();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void titleAndCloseAreSizedAndPanelFits() {
		GameSetting setting = open(false);
		// Width is taken from screenHeight and height from screenWidth, matching how the screen
		// sizes are used here.
		int width = GameState.getInstance().screenHeight, height = GameState.getInstance().screenWidth;
		// Sizes scale by width / 384: the title text is width * titleTextSize / 384, and the close
		// button is width * closeButtonSize / 384 on each side.
		assertEquals(width * GameDataPreference.titleTextSize / 384, ((TextView) setting.findViewById(R.id.Title)).getTextSize(), 0f);
		View close = setting.findViewById(R.id.btnClose), panel = setting.findViewById(R.id.SettingContainer);
		assertEquals(width * GameDataPreference.closeButtonSize / 384, close.getWidth());
		assertEquals(close.getWidth(), close.getHeight());
		int[] at = new int[2];
		panel.getLocationOnScreen(at);
		// The panel's on-screen rectangle must lie wholly inside width by height.
		assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + panel.getWidth() <= width && at[1] + panel.getHeight() <= height);
		// The version row must end inside the panel.
		assertTrue(setting.findViewById(R.id.frmVersionInfo).getBottom() <= panel.getHeight());
	}
}
