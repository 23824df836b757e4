/*
 * Shows a live camera preview with draggable stickers on top and saves the composite.
 * surfaceCreated opens the camera, and surfaceChanged sets the display orientation, picks the
 * preview size and sizes the preview view. onPreviewFrame keeps the latest raw frame, and stickers
 * arrive from StickerSelectionFragment through onStickerSelected. When the user taps done,
 * composeImage decodes the last frame, rotates it, mirrors it for camera 1, scales it and draws
 * the stickers over it. SaveImageTask then writes the image, and onImageSaved opens the sharing
 * screen. composeImage depends on surfaceChanged having set previewSize and previewPixels and on
 * at least one delivered frame.
 */
package com.km.girlfriendstickers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.girlfriendstickers.data.StickerResources;
import com.km.girlfriendstickers.editor.BitmapScaler;
import com.km.girlfriendstickers.editor.StickerImage;
import com.km.girlfriendstickers.editor.StickerItem;
import com.km.girlfriendstickers.editor.StickerSelectionFragment;
import com.km.girlfriendstickers.util.ImageUtils;
import com.km.girlfriendstickers.util.PrefsCamera;
import com.km.girlfriendstickers.util.PrefsGetStarted;
import com.km.girlfriendstickers.util.SaveImageTask;
import com.km.girlfriendstickers.view.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, SaveImageTask.SaveListener,
        StickerSelectionFragment.StickerSelectionListener {

    private SurfaceView cameraPreview;
    private SurfaceHolder surfaceHolder;

    /**
     * ARGB buffer of previewSize.width * previewSize.height ints, reallocated whenever a preview
     * size is chosen and filled by composeImage from previewData.
     */
    private int[] previewPixels;
    /**
     * Raw bytes of the most recent preview frame, replaced on every onPreviewFrame call;
     * composeImage decodes whichever frame arrived last.
     */
    private byte[] previewData;
    private Bitmap capturedBitmap;

    private Camera camera;
    /**
     * Holds only 0 or 1: switchCamera toggles between them, and composeImage mirrors the frame
     * only when the value is 1.
     */
    private int cameraId = 0;

    private FrameLayout stickerSelectionContainer;
    private ImageView previewImage;
    private RelativeLayout previewLayout;
    private RelativeLayout mainLayout;

    private LinearLayout getStartedLayout;

    private Camera.Parameters cameraParameters;

    /**
     * Sticker whose alpha the opacity sheet is editing; the slider and both sheet buttons read
     * this field, not a captured copy.
     */
    private StickerImage opacitySticker;

    private StickerView stickerView;
    /**
     * Alpha the sticker had when the sheet opened, restored by Cancel; 255 is fully opaque.
     */
    private int savedOpacity = 255;

    private Camera.Size previewSize;
    private int viewWidth, viewHeight;
    /**
     * Degrees last passed to camera.setDisplayOrientation; composeImage reuses this value so the
     * saved frame is turned the same way the preview was.
     */
    private int displayOrientation;
    /**
     * Sticker to highlight, or null for none; refreshStickerSelection applies this state to every
     * sticker.
     */
    private Object selectedObject;

    private BottomSheetBehavior<View> opacitySheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initViews();

        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();

    }

    //Initialize surface view
    private void initSurface() {
        // The error flag is cleared before each new attempt; surfaceCreated and composeImage set
        // it again when the camera fails.
        PrefsCamera.setCameraError(getApplicationContext(), false);

        cameraPreview = (SurfaceView) findViewById(R.id.camerapreview);
        surfaceHolder = cameraPreview.getHolder();
        // Older platform versions need this push-buffer type for camera preview surfaces; newer
        // ones set it automatically and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity lets surfaceCreated, surfaceChanged and surfaceDestroyed drive
        // opening, configuring and releasing the camera.
        surfaceHolder.addCallback(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (AdManager.isAdLoaded(getApplication())) {
                AdManager.showAd();
            }
            finish();
        }
        return false;
    }

    private void initViews() {

        replaceFragment(R.id.fragment_container, new StickerSelectionFragment(), false);
        initSurface();

        // The switch button appears only when the device reports more than one camera, since
        // switchCamera toggles between ids 0 and 1.
        if (Camera.getNumberOfCameras() > 1) {
            findViewById(R.id.button_camera_switch).setVisibility(View.VISIBLE);
        }

        getStartedLayout = (LinearLayout) findViewById(R.id.layout_getstarted);
        getStartedLayout.setVisibility(View.INVISIBLE);

        stickerSelectionContainer = (FrameLayout) findViewById(R.id.layout_sticker_selection_container);
        previewImage = (ImageView) findViewById(R.id.imageview_preview);


        previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
        previewImage = (ImageView) findViewById(R.id.imageview_preview);

        stickerView = (StickerView) findViewById(R.id.stickerView);
        // A long press with isImageClicked set on a StickerImage removes it, while a long release
        // with the same flag opens the opacity sheet instead.
        stickerView.setOnLongClickListener(new StickerView.StickerLongClickListener() {
            @Override
            public void onStickerReleased(Object object, StickerItem.Anchor anchor) {

            }

            @Override
            public void onStickerLongPressed(Object object, StickerItem.Anchor anchor, boolean isImageClicked) {
                if (isImageClicked && object != null) {
                    if (object instanceof StickerImage) {
                        StickerImage image = (StickerImage) object;
                        stickerView.removeSticker(image);
                    }
                }
            }

            @Override
            public void onStickerLongReleased(Object object, StickerItem.Anchor anchor, boolean isImageClicked) {
                if (isImageClicked && object != null) {
                    showOpacityAdjuster(object);
                }
            }

            @Override
            public void onStickerMoved(Object object, StickerItem.Anchor anchor) {
                // A move reported with no object clears every sticker's highlight; a move on a
                // StickerImage makes it the single highlighted sticker.
                if (object == null) {
                    for (int i = 0; i < stickerView.getImages().size(); i++) {
                        if (stickerView.getImages().get(i) instanceof StickerImage) {
                            StickerImage image = (StickerImage) stickerView.getImages().get(i);
                            image.setSelected(false);
                            stickerView.invalidate();
                        }
                    }

                    selectedObject = null;

                } else {
                    if (object instanceof StickerImage) {
                        selectedObject = object;
                        refreshStickerSelection();
                    }
                }
            }

            @Override
            public void onTouchStart() {
                // Any touch on the sticker canvas hides the sticker picker so it does not cover
                // the sticker being dragged.
                if (stickerSelectionContainer.isShown()) {
                    stickerSelectionContainer.setVisibility(View.INVISIBLE);
                }
            }
        });

        opacitySheet = BottomSheetBehavior.from(findViewById(R.id.opacitySheetLayout));

    }

    private void showOpacityAdjuster(Object object) {

        if (object instanceof StickerImage) {

            opacitySheet.setState(BottomSheetBehavior.STATE_EXPANDED);

            opacitySticker = (StickerImage) object;
            // The current alpha is saved before the slider is set to it, so Cancel can undo every
            // slider move made afterwards.
            savedOpacity = opacitySticker.getAlpha();


            SeekBar opacityControl = (SeekBar) findViewById(R.id.seekbar_adjust_opacity);
            opacityControl.setProgress(savedOpacity);

            // Listeners are replaced on each call. Each slider move writes its value straight into
            // the sticker's alpha and redraws, so the change is visible immediately.
            opacityControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    opacitySticker.setAlpha(progress);
                    stickerView.invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            Button cancelButton = (Button) findViewById(R.id.btnOpacityCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel puts back the alpha recorded when the sheet opened, undoing the live
                    // slider changes.
                    opacitySticker.setAlpha(savedOpacity);
                    stickerView.invalidate();
                    opacitySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            Button applyButton = (Button) findViewById(R.id.btnOpacityApply);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Apply only hides the sheet, because the slider has already written the
                    // chosen alpha into the sticker.
                    opacitySheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

        }
    }


    public void onClickSticker(View v) {
        if (stickerSelectionContainer.isShown()) {
            stickerSelectionContainer.setVisibility(View.INVISIBLE);
        } else {
            stickerSelectionContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onClickGetStarted(View v) {
        // Stores the choice so the get-started panel is not shown again.
        PrefsGetStarted.setShowGetStarted(this, false);
        getStartedLayout.setVisibility(View.INVISIBLE);
        if (stickerSelectionContainer.isShown()) {
            stickerSelectionContainer.setVisibility(View.INVISIBLE);
        } else {
            stickerSelectionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void addSticker(Integer pos, int[] src) {
        // pos indexes src, a table of drawable resource ids; onStickerSelected passes the picker's
        // id straight through as this index.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), src[pos]);

        // In a view taller than it is wide, the bitmap is fitted into half the view width by the
        // full view height; in a 1080x1920 view that box is 540x1920.
        if (stickerView.getHeight() > stickerView.getWidth()) {
            bitmap = BitmapScaler.scaleBitmap(bitmap, stickerView.getWidth() / 2, stickerView.getHeight(), BitmapScaler.ScaleMode.FIT);
        }

        final StickerImage image = new StickerImage(bitmap, getResources());
        // The image is added before it is styled and positioned, so initStickerPosition below
        // already sees it in the list.
        stickerView.addSticker(image);

        image.setBorderColor(Color.parseColor("#ffffff"));
        image.setSelected(true);
        image.setRightHandle(BitmapFactory.decodeResource(getResources(), R.drawable.delete_ic));
        image.setLeftHandle(BitmapFactory.decodeResource(getResources(), R.drawable.ic_opacity));

        if (stickerView.getHeight() > stickerView.getWidth()) {
            // Portrait placement centres the sticker horizontally and aligns it to the bottom. For
            // a 1080x1920 view and a 540x540 bitmap, the point is (270, 1380).
            int[] point = {stickerView.getWidth() / 2 - bitmap.getWidth() / 2, stickerView.getHeight() - bitmap.getHeight()};
            stickerView.initStickerPosition(this, true, point);
        } else {
            // Other shapes centre the sticker on both axes. For a 1920x1080 view and a 400x300
            // bitmap, the point is (760, 390).
            int[] point = {stickerView.getWidth() / 2 - bitmap.getWidth() / 2, stickerView.getHeight() / 2 - bitmap.getHeight() / 2};
            stickerView.initStickerPosition(this, true, point);
        }

        stickerView.invalidate();
    }

    //Switch between front and rear camera
    public void onCameraSwitch(View view) {
        switchCamera();
    }

    //Open Preview screen
    public void onDone(View view) {

        if (stickerView.getImages().size() > 0) {
            // Selection is cleared first so that every sticker is in its unselected state when
            // composeImage draws it into the image.
            selectedObject = null;
            refreshStickerSelection();
            composeImage();
            if (capturedBitmap != null) {
                previewImage.setImageBitmap(capturedBitmap);
                mainLayout.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                // Saving runs as a task; when it completes, onImageSaved moves on to the sharing
                // screen.
                saveImage();
            } else {
                Toast.makeText(this, getString(R.string.unable_to_show_preview), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.please_add_some_sticker, Toast.LENGTH_SHORT).show();
        }
    }

    public void onZoomIn(View view) {
        //Zoom in
        zoomIn();
    }

    public void onZoomOut(View view) {
        //Zoom out
        zoomOut();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback before stopping and releasing keeps frames from being delivered to
        // a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only a reference to the frame is kept here; decoding waits until composeImage needs a
        // still image.
        previewData = data;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        // camera is null when opening failed in surfaceCreated, and then the surface is left
        // without a preview.
        if (camera != null) {
            try {
                setCameraDisplayOrientation(this, cameraId, camera);
                camera.setPreviewDisplay(this.surfaceHolder);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size optSize = chooseOptimalPreviewSize(width, height, parameters);

                if (optSize != null) {
                    parameters.setPreviewSize(optSize.width, optSize.height);
                    previewSize = parameters.getPreviewSize();
                    // For a 1920x1080 preview, this buffer holds 2,073,600 ints.
                    previewPixels = new int[previewSize.width * previewSize.height];
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraPreview.getLayoutParams();

                    // The preview view keeps the full width and gets a height from the frame's
                    // long-to-short ratio, centred with equal top and bottom margins. For a
                    // 1080x1920 surface and a 1280x960 preview, the height is 1280/960 * 1080 =
                    // 1440, and each margin is 960 - 720 = 240.
                    int shortSide = previewSize.width;
                    int longSide = previewSize.height;
                    if (previewSize.width > previewSize.height) {
                        shortSide = previewSize.height;
                        longSide = previewSize.width;
                    }

                    layoutParams.height = (int) ((float) longSide / shortSide * width);
                    layoutParams.topMargin = height / 2 - layoutParams.height / 2;
                    layoutParams.bottomMargin = height / 2 - layoutParams.height / 2;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    cameraPreview.setLayoutParams(layoutParams);
                    // Parameters are applied before startPreview so the preview runs at the chosen
                    // size.
                    camera.setParameters(parameters);
                    camera.startPreview();

                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    private void restartPreview() {
        try {
            // Any failure to restart is swallowed, leaving the preview stopped.
            camera.startPreview();
        } catch (Exception e) {

        }
    }

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        private ContentResolver contentResolver;

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            long dateTaken = System.currentTimeMillis();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String filename = dateTaken + ".jpg";
            contentResolver = getContentResolver();

            final byte[] imageData = out.toByteArray();
            ImageUtils.addImage(contentResolver, dateTaken, ImageUtils.DIRECTORY, filename, bitmap, imageData, ImageUtils.getImageInfo(getApplicationContext()));

            if (CameraActivity.this.camera == null) {
                try {
                    CameraActivity.this.camera = Camera.open();
                } catch (Exception e) {
                }
            }

            restartPreview();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The camera is opened only when none is held, so a recreated surface reuses an already
        // open camera.
        if (camera == null) {
            try {
                // If opening fails, camera stays null and the next block throws, so its catch
                // records the camera error.
                camera = Camera.open(cameraId);
            } catch (Exception e) {
            }
            try {
                camera.setPreviewCallback(this);
                cameraParameters = camera.getParameters();
                if (cameraParameters.isZoomSupported()) {

                }

            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                PrefsCamera.setCameraError(getApplicationContext(), true);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released as soon as the surface goes away, and surfaceCreated opens it
        // again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void switchCamera() {
        if (null != camera) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        // Only ids 0 and 1 are used; initViews shows the switch button only when more than one
        // camera exists.
        if (cameraId == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }

        try {
            camera = Camera.open(cameraId);
            camera.setPreviewCallback(this);
            setCameraDisplayOrientation(this, cameraId, camera);


            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {

            }
            Camera.Size optSize = chooseOptimalPreviewSize(viewWidth, viewHeight, parameters);
            if (optSize != null) {
                parameters.setPreviewSize(optSize.width, optSize.height);
                previewSize = parameters.getPreviewSize();
                // The buffer is reallocated because the two cameras can report different largest
                // sizes.
                previewPixels = new int[previewSize.width * previewSize.height];

                camera.setParameters(parameters);
            }
            camera.startPreview();
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored, so the sum is negated. With a sensor
            // orientation of 270 and rotation 0, the sum is 270 and the result is (360 - 270) %
            // 360 = 90.
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // With a back sensor orientation of 90, rotation 0 gives 90, and a 90 degree display
            // rotation gives (90 - 90 + 360) % 360 = 0.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    private void zoomIn() {
        if (camera == null) {
            return;
        }
        // Parameters are read again on each step so it starts from the camera's actual zoom; at
        // maximum zoom nothing changes.
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            int MAX_ZOOM = cameraParameters.getMaxZoom();
            int currentZoom = cameraParameters.getZoom();
            if (currentZoom + 1 <= MAX_ZOOM && camera != null) {
                cameraParameters.setZoom(currentZoom + 1);
                camera.setParameters(cameraParameters);
            }

        }
    }

    private void zoomOut() {
        if (camera == null) {
            return;
        }
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            int MAX_ZOOM = cameraParameters.getMaxZoom();
            int currentZoom = cameraParameters.getZoom();
            // Zoom steps down by one and stops at 0, the lowest zoom index.
            if (currentZoom - 1 >= 0 && camera != null) {
                cameraParameters.setZoom(currentZoom - 1);
                camera.setParameters(cameraParameters);
            }

        }
    }

    private void saveImage() {

        // This activity is passed as the SaveListener, so onImageSaved receives the written file.
        SaveImageTask saveImageTask = new SaveImageTask(this, capturedBitmap, this);
        saveImageTask.execute();
    }

    private void composeImage() {
        try {
            // If no preview size has been chosen yet, previewSize is null, this throws, and the
            // catch below releases the camera and records the error.
            ImageUtils.decodeYuv420Sp(previewPixels, previewData, previewSize.width, previewSize.height);
            capturedBitmap = ImageUtils.createBitmap(previewPixels, previewSize.width, previewSize.height);
            Matrix matrix = new Matrix();
            if (cameraId == 0) {
                // The back camera frame is turned as its preview is, by displayOrientation.
                matrix.postRotate(displayOrientation);
            } else {
                // Camera 1 is turned the other way. When displayOrientation is 90, the frame is
                // rotated by 270.
                matrix.postRotate(360 - displayOrientation);
            }
            capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            PrefsCamera.setCameraError(getApplicationContext(), true);
        }

        if (capturedBitmap != null) {
            // The overlay matches the sticker view's size, so stickers are drawn at the same
            // coordinates they had on screen.
            Bitmap bmOverlay = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            ArrayList<Object> stickerImages = stickerView.getImages();
            Canvas canvas = new Canvas(bmOverlay);
            if (cameraId == 1) {
                // The front preview is shown mirrored, so the frame is flipped to match what the
                // user saw before it is scaled to the preview view's size.
                capturedBitmap = mirrorBitmap(capturedBitmap);
            }
            capturedBitmap = Bitmap.createScaledBitmap(capturedBitmap, cameraPreview.getWidth(), cameraPreview.getHeight(), false);

            canvas.drawBitmap(capturedBitmap, 0, 0, null);
            int stickerImagesSize = stickerImages.size();

            // Stickers are drawn in list order, so later entries appear on top of earlier ones.
            for (int i = 0; i < stickerImagesSize; i++) {
                if (stickerImages.get(i) instanceof StickerImage) {
                    StickerImage image = (StickerImage) stickerImages.get(i);
                    image.draw(canvas);
                }
            }
            capturedBitmap = bmOverlay;
        }
    }

    //Picks the largest supported preview size
    private Camera.Size chooseOptimalPreviewSize(int width, int height, Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Sizes are compared by area, and only a strictly larger area replaces the current pick.
        // For example, 1920x1080 (2,073,600) beats 1280x720 (921,600), and the first of two equal
        // areas is kept.
        Camera.Size optSize = previewSizes.get(0);

        for (int i = 1; i < previewSizes.size(); i++) {
            int newArea = previewSizes.get(i).width * previewSizes.get(i).height;
            int oldArea = optSize.width * optSize.height;
            if (newArea > oldArea) {
                optSize = previewSizes.get(i);
            }
        }
        return optSize;
    }

    private Bitmap mirrorBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A horizontal scale of -1 flips the image left to right; the height is unchanged.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return mirroredBitmap;
    }

    @Override
    public void onStickerSelected(int stickerId) {
        addSticker(stickerId, StickerResources.stickers);
    }

    @Override
    public void onImageSaved(File imageFile) {
        // The saved file's path and the camera-origin flag go to the sharing screen, and finishing
        // removes this screen from the back stack.
        Intent intent = new Intent(this, SharingActivity.class);
        intent.putExtra("imageUrl", imageFile.getPath());
        intent.putExtra("isCameraActivity", true);
        startActivity(intent);
        finish();
    }

    public void refreshStickerSelection() {
        if (selectedObject != null) {
            // Every sticker is deselected first, and then only selectedObject is reselected, so at
            // most one sticker shows as selected.
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof StickerImage) {
                    StickerImage image = (StickerImage) stickerView.getImages().get(i);
                    image.setSelected(false);
                    stickerView.invalidate();
                }
            }
            if (selectedObject instanceof StickerImage) {
                StickerImage image = (StickerImage) selectedObject;
                image.setSelected(true);
                stickerView.invalidate();
            }
        } else {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof StickerImage) {
                    StickerImage image = (StickerImage) stickerView.getImages().get(i);
                    image.setSelected(false);
                    stickerView.invalidate();
                }
            }
        }
    }

    private void replaceFragment(int viewId, Fragment fragment, Boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(viewId, fragment);

        // The sticker picker is added without a back-stack entry, so Back does not undo it.
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
