/*
 * Posts the daily reminder, first returning if notifications are switched off. It builds a
 * notification whose tap opens HomeScreen and removes itself. On API 26 and above it first creates
 * the channel, which the system leaves as one channel when the same id is created again. It always
 * posts under id 1, so each new reminder replaces the previous one.
 */
package utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlario.pisti.HomeScreen;
import com.dorlario.pisti.R;

/**
 * Receives the daily alarm that HomeScreen schedules and, while notifications are on, posts a
 * notification that opens the game.
 */
public class GameNotification extends BroadcastReceiver {
	private static final String CHANNEL_ID = "pisti_daily";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The setting is checked before any system service is used.
		if (!GameDataPreference.isNotificationOn())
			return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 and no flags; the intent opens HomeScreen.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, HomeScreen.class), 0);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Below API 26 there are no channels, so the older builder is used.
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.star_on)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(open)
				.setAutoCancel(true);
		// The fixed id 1 replaces any earlier reminder instead of adding another.
		manager.notify(1, builder.build());
	}
}
