/*
 * Keeps the player's settings and progress as static accessors over one SharedPreferences file,
 * together with shared design sizes, language codes and speed values. Each getter supplies a
 * default when its key is absent. Each setter writes through apply, which updates memory at once
 * and stores the file in the background. Lists are stored as JSON array text. Alongside the stored
 * data sit a locale helper, a network check and an ad call gated by the purchase flag.
 */
package utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The player's stored data, kept in one SharedPreferences file. init must run before the first
 * read; the application does it before any activity starts.
 */
public class GameDataPreference {
	/**
	 * Stays null until init runs, so any accessor called earlier throws a NullPointerException.
	 */
	private static SharedPreferences preferences;

	// sizes in design units
	public static int buttonSize = 40;
	/**
	 * Design units, turned into pixels by each screen's scale methods.
	 */
	public static int baseTextSize = 20;
	public static int titleTextSize = 26;
	public static int closeButtonSize = 30;

	// language codes, in the order of R.array.Language_array
	public static String defaultLanguage = "en";
	public static String japaneseLanguage = "ja";
	public static String frenchLanguage = "fr";
	public static String dutchLanguage = "nl";
	public static String turkishLanguage = "tr";
	// older stored values, rewritten to the codes above by HomeScreen
	public static String ENGLISH = "English";
	public static String JAPANESE = "Japanese";
	public static String FRENCH = "French";
	public static String DUTCH = "Dutch";
	public static String TURKISH = "Turkish";

	// game speed, in the order of R.array.Speed_array
	public static float slowSpeed = 0.5f;
	public static float normalSpeed = 1f;
	public static float fastSpeed = 2f;

	public static void init(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences("PistiPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Applies the language to the context's resources and the JVM default, and returns a context
	 * whose resources resolve in that language.
	 */
	@SuppressWarnings("deprecation")
	public static Context updateLocale(String language, Context context) {
		Locale locale = new Locale(language);
		// Locale.setDefault changes the default for the whole process, so formatting elsewhere
		// follows the chosen language too.
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		// Updates the given context's resources in place and also returns a new context built from
		// the same configuration; activities pass that context to attachBaseContext.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		return context.createConfigurationContext(config);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// An absent active network returns null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Shows an interstitial through the ad network unless ads were removed. It grants nothing.
	 */
	public static void showInterstitialAd(Context context, boolean rewarded) {
		// The ad is skipped whenever the purchased flag is set.
		if (!isPurchased())
			UnityAds.showInterstitial(context);
	}

	public static long getCoins() {
		// A new player starts with 1000 coins.
		return preferences.getLong("coins", 1000);
	}

	public static void setCoins(long coins) {
		preferences.edit().putLong("coins", coins).apply();
	}

	public static String getUsername() {
		return preferences.getString("username", "Player");
	}

	public static void setUsername(String name) {
		preferences.edit().putString("username", name).apply();
	}

	public static String getLanguage() {
		// Without a stored choice the language is English.
		return preferences.getString("language", defaultLanguage);
	}

	public static void setLanguage(String language) {
		preferences.edit().putString("language", language).apply();
	}

	public static float getGameSpeed() {
		// Without a stored choice the speed is normal (1).
		return preferences.getFloat("gameSpeed", normalSpeed);
	}

	public static void setGameSpeed(float speed) {
		preferences.edit().putFloat("gameSpeed", speed).apply();
	}

	public static boolean isSoundOn() {
		return preferences.getBoolean("sound", true);
	}

	public static void setSoundOn(boolean on) {
		preferences.edit().putBoolean("sound", on).apply();
	}

	public static boolean isNotificationOn() {
		return preferences.getBoolean("notification", true);
	}

	public static void setNotificationOn(boolean on) {
		preferences.edit().putBoolean("notification", on).apply();
	}

	public static String getAvatar() {
		return preferences.getString("avatar", "avatar_default");
	}

	public static boolean isAvatarDrawable() {
		return preferences.getBoolean("avatarDrawable", true);
	}

	public static void saveAvatar(String avatar, boolean isDrawable) {
		// The avatar and its drawable flag are written in one edit, so they change together.
		preferences.edit().putString("avatar", avatar).putBoolean("avatarDrawable", isDrawable).apply();
	}

	public static ArrayList<Integer> loadIntegerList(String key, Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		try {
			// A missing key reads as "[]" and gives an empty list; malformed text is logged and
			// returns whatever was parsed before the error.
			JSONArray array = new JSONArray(preferences.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getInt(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void saveIntegerList(ArrayList<Integer> list, String key, Context context) {
		// The list is stored as JSON array text under the given key.
		preferences.edit().putString(key, new JSONArray(list).toString()).apply();
	}

	public static ArrayList<String> loadStringList(String key, Context context) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(preferences.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void saveStringList(ArrayList<String> list, String key, Context context) {
		preferences.edit().putString(key, new JSONArray(list).toString()).apply();
	}

	public static float getLevel() {
		// Level starts at 1 and is raised by endGame after each game.
		return preferences.getFloat("level", 1f);
	}

	public static void setLevel(float level) {
		preferences.edit().putFloat("level", level).apply();
	}

	public static long getScore() {
		return preferences.getLong("score", 0);
	}

	public static void setScore(long score) {
		preferences.edit().putLong("score", score).apply();
	}

	/**
	 * A saved game is the table's state as text; saving one marks it unfinished.
	 */
	public static void saveGame(String game) {
		// The text and both flags are written in one edit, so a fresh save always reads as saved
		// and unfinished.
		preferences.edit().putString("savedGame", game).putBoolean("gameSaved", true).putBoolean("gameFinished", false).apply();
	}

	public static String getSavedGame() {
		// Returns null when no game has been stored.
		return preferences.getString("savedGame", null);
	}

	public static boolean isGameSaved() {
		return preferences.getBoolean("gameSaved", false);
	}

	public static boolean isGameFinished() {
		return preferences.getBoolean("gameFinished", false);
	}

	public static void setGameFinished(boolean finished) {
		preferences.edit().putBoolean("gameFinished", finished).apply();
	}

	public static void setPendingResult(Context context, boolean pending) {
		preferences.edit().putBoolean("resultPending", pending).apply();
	}

	public static boolean isFirstLaunch() {
		// Without a stored value this counts as the first launch.
		return preferences.getBoolean("firstLaunch", true);
	}

	public static void setFirstLaunch(boolean first) {
		preferences.edit().putBoolean("firstLaunch", first).apply();
	}

	public static int getSavedDay() {
		return preferences.getInt("savedDay", 0);
	}

	public static void setSavedDay(int day) {
		preferences.edit().putInt("savedDay", day).apply();
	}

	public static int getSavedMonth() {
		return preferences.getInt("savedMonth", 0);
	}

	public static void setSavedMonth(int month) {
		preferences.edit().putInt("savedMonth", month).apply();
	}

	public static int getSavedYear() {
		return preferences.getInt("savedYear", 0);
	}

	public static void setSavedYear(int year) {
		preferences.edit().putInt("savedYear", year).apply();
	}

	public static boolean isPurchased() {
		// Without a stored value ads are shown.
		return preferences.getBoolean("purchased", false);
	}

	public static void setPurchased(boolean purchased) {
		preferences.edit().putBoolean("purchased", purchased).apply();
	}
}
