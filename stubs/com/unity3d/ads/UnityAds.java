// Stand-in for the ad network: after initialize an ad is reported ready; show plays nothing and
// reports start and finish (completed) to the listener registered last, if any. Reports are
// posted to the main thread. showInterstitial plays nothing and reports nothing (it rewards nothing).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
	public enum FinishState {
		COMPLETED, SKIPPED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED
	}

	static final String PLACEMENT = "video";

	// Test hooks (read by tests): how many videos show and interstitials showInterstitial played.
	public static int videosShown = 0;
	public static int interstitialsShown = 0;

	private static IUnityAdsListener listener;
	private static boolean ready = false;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
		Log.d("UnityAds", "initialize " + gameId);
		listener = adsListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onUnityAdsReady(PLACEMENT);
				}
			}
		});
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(Activity activity) {
		if (!ready) {
			Log.d("UnityAds", "show: no ad ready");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "no ad ready");
					}
				}
			});
			return;
		}
		videosShown++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUnityAdsStart(PLACEMENT);
					listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
				}
			}
		});
	}

	public static void showInterstitial(Context context) {
		if (ready) {
			interstitialsShown++;
			Log.d("UnityAds", "interstitial shown");
		}
	}
}
