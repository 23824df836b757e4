/*
 * Robolectric tests for the sharing screen. start() writes a solid blue JPEG into a temporary
 * folder and launches the activity with its path as imageUrl, plus an isCameraActivity flag. Which
 * share rows appear depends on the packages that install() puts into the package manager's shadow,
 * before or after launch. rows() turns row visibility into a five-letter string. The tests check
 * the image shown, each button's started intent, the toast for an unusable file, and where leaving
 * the screen leads.
 */
package com.km.girlfriendstickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import java.io.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String path;
    /**
     * The controller is kept so a test can later drive pause and resume on the same activity.
     */
    private ActivityController<SharingActivity> c;
    private SharingActivity a;

    private void start(boolean camera) throws IOException {
        File f = tmp.newFile();
        Bitmap b = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // JPEG is lossy, so the pixel check below allows a delta of 8.
        try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        path = f.getAbsolutePath();
        c = Robolectric.buildActivity(SharingActivity.class,
                new Intent().putExtra("imageUrl", path).putExtra("isCameraActivity", camera)).setup();
        a = c.get();
    }

    /**
     * Only the package name is set, which is all that a lookup by name needs.
     */
    private static void install(String name) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * The rows are checked in a fixed order, one letter each: 'V' if shown, '-' if not. For
     * example, "V--V-" means only the first and fourth rows show. isShown also needs every
     * ancestor to be visible.
     */
    private String rows() {
        String s = "";
        for (int id : new int[] {R.id.layout_facebook, R.id.layout_instagram, R.id.layout_twitter,
                R.id.layout_whatsapp, R.id.layout_snapchat}) s += a.findViewById(id).isShown() ? "V" : "-";
        return s;
    }

    private Intent click(int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent and returns null when nothing was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsImageAndRowsOfInstalledAppsOnly() throws IOException {
        install("com.facebook.katana");
        install("com.whatsapp");
        start(false);
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.drawingView)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(255, Color.blue(shown.getPixel(50, 40)), 8);
        assertEquals("V--V-", rows());
        install("com.twitter.android");
        // The third package is installed after launch, so its row appears only if visibility is
        // checked again on resume.
        c.pause().resume();
        assertEquals("V-VV-", rows());
    }

    @Test
    public void shareButtonsSendImageWithStoreLink() throws IOException {
        start(false);
        Intent chooser = click(R.id.imgView_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details"
                + "?id=com.km.girlfriendstickers&referrer=utm_source%3Dsocialshare%26utm_medium%3Dgenericshare"));

        Intent whatsapp = click(R.id.imgView_whatsapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        // The fourth row's button sends the original path, parsed as a Uri, with its own referrer
        // medium.
        assertEquals(Uri.parse(path), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("utm_medium%3Dwhatsapp"));

        assertEquals("image/jpeg", click(R.id.imgView_twitter).getType());

        // The fifth row's button streams a Uri other than the original path.
        Uri copy = click(R.id.imgView_snapchat).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(copy);
        assertNotEquals(Uri.parse(path), copy);
    }

    @Test
    public void aPhotoThatCannotBeCopiedIsReportedNotShared() throws IOException {
        a = Robolectric.buildActivity(SharingActivity.class,
                new Intent().putExtra("imageUrl", tmp.newFile().getPath())).setup().get();
        assertNull(click(R.id.imgView_share));
        assertEquals(a.getString(R.string.unable_to_share), ShadowToast.getTextOfLatestToast());
    }

    private void exit(boolean camera, int item) throws IOException {
        start(camera);
        // An item of 0 stands for the back key. Any other value is clicked as a menu item id.
        if (item == 0) a.onBackPressed(); else shadowOf(a).clickMenuItem(item);
        Intent next = shadowOf(a).getNextStartedActivity();
        // CameraActivity is expected only in the camera flow; otherwise nothing starts. The
        // activity finishes either way.
        assertEquals(camera ? CameraActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingReopensCameraOnlyInCameraFlow() throws IOException {
        exit(true, R.id.action_close);
        exit(true, android.R.id.home);
        exit(false, 0);
        exit(false, R.id.action_close);
    }
}
