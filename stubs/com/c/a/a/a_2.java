// Stand-in for the analytics SDK's entry point: c() gives the instance, a(event) only logs the event.
package com.c.a.a;

import android.util.Log;

public class a_2 {
	private static final a_2 instance = new a_2();

	public static a_2 c() {
		return instance;
	}

	public void a(k event) {
		Log.d("Analytics", "event " + event.name);
	}
}
