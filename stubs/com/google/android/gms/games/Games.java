// Stand-in for Play Games' leaderboards: submitScore keeps the last score submitted to each
// leaderboard id in submittedScores (read by tests), nothing leaves the device.
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.playservices.GoogleGamesHelper;

import java.util.HashMap;
import java.util.Map;

public class Games {
	public static final Map<String, Long> submittedScores = new HashMap<String, Long>();

	public static class LeaderboardsClient {
		LeaderboardsClient() {
		}

		public void submitScore(String leaderboardId, long score) {
			Log.d("Games", "submitScore " + leaderboardId + " " + score);
			submittedScores.put(leaderboardId, score);
		}
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleGamesHelper.Account account) {
		return new LeaderboardsClient();
	}
}
