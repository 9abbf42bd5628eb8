// Stand-in for the Play Games sign-in and leaderboard helper: sign-in is an activity started for
// a result (action SIGN_IN, request code 9001, which HomeScreen answers through
// handleSignInResult); the signed-in account is remembered for later connects in this process;
// the leaderboard is an activity started with action SHOW_LEADERBOARD.
package com.playservices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class GoogleGamesHelper {
	public static final String ACTION_SIGN_IN = "com.playservices.SIGN_IN";
	public static final String ACTION_SHOW_LEADERBOARD = "com.playservices.SHOW_LEADERBOARD";
	// extra of the sign-in result: the account's name
	public static final String EXTRA_ACCOUNT_NAME = "com.playservices.ACCOUNT_NAME";
	public static final int RC_SIGN_IN = 9001;
	public static final int RC_LEADERBOARD = 9002;

	// A signed-in player.
	public static class Account {
		public final String name;

		public Account(String name) {
			this.name = name;
		}
	}

	// The last sign-in of this process, which connect restores (a test may clear it).
	public static Account storedAccount;

	private final Activity activity;
	private Account account;

	public GoogleGamesHelper(Activity activity) {
		this.activity = activity;
	}

	// Restores the stored sign-in; without one it stays signed out, or starts sign-in unless silent.
	public void connect(boolean silent) {
		if (storedAccount != null) {
			account = storedAccount;
		} else if (!silent) {
			signIn();
		}
	}

	public boolean isSignedIn() {
		return account != null;
	}

	public Account getSignedInAccount() {
		return account;
	}

	public void signIn() {
		start(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
	}

	public void handleSignInResult(Intent data) {
		if (data == null) {
			Log.d("GoogleGamesHelper", "sign-in result without data");
			return;
		}
		account = new Account(data.getStringExtra(EXTRA_ACCOUNT_NAME));
		storedAccount = account;
	}

	public void showLeaderboard(Account signedIn) {
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
		intent.putExtra(EXTRA_ACCOUNT_NAME, signedIn.name);
		start(intent, RC_LEADERBOARD);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.d("GoogleGamesHelper", "nothing answers " + intent.getAction());
		}
	}
}
