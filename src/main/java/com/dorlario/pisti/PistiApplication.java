package com.dorlario.pisti;

import android.app.Application;
import android.util.DisplayMetrics;

import utility.GameDataPreference;
import utility.GameState;

/**
 * Starts before any activity: opens the stored player data and records the screen size that
 * every screen scales by, the longer side as screenWidth (640 design units) and the shorter as
 * screenHeight (384 units).
 */
public class PistiApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		GameDataPreference.init(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GameState.getInstance().screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		GameState.getInstance().screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
