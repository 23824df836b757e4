/*
 * Serves as the launch screen. It lays out the promoted-app strip and routes the gallery and
 * camera buttons through a storage-and-camera permission check, then opens either the gallery
 * picker or CameraActivity. A gallery pick comes back through onActivityResult, which passes the
 * chosen path on to StickerActivity. requestPermissionsFor sends each permission request under the
 * same code as the action the user tapped, so onRequestPermissionsResult can finish that action
 * once both permissions are held. The rating and share buttons open the store page or a text-only
 * share chooser.
 */
package com.km.girlfriendstickers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.AppPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

public class HomeScreen extends Activity {
    /**
     * The three promoted-app arrays and the icon array built in onCreate are parallel: index i of
     * each describes one promoted app, so all four must keep the same length and order.
     */
    private static String[] promoKeys = new String[]{"doublephoto", "repeater", "nameart", "bikeframes", "wildanimals", "ghostinphoto","cutpaste","faceswap","quotes","waterfalls","mixer"};
    private static String[] promoTitles = new String[]{"Double Photo", "Repeat Mirrors", "Name Art", "Bike Frames", "Wild Animal Frames","Ghost in Photo","Cut Paste Pro","Face Swap","Picture Quotes","Waterfall Frames","Photo Mixer"};
    private static String[] promoPackages = new String[]{"com.km.doublemyphoto", "com.km.repeater",  "com.km.nameart","com.km.bikeframes", "com.km.crazyhairbooth","com.prankdesk.ghostinphotoprank","com.km.cutpaste.util","com.km.faceswap","com.km.picturequotes","com.km.waterfallframes","com.km.photo.mixer"};
    /**
     * Tail that goes after the package name in the store link. It is already URL-encoded and ends
     * at the utm_medium value, so callers add a word after it; shareApp adds "genericshare",
     * giving e.g.
     * "...girlfriendstickers&referrer=utm_source%3Dsocialsharehome%26utm_medium%3Dgenericshare".
     */
    final String referrerSuffix = "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Translucent status and navigation bar flags exist only from KitKat on, so older devices
        // keep opaque bars and skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


		// The layout must be inflated before the findViewById call below, or adViewBottom would
		// come back null.
		setContentView(R.layout.activity_main);
        // The ad client is initialised here, before onBackPressed and the promotion call below
        // query it.
        AdManager.init(getApplication());
        LinearLayout adViewBottom=(LinearLayout) findViewById(R.id.adViewBottom);
        // The icon ids are listed in the same order as the three static arrays, so icon i belongs
        // to the key, title and package at index i; adding an app means extending all four in
        // step.
        Integer[] promoIcons=new Integer[]{R.drawable.doublephoto,R.drawable.repeater,R.drawable.nameart,R.drawable.bikeframes,
                R.drawable.wildanimals,R.drawable.ghostinphoto,R.drawable.cutpaste,R.drawable.faceswap,R.drawable.quotes,
                R.drawable.waterfalls,R.drawable.mixer};
        // The eleven-entry arrays and the number 6 go to AppPromotion unchanged, with adViewBottom
        // as the container.
        AppPromotion.addPromoApps(getApplication(), adViewBottom,6,promoKeys,promoTitles,promoPackages,promoIcons);
	}

	@Override
	public void onBackPressed() {
        // When an exit ad is ready it is shown in place of closing, so this press leaves the
        // activity open; only without one does default back handling finish it.
        if (AdManager.isExitAdAvailable(getApplication())) {
            AdManager.showExitAd(this);
        }
        else
        {
            super.onBackPressed();
        }
	}

	/**
	 * The request codes serve both startActivityForResult and the permission flow. Only 124 ever
	 * produces an activity result here, while 125 just starts CameraActivity once permissions are
	 * in place.
	 */
	private final static int REQUEST_PICTURE_FROM_GALLERY =124;
    private final static int REQUEST_TAKE_PHOTO =125;

    /**
     * Opens the library's gallery tab with a title and EXTRA_FLAG set to false. The pick returns
     * to onActivityResult under requestCode, which acts only on REQUEST_PICTURE_FROM_GALLERY.
     */
    private void launchGalleryPicker(int requestCode) {
        Intent in = new Intent().setClass(this,GalleryTabActivity.class);
        in.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.msg_select_photo));
        in.putExtra(GalleryConstants.EXTRA_FLAG, false);
        startActivityForResult(in, requestCode);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks and other request codes are ignored, and a null Intent is skipped
		// because the path travels inside it.
		if(requestCode==REQUEST_PICTURE_FROM_GALLERY&&resultCode==RESULT_OK){
			if (data != null) {
				// The picker's "path" extra is forwarded unchanged as "imguri"; if the extra is
				// absent, getStringExtra yields null and StickerActivity receives null.
				String path = data.getStringExtra("path");

				Intent intent =new Intent(this,StickerActivity.class);
				intent.putExtra("imguri", path);
				startActivity(intent);
			}
		}
	}

	public void onClickRating(View v) {

		// The market: scheme is tried first. NO_HISTORY keeps the store out of this task's back
		// stack, and the document and multiple-task flags open it as a separate task.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// With no app registered for market: links, the same details page is opened as an http
			// URL instead.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	public void onClickShare(View v) {
		shareApp();
	}

    /**
     * Shares text only: the caption string, a space, then share_link + package name +
     * referrerSuffix + "genericshare". Wrapping the intent in createChooser asks the user to pick
     * a target each time.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName+referrerSuffix+"genericshare";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        startActivity(Intent.createChooser(share, getString(R.string.lbl_share_img)));

    }

    /**
     * Runs the action behind req only when both storage and camera permission are granted;
     * otherwise it asks for them, and onRequestPermissionsResult resumes the action under the same
     * req. Below Honeycomb the method does nothing at all.
     */
    private void requestPermissionsFor(final int req) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                // A req other than these two codes matches no case and nothing is started.
                switch (req)
                {
                    case REQUEST_PICTURE_FROM_GALLERY:
                        launchGalleryPicker(REQUEST_PICTURE_FROM_GALLERY);
                        break;
                    case REQUEST_TAKE_PHOTO:
                        startActivity(new Intent(getApplicationContext(), CameraActivity.class));
                        break;
                }//end switch
            }
            else
            {
                // When no rationale is due for either permission, the request goes out straight
                // away without the explanatory Snackbar.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Permission has not been granted and must be requested.

                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) )
                    {

                        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) )
                        {
                            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                                    (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) )
                            {
                                // Storage permission has not been granted yet. Request it directly.
                                ActivityCompat.requestPermissions(this, new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req);
                            }
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(this, new
                                    String[]{Manifest.permission.CAMERA}, req);
                        }

                    }
                    else
                    {
                        // Asks for both permissions in one request; the answer arrives in
                        // onRequestPermissionsResult with req as its code.
                        ActivityCompat.requestPermissions(this, new
                                String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, req);
                    }

                } else {
                    // When a rationale is due for either permission, an indefinite Snackbar
                    // explains the need, and its action button sends the request for both
                    // permissions under req.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(HomeScreen.this, new
                                            String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, req);
                                }
                            }).show();
                }
            }//end outer else

        }//end if

    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the current grant state through the two helpers instead of reading
        // grantResults. The action therefore runs only if both permissions are held now, whichever
        // of them this request covered.
        switch (requestCode)
        {
            case REQUEST_PICTURE_FROM_GALLERY:

                // On denial, the Snackbar's action opens the app's system settings page, where the
                // permissions can be granted by hand.
                if ((hasWriteStoragePermission()&&hasCameraPermission())) {
                    launchGalleryPicker(REQUEST_PICTURE_FROM_GALLERY);

                } else {
                    // Permission request was denied.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(HomeScreen.this);
                                }
                            }).show();
                }
                break;
            case REQUEST_TAKE_PHOTO:

                if ((hasWriteStoragePermission()&&hasCameraPermission())) {
                    startActivity(new Intent(getApplicationContext(), CameraActivity.class));

                } else {
                    // Permission request was denied.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(HomeScreen.this);
                                }
                            }).show();
                }
                break;
            // Other request codes get no handling here and only reach the super call below.
            default:
                break;
        }//end switch
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each helper asks for the live grant state on every call, so a permission granted in settings
     * is seen on the next check without any cached flag.
     */
    private boolean hasWriteStoragePermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    private boolean hasCameraPermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    // Navigates to app settings to allow the user to grant permissions.
    public static void openAppSettings(Activity activity) {
        // The "package" URI with this app's package name selects its own details screen; NEW_TASK
        // lets the screen start from whatever Activity is passed in.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
	/**
	 * The gallery and camera buttons both go through requestPermissionsFor, so neither the picker
	 * nor the camera opens until storage and camera permission are both held.
	 */
	public void onClickPickImage(View v)
	{
        requestPermissionsFor(REQUEST_PICTURE_FROM_GALLERY);

	}

    public void onClickCamera(View v)
    {
        requestPermissionsFor(REQUEST_TAKE_PHOTO);

    }


}
