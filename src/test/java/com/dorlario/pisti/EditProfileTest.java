/*
 * Exercises the profile editor: saving the name, the male and female avatar store tabs with their
 * prices and purchases, the My Avatars tab of cropped pictures, gallery and camera capture through
 * the crop activity, and the interstitial shown after closing. Avatar state lives in two
 * GameDataPreference lists, userAvatar for owned drawable ids and cameraGalleryAvatar for cropped
 * file paths, which owned and crops seed before the screen is built. Tests that check the
 * dashboard reach EditProfile from HomeScreen's intent. They then restart that same controller
 * through backToDashboard to read what it displays.
 */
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import model.AvatarItem;
import utility.GameDataPreference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditProfileTest {
	/**
	 * Shared by fromDashboard and backToDashboard, so the same dashboard instance is restarted and
	 * read.
	 */
	private ActivityController<HomeScreen> home;

	@Before
	public void reset() {
		// The close test reads this counter, so it is zeroed here to keep earlier tests from
		// adding to it.
		UnityAds.interstitialsShown = 0;
		HomeScreen.showResultDialog = HomeScreen.resultPending = false;
	}

	// the dashboard's profile tap, then EditProfile from the intent it started
	private ActivityController<EditProfile> fromDashboard() {
		home = Robolectric.buildActivity(HomeScreen.class).setup();
		home.get().findViewById(R.id.frmProfileInfo_main).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(EditProfile.class.getName(), intent.getComponent().getClassName());
		// Paused and stopped as the dashboard would be beneath EditProfile, so backToDashboard can
		// later restart and resume it.
		home.pause().stop();
		return Robolectric.buildActivity(EditProfile.class, intent).setup();
	}

	private static EditProfile open() {
		return Robolectric.buildActivity(EditProfile.class).setup().get();
	}

	// closes EditProfile, returns to the dashboard and gives the bitmap its profile image shows
	private Bitmap backToDashboard(EditProfile profile) {
		click(profile, R.id.btnClose);
		assertTrue(profile.isFinishing());
		home.restart().resume();
		// The profile image is a RoundedDrawable, and its source bitmap shows which avatar was
		// applied.
		return ((RoundedDrawable) ((ImageView) home.get().findViewById(R.id.ImageProfile)).getDrawable()).getSourceBitmap();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static View item(Activity a, int i, int id) {
		// Idling first lets the grid lay out after a tab change, so its children match the current
		// adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return ((GridView) a.findViewById(R.id.gridveiw_avtar)).getChildAt(i).findViewById(id);
	}

	private static List<String> listed(Activity a) {
		GridView grid = a.findViewById(R.id.gridveiw_avtar);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((AvatarItem) grid.getAdapter().getItem(i)).getFileName());
		return names;
	}

	private static void owned(Integer... ids) {
		GameDataPreference.saveIntegerList(new ArrayList<Integer>(Arrays.asList(ids)), "userAvatar", null);
	}

	private static void crops(String... paths) {
		GameDataPreference.saveStringList(new ArrayList<String>(Arrays.asList(paths)), "cameraGalleryAvatar", null);
	}

	// a picture as the crop writes it: a PNG of its own size
	private static String png(String name, int size) throws Exception {
		// Written to the app cache dir. The pixel size is what later tells two pictures apart, for
		// example 41 versus 37.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	private static void aSecondLater() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	private static void askedOnly(Activity a, String... permissions) {
		// The permission request must ask for exactly these permissions, in this order.
		assertArrayEquals(permissions, shadowOf(a).getLastRequestedPermission().requestedPermissions);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
		// Only the permission request was started, with no picker or camera intent after it.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void nameIsSavedAndShownOnDashboard() {
		EditProfile profile = fromDashboard().get();
		EditText name = profile.findViewById(R.id.etEditName);
		// An empty name only shows a toast and keeps the screen open.
		name.setText("");
		click(profile, R.id.btnOk);
		assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		name.setText("Ada Lovelace");
		click(profile, R.id.btnOk);
		assertTrue(profile.isFinishing());
		home.restart().resume();
		// A two-word name shows on the dashboard as the first word, the initial of the second and
		// a dot.
		assertEquals("Ada L.", home.get().usernameText.getText().toString());
	}

	@Test
	public void storeTabsListUnownedWithPricesInPanelThatFits() {
		// With these ids owned, the male tab still lists three avatars and the female tab lists
		// none.
		owned(2, 5, 6, 7, 8);
		EditProfile profile = open();
		assertEquals(Arrays.asList("avatar_m1", "avatar_m3", "avatar_m4"), listed(profile));
		String[] prices = {"500", "2000", "3500"};
		for (int i = 0; i < prices.length; i++)
			assertEquals(prices[i], ((TextView) item(profile, i, R.id.tvcoinvalue_item)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.tvnomoreavtar).getVisibility());
		click(profile, R.id.rbFemale);
		assertEquals(0, listed(profile).size());
		// An empty tab shows the no-more-avatars text in place of the grid.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.tvnomoreavtar).getVisibility());
		View panel = profile.findViewById(R.id.EditProfileContainer), screen = profile.getWindow().getDecorView();
		assertTrue(panel.getWidth() > 0 && panel.getWidth() <= screen.getWidth());
		assertTrue(panel.getHeight() > 0 && panel.getHeight() <= screen.getHeight());
	}

	@Test
	public void buyTakesPriceOnceAndOnlyWhenCovered() {
		GameDataPreference.setCoins(500);
		EditProfile profile = open();
		View m1 = item(profile, 0, R.id.ImageProfile);
		m1.performClick();
		// Exactly 500 coins cover the 500 price, leaving 0.
		assertEquals(0, GameDataPreference.getCoins());
		assertEquals("- 500 Coins", ShadowToast.getTextOfLatestToast());
		// A bought avatar stays in the store list.
		assertEquals(Arrays.asList("avatar_m1"), listed(profile));
		// owned already: another tap on its store image changes nothing
		GameDataPreference.setCoins(1000);
		m1.performClick();
		assertEquals(1000, GameDataPreference.getCoins());
		// A second tap brings no second charge and no second toast.
		assertEquals(1, ShadowToast.shownToastCount());
		// too few chips: the lack-of-coins dialog, whose Buy Coins opens the store
		click(profile, R.id.rbMale);
		item(profile, 1, R.id.ImageProfile).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(1000, GameDataPreference.getCoins());
		// Only id 1, saved by the first purchase, is owned, because the refused buy adds nothing.
		assertEquals(Arrays.asList(1), GameDataPreference.loadIntegerList("userAvatar", null));
		dialog.findViewById(R.id.gallery).performClick();
		assertEquals(CoinStorage.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myAvatarsNewestFirstAndChoiceShowsOnDashboard() throws Exception {
		String older = png("cropped0", 41), newer = png("cropped1", 37);
		// The crops are saved oldest first, but the tab lists the newer crop first.
		crops(older, newer);
		owned(5, 1);
		EditProfile profile = fromDashboard().get();
		click(profile, R.id.rbMyAvatars);
		// Cropped paths come before the owned drawables.
		assertEquals(Arrays.asList(newer, older, "avatar_m1", "avatar_f1"), listed(profile));
		item(profile, 3, R.id.ImageProfile).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, item(profile, i, R.id.ivImageProfileSelected_Image).getVisibility());
		// Picking a drawable makes the dashboard build its image from that resource id.
		assertEquals(R.drawable.avatar_f1, shadowOf(backToDashboard(profile)).getCreatedFromResId());

		profile = fromDashboard().get();
		click(profile, R.id.rbMyAvatars);
		item(profile, 0, R.id.ImageProfile).performClick();
		// Row 0 is the newer crop, 37 pixels wide, so the dashboard shows that file and not the
		// 41-pixel one.
		assertEquals(37, backToDashboard(profile).getWidth());
	}

	@Test
	public void galleryPickIsCroppedListedAndSelected() throws Exception {
		// With one crop already saved, the crop output requested below is cropped1 in the cache
		// dir.
		crops(png("cropped0", 41));
		ActivityController<EditProfile> controller = Robolectric.buildActivity(EditProfile.class).setup();
		EditProfile profile = controller.get();
		click(profile, R.id.rbMyAvatars);
		click(profile, R.id.gallery);
		askedOnly(profile, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(profile, R.id.gallery);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri source = Uri.parse("content://media/external/images/media/7");
		// Paused as when the picker app is in front. Both results arrive before resume.
		controller.pause();
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(source));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(source, crop.intent.getData());
		// png creates the file the crop activity would write, so the listed entry can later be
		// read as a picture.
		Uri output = Uri.fromFile(new File(png("cropped1", 37)));
		assertEquals(output, Crop.getOutput(crop.intent));

		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		controller.resume();
		assertEquals(output.getPath(), GameDataPreference.getAvatar());
		// A cropped avatar is saved as a file path, not as a drawable.
		assertFalse(GameDataPreference.isAvatarDrawable());
		assertEquals(output.getPath(), listed(profile).get(0));
		assertEquals(View.VISIBLE, item(profile, 0, R.id.ivImageProfileSelected_Image).getVisibility());
	}

	@Test
	public void cameraCaptureGoesToCrop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<EditProfile> screen = Robolectric.buildActivity(EditProfile.class).setup();
		EditProfile profile = screen.get();
		click(profile, R.id.rbMyAvatars);
		click(profile, R.id.camera);
		// The camera needs two permissions, asked together in this order.
		askedOnly(profile, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(profile, R.id.camera);
		IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.dorlario.pisti.my.package.name.provider", photo.getAuthority());
		// The path is the provider's external root, then digits, then IMG.jpg.
		assertTrue(photo.getPath(), photo.getPath().matches("/external/\\d+IMG\\.jpg"));
		// the camera writes the photo; the provider maps the URI back to that file
		Files.write(new File(Environment.getExternalStorageDirectory(), photo.getLastPathSegment()).toPath(), new byte[3]);
		try (Cursor shared = profile.getContentResolver().query(photo, null, null, null, null)) {
			assertTrue(shared.moveToFirst());
			assertEquals(3, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
		}
		// A null result intent is enough, because the crop takes its URI from the capture request.
		shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(photo, crop.intent.getData());

		// the screen is rebuilt while the camera app is open
		profile = screen.recreate().get();
		shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(profile).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void closeShowsInterstitialLaterOnlyFromDashboardWithAds() {
		EditProfile profile = fromDashboard().get();
		click(profile, R.id.btnClose);
		assertTrue(profile.isFinishing());
		// Nothing is shown at close itself; the ad appears one second later.
		assertEquals(0, UnityAds.interstitialsShown);
		aSecondLater();
		assertEquals(1, UnityAds.interstitialsShown);
		// Closing costs no coins.
		assertEquals(1000, GameDataPreference.getCoins());

		// With ads removed, or when the screen was not opened from the dashboard, close shows no
		// interstitial, so the count stays at 1.
		GameDataPreference.setPurchased(true);
		click(fromDashboard().get(), R.id.btnClose);
		aSecondLater();
		GameDataPreference.setPurchased(false);
		click(open(), R.id.btnClose);
		aSecondLater();
		assertEquals(1, UnityAds.interstitialsShown);
	}
}
