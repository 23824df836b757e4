/*
 * Shows a finished image at about half the screen size and shares it, either through a chooser or
 * aimed at one of five social apps whose buttons appear only while that app is installed. The
 * image arrives as a URI string in the "imageUrl" extra and is decoded once in onCreate into
 * sharedBitmap. Four of the six share paths save that bitmap into the media store to get a
 * shareable URI; the Twitter and WhatsApp paths send the incoming URI itself. Leaving the screen
 * may show an ad and, when "isCameraActivity" was passed, starts CameraActivity again.
 */
package com.km.girlfriendstickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.girlfriendstickers.util.BitmapUtil;

import java.util.List;

public class SharingActivity extends AppCompatActivity {

    /**
     * Decoded in onCreate and recycled in onDestroy; each share path that saves an image reads it
     * through getSharedBitmap.
     */
    Bitmap sharedBitmap;
    private Toolbar toolbar;
    private Point screenSize;
    private ImageView imageView;
    private Bitmap tempBitmap, extraBitmap;
    private FloatingActionButton facebookButton,instagramButton,twitterButton,whatsappButton,snapchatButton;
    private String imageUrl;
    /**
     * Set from the caller's "isCameraActivity" extra, defaulting to false; when true, closing this
     * screen starts CameraActivity again.
     */
    private boolean isCameraActivity;

    /**
     * Same shape as the home screen's suffix but with a different utm_source. Each share method
     * appends its target name as the utm_medium value, e.g. "facebook" or "snapchat".
     */
    final String referrerSuffix = "&referrer=utm_source%3Dsocialshare%26utm_medium%3D";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        imageView = (ImageView) findViewById(R.id.drawingView);

        screenSize = getScreenSize(wm.getDefaultDisplay());

        toolbar = (Toolbar)findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setTitle accepts a Spanned, so the inline font tag renders the label in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"+getString(R.string.share_label) +"</font>"));

        imageUrl = getIntent().getStringExtra("imageUrl");
        isCameraActivity = getIntent().getBooleanExtra("isCameraActivity",false);
            // Decoding is bounded to half the screen in each direction, e.g. 540x960 on a
            // 1080x1920 display. The "imageUrl" extra must be present, since Uri.parse throws on a
            // null string.
            sharedBitmap = BitmapUtil.decodeBitmap(this,screenSize.x / 2,screenSize.y / 2,false,Uri.parse(imageUrl),null);

        imageView.setImageBitmap(sharedBitmap);
        facebookButton = (FloatingActionButton)findViewById(R.id.imgView_facebook);
        layoutFacebook = (LinearLayout) findViewById(R.id.layout_facebook);
        instagramButton = (FloatingActionButton)findViewById(R.id.imgView_instagram);
        layoutInstagram = (LinearLayout) findViewById(R.id.layout_instagram);
        twitterButton = (FloatingActionButton)findViewById(R.id.imgView_twitter);
        layoutTwitter = (LinearLayout) findViewById(R.id.layout_twitter);
        whatsappButton = (FloatingActionButton)findViewById(R.id.imgView_whatsapp);
        layoutWhatsapp = (LinearLayout) findViewById(R.id.layout_whatsapp);
        snapchatButton = (FloatingActionButton)findViewById(R.id.imgView_snapchat);
        layoutSnapchat = (LinearLayout) findViewById(R.id.layout_snapchat);
        // Must run after all five layouts are looked up above, because it calls setVisibility on
        // each of them.
        updateShareButtons();

        if (AdManager.isAdLoaded(getApplication()))
        {
            AdManager.showAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so an app installed or removed while the user was away shows
        // or hides its button.
        updateShareButtons();

    }

    /**
     * Returns the size of the given display.
     */
    @SuppressLint("NewApi")
    @Deprecated
    private static Point getScreenSize(Display display) {
        Point point = new Point();
        // Display.getSize is missing on the oldest platform versions; the NoSuchMethodError
        // fallback reads the older getWidth and getHeight instead.
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    @Override
    protected void onDestroy() {
        // Each bitmap is recycled only if set, and its field is cleared so no later code in this
        // class reaches a recycled bitmap.
        if (extraBitmap != null) {
            extraBitmap.recycle();
            extraBitmap = null;
        }

        if (sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }

        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        super.onDestroy();
    }

    private Bitmap getSharedBitmap()
    {
        return sharedBitmap;
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sharing_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int ID = item.getItemId();

        // Close shows a loaded ad and, when the screen came from the camera, starts CameraActivity
        // before finishing. The method returns false for every item, handled or not.
        if(ID==R.id.action_close) {

            if (AdManager.isAdLoaded(getApplication()))
            {
                AdManager.showAd();
            }

            if(isCameraActivity) {
                startActivity(new Intent(SharingActivity.this, CameraActivity.class));
            }
       finish();

        }
        else  if(ID==android.R.id.home){

	        // The toolbar's up arrow leaves through the same exit path as the back key.
	        exitSharing();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
	    exitSharing();
    }

    public void onShareClick(View v)
    {
        // Dispatches on the tapped view's id; an id not listed below does nothing.
        switch (v.getId())
        {
            case R.id.imgView_share:
                shareGeneric();
                break;
            case R.id.imgView_facebook:
                shareToFacebook();
                break;
            case R.id.imgView_instagram:
                shareToInstagram();
                break;
            case R.id.imgView_twitter:
                shareToTwitter();
                break;
            case R.id.imgView_whatsapp:
                shareToWhatsapp();
                break;
            case R.id.imgView_snapchat:
                shareToSnapchat();
                break;
        }
    }

    /**
     * Only the presence of the package is used: getPackageInfo throws NameNotFoundException for an
     * absent app, and the activity data that GET_ACTIVITIES asks for is never read. The other four
     * checks below work the same way with their own package names.
     */
    public Boolean isFacebookInstalled() {
        PackageManager pm = getPackageManager();
        boolean isFBInstalled;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            isFBInstalled = true;
            Log.v("KM", "Facebook app installed");
        } catch (PackageManager.NameNotFoundException e) {
            isFBInstalled = false;
        }
        return isFBInstalled;

    }

    /**
     * Sends one ACTION_SEND that carries both the saved image URI and a caption with the store
     * link. The later setType("image/jpeg") replaces "text/plain", and the second EXTRA_STREAM put
     * rewrites the same key with the same URI.
     */
    public void shareToFacebook()
    {
        Bitmap stickeredImageBitmap=getSharedBitmap();

        // insertImage copies the bitmap into the shared media store so other apps can read it; a
        // null result from a failed insert is reported and nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), stickeredImageBitmap, "Santa Moments", null);
        if (path == null) {
            Toast.makeText(this, R.string.unable_to_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri pathofBmp = Uri.parse(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName+referrerSuffix+"facebook";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);

        // Lists every activity that accepts this intent and pins the first whose package starts
        // with com.facebook.katana. If none matches, no package is set and the system resolves the
        // send as it would any other.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    public Boolean isTwitterInstalled() {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;

    }

    /**
     * Sends the incoming imageUrl URI directly instead of saving the bitmap, so the receiving app
     * has to be able to open that URI itself. The text is the store link alone, without the
     * caption, ending in utm_medium "twitter".
     */
    public void shareToTwitter()
    {
        Uri pathofBmp = Uri.parse(imageUrl);
        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName;

        share.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.share_link)+packageName+referrerSuffix+"twitter");
        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    public Boolean isInstagramInstalled() {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;

    }

    /**
     * Follows the same steps as shareToFacebook: save the bitmap, attach the caption ending in
     * "instagram", and pin the first activity whose package starts with com.instagram.android.
     */
    public void shareToInstagram()
    {
        Bitmap stickeredImageBitmap = getSharedBitmap();

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), stickeredImageBitmap, "Santa Moments", null);
        if (path == null) {
            Toast.makeText(this, R.string.unable_to_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri pathofBmp = Uri.parse(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName+referrerSuffix+"instagram";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    public Boolean isWhatsappInstalled() {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;

    }

    /**
     * Like shareToTwitter, this sends the incoming imageUrl URI directly. Unlike it, the text
     * keeps the caption before the link, which ends in "whatsapp". The prefix match also accepts
     * any package whose name merely begins with com.whatsapp.
     */
    public void shareToWhatsapp()
    {
        Uri pathofBmp = Uri.parse(imageUrl);

        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName+referrerSuffix+"whatsapp";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    public Boolean isSnapchatInstalled() {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;

    }

    /**
     * Follows the same steps as shareToFacebook, with the utm_medium "snapchat" and a package
     * prefix match on com.snapchat.android.
     */
    public void shareToSnapchat()
    {
        Bitmap stickeredImageBitmap=getSharedBitmap();

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), stickeredImageBitmap, "Santa Moments", null);
        if (path == null) {
            Toast.makeText(this, R.string.unable_to_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri pathofBmp = Uri.parse(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");

        String shareString = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link)+packageName+referrerSuffix+"snapchat";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.snapchat.android")) {
                share.setPackage(info.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }

    /**
     * Each layout wraps one social button. They are looked up in onCreate before the first
     * updateShareButtons call, which dereferences all five.
     */
    private LinearLayout layoutFacebook;
    private LinearLayout layoutInstagram;
    private LinearLayout layoutWhatsapp;
    private LinearLayout layoutTwitter;
    private LinearLayout layoutSnapchat;
    /**
     * Five independent checks, one per app. GONE rather than INVISIBLE, so a missing app's button
     * takes up no space in the row.
     */
    public void updateShareButtons()
    {
        if(isFacebookInstalled())
        {
            layoutFacebook.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutFacebook.setVisibility(View.GONE);
        }

        if(isInstagramInstalled())
        {
            layoutInstagram.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutInstagram.setVisibility(View.GONE);
        }
        if(isTwitterInstalled())
        {
            layoutTwitter.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutTwitter.setVisibility(View.GONE);
        }
        if(isWhatsappInstalled())
        {
            layoutWhatsapp.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutWhatsapp.setVisibility(View.GONE);
        }
        if(isSnapchatInstalled())
        {
            layoutSnapchat.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutSnapchat.setVisibility(View.GONE);
        }

    }

    /**
     * Used by both the back key and the up arrow. It shows an ad if one is loaded and, when the
     * screen was opened from the camera flow, starts CameraActivity so the user lands back in the
     * camera.
     */
    private void exitSharing() {
        if (AdManager.isAdLoaded(getApplication()))
        {
            AdManager.showAd();
        }

    if(isCameraActivity)
        {
            startActivity(new Intent(SharingActivity.this, CameraActivity.class));
            finish();
        }
	    finish();
    }

    /**
     * Saves the bitmap, then offers image plus caption and a store link ending in "genericshare"
     * through a chooser, so any app accepting image/jpeg can receive it. As in the other saving
     * paths, a failed insert shows a toast and stops.
     */
    private void shareGeneric() {
        Bitmap stickeredImageBitmap=getSharedBitmap();
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), stickeredImageBitmap, "Santa Moments", null);
        if (path == null) {
            Toast.makeText(this, R.string.unable_to_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri pathofBmp = Uri.parse(path);

        Intent share = new Intent(Intent.ACTION_SEND);
        String packageName=getPackageName();
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        share.setType("text/plain");
        // This second setType replaces "text/plain", so the intent is typed image/jpeg when the
        // chooser resolves it.
        share.setType("image/jpeg");

        String shareText = getString(R.string.shared_by_dexati);
        share.putExtra(Intent.EXTRA_STREAM, pathofBmp);
        String shareString = shareText+" "+getString(R.string.share_link)+packageName+referrerSuffix+"genericshare";

        share.putExtra(android.content.Intent.EXTRA_TEXT," "+shareString);

        startActivity(Intent.createChooser(share, getString(R.string.lbl_share_img)));
    }
}
