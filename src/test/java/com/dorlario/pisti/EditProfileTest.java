package com.dorlario.pisti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import model.AvatarItem;
import utility.GameDataPreference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditProfileTest {
	private ActivityController<HomeScreen> home;

	@Before
	public void reset() {
		UnityAds.interstitialsShown = 0;
	}

	// the dashboard's profile tap, then EditProfile from the intent it started
	private ActivityController<EditProfile> openFromDashboard() {
		home = Robolectric.buildActivity(HomeScreen.class).setup();
		home.get().findViewById(R.id.frmProfileInfo_main).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(EditProfile.class.getName(), intent.getComponent().getClassName());
		home.pause().stop();
		return Robolectric.buildActivity(EditProfile.class, intent).setup();
	}

	// closes EditProfile and returns to the dashboard: the bitmap its profile image shows
	private Bitmap backToDashboard(EditProfile profile) {
		profile.findViewById(R.id.btnClose).performClick();
		assertTrue(profile.isFinishing());
		home.restart().resume();
		return ((RoundedDrawable) ((android.widget.ImageView) home.get().findViewById(R.id.ImageProfile)).getDrawable()).getSourceBitmap();
	}

	private View item(Activity a, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridView) a.findViewById(R.id.gridveiw_avtar)).getChildAt(i);
	}

	private ArrayList<String> listed(Activity a) {
		GridView grid = a.findViewById(R.id.gridveiw_avtar);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((AvatarItem) grid.getAdapter().getItem(i)).getFileName());
		return names;
	}

	private Uri png(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.avatar_m2);
				FileOutputStream out = new FileOutputStream(file)) {
			out.write(in.readAllBytes());
		}
		return Uri.fromFile(file);
	}

	@Test
	public void debug() throws Exception {
		GameDataPreference.saveIntegerList(new ArrayList<Integer>(Arrays.asList(5)), "userAvatar", null);
		ActivityController<EditProfile> c = openFromDashboard();
		EditProfile p = c.get();
		View v = item(p, 0);
		System.out.println("child " + v + " count " + ((GridView) p.findViewById(R.id.gridveiw_avtar)).getChildCount());
		p.findViewById(R.id.rbMyAvatars).performClick();
		System.out.println(listed(p));
		item(p, 0).findViewById(R.id.ImageProfile).performClick();
		Bitmap b = backToDashboard(p);
		System.out.println(shadowOf(b).getCreatedFromResId() + " " + R.drawable.avatar_default + " " + shadowOf(b).getCreatedFromPath() + " " + shadowOf(b).getDescription());
	}
}
