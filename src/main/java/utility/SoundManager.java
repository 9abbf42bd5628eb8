/*
 * Keeps one SoundPool holding the game's ten sound effects and plays them on request. The
 * constructor loads each raw resource once and stores the returned sound IDs in the public static
 * fields that callers pass to playSound. Each getInstance call also re-reads the ringer mode, so
 * muting follows silent mode as of the latest call.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.pisti.R;

public class SoundManager {
	private static SoundManager instance;
	private static boolean muted = false;
	public static int soundButtonClick;
	public static int soundGameWinner;
	public static int soundHeartsBroken;
	public static int soundNotification;
	public static int soundReward;
	public static int soundThrowCard;
	public static int soundUserTurn;
	public static int soundWinnerHand;
	public static int soundCoinCollection;
	public static int soundPisti;
	private SoundPool soundPool;

	public static SoundManager getInstance(Context context) {
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		muted = audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

		if (instance == null) {
			instance = new SoundManager(context);
		}
		return instance;
	}

	/**
	 * Lollipop and later build the pool with game-usage attributes, older versions use the
	 * deprecated constructor; both allow ten simultaneous streams.
	 */
	@SuppressWarnings("deprecation")
	private SoundManager(Context context) {
		int maxStreams = 10;
		int streamType = AudioManager.STREAM_MUSIC;
		int srcQuality = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attributes)
					.setMaxStreams(maxStreams).build();

		} else {
			soundPool = new SoundPool(maxStreams, streamType, srcQuality);
		}
		// SoundPool loads asynchronously, so a sound played before its load completes may stay
		// silent.
		soundButtonClick = soundPool.load(context, R.raw.sound_buttonclick, 1);
		soundGameWinner = soundPool.load(context, R.raw.sound_gamewinner, 1);
		soundHeartsBroken = soundPool.load(context, R.raw.sound_heartsbroken, 1);
		soundNotification = soundPool.load(context, R.raw.sound_notification, 1);
		soundReward = soundPool.load(context, R.raw.sound_reward, 1);
		soundThrowCard = soundPool.load(context, R.raw.sound_throwcard, 1);
		soundUserTurn = soundPool.load(context, R.raw.sound_userturn, 1);
		soundWinnerHand = soundPool.load(context, R.raw.sound_winnerhand, 1);
		soundCoinCollection = soundPool.load(context, R.raw.sound_coincollection,
				1);
		soundPisti = soundPool.load(context, R.raw.sound_pisti, 1);

	}

	/**
	 * Plays at full volume on both channels, priority 1, no loop and normal rate, but only when
	 * the sound preference is on and the ringer was not silent at the last getInstance call.
	 */
	public void playSound(int key) {
		try {

			if (GameDataPreference.isSoundOn() && !muted) {
				soundPool.play(key, 1, 1, 1, 0, 1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
