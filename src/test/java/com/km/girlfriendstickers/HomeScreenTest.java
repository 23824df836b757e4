/*
 * Robolectric tests drive the home activity by clicking views found through their text and
 * checking the intents it starts, as recorded by its shadow. Before each test, setUp builds a
 * fresh home screen, so no test sees another's clicks or permissions. Whether grant() has run
 * decides the permission path: with both permissions granted, Camera and Gallery open their
 * screens, and without them the activity asks for the permissions. The gallery test chains three
 * steps: the home screen, the picker it starts, and the picker's result fed back so that the
 * editor opens.
 */
package com.km.girlfriendstickers;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private HomeScreen home;

    @Before
    public void setUp() {
        // setup() runs the whole create, start, resume and visible sequence, so views exist and
        // can be found by text.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /**
     * findViewsWithText matches views whose text contains the word, ignoring case. The last match
     * in tree order wins, so a view added later, such as a snackbar action, is picked over an
     * earlier one. If nothing matches, get() throws and the test fails.
     */
    static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    private void grant() {
        // The grant is made on the application's shadow, so the activity's later permission checks
        // see both as granted. Tests that skip this call leave both permissions denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startsWithImageLoaderButtonsAndPromotedApps() {
        assertTrue(ImageLoader.getInstance().isInited());
        // The bottom row is expected to hold six promoted-app entries once the screen is created.
        assertEquals(6, ((LinearLayout) home.findViewById(R.id.adViewBottom)).getChildCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        click(home, "Rate");
        // Nothing resolves intents yet, so the market URI is started as it is.
        assertEquals(Uri.parse("market://details?id=com.km.girlfriendstickers"), shadowOf(home).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.km.girlfriendstickers"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once a browser is registered for the web URL, checkActivities(true) makes starting an
        // unresolvable intent throw. The market URI then fails, and the activity falls back to the
        // web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, "Rate");
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        click(home, "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The referrer is URL-encoded: %3D stands for '=' and %26 for '&'.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.km.girlfriendstickers"
                + "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3Dgenericshare"));
    }

    @Test
    public void galleryPickOpensThePhotoEditorOnThePickedPath() throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "trip/beach.jpg");
        // FileOutputStream creates no parent directories, so the trip folder is made first.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        grant();
        click(home, "Gallery");
        // The recorded start-for-result keeps both the intent and the request code that
        // receiveResult needs later.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GalleryTabActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("Select a photo", pick.intent.getStringExtra(GalleryConstants.EXTRA_TITLE));

        // The picker is built with the same intent, so it sees the title extra.
        GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class, pick.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Position 0 picks the first list entry, which is expected to be the one picture written
        // above.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // receiveResult matches pick.intent to its recorded request code and calls
        // onActivityResult with the picker's result intent.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), editor.getStringExtra("imguri"));
    }

    @Test
    public void cameraOpensTheCameraScreenOnceGranted() {
        grant();
        click(home, "Camera");
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialOffersTheSettings() {
        click(home, "Camera");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The Camera path asks with code 125, and the same code is passed back in the result
        // below.
        assertEquals(125, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // -1 is PackageManager.PERMISSION_DENIED, so both permissions are refused, which brings up
        // a view offering Settings.
        home.onRequestPermissionsResult(125, request.requestedPermissions, new int[]{-1, -1});
        click(home, "Settings");
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.km.girlfriendstickers", null), settings.getData());
    }

    @Test
    public void rationaleSnackbarAsksAgain() {
        // With a rationale due for CAMERA, clicking Gallery shows the rationale instead of asking,
        // so no request is recorded until Done is clicked. The Gallery path then asks with code
        // 124.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        click(home, "Gallery");
        assertEquals(null, shadowOf(home).getLastRequestedPermission());
        click(home, "Done");
        assertEquals(124, shadowOf(home).getLastRequestedPermission().requestCode);
    }
}
