/*
 * Lets the player rename themselves and choose an avatar on one screen with three tabs. The male
 * and female tabs list avatars from an asset JSON catalogue that the player does not yet own, and
 * these can be bought with coins. The my-avatars tab combines cropped camera or gallery photos
 * with bought avatars. A camera or gallery image goes through onActivityResult into the Crop
 * library, and the cropped file's path is appended to a saved list and made the current avatar.
 * The shared avatarItems list is refilled on each tab change, while owned ids and photo paths live
 * in GameDataPreference.
 */
package com.dorlario.pisti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AvatarItem;
import utility.GameDataPreference;
import utility.GameState;
import utility.SoundManager;

/**
 * Acts as its own click listener, so one onClick tells the close, OK, name, camera and gallery
 * views apart; the grid rows and the dialog buttons use their own listeners.
 */
public class EditProfile extends Activity implements View.OnClickListener{
	EditText nameEdit;
	/**
	 * Filled in initViews from GameState and read by scaleWidth and scaleHeight; until then both
	 * are zero, so any scaling done earlier yields zero sizes.
	 */
	int screenWidth, screenHeight;

	SoundManager soundManager;
	LinearLayout nameFrame;
	GameState screenSize;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	RadioButton myAvatarsRadio;
	/**
	 * Ids of store avatars the player has bought, saved under avatarPrefKey; they are reloaded
	 * from preferences before each use so that a purchase made by a store click is seen.
	 */
	ArrayList<Integer> ownedAvatarIds = new ArrayList<Integer>();
	/**
	 * Content URI handed to the camera app as its output file; onActivityResult sends it to
	 * cropping when request code 2 returns.
	 */
	Uri cameraUri;
	Button cameraButton;
	Button okButton;
	Button galleryButton;
	RadioGroup genderGroup;
	GridView avatarGrid;
	/**
	 * Parsed from assets/json/gameavatars.json in onCreate; each entry needs id, filename, gender
	 * and price, and filename is looked up as a drawable resource name.
	 */
	JSONArray avatarsJson;
	TextView noMoreAvatarText;
	MyAvatarAdapter myAvatarAdapter;
	StoreAvatarAdapter storeAdapter;
	private File cameraFile;
	private final String avatarPrefKey = "userAvatar";
	/**
	 * Paths of cropped camera and gallery images, saved under cameraGalleryPrefKey in the order
	 * they were added.
	 */
	ArrayList<String> cameraAvatarPaths = new ArrayList<String>();
	/**
	 * One list shared by both adapters, which keep a reference to it rather than a copy; each
	 * loader clears and refills it and then installs a fresh adapter.
	 */
	ArrayList<AvatarItem> avatarItems = new ArrayList<AvatarItem>();
	final String cameraGalleryPrefKey = "cameraGalleryAvatar";
	/**
	 * True only when the launching intent carries openFromDashboard_new; only then does closing
	 * schedule an interstitial ad.
	 */
	boolean openFromDashboard;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// On API 26 exactly, an extra style is applied to the theme; it has to happen before
		// super.onCreate and setContentView to affect the window.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getTheme().applyStyle(R.style.Transparen11, true);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editprofile);
		// The photo's URI outlives a rebuild of this screen while the camera app is open.
		if (savedInstanceState != null)
			cameraUri = savedInstanceState.getParcelable("cameraUri");
		openFromDashboard = getIntent().getBooleanExtra("openFromDashboard_new", false);
		try {
			// The catalogue has to be parsed before initViews, because initViews opens the male
			// tab, which iterates avatarsJson.
			avatarsJson = new JSONArray(readAssetFile("gameavatars.json"));
		} catch (JSONException e) {e.printStackTrace();}
		// GameState must be fetched before initViews copies its dimensions into the scaling
		// fields, and adjustLayoutParams runs after initViews for the same reason.
		screenSize=GameState.getInstance();
		ownedAvatarIds = GameDataPreference.loadIntegerList(avatarPrefKey, getApplicationContext());
		initViews();
		adjustLayoutParams();

	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Using a zero enter animation with intoright as the exit makes back slide the screen out
		// the same way the close and OK buttons do.
		finish();
		overridePendingTransition(0,R.anim.intoright);
	}

	/**
	 * Wires every view, sizes text in reference units, asks for the soft keyboard on the name
	 * field and opens the male store tab as the starting selection.
	 */
	private void initViews()
	{
		screenWidth= screenSize.screenHeight;
		screenHeight= screenSize.screenWidth;
		soundManager=SoundManager.getInstance(getApplicationContext());
		avatarGrid = (GridView) findViewById(R.id.gridveiw_avtar);
		avatarGrid.setColumnWidth(scaleWidth(70));
		avatarGrid.setPadding(scaleWidth(5), scaleWidth(5), scaleWidth(5), scaleWidth(5));
		avatarGrid.deferNotifyDataSetChanged();
		((TextView)findViewById(R.id.tvavtardesingby)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(11));
		((TextView)findViewById(R.id.Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(GameDataPreference.titleTextSize));
		nameEdit= (EditText) findViewById(R.id.etEditName);
		// The field starts with the saved username, so pressing OK without edits stores the same
		// name again.
		nameEdit.setText(GameDataPreference.getUsername());
		nameEdit.setOnClickListener(this);
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		InputMethodManager inputMethodManager = (InputMethodManager)
		getSystemService(Context.INPUT_METHOD_SERVICE);
		// The receiver only records the result code that showSoftInput reports back.
		ResultReceiver receiver = new KeyboardResultReceiver();
		inputMethodManager.showSoftInput(nameEdit,
		0, receiver);
		nameFrame= (LinearLayout) findViewById(R.id.frmentername);
		nameFrame.setOnClickListener(this);

		TextView tvstatistics= (TextView) findViewById(R.id.tvStatisticsText);
		tvstatistics.setPadding(scaleWidth(10), scaleHeight(0), scaleWidth(10), scaleHeight(0));
		tvstatistics.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
		okButton=(Button)findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		cameraButton=(Button)findViewById(R.id.camera);
		cameraButton.setOnClickListener(this);

		galleryButton=(Button)findViewById(R.id.gallery);
		galleryButton.setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		maleRadio= (RadioButton) findViewById(R.id.rbMale);
		maleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
		myAvatarsRadio = (RadioButton) findViewById(R.id.rbMyAvatars);
		myAvatarsRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
		femaleRadio= (RadioButton) findViewById(R.id.rbFemale);
		femaleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
		genderGroup=(RadioGroup)findViewById(R.id.rdgAvatarGenderSelection);
		// Every tab change, including the programmatic one below and the one made after a
		// purchase, plays the click sound and reloads the grid for the checked radio id.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				soundManager.playSound(SoundManager.soundButtonClick);
				loadAvatarsForGender(checkedId);
			}
		});
		noMoreAvatarText= (TextView) findViewById(R.id.tvnomoreavtar);
		noMoreAvatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		maleRadio.setChecked(true);
		loadAvatarsForGender(R.id.rbMale);
	}
	/**
	 * Sets fixed sizes and margins in reference units. Each cast must match the parent layout type
	 * of that view in layout_editprofile, or a ClassCastException results. For example, with
	 * screenWidth 1080 and screenHeight 1920, the container becomes 1080*310/384 = 871 wide and
	 * 1920*485/640 = 1455 high.
	 */
	@SuppressLint("WrongViewCast")
	private void adjustLayoutParams()
	{
		LinearLayout.LayoutParams temLinearLayoutParams;

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.EditProfileContainer).getLayoutParams();
		temLinearLayoutParams.width=scaleWidth(310);
		temLinearLayoutParams.height=scaleHeight(485);
		
		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.llMainLayout).getLayoutParams();
		temLinearLayoutParams.height=scaleHeight(60);
		FrameLayout.LayoutParams frameLayoutParms;
		frameLayoutParms= (FrameLayout.LayoutParams) findViewById(R.id.btnOk).getLayoutParams();
		frameLayoutParms.width=scaleWidth(GameDataPreference.buttonSize);
		frameLayoutParms.height=scaleWidth(GameDataPreference.buttonSize);
		frameLayoutParms.leftMargin=scaleWidth(10);

		frameLayoutParms= (FrameLayout.LayoutParams) findViewById(R.id.Title).getLayoutParams();
		frameLayoutParms.leftMargin=scaleWidth(10);
		frameLayoutParms.rightMargin=scaleWidth(14);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.frmentername).getLayoutParams();
		temLinearLayoutParams.height=scaleHeight(45);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.etEditName).getLayoutParams();
		temLinearLayoutParams.width=scaleWidth(250);
		temLinearLayoutParams.height=scaleHeight(40);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.llStatistics).getLayoutParams();
		temLinearLayoutParams.height=scaleHeight(18);
		temLinearLayoutParams.topMargin=scaleHeight(5);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.sepleft).getLayoutParams();
		temLinearLayoutParams.width=scaleWidth(68);
		temLinearLayoutParams.height=scaleHeight(1);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.sepright).getLayoutParams();
		temLinearLayoutParams.width=scaleWidth(68);
		temLinearLayoutParams.height=scaleHeight(1);

		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.frmRadiobuttonBar).getLayoutParams();
		temLinearLayoutParams.leftMargin=scaleWidth(5);
		temLinearLayoutParams.topMargin=scaleHeight(10);
		temLinearLayoutParams.rightMargin=scaleWidth(5);

		frameLayoutParms= (FrameLayout.LayoutParams) findViewById(R.id.rdgAvatarGenderSelection).getLayoutParams();
		frameLayoutParms.width=scaleWidth(280);
		frameLayoutParms.height=scaleHeight(30);

		RadioGroup.LayoutParams radioParams= (RadioGroup.LayoutParams) findViewById(R.id.rbFemale).getLayoutParams();
		radioParams.leftMargin=scaleWidth(5);

		radioParams= (RadioGroup.LayoutParams) findViewById(R.id.rbMyAvatars).getLayoutParams();
		radioParams.leftMargin=scaleWidth(5);
		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.frmgreedFrame).getLayoutParams();
		temLinearLayoutParams.topMargin=scaleHeight(8);
		temLinearLayoutParams.height=scaleHeight(290);
		temLinearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.tvavtardesingby).getLayoutParams();
		temLinearLayoutParams.topMargin=scaleHeight(3);
		frameLayoutParms= (FrameLayout.LayoutParams) findViewById(R.id.tvnomoreavtar).getLayoutParams();
		frameLayoutParms.width=scaleWidth(300);
	}
	@Override
	public void onClick(View v)
	{
		// Views are told apart by identity against the views found in this layout.
		if (v== findViewById(R.id.btnClose))
		{
			soundManager.playSound(SoundManager.soundButtonClick);
			// The ad is posted one second later on a Handler and uses the application context, so
			// it does not depend on this activity, which finishes right away.
			if(openFromDashboard)
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						GameDataPreference.showInterstitialAd(getApplicationContext(),false);
					}
				}, 1000);
			finish();
			overridePendingTransition(0, R.anim.intoright);
		}
		else if (v== findViewById(R.id.btnOk))
		{
			soundManager.playSound(SoundManager.soundButtonClick);
			String name=nameEdit.getText().toString();
			// Only an empty name is refused; a name made only of spaces passes and is stored as it
			// is.
			if(name.length()>0)
			{
				GameDataPreference.setUsername(name);
				finish();
				overridePendingTransition(0, R.anim.intoright);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please enter name.", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v== nameEdit || v==nameFrame)
		{
			soundManager.playSound(SoundManager.soundButtonClick);
			// Making the field focusable on tap lets it take focus and the keyboard; onTouchEvent
			// checks this same flag before hiding the keyboard.
			nameEdit.setFocusableInTouchMode(true);
			nameEdit.setFocusable(true);
			nameEdit.requestFocus();
		}
		else if (v==cameraButton)
		{
			soundManager.playSound(SoundManager.soundButtonClick);
			// Both camera and storage-write permissions are checked because the photo file is
			// created on external storage; below API 23 they are granted at install, so the camera
			// opens directly.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
			{
				// On API 23 and up, a missing permission only triggers the request, and the camera
				// does not open on this tap.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							4818391);
				else
					openCamera();
			}
			else openCamera();
		}
		else if (v==galleryButton)
		{
			soundManager.playSound(SoundManager.soundButtonClick);
			// hasStoragePermission requests the permission and returns false when it is missing,
			// so the picker opens only on a tap made after the permission was granted.
			if(hasStoragePermission())
				try {
					Crop.pickImage(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the keyboard once the name field has been made
		// editable; returning true consumes every such touch.
		if(nameEdit.isFocusableInTouchMode())
		{
			InputMethodManager inputMethodManager =  (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return true;
	}
	// Sizes are designed for a 384x640 reference screen and scaled to the real one
	private int scaleWidth(int value)
	{
		// Integer division truncates: with screenWidth 1080, scaleWidth(70) is 75600/384 = 196.
		return (screenWidth*value)/384;
	}
	private int scaleHeight(int value)
	{
		// Heights use the 640 reference: with screenHeight 1920, scaleHeight(45) is 86400/640 =
		// 135.
		return (screenHeight*value)/640;
	}
	/**
	 * Builds a popup from layout_popup, whose two buttons with ids camera and gallery become
	 * Cancel and Buy coins. The close icon is hidden and the dialog cannot be cancelled, so one of
	 * those two buttons has to be used.
	 */
	private void showLackOfCoinDialog() {

		final Dialog dialog = new Dialog(EditProfile.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_popup);

		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		FrameLayout.LayoutParams mainFramelayoutParams;

		mainFramelayoutParams = (FrameLayout.LayoutParams)dialog.findViewById(R.id.MainDialog).getLayoutParams();
		mainFramelayoutParams.width=scaleWidth(350);
		mainFramelayoutParams.height=scaleHeight(300);

		mainFramelayoutParams = (FrameLayout.LayoutParams)dialog.findViewById(R.id.frm_line).getLayoutParams();
		mainFramelayoutParams.width=scaleWidth(330);

		mainFramelayoutParams.height=scaleHeight(2);
		mainFramelayoutParams.topMargin=scaleHeight(65);

		mainFramelayoutParams = (FrameLayout.LayoutParams)dialog.findViewById(R.id.btnClose).getLayoutParams();
		mainFramelayoutParams.width=scaleWidth(40);
		mainFramelayoutParams.height=scaleWidth(40);
		mainFramelayoutParams.rightMargin=scaleWidth(15);
		mainFramelayoutParams.topMargin=scaleHeight(12);

		mainFramelayoutParams = (FrameLayout.LayoutParams)dialog.findViewById(R.id.DialogTitle).getLayoutParams();

		mainFramelayoutParams.topMargin=scaleHeight(18);

		TextView titleText= (TextView) dialog.findViewById(R.id.DialogTitle);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));

		mainFramelayoutParams = (FrameLayout.LayoutParams)dialog.findViewById(R.id.DialogContent).getLayoutParams();

		mainFramelayoutParams.height=scaleHeight(150);


		TextView tvContent=(TextView)dialog.findViewById(R.id.DialogtMessage);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));

		LinearLayout.LayoutParams nolinearlayoutParams;
		nolinearlayoutParams = (LinearLayout.LayoutParams)dialog.findViewById(R.id.camera).getLayoutParams();
		nolinearlayoutParams.width =scaleWidth(150);
		nolinearlayoutParams.height=scaleHeight(45);
		nolinearlayoutParams.rightMargin=scaleWidth(10);

		nolinearlayoutParams = (LinearLayout.LayoutParams)dialog.findViewById(R.id.gallery).getLayoutParams();

		nolinearlayoutParams.width =scaleWidth(150);
		nolinearlayoutParams.height =scaleHeight(45);

		titleText.setText(R.string.Lack_of_coin);
		tvContent.setText(R.string.Lack_of_coin_dialog_messagetext);
		Button btnNo = (Button) dialog.findViewById(R.id.camera);
		btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btnNo.setText(R.string.cancel);
		final Button btnYes = (Button) dialog.findViewById(R.id.gallery);
		btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btnYes.setText(R.string.buy_coins);
		dialog.findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
		btnNo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				soundManager.playSound(SoundManager.soundButtonClick);
				// Cancel only closes the dialog, and the player stays on this screen.
				dialog.cancel();
				EditProfile.this.overridePendingTransition(0, R.anim.intoright);
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				soundManager.playSound(SoundManager.soundButtonClick);
				dialog.dismiss();
				// Buy coins closes the dialog and opens the CoinStorage screen; when the player
				// comes back, onResume reloads the my-avatars tab if that tab is checked.
				Intent coinStore= new Intent(EditProfile.this, CoinStorage.class);
				startActivity(coinStore);
				overridePendingTransition(R.anim.outfromleft, 0);
			}
		});
		// Nothing is shown once the activity is finishing, so no window is attached to a finishing
		// activity.
		if(!isFinishing())
		if (!dialog.isShowing()) 
		{
			// Showing the window while it is not focusable lets it copy the activity's system UI
			// visibility before it takes focus, so the system bars keep the activity's state;
			// focus is then restored so the buttons work.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}


	}
	/**
	 * Routes finished requests: a picked gallery image and a camera photo both go to cropping, and
	 * a finished crop is stored. Results that are not RESULT_OK are only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
		{
			Log.d("onActivityResult-1->", "requestCode=" + requestCode
					+ "\n resultCode=" + resultCode);
		}
		else
		{
			Log.d("onActivityResult-2->", "requestCode=" + requestCode
					+ "\n resultCode=" + resultCode);
			if(requestCode == Crop.REQUEST_PICK)
			{
				// The gallery picker returns the chosen image's URI in the data intent.
				cropImage(data.getData());
			}
			else if (requestCode == Crop.REQUEST_CROP)
			{
				handleCropResult(resultCode, data);
			}
			else if (requestCode == 2)
				cropImage(cameraUri);
		}
	}
	/**
	 * The output name carries the number of saved paths. With two saved photos the crop goes to
	 * cropped2 in the cache dir, and after handleCropResult appends that path, the next crop goes
	 * to cropped3.
	 */
	private void cropImage(Uri source)
	{
		ArrayList<String> paths = GameDataPreference.loadStringList(cameraGalleryPrefKey, getApplicationContext());
		Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped" + paths.size()))).asSquare().start(this);
	}

	/**
	 * A successful crop appends its file path to the saved list and makes it the current avatar
	 * with flag false, the same flag the my-avatars grid uses for free items.
	 */
	private void handleCropResult(int resultCode, Intent result) 
	{
		if (resultCode == Activity.RESULT_OK) 
		{
			final Uri uri = Crop.getOutput(result);
			String path = uri.getPath();
			if (path != null)
			{
				ArrayList<String> paths = GameDataPreference.loadStringList(cameraGalleryPrefKey, getApplicationContext());
				paths.add(path);
				GameDataPreference.saveStringList(paths, cameraGalleryPrefKey, getApplicationContext());
				GameDataPreference.saveAvatar(path,false);
			}
		} 
		else if (resultCode == Crop.RESULT_ERROR) 
		{
			// Shows the crop library's own error message.
			Toast.makeText(EditProfile.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The file is placed in the external storage root when storage is mounted and in the app's
	 * internal files dir otherwise; openCamera builds a URI only in the mounted case.
	 */
	private void createCameraFile() 
	{

		// Each file is named from the current time in milliseconds, so every capture gets a new
		// name.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cameraFile = new File(Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + "IMG.jpg");
		} else {
			cameraFile = new File(getFilesDir(), System.currentTimeMillis()
					+ "IMG.jpg");
		}
	}
	/**
	 * The argument is a radio id, not a gender string. rbMale and rbFemale list the catalogue
	 * entries of that gender that the player does not own, and any other id shows the player's own
	 * avatars.
	 */
	public void loadAvatarsForGender(int gender)
	{
		try 
		{
			avatarItems.clear();
			// Reloaded each time so that an avatar bought since the last load drops out of the
			// store list.
			ownedAvatarIds = GameDataPreference.loadIntegerList(avatarPrefKey, getApplicationContext());

			AvatarItem avatar=null;
			if(gender==R.id.rbMale || gender ==R.id.rbFemale)
			{
				for(int i=0;i<avatarsJson.length();i++)
				{
					avatar=new AvatarItem();
					JSONObject json = avatarsJson.getJSONObject(i);
					avatar.setId(json.getInt("id"));
					avatar.setFileName(json.getString("filename"));
					avatar.setGender(json.getString("gender"));
					avatar.setPrice(json.getInt("price"));
					// The drawable is resolved by file name for every catalogue entry, before the
					// gender filter is applied.
					avatar.setDrawable(getResources().getDrawable(getResources().getIdentifier(avatar.getFileName(), "drawable", getPackageName())));
					if(gender==R.id.rbMale)
						if(avatar.getGender().contentEquals("male"))
						{
							// Owned ids are skipped, so each store tab offers only avatars still
							// for sale; a bought one appears on the my-avatars tab instead.
							if(!ownedAvatarIds.contains(avatar.getId()))
								avatarItems.add(avatar);
						}
					if(gender==R.id.rbFemale)
						if(avatar.getGender().contentEquals("female"))
						{
							if(!ownedAvatarIds.contains(avatar.getId()))
								avatarItems.add(avatar);
						}
				}
				adjustBottomLayout(gender);
				// An empty list shows the no-more-avatars text in place of an empty grid.
				if(avatarItems.size()>0)
					noMoreAvatarText.setVisibility(View.GONE);
				else 
					noMoreAvatarText.setVisibility(View.VISIBLE);

				storeAdapter = new StoreAvatarAdapter(avatarItems);
				avatarGrid.setAdapter(storeAdapter);
			}
			else
			{
				loadMyAvatars();
			}	
		} catch (JSONException e1) {
			// A JSONException ends the load midway, so the layout change, the text update and the
			// new adapter are all skipped.
			e1.printStackTrace();
		}
	}
	/**
	 * Hides the bottom camera and gallery bar for the store tabs and shows it for the my-avatars
	 * tab. There it shrinks the grid from 290 to 225 reference units to make room for the 50-unit
	 * bar and its 5-unit top margin.
	 */
	@SuppressLint("WrongViewCast")
	private void adjustBottomLayout(int gender) 
	{
		LinearLayout.LayoutParams linearLayoutParams;
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.llbottomeditprofile);
		bottomLayout.setVisibility(View.GONE);
		if(gender==R.id.rbMale || gender ==R.id.rbFemale)
		{
			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.frmgreedFrame).getLayoutParams();
			linearLayoutParams.topMargin=scaleHeight(8);
			linearLayoutParams.height=scaleHeight(290);

			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.EditProfileContainer).getLayoutParams();
			linearLayoutParams.width=scaleWidth(310);
			linearLayoutParams.height=scaleHeight(485);
		}
		else 
		{
			linearLayoutParams = (LinearLayout.LayoutParams)findViewById(R.id.EditProfileContainer).getLayoutParams();
			linearLayoutParams.width=scaleWidth(310);
			linearLayoutParams.height=scaleHeight(485);
			bottomLayout.setVisibility(View.VISIBLE);

			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.frmgreedFrame).getLayoutParams();
			linearLayoutParams.topMargin=scaleHeight(8);
			linearLayoutParams.height=scaleHeight(225);

			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.llbottomeditprofile).getLayoutParams();
			linearLayoutParams.topMargin=scaleHeight(5);
			linearLayoutParams.height=scaleHeight(50);

			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.camera).getLayoutParams();
			linearLayoutParams.height=scaleHeight(44);
			linearLayoutParams.width=scaleWidth(60);
			linearLayoutParams.rightMargin=scaleWidth(10);

			linearLayoutParams= (LinearLayout.LayoutParams) findViewById(R.id.gallery).getLayoutParams();
			linearLayoutParams.height=scaleHeight(44);
			linearLayoutParams.width=scaleWidth(60);

		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// onActivityResult runs before onResume, so a freshly cropped photo, or a change made on
		// the coin store screen, shows up here without a tab switch.
		if(genderGroup.getCheckedRadioButtonId()==R.id.rbMyAvatars)
			loadMyAvatars();
	}

	/**
	 * Builds the my-avatars list newest first: saved photo paths in reverse order, followed by
	 * bought catalogue avatars in reverse purchase order.
	 */
	private void loadMyAvatars() 
	{
		avatarItems.clear();

		cameraAvatarPaths.clear();
		cameraAvatarPaths=GameDataPreference.loadStringList(cameraGalleryPrefKey, getApplicationContext()); 

		for(int i=cameraAvatarPaths.size()-1;i>=0;i--)
		{
			try 
			{
				AvatarItem avatar=new AvatarItem();
				avatar.setFileName(cameraAvatarPaths.get(i));
				avatar.setPrice(0);
				// Photo items keep price 0, which the adapter uses to tell them apart from bought
				// ones; a file that cannot be decoded gives a null drawable and an empty cell.
				avatar.setDrawable(Drawable.createFromPath(avatar.getFileName()));
				avatarItems.add(avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ownedAvatarIds = GameDataPreference.loadIntegerList(avatarPrefKey, getApplicationContext());
		for(int i=ownedAvatarIds.size()-1;i>=0;i--)
		{
			try 
			{
				AvatarItem avatar=new AvatarItem();
				// Each owned id is used as a 1-based catalogue position, so id 3 reads element 2.
				// This matches only while the ids in gameavatars.json run 1, 2, 3 in file order,
				// and an out-of-range id throws and is skipped by the catch.
				JSONObject json= avatarsJson.getJSONObject(ownedAvatarIds.get(i)-1);
				avatar.setId(json.getInt("id"));
				avatar.setFileName(json.getString("filename"));
				avatar.setGender(json.getString("gender"));
				avatar.setPrice(json.getInt("price"));
				avatar.setDrawable(getResources().getDrawable(getResources().getIdentifier(avatar.getFileName(), "drawable", getPackageName())));
				avatarItems.add(avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adjustBottomLayout(R.id.rbMyAvatars);
		// The no-more text stays hidden on this tab even when the list is empty.
		noMoreAvatarText.setVisibility(View.GONE);
		myAvatarAdapter = new MyAvatarAdapter(avatarItems);
		avatarGrid.setAdapter(myAvatarAdapter);
	}
	/**
	 * Grid adapter for the my-avatars tab: shows each item with a selection mark and no price, and
	 * saves the tapped item as the current avatar.
	 */
	private class MyAvatarAdapter extends BaseAdapter {
		ArrayList<AvatarItem> items = new ArrayList<AvatarItem>();
		/**
		 * Every holder bound by getView is appended, including recycled ones again, so a tap can
		 * clear the mark on every row shown so far.
		 */
		ArrayList<AvatarViewHolder> holders = new ArrayList<AvatarViewHolder>();

		@Override
		public Object getItem(int position) {
			return itemAt(position);
		}

		MyAvatarAdapter(ArrayList<AvatarItem> i) {
			items = i;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public AvatarItem itemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AvatarViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_avtar, parent,
						false);
				holder = new AvatarViewHolder();
				LinearLayout.LayoutParams linearLayoutParams;
				FrameLayout.LayoutParams frameLayoutParams;

				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.frmouter_itemavtar).getLayoutParams();
				// Row and image use scaleWidth for both sides so the avatar stays square.
				linearLayoutParams.height = scaleWidth(69);

				frameLayoutParams = (FrameLayout.LayoutParams) convertView
						.findViewById(R.id.ImageProfile).getLayoutParams();
				frameLayoutParams.width = frameLayoutParams.height = scaleWidth(69);

				FrameLayout.LayoutParams frameLayoutParams1;
				frameLayoutParams1 = (FrameLayout.LayoutParams) convertView
						.findViewById(R.id.ivImageProfileSelected_Image)
						.getLayoutParams();
				frameLayoutParams1.width = scaleWidth(69);
				frameLayoutParams1.height = scaleWidth(35);
				frameLayoutParams1.topMargin = scaleWidth(35);

				// The price row is hidden here because everything on this tab is already owned.
				convertView.findViewById(R.id.lncoin_itemavtar).setVisibility(View.GONE);
				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.lncoin_itemavtar).getLayoutParams();
				linearLayoutParams.width = scaleWidth(69);
				linearLayoutParams.topMargin = scaleHeight(3);
				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.imgcoin).getLayoutParams();
				linearLayoutParams.width = linearLayoutParams.height = scaleWidth(15);

				holder.coinText = (TextView) convertView
						.findViewById(R.id.tvcoinvalue_item);
				holder.coinText.setText(200 + "");
				holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));

				holder.avatarImage = (RoundedImageView) convertView
						.findViewById(R.id.ImageProfile);
				holder.avatarImage.setPadding(scaleWidth(2), scaleHeight(2), scaleWidth(2), scaleHeight(2));
				holder.avatarImage.setCornerRadius(scaleWidth(50));
				holder.selectedMark = (ImageView) convertView
						.findViewById(R.id.ivImageProfileSelected_Image);
				Log.d("drawable", "" + itemAt(position).getFileName());
				convertView.setTag(holder);
			} else {
				holder = (AvatarViewHolder) convertView.getTag();
			}
			holder.avatarImage.setImageDrawable(itemAt(position).getDrawable());
			// The tag holds the list position, which the click handler reads back to find its
			// item, so a recycled view acts on the row it currently shows.
			holder.avatarImage.setTag(position);
			holder.selectedMark.setVisibility(View.INVISIBLE);
			holders.add(holder);
			// The mark appears on the item whose file name matches the saved avatar.
			if (GameDataPreference.getAvatar().contentEquals(itemAt(position).getFileName()))
				holder.selectedMark.setVisibility(View.VISIBLE);
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					soundManager.playSound(SoundManager.soundButtonClick);
					// Free items, meaning photos, are saved with false, and bought catalogue items
					// with true.
					if (itemAt((int) v.getTag()).getPrice()==0)
						GameDataPreference.saveAvatar(itemAt((int) v.getTag()).getFileName(),false);
					else 
						GameDataPreference.saveAvatar(itemAt((int) v.getTag()).getFileName(),true);
					Log.d("LOG__","holder.image.getTag()"+ holder.avatarImage.getTag().toString());
					// Hides every known mark and then shows the tapped row's; rows bound later
					// take their state from the saved avatar in getView.
					for(int i=0;i<holders.size();i++)
					{
						Log.d("LOG__"," i "+i);
						holders.get(i).selectedMark.setVisibility(View.INVISIBLE);
					}
					holder.selectedMark.setVisibility(View.VISIBLE);
				}
			});
			return convertView;
		}

	}

	/**
	 * Grid adapter for the male and female store tabs: shows the price under each unowned avatar
	 * and buys the avatar on tap.
	 */
	private class StoreAvatarAdapter extends BaseAdapter {
		ArrayList<AvatarItem> items = new ArrayList<AvatarItem>();

		@Override
		public Object getItem(int position) {
			return itemAt(position);
		}

		StoreAvatarAdapter(ArrayList<AvatarItem> i) {
			items = i;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public AvatarItem itemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreAvatarHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_avtar, parent,
						false);
				holder = new StoreAvatarHolder();
				LinearLayout.LayoutParams linearLayoutParams;
				FrameLayout.LayoutParams frameLayoutParams;

				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.frmouter_itemavtar).getLayoutParams();
				linearLayoutParams.height = scaleWidth(69);

				frameLayoutParams = (FrameLayout.LayoutParams) convertView
						.findViewById(R.id.ImageProfile).getLayoutParams();
				frameLayoutParams.width = frameLayoutParams.height = scaleWidth(69);
				convertView.findViewById(R.id.lncoin_itemavtar).setVisibility(View.VISIBLE);
				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.lncoin_itemavtar).getLayoutParams();
				linearLayoutParams.width = scaleWidth(69);
				linearLayoutParams.topMargin = scaleHeight(3);
				linearLayoutParams = (LinearLayout.LayoutParams) convertView
						.findViewById(R.id.imgcoin).getLayoutParams();
				linearLayoutParams.width = linearLayoutParams.height = scaleWidth(15);

				holder.coinText = (TextView) convertView
						.findViewById(R.id.tvcoinvalue_item);
				holder.coinText.setText(200 + "");
				holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));

				holder.avatarImage = (RoundedImageView) convertView
						.findViewById(R.id.ImageProfile);
				holder.avatarImage.setPadding(scaleWidth(2), scaleHeight(2), scaleWidth(2), scaleHeight(2));
				holder.avatarImage.setCornerRadius(scaleWidth(50));

				Log.d("drawable", "" + itemAt(position).getFileName());
				convertView.setTag(holder);
			} else {
				holder = (StoreAvatarHolder) convertView.getTag();
			}
			holder.avatarImage.setImageDrawable(itemAt(position).getDrawable());
			// The tag holds the avatar id, not the position; the click handler reads the id for
			// the ownership check and the captured position for the price.
			holder.avatarImage.setTag(itemAt(position).getId());
			// Replaces the 200 set at inflation with this item's price.
			holder.coinText.setText(itemAt(position).getPrice() + "");
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int avatarId=(Integer)v.getTag();
					ArrayList<Integer> addedAvatars = GameDataPreference.loadIntegerList(avatarPrefKey, getApplicationContext());
					// The owned list is read from preferences again, so the same avatar cannot be
					// bought twice before the grid reloads.
					if(addedAvatars.contains(avatarId))
						return;	
					// With 150 coins and a price of 200, the lack-of-coin dialog opens. With 250
					// coins the id is saved, the balance drops to 50 and the toast reads "- 200
					// Coins".
					if(GameDataPreference.getCoins()<itemAt(position).getPrice())
						showLackOfCoinDialog();
					else
					{
						addedAvatars.add(avatarId);
						GameDataPreference.saveIntegerList(addedAvatars, avatarPrefKey, getApplicationContext());
						GameDataPreference.setCoins(GameDataPreference.getCoins()-itemAt(position).getPrice());
						Toast.makeText(EditProfile.this, "- "+itemAt(position).getPrice()+" Coins", Toast.LENGTH_SHORT).show();
						// Checking the my-avatars tab fires the group listener, which reloads the
						// grid, so the bought avatar leaves the store and appears among the
						// player's own.
						myAvatarsRadio.setChecked(true);
					}
				}
			});
			return convertView;
		}
		class StoreAvatarHolder {
			RoundedImageView avatarImage;
			TextView coinText;
		}
	}

	/**
	 * Holder for my-avatars rows, also collected in holders so that a tap can clear every
	 * selection mark.
	 */
	private class AvatarViewHolder {
		RoundedImageView avatarImage;
		TextView coinText;
		ImageView selectedMark;
	}
	/**
	 * Returns true below API 23 or when storage write is granted; otherwise it starts a request
	 * with code 1 and returns false at once, without waiting for the answer.
	 */
	public boolean hasStoragePermission()
	{
		boolean res=true;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
				res=false;
			}
		return res;
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped with the saved language's locale, so this screen's strings
		// resolve in that language.
		super.attachBaseContext(GameDataPreference.updateLocale(GameDataPreference.getLanguage(), newBase));
	}
	/**
	 * Launches the camera app with request code 2, so onActivityResult sends the photo on to
	 * cropping.
	 */
	public void openCamera()
	{
		createCameraFile();
		Intent cameraIntent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try 
		{
			cameraUri= null;

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
				cameraUri=FileProvider.getUriForFile(this,getPackageName()+".my.package.name.provider",cameraFile);
			else
				Toast.makeText(this, "Sorry, photot can't Uplaoded",Toast.LENGTH_SHORT).show();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
			cameraIntent.putExtra("return-data", true);
			// The read grant lets the camera app open the content URI.
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(cameraIntent,2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the result code that showSoftInput reports, starting at -1 until a result arrives; the
	 * null Handler means results are delivered on whichever thread sends them.
	 */
	private class KeyboardResultReceiver extends ResultReceiver {
		public KeyboardResultReceiver() { super(null); }
			public int resultCode=-1;
		@Override
		 public void onReceiveResult(int resultCode, Bundle resultData) 
		 {
			this.resultCode=resultCode;
		}
	}
	/**
	 * Reads assets/json/ plus filePath into a UTF-8 string, with the buffer sized by available()
	 * and filled in one read call; an IOException is printed and null is returned.
	 */
	public String readAssetFile(String filePath)
		{
		    InputStream json=null;
		    String strJson=null;
		    int length=0;
		        try {
		            AssetManager manager=getAssets();
		            json=manager.open("json/"+filePath);
		            length=json.available();
		            byte[] buffer=new byte[length];
		            json.read(buffer);
		            json.close();
		            strJson=new String(buffer, "UTF-8");
		        } catch (IOException e) {e.printStackTrace();}
		    return strJson;
		}
}
