/*
 * Home screen that gets a photo from the gallery or the camera, crops it with UCrop to a 606:800
 * ratio and opens Electrolux with the cropped bitmap and its path stored on the shared AdManager.
 * onCreate starts the ad SDKs and records the screen size on that AdManager. It also builds or
 * restores the filter unlock flags kept through MyApplication, decrypts ad strings read from
 * assets, and sizes every view against a 720x1280 reference. A picked or captured image goes from
 * onActivityResult to cropImage, whose result comes back with request code 159 and opens the next
 * screen. When permissions are missing, actions are remembered in pendingAction, and
 * onRequestPermissionsResult runs them once the user grants access.
 */
package com.selnedex.photocreativeart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import util.CryptoUtil;
import util.HttpHelper;

/**
 * Acts as the single click listener for all seven home views and as the Unity Ads listener
 * registered in onCreate.
 */
public class StartScreen extends AppCompatActivity implements IUnityAdsListener, View.OnClickListener {
	Button galleryButton, cameraButton;
	LinearLayout buttonLayout;
	Dialog exitDialog;
	/**
	 * Shared AdManager singleton, taken in the constructor; this activity writes screen size,
	 * unlock flags, decrypted strings, the cropped bitmap and its path into it.
	 */
	AdManager session;
	/**
	 * 1 means gallery, 2 camera, 3 the saved screen; each click sets it before the permission
	 * check so onRequestPermissionsResult can resume that action, and any value other than 1 or 2
	 * opens the saved screen.
	 */
	int pendingAction = 1;
	/**
	 * Crop source: launchCamera sets it before the capture starts, and the gallery result replaces
	 * it with the picked content URI.
	 */
	private Uri imageUri;
	/**
	 * The crop request uses the literal 159, so these two codes must stay different from it for
	 * onActivityResult to tell the three results apart.
	 */
	private final int cameraRequestCode = 100;
	private final int galleryRequestCode = 200;
	private static final String[] storagePermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * File URI in the cache dir where UCrop writes its output; a new random name is made for each
	 * crop.
	 */
	private Uri cropOutputUri;

	UCrop.Options cropOptions;
	LinearLayout savedButton,shareButton,rateButton,moreButton, topAppLayout;
	ImageView savedIcon,shareIcon,rateIcon,moreIcon,bannerImage, appIcon;
	TextView  savedText, shareText, rateText, moreText, titleText, subtitleText;
	FrameLayout adContainer;



	HttpHelper httpHelper = new HttpHelper();
	/**
	 * Filled by FetchAppInfoTask on its worker thread and read on the UI thread only after
	 * onPostExecute; appPackage starts with the default set in onCreate.
	 */
	String appName,appPackage,logoUrl;
	public StartScreen() {
		this.session = AdManager.getInstance();
	}

	/**
	 * Always uses request code 0; onRequestPermissionsResult does not check the code.
	 */
	public static void requestPermissions(final Activity activity, String[] permissions) {
		ActivityCompat.requestPermissions(activity, permissions, 0);
	}

	/**
	 * Returns false at the first permission that is not granted, so the result is true only when
	 * all are granted, and also when none are passed.
	 */
	public static boolean hasPermissions(Activity context, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

				return false;
			}
		}
		return true;
	}

	/**
	 * On any decryption error the stack trace is printed and the empty string is returned, so
	 * callers never get null from here.
	 */
	public String decryptValue(String encrypted){
		String decrypted = "";
		try{
			decrypted= CryptoUtil.decrypt("YourSecKey", encrypted);
		}catch(Exception ex){ex.printStackTrace();}
		return decrypted;
	}

	/**
	 * Must run after setContentView and after onCreate has stored the screen size on session, or
	 * every size computed here is zero. Text sizes are raw pixels scaled from a 720-wide design,
	 * e.g. a 1080 px wide screen gives 1080*30/720 = 45 px for the two main buttons.
	 */
	private void initViews(){
		galleryButton = findViewById(R.id.gallery);
		cameraButton = findViewById(R.id.camera);
		buttonLayout = findViewById(R.id.linear2);
		savedButton = findViewById(R.id.saved_btn);
		savedIcon = findViewById(R.id.saved_icon);
		savedText = findViewById(R.id.saved_text);
		shareButton = findViewById(R.id.share_btn);
		shareIcon = findViewById(R.id.share_icon);
		shareText = findViewById(R.id.share_text);
		rateButton = findViewById(R.id.rate_btn);
		rateIcon = findViewById(R.id.rate_icon);
		rateText = findViewById(R.id.rate_text);
		moreButton = findViewById(R.id.more_btn);
		moreIcon = findViewById(R.id.more_icon);
		moreText = findViewById(R.id.more_text);
		adContainer = findViewById(R.id.adbar);
		bannerImage = findViewById(R.id.banner);
		topAppLayout = findViewById(R.id.top_app_linear);
		appIcon = findViewById(R.id.app_icon);
		titleText = findViewById(R.id.text1);
		subtitleText = findViewById(R.id.text2);
		applyLayoutParams();

		galleryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*30/720);
		cameraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*30/720);
		savedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*25/720);
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*25/720);
		rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*25/720);
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*25/720);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*22/720);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*30/720);

		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		savedButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		topAppLayout.setOnClickListener(this);
	}

	/**
	 * Sizes scale from a 720x1280 design; e.g. on 1080x1920 the gallery and camera buttons are
	 * 1920*120/1280 = 180 px tall and the small icons 1920*80/1280 = 120 px square.
	 */
	private void applyLayoutParams(){
		int k = session.screenHeight*120/1280;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,k,1);
		galleryButton.setLayoutParams(lp);
		cameraButton.setLayoutParams(lp);
		k = session.screenHeight*80/1280;

		lp = new LinearLayout.LayoutParams(k,k);
		lp.bottomMargin = session.screenHeight*5/1280;
		savedIcon.setLayoutParams(lp);
		shareIcon.setLayoutParams(lp);
		rateIcon.setLayoutParams(lp);
		moreIcon.setLayoutParams(lp);

		buttonLayout.setPadding(0, session.screenWidth*5/720, 0, 0);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		lp.leftMargin = session.screenWidth*5/720;
		shareButton.setLayoutParams(lp);
		rateButton.setLayoutParams(lp);
		savedButton.setLayoutParams(lp);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		lp.leftMargin = session.screenWidth*5/720;
		lp.rightMargin = session.screenWidth*5/720;
		moreButton.setLayoutParams(lp);

		// Banner is 710/720 of the screen width with a 950:720 height ratio; on a 1080 px wide
		// screen l = 1065 and k = 1065*950/720 = 1405.
		int l = session.screenWidth*710/720;
		k = l*950/720;
		FrameLayout.LayoutParams frlp= new FrameLayout.LayoutParams(l,k,Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		frlp.bottomMargin = session.screenHeight*5/1280;
		frlp.topMargin = session.screenHeight*5/1280;
		bannerImage.setLayoutParams(frlp);

		// The button area gets the height left over after the banner image, the smart ad banner
		// and 10/1280 of the screen for margins, so it depends on k still holding the banner
		// height computed just above.
		int buttonHeight = (session.screenHeight)-k- AdSize.SMART_BANNER.getHeightInPixels(this)-(session.screenHeight*10/1280);
		lp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonHeight);
		lp.bottomMargin = session.screenWidth*5/720;
		buttonLayout.setLayoutParams(lp);
		// k is reused from here for the promo strip and app icon, so this must follow the
		// buttonHeight line.
		l= session.screenWidth*710/720;
		k= session.screenHeight*100/1280;
		frlp = new FrameLayout.LayoutParams(l,k,Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		frlp.topMargin = session.screenHeight*5/1280;
		topAppLayout.setLayoutParams(frlp);
		k= session.screenHeight*80/1280;
		lp = new LinearLayout.LayoutParams(k,k);
		lp.leftMargin = session.screenHeight*10/1280;
		lp.rightMargin = session.screenHeight*20/1280;
		appIcon.setLayoutParams(lp);
	}

	/**
	 * Inserts a new row into the external images MediaStore with only a title and description and
	 * returns its content URI, which the camera app then writes the full-size photo into.
	 */
	private Uri createImageUri() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, getResources().getString(R.string.app_name));
		values.put(MediaStore.Images.Media.DESCRIPTION,"Example Studio");
		return  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * imageUri is set before the capture starts because the camera result carries no data and
	 * onActivityResult crops whatever is stored here.
	 */
	private void launchCamera() {
		imageUri = createImageUri();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, cameraRequestCode);

	}

	/**
	 * Dialog is built and sized only on the first call and then cached; later calls just show it
	 * again unless it is already on screen.
	 */
	private void showExitDialog(){
		if(exitDialog==null){
			exitDialog = new Dialog(StartScreen.this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exit);
			exitDialog.setCancelable(true);
			LinearLayout mainLayout = exitDialog.findViewById(R.id.main_linear);
			TextView titleText = exitDialog.findViewById(R.id.title);
			TextView descText = exitDialog.findViewById(R.id.desc);
			LinearLayout buttonLayout = exitDialog.findViewById(R.id.button_linear);
			TextView exitText = exitDialog.findViewById(R.id.exit);
			TextView rateText = exitDialog.findViewById(R.id.rate);
			TextView laterText = exitDialog.findViewById(R.id.later);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*45/720);
			descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*35/720);
			exitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*33/720);
			rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*33/720);
			laterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, session.screenWidth*33/720);
			int buttonHeight = session.screenHeight*100/1280;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonHeight);
			lp.bottomMargin = session.screenHeight*15/1280;
			titleText.setLayoutParams(lp);
			lp = new LinearLayout.LayoutParams(session.screenWidth*670/720,buttonHeight);
			lp.bottomMargin = session.screenHeight*15/1280;
			lp.topMargin = session.screenHeight*55/1280;
			buttonLayout.setLayoutParams(lp);
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
			exitText.setLayoutParams(lp);
			laterText.setLayoutParams(lp);
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
			lp.leftMargin = session.screenWidth*20/720;
			lp.rightMargin = session.screenWidth*20/720;
			rateText.setLayoutParams(lp);

			FrameLayout.LayoutParams frlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			frlp.leftMargin = session.screenWidth*10/720;
			frlp.rightMargin = session.screenWidth*10/720;
			mainLayout.setLayoutParams(frlp);

			exitText.setOnClickListener(new ExitClickListener(this));
			rateText.setOnClickListener(new RateClickListener(this));
			laterText.setOnClickListener(new LaterClickListener(this));

		}
		if(exitDialog!=null&&!exitDialog.isShowing()){
			exitDialog.show();
		}
	}

	/**
	 * Opens a picker for JPEG images only, and does nothing when external storage is not mounted.
	 */
	private void pickImage(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/jpeg");
			startActivityForResult(intent, galleryRequestCode);
		}
	}

	private void startCrop(){
		cropImage();
	}
	/**
	 * Needs imageUri to be set already; the output goes to a randomly named file in getCacheDir(),
	 * and the result comes back to onActivityResult with request code 159.
	 */
	void cropImage() {
		cropOutputUri = Uri.fromFile(createUniqueFile(getCacheDir()));

		UCrop.of(imageUri, cropOutputUri)
				.withOptions(cropOptions)
				.withAspectRatio(606, 800)
				.start(StartScreen.this, 159);
	}

	/**
	 * Overrides Context.getCacheDir so every cache lookup on this activity, cropImage included,
	 * prefers the first external cache dir and falls back to internal cache when the array is
	 * null, empty or its first entry is null.
	 */
	public File getCacheDir() {
		File[] files = ContextCompat.getExternalCacheDirs(getApplicationContext());
		if (files == null || files.length <= 0 || files[0] == null) {
			return super.getCacheDir();
		}
		return files[0];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the camera, the photo is already at imageUri from launchCamera, so cropping starts
		// straight away.
		if(requestCode == cameraRequestCode){
			if (resultCode == Activity.RESULT_OK){
				try{
					startCrop();
				}catch(Exception e){e.printStackTrace();}
			}
		}else if(resultCode == Activity.RESULT_OK&&requestCode== galleryRequestCode){
			try{
				imageUri = data.getData();
				startCrop();
			}catch(Exception e){e.printStackTrace();}
		}else if(resultCode==RESULT_OK&&requestCode==159){
			try{
				// This local hides the imageUri field; the crop output is a file URI because
				// cropImage made it with Uri.fromFile, so its path is a real file path.
				Uri imageUri = UCrop.getOutput(data);
				// The full decoded bitmap and its path are handed on through the singleton rather
				// than through Intent extras.
				session.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				File f = new File(imageUri.getPath());
				session.imagePath = f.getPath();
				startActivity(new Intent(StartScreen.this, Electrolux.class));
			}catch(Exception e){e.printStackTrace();}
		}

	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		if(v==galleryButton){
			pendingAction = 1;
			if(hasPermissions(StartScreen.this, storagePermissions)){
				pickImage();
			}else{
				requestPermissions(StartScreen.this, storagePermissions);
			}
		}else if(v==cameraButton){
			pendingAction = 2;
			if(hasPermissions(StartScreen.this, storagePermissions)){
				launchCamera();
			}else{
				requestPermissions(StartScreen.this, storagePermissions);
			}
		}else if(v==savedButton){
			pendingAction = 3;
			if(hasPermissions(StartScreen.this, storagePermissions)){
				startActivity(new Intent(getApplicationContext(), MyCreated.class));
			}else{
				requestPermissions(StartScreen.this, storagePermissions);
			}
		}else if(v==shareButton){
			// Share text ends with a store web link built from this app's own package name.
			String shareBody = "Hey, I have found World's best Photo Creative app.. Download from here:\nhttps://play.google.com/store/apps/details?id="
					+ getPackageName();
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			try {
				startActivity(Intent.createChooser(sharingIntent, "Share App by..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(),"No Application can found", Toast.LENGTH_SHORT).show();
			}
		}else if(v==rateButton){
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		}else if(v==moreButton){
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:" + "Example Studio")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/search?q=pub:" + "Example Studio")));
			}
		}else if(v==topAppLayout){
			// appPackage holds the default from onCreate until FetchAppInfoTask replaces it with
			// the fetched package.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackage)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags, the layout and then the SDK setup follow this order, and each SDK init
		// is wrapped so that one failing does not stop the rest of the screen setup.
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_new);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try{
			MobileAds.initialize(this, getResources().getString(R.string.app_id));
		}catch(Exception e){e.printStackTrace();}
		try {
			UnityAds.initialize(StartScreen.this, "YOUR_UNITY_GAME_ID", this, false);
		}catch (Exception e){}
		try {
			StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
			StartAppAd.disableAutoInterstitial();
			StartAppAd.showSplash(StartScreen.this, savedInstanceState,
					new SplashConfig()
							.setTheme(SplashConfig.Theme.ASHEN_SKY)
			);
		}catch(Exception e){}
		// Screen size must be stored on session before initViews, loadBanner and the exit dialog,
		// because all of them scale from it.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		session.screenHeight = metrics.heightPixels;
		session.screenWidth = metrics.widthPixels;
		session.startCooldown();
		session.loadInterstitial(StartScreen.this);
		// On first run the stored lock is empty, so 150 flags are built, with "1" at each index in
		// lockedFilters and "0" elsewhere, and saved as Arrays.toString text such as "[0, 0, 1,
		// ...]". Later runs strip the brackets and spaces and split on commas, e.g. "[0, 0, 1]"
		// becomes "0,0,1" and then {"0","0","1"}, so the restored array is as long as the saved
		// one.
		session.unlockFlags = new String[150];
		// sorted, as required by Arrays.binarySearch
		int lockedFilters[] = {2,7,10,17,19,23,27,30,36,41,46,49,55,56,59,66,71,72,77,80};
		if(MyApplication.getLock().equals("")) {
			for (int i=0; i<session.unlockFlags.length; i++) {
				if (Arrays.binarySearch(lockedFilters, i)>=0) {
					session.unlockFlags[i] = "1";
				} else {

					session.unlockFlags[i] = "0";
				}
			}
			String s = Arrays.toString(session.unlockFlags);
			MyApplication.setLock(s);
		}else{
			String p = MyApplication.getLock().replace("[", "");
			p = p.replace("]", "");
			p = p.replace(" ", "");
			session.unlockFlags = p.split(",");
		}
		// adKey serves first as the key for the "octra" asset, whose plain text becomes
		// interstitialId, and is then replaced by the banner string, which is the key for each
		// piece below; moving these lines changes which key decrypts what.
		session.adKey = getResources().getString(R.string.google_interstitial);
		try{
			session.interstitialId = CryptoUtil.decrypt(session.adKey,
					readAssetFile("octra", getApplicationContext()));
		}catch(Exception e){e.printStackTrace();}
		session.adKey = getResources().getString(R.string.google_banner);
		// If any step throws, the exception is printed and stringTable may be left unset or partly
		// filled.
		try {
			// String.split treats the s8 resource as a regular expression; if interstitialId is
			// still null after the step above, this throws and is caught below.
			String pieces[] = session.interstitialId.split(getResources().getString(R.string.s8));
			session.stringTable = new String[pieces.length];
			for(int i=0; i<pieces.length; i++) {
				session.stringTable[i] = CryptoUtil.decrypt(session.adKey, pieces[i]);
			}
		}catch (Exception e) {e.printStackTrace();}

		// Runs after the screen size is stored; loadBanner then fills adContainer, one of the
		// views found here.
		initViews();
		session.loadBanner(getApplicationContext(), adContainer, new Handler());
		titleText.setText("Download our lovely app");
		subtitleText.setText("Magic Carbon Photo Lab Effects");
		appIcon.setImageResource(R.drawable.icon_magic_carbon);
		appPackage = "com.example.glittereffect";
		// Both tasks start only when a network is available; otherwise the default promo text and
		// package stay and filterList keeps whatever it held before.
		if(session.isNetworkAvailable(getApplicationContext())){
			new FetchAppInfoTask().execute();
			new LoadFilterListTask().execute();
		}
		// Built after the views and only read by cropImage, which runs only after a user action.
		cropOptions = new UCrop.Options();
		cropOptions.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		cropOptions.setToolbarColor(getResources().getColor(R.color.colorPrimary));
		cropOptions.setToolbarWidgetColor(Color.WHITE);
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Any single denial stops here without retrying or telling the user; otherwise the action
		// saved in pendingAction runs.
		for(int grantResult : grantResults){
			if(grantResult == PackageManager.PERMISSION_DENIED){
				return;
			}
		}
		if(pendingAction==1){
			pickImage();
		}else if(pendingAction==2){
			launchCamera();
		}else{
			startActivity(new Intent(getApplicationContext(), MyCreated.class));
		}
	}

	@Override
	public void onUnityAdsReady(String placementId) {

	}

	@Override
	public void onUnityAdsStart(String placementId) {

	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		// Only the "rewardedVideo" placement posts what = 112 to VideoScreen.uiHandler. Every
		// other finished placement restarts the ad cooldown.
		if(placementId.equals("rewardedVideo")){
			Message m = new Message();
			m.what = 112;
			VideoScreen.uiHandler.sendMessage(m);
		}else{
			session.startCooldown();
		}
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

	}

	void loadBanner(){
		// Must run on the UI thread because it touches views; FetchAppInfoTask calls it from
		// onPostExecute. The icon URL is the text decrypted from the array2.json asset with
		// logoUrl appended, and the placeholder shows while it loads.
		try {
			subtitleText.setText(appName);
			RequestCreator request = Picasso.with(getApplicationContext()).load(decryptValue(readAssetFile("array2.json", getApplicationContext()))+logoUrl);
			request.placeholder(R.drawable.loadinggg);
			request.into(appIcon, new AppIconCallback(this));
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Only picks a path: it loops until a random UUID name is not taken in the directory and
	 * returns it without creating the file.
	 */
	public File createUniqueFile(File directory) {
		while (true) {
			File file = new File(directory, UUID.randomUUID().toString());
			if (file.exists()) {
				// if the file exists, try again
				continue;
			}
			return file;
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; on
	 * IOException it prints the error and returns the empty string.
	 */
	public String readAssetFile(String fileName, Context context){
		try {
			InputStream is = context.getAssets().open(fileName);
			int length = is.available();
			byte[] content = new byte[length];
			is.read(content);
			is.close();
			return new String(content, "UTF-8");
		} catch (IOException e) {e.printStackTrace();}
		return "";
	}

	/**
	 * Background task that posts this app's package name to the URL decrypted from the array1.json
	 * asset and reads the first element of the response's "data" array.
	 */
	private class FetchAppInfoTask extends AsyncTask<String, String, String> {
		/**
		 * Written on the worker thread and read in onPostExecute, which runs after doInBackground
		 * has finished.
		 */
		boolean hasData = false;
		@Override
		protected String doInBackground(String... uri) {
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("app", getPackageName()));
				// getting JSON string from URL
				String url =decryptValue(readAssetFile("array1.json", getApplicationContext()));
				String json = httpHelper
						.request(url, "POST", params);
				// A plain substring test; if the JSON is malformed or the array is empty, the
				// parse throws, the exception is printed and hasData stays false.
				if(json.contains("data")) {
					String name = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("name");
					String pkg = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("package");
					logoUrl = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("logo");
					appName = name;
					appPackage = pkg;
					// Set only after name, package and logo have all been read, so loadBanner runs
					// only with all three fields filled.
					hasData = true;
				}
			} catch (Exception e) {e.printStackTrace();}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(hasData){
				loadBanner();
			}
		}
	}

	/**
	 * Base names of the filter assets; LoadFilterListTask adds the ".jpg" extension to each one.
	 */
	String[] filterNames = {
			"no_filter","Color2Man_L-p365","Gossip2Girl_L-p112","Begonia_yiji45","Hope_p121",
			"Alicia_p120","Childhood_L-p295","Modern_L-p432","Mosaic_mosaic03","Hughes_man07",
			"Devil_L-p245","Cartoon_L-p446","People_p134","Pilot_p106","Bye2World_L-p255",
			"Classic_L-p433","Collage_L-p221","Red2Face_L-zi41","Young2Girl_g63","Color_L-p383",
			"Owl_L-p240","Cubisme_L-p250","Mink_pa78","Cube_L-p252","Curly2Hair_hair06",
			"Dali_da58","Leona_L-p349","Quinn2Q_L-p229","Frozen_ice69","Picasso_L-p254",
			"Golden_n30","Woman2&2Parasol_mo74","Waiting_zhan47","Charcoal_L-p269","Medusa_L-p242",
			"Pow_p123","Poke_pokemon33","Polvella_L-p228","Sister_L-pic31","Woman_se04","Roland_L-p202",
			"Twinkle_p142","Seemel_L-p369","Rain_L-r80","Snowman_L-p436","Tears_tear01","The2Starry2Night_B-v2",
			"Stegosaurus_L-p243","Cold2Night_L-p257","Ella_dd60","Firedrake_L-p246","Flare_L-p367",
			"Gachet_jia20","Wave_wave03","Mordor_L-p247","Unicorn_girl65","Demoiselles_L-ya44",
			"Wonderland_p102","Pixelart_L-p398","Gothic_gothic01","Watercolor_ma72","Wool_L-p457",
			"Fly_L-p427","Haze_L-p251","Transverseline_transverseline01","The2Eye_L-p244","Sunset_sj86",
			"Street_L-roland03","Stranger_p111","Skrik_nahan28","Schrei_L-p284","Rabbit_p129",
			"Phoenix_L-p363","Mononoke_mononoke01","Mononoke2Hime_L-p126","Mad2Hatter_p131",
			"Picabia_e18","Bye2World_L-p255","Seaman_L-shu39","Bride_L-brige52","Baby_hank68",
			"Cineda_self85","Corsair_b50"};

	/**
	 * Rebuilds session.filterList from filterNames in list order, e.g. "no_filter" becomes
	 * "no_filter.jpg". It clears the list first so another onCreate does not add the entries
	 * twice, and it has no onPostExecute.
	 */
	private class LoadFilterListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... uri) {
			try{
				session.filterList.clear();
				for(int i=0; i<filterNames.length; i++){
					session.filterList.add(filterNames[i]+".jpg");
				}

			}catch (Exception e) {e.printStackTrace();}
			return null;
		}
	}
}
