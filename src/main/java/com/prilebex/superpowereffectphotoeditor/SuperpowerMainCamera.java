/*
 * Shows a live camera preview, takes a photo, and lets the user place that photo as a movable
 * sticker over a frame image picked from a horizontal list. A first capture tap calls captureImage
 * off the UI thread. jpegCallback then turns the picture upright (and mirrors it for camera 1),
 * scales it to 1200x1200 and writes a JPEG. It then either shows an interstitial ad and waits for
 * its dismissal, or at once reloads the file through Glide into addStickerView, which sets
 * IsClicked. A second capture tap flattens captuefram into a PNG with saveImg and opens the
 * full-screen viewer. The single camera field is shared by start_camera, the surface callbacks,
 * the switch button and the lifecycle methods, and each reopen releases the previous instance
 * first.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity registers itself on the preview SurfaceHolder in onCreate, so surface creation,
 * resizing and destruction drive opening, restarting and releasing the camera.
 */
public class SuperpowerMainCamera extends Activity implements SurfaceHolder.Callback {
    ImageView capture,AddStickers, back, layUpDown;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera camera;
    /**
     * Read from the launch intent and flipped between 0 and 1 by the switch button; jpegCallback
     * has branches only for these two values, so any other id leaves the picture unprocessed.
     */
    int cameraId;
    private final String tag = "VideoServer";
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback rawCallback;
    Camera.PictureCallback jpegCallback;
    File destination, storagePath;
    boolean isPresent;
    Button start, stop;
    /**
     * Overwritten by each picture callback with the size of the turned (or mirrored) bitmap, so
     * the overlay bounds and the canvas bitmap match the picture exactly.
     */
    private static int wid, hgt;
    boolean isPreviewRunning;
    ImageView mainimg;
    int newWid, newHgt;
    /**
     * For each picture, drawable is copied from newdrawable and cleared afterwards; the overlay is
     * drawn onto the photo only when it is non-null.
     */
    Drawable drawable;
    Drawable newdrawable;
    private File myImage;
    int finalWidth, finalHeight;
    RelativeLayout BitLayout;
    FrameLayout captuefram;
    /**
     * Holds the path saveImg wrote, or null after a failed write; the capture handler checks it
     * before starting the viewer.
     */
    String savedPath = null;
    /**
     * False until a photo has become a sticker; from then on the capture button saves the composed
     * frame instead of taking another picture.
     */
    boolean IsClicked = false;
    SuperpowerFolderActivity dialog;
    RecyclerView recycler_view_2;
    float scalediff;
    /**
     * Sticker that currently shows its edit handles; setCurrentEdit and onEdit switch the old one
     * off before switching the new one on, so one sticker at most is in edit mode.
     */
    public SuperpowerStickerView mCurrentView;
    /**
     * Stacking list of added stickers, where the last element counts as the top one for onTop.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private int mode = NONE;
    private float oldDist = 1f, d = 0f, newRot = 0f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    float dx = 0, dy = 0, x = 0, y = 0, angle = 0;
    private InterstitialAd SelfimInterstitialAd;
    /**
     * Cleared when addStickerView builds a sticker and set again when that sticker's delete handle
     * is used.
     */
    public boolean IsDeleted = true;
    public boolean LayUp = true;

    /**
     * 0 means the next layUpDown tap raises the frame image, 1 means it raises the sticker.
     */
    int frontImag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superpower_activity_main_camera);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when the "cameraid" key is absent, so a launch without that key
        // selects camera 0.
        cameraId = extras.getInt("cameraid");
        // Loading starts here so the ad can be ready by the time jpegCallback checks isAdLoaded
        // after the first picture.
        LoadAd();
        // Pictures go to a public folder named after the app when external storage is mounted.
        // Otherwise they go to a private app directory.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isPresent) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = getDir(getString(R.string.app_name), MODE_PRIVATE);
        }

        capture = findViewById(R.id.capture);
        mainimg = findViewById(R.id.mainimgcamera);
        back = findViewById(R.id.back);
        captuefram = findViewById(R.id.captueframe);
        BitLayout = findViewById(R.id.BitLayout);
        AddStickers = findViewById(R.id.AddStickers);
        layUpDown = findViewById(R.id.layUpDown);
        surfaceView = findViewById(R.id.surfes);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are required for a camera preview surface on older Android versions; newer
        // versions ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


//--------------------------------------------------------

        LinearLayoutManager horizontalLayoutManager2 = new LinearLayoutManager(SuperpowerMainCamera.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_2 = findViewById(R.id.recycler_view_2);
        recycler_view_2.setLayoutManager(horizontalLayoutManager2);

        SuperpowerStickerListAdapter horizontalAdapter2 = new SuperpowerStickerListAdapter(SuperpowerMainCamera.this, SuperpowerAppConstant.Category);
        recycler_view_2.setAdapter(horizontalAdapter2);

        recycler_view_2.addOnItemTouchListener(new SuperpowerRecyclerItemClickListener(SuperpowerMainCamera.this, recycler_view_2, new SuperpowerRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes SuperpowerAppConstant.mainimage, while the list shows
                // SuperpowerAppConstant.Category, so both arrays must have the same length and
                // order; the decoded frame replaces whatever mainimg showed.
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                        SuperpowerAppConstant.mainimage[position]);
                mainimg.setImageBitmap(largeIcon);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        AddStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A VISIBLE panel slides out and is set GONE after 500 ms; a GONE panel is shown
                // and slides in at once; an INVISIBLE panel matches neither branch and the tap
                // does nothing.
                if (recycler_view_2.getVisibility() == View.VISIBLE) {
                    Animation slideOut = AnimationUtils.loadAnimation(SuperpowerMainCamera.this, R.anim.right_to_left);

                    recycler_view_2.startAnimation(slideOut);

                    // hide the list once the slide-out animation has played
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The icon rotation reflects the panel state: 180 once hidden, 270
                            // once shown.
                            AddStickers.setRotation(180);
                            recycler_view_2.setVisibility(View.GONE);

                        }
                    }, 500);


                } else if (recycler_view_2.getVisibility() == View.GONE) {
                    recycler_view_2.setVisibility(View.VISIBLE);
                    Animation slideOut = AnimationUtils.loadAnimation(SuperpowerMainCamera.this, R.anim.lefttoright);

                    recycler_view_2.startAnimation(slideOut);

                    AddStickers.setRotation(270);

                }
            }
        });
//-----------------------------------------------------
        start_camera();
        // switches between the back and the front camera
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current camera is released before the other id is opened, because the device
                // can be held by one client at a time and Camera.open would otherwise fail.
                if (cameraId == 0) {
                    camera.release();
                    cameraId = 1;
                    start_camera();
                } else if (cameraId == 1) {
                    camera.release();
                    cameraId = 0;
                    start_camera();
                }

            }
        });

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning edit mode off first keeps the sticker's handles out of the flattened
                // bitmap; the try covers the case where no sticker is current.
                if (IsClicked == true) {
                    try {
                        mCurrentView.setInEdit(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap bm = SuperpowerEditGalleryImage.loadBitmapFromView(captuefram);
                    // The name is the current time in milliseconds plus ".Png", e.g.
                    // 123456789.Png, so two saves in the same millisecond would share a name.
                    String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    String fname = timeStamp + ".Png";
                    saveImg(bm, fname);
                    // savedPath is null when writing the file failed, and then nothing is shown.
                    if (savedPath == null) {
                        return;
                    }
                    Intent myIntent = new Intent(SuperpowerMainCamera.this, SuperpowerFullScreenImage.class);
                    myIntent.putExtra("myimg", savedPath);
                    SuperpowerMainCamera.this.startActivity(myIntent);


                } else {

                    // The picture is requested on a new thread, and the button state below changes
                    // at once without waiting for the result.
                    new Thread(new Runnable() {
                        public void run() {
                            captureImage();
                        }
                    }).start();
                    // The camera switch button is hidden so the camera id cannot change while the
                    // picture is pending or after it has become a sticker.
                    AddStickers.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);

                }


            }
        });

        // Both the raw and the shutter callback only log; they are passed to takePicture together
        // with jpegCallback.
        rawCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };

        // Receives the JPEG bytes. For each camera id it decodes them, turns the image for the
        // current orientation, draws it and any overlay onto a new ARGB bitmap, squeezes that to
        // 1200x1200, writes it as JPEG and then hands the file to the sticker flow, directly or
        // after the ad.
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {

                Bitmap bitmap, mutableBitmap, resizedBitmap;

                // Portrait and landscape are handled in both branches. Only portrait turns the
                // photo; in landscape the frame is already upright.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Matrix matrix = new Matrix();
                int orientation = getResources().getConfiguration().orientation;

                if (cameraId == 0) {
                    wid = bitmap.getWidth();
                    hgt = bitmap.getHeight();
                    float scaleWidth = 1280f / wid;
                    float scaleHeight = 720f / hgt;
                    matrix.postScale(scaleWidth, scaleHeight);

                    if (orientation == Configuration.ORIENTATION_PORTRAIT
                            || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // setRotate resets the matrix, so only the turn reaches createBitmap. In
                        // portrait a 1920x1080 frame becomes 1080x1920.
                        matrix.setRotate(orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        wid = rotatedBitmap.getWidth();
                        hgt = rotatedBitmap.getHeight();
                        // A new ARGB_8888 bitmap gives a mutable target for the Canvas, so the
                        // overlay can be painted over the photo.
                        mutableBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mutableBitmap);
                        canvas.drawBitmap(rotatedBitmap, 0f, 0f, null);
                        drawable = newdrawable;


                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // --- compress image ---
                        storagePath = new File(Environment.getExternalStorageDirectory() + "/tempImg");
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }

                        // The target is always 1200x1200 and the aspect ratio is not kept: a
                        // 1080x1920 portrait picture is scaled by 1.111 horizontally and 0.625
                        // vertically.
                        resizedBitmap = BITMAP_RESIZER(mutableBitmap, 1200, 1200);
                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");
                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            try {
                                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }

                            // With an ad ready, the ad is shown and the sticker is added only in
                            // the dismiss listener set below; without one, the sticker is added
                            // now. setAdListener replaces the error-logging listener from LoadAd.
                            if (SelfimInterstitialAd.isAdLoaded()) {
                                SelfimInterstitialAd.show();
                            } else {
                                IsClicked = true;
                                String p = String.valueOf(myImage);
                                surfaceView.setVisibility(View.GONE);
                                // The sticker is reloaded from the saved file, which keeps it
                                // independent of resizedBitmap, recycled a few lines below;
                                // addStickerView runs when Glide delivers the decoded bitmap.
                                Glide.with(SuperpowerMainCamera.this)
                                        .asBitmap()
                                        .load(p)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                addStickerView(resource);
                                            }
                                        });
                            }

                            SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
                                public void onInterstitialDismissed(Ad ad) {
                                    IsClicked = true;
                                    String p = String.valueOf(myImage);
                                    surfaceView.setVisibility(View.GONE);
                                    Glide.with(SuperpowerMainCamera.this)
                                            .asBitmap()
                                            .load(p)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    addStickerView(resource);
                                                }
                                            });

                                }
                            });
                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }
                        // takePicture stops the preview, so it is restarted here to keep the
                        // camera live for the next shot.
                        try {
                            camera.startPreview();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // Recycling frees the native pixel memory of the decoded and resized
                        // bitmaps at once instead of waiting for garbage collection.
                        drawable = null;
                        resizedBitmap.recycle();
                        bitmap.recycle();
                        bitmap = null;
                    }

                }


                // Front camera branch: unlike the back camera branch it applies no scale matrix,
                // and it writes into the app folder instead of tempImg.
                if (cameraId == 1) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT
                            || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Front camera frames need a 270 degree turn in portrait, followed by the
                        // horizontal flip below, to appear upright and unmirrored.
                        matrix.setRotate(orientation == Configuration.ORIENTATION_PORTRAIT ? 270 : 0);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // mirror the front camera picture
                        Matrix m = new Matrix();
                        m.preScale(-1, 1);
                        // preScale(-1, 1) flips the image left to right around its origin, and
                        // createBitmap shifts the result back into positive coordinates, so the
                        // output keeps the size of rotatedBitmap.
                        Bitmap mirroredBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), m, true);

                        wid = mirroredBitmap.getWidth();
                        hgt = mirroredBitmap.getHeight();
                        mutableBitmap = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas canvas;
                        canvas = new Canvas(mutableBitmap);
                        canvas.drawBitmap(mirroredBitmap, 0f, 0f, null);
                        drawable = newdrawable;

                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(canvas);
                        }

                        // Same squeeze to 1200x1200 as for the back camera, done here before the
                        // folder is created.
                        resizedBitmap = BITMAP_RESIZER(mutableBitmap, 1200, 1200);

                        // --- compress image ---
                        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }

                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");
                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            try {
                                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            if (SelfimInterstitialAd.isAdLoaded()) {
                                SelfimInterstitialAd.show();
                            } else {
                                IsClicked = true;

                                String p = String.valueOf(myImage);
                                // This branch also reopens the sticker list, which the back camera
                                // branch leaves as it is.
                                recycler_view_2.setVisibility(View.VISIBLE);
                                surfaceView.setVisibility(View.GONE);
                                Glide.with(SuperpowerMainCamera.this)
                                        .asBitmap()
                                        .load(p)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                addStickerView(resource);
                                            }
                                        });


                            }
                            SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
                                public void onInterstitialDismissed(Ad ad) {
                                    IsClicked = true;
                                    String p = String.valueOf(myImage);
                                    recycler_view_2.setVisibility(View.VISIBLE);
                                    surfaceView.setVisibility(View.GONE);
                                    Glide.with(SuperpowerMainCamera.this)
                                            .asBitmap()
                                            .load(p)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    addStickerView(resource);
                                                }
                                            });

                                }
                            });
                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }
                        try {
                            camera.startPreview();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        drawable = null;
                        resizedBitmap.recycle();
                        bitmap.recycle();
                    }
                }
            }
        };

    }

    private void captureImage() {
        // A tap while a picture is still being taken fails here and is only logged.
        try {
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (RuntimeException ex) {
            Log.e(tag, "takePicture: " + ex);
        }
    }

    /**
     * Opens cameraId (releasing any earlier instance) and starts the preview on surfaceHolder. An
     * open failure is logged and returns before the preview is touched. Landscape keeps the
     * sensor's preview orientation; portrait turns the preview 90 degrees.
     */
    private void start_camera() {
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            try {
                if (camera == null) {
                    // if camera is not open we are simply opening camera
                    camera = android.hardware.Camera.open(cameraId);
                } else {
                    // if we already opened camera we are releasing
                    // our camera here and opening it again.
                    camera.release();
                    camera = android.hardware.Camera.open(cameraId);
                }

            } catch (RuntimeException ex) {
                Log.e(tag, "init_camera: " + ex);
                return;
            }

            try {

                //passing surface holder to our camera.
                camera.setPreviewDisplay(surfaceHolder);
                //this method will start the preview of our camera.
                camera.startPreview();
            } catch (Exception ex) {
                //handing camera exception.
                Log.e(tag, "init_camera: " + ex);
                return;
            }

        } else {
            try {
                if (camera == null) {
                    // if camera is not open we are simply opening camera
                    camera = android.hardware.Camera.open(cameraId);
                } else {
                    // if we already opened camera we are releasing
                    // our camera here and opening it again.
                    camera.release();
                    camera = android.hardware.Camera.open(cameraId);
                }

            } catch (RuntimeException ex) {
                Log.e(tag, "init_camera: " + ex);
                return;
            }

            //this function is used to rotate our camera in portrait mode.
            Camera.Parameters parameters = camera.getParameters();
            // setDisplayOrientation affects only the preview, not the JPEG bytes, which is why
            // jpegCallback turns the picture itself; the parameters are read and written back
            // unchanged.
            camera.setDisplayOrientation(90);
            // set Camera parameters
            camera.setParameters(parameters);
            try {

                //passing surface holder to our camera.
                camera.setPreviewDisplay(surfaceHolder);
                //this method will start the preview of our camera.
                camera.startPreview();
                dialog.dialog.dismiss();
            } catch (Exception ex) {
                //handing camera exception.
                Log.e(tag, "init_camera: " + ex);
                return;
            }

        }
    }

    /**
     * The preview is stopped before release, because a released Camera object can no longer be
     * used.
     */
    private void stop_camera() {
        //this method will stop the preview of our camera.
        camera.stopPreview();
        //calling this method will release the resources of our camera so
        //that other app or activity can use our camera.
        camera.release();
    }

    /**
     * Each size or format change of the surface reopens the camera and restarts the preview on the
     * new surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        start_camera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // on below line we are checking if
        // our camera is empty or not.
        if (camera == null) {
            // if our camera object is empty we are opening
            // the camera with the selected camera id.
            Toast.makeText(this, String.valueOf(cameraId), Toast.LENGTH_SHORT).show();
            camera = android.hardware.Camera.open(cameraId);
        } else {
            // if the camera is already opened we are releasing our camera
            // and then opening it again.
            camera.release();
            camera = android.hardware.Camera.open(cameraId);
        }

    }

    /**
     * The field keeps the released object, and the next open path releases it again before
     * replacing it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.release();
    }

    /**
     * Both branches simply call start_camera, which does its own orientation handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            start_camera();
        } else {
            start_camera();
        }
    }

    /**
     * super.onBackPressed finishes this activity; the camera is then released and the folder
     * screen started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        camera.release();
        Intent myIntent = new Intent(SuperpowerMainCamera.this, SuperpowerFolderActivity.class);
        SuperpowerMainCamera.this.startActivity(myIntent);
    }

    /**
     * Called only when the manifest lets the activity handle orientation changes itself; otherwise
     * Android recreates it and onCreate runs again. Either new orientation stops and releases the
     * camera, then start_camera reopens it with the matching preview orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // stopping camera below line.
            camera.stopPreview();
            // releasing camera
            camera.release();

            // calling start method camera to start our camera.
            start_camera();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // stopping camera below line.
            camera.stopPreview();
            //releasing camera
            camera.release();

            // calling start method camera to start our camera.
            start_camera();
        }
    }


    // scales the bitmap around the center of a newWidth x newHeight canvas
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // Example for 1080x1920 into 1200x1200: scaleX 1.111 and scaleY 0.625 about the pivot
        // (600, 600). The bitmap is drawn at (60, -360), so its edges map to exactly 0 and 1200 on
        // both axes. The integer division of half the width or height drops half a pixel for odd
        // sizes.
        float scaleX = newWidth / (float) bitmap.getWidth();
        float scaleY = newHeight / (float) bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        pivotX = newWidth / 2f;
        pivotY = newHeight / 2f;
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the pixels when they are
        // scaled up or down.
        canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Creates the interstitial and starts loading it; the listener set here only logs load errors
     * until jpegCallback installs its dismiss listener.
     */
    private void LoadAd() {
        SelfimInterstitialAd = new InterstitialAd(this, getString(R.string.Camera_Intersiyal_Ad_Id));
        SelfimInterstitialAd.loadAd();
        SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad_Error", ad + " , " + adError);
            }
        });

    }

    /**
     * The quality value 100 has no effect for PNG, which is lossless. Only a written file is
     * scanned; when the write fails savedPath is null.
     */
    public void saveImg(Bitmap bitmap, String fileName) {

        // The folder is created again in case it was removed after onCreate created it.
        if (!destination.exists()) {
            destination.mkdirs();
        }
        try {
            savedPath = destination.toString() + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(savedPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // Reached only after the stream has closed without an exception, so the media scanner
            // is told about complete files only.
            RefreshGallery(savedPath);
        } catch (FileNotFoundException e) {
            savedPath = null;
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            savedPath = null;
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
    }

    /**
     * Apps may not send MEDIA_MOUNTED from KitKat on, so newer versions get the single-file
     * scanner intent and older ones a mount broadcast that triggers a rescan.
     */
    public void RefreshGallery(String pathToScan) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(pathToScan));
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            File fileLocation = new File(pathToScan);
            Uri uri = Uri.fromFile(fileLocation);
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
            this.sendBroadcast(intent);
        }
    }

    /**
     * Wraps the photo in a sticker view covering captuefram, wires the layer toggle and the
     * sticker's delete, edit and top callbacks, then appends it to mViews and makes it the current
     * sticker. Any exception while building it is logged and leaves the frame unchanged.
     */
    private void addStickerView(Bitmap resource) {
        try {
            final SuperpowerStickerView stickerView = new SuperpowerStickerView(this);

            stickerView.setBitmap(resource);
            IsDeleted = false;
            Log.i("Unique_enter", "Enter in try");


            // toggles whether the frame image or the sticker is on top
            layUpDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each call to addStickerView replaces this listener, so the toggle always
                    // acts on the newest sticker.
                    if (frontImag == 0) {
                        mainimg.bringToFront();

                        frontImag = 1;


                    } else {
                        stickerView.bringToFront();
                        stickerView.bringToFront();
                        frontImag = 0;
                    }

                }
            });

            stickerView.setOperationListener(new SuperpowerStickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // The sticker is removed from both the stacking list and the frame, so it no
                    // longer appears in a later save.
                    mViews.remove(stickerView);
                    captuefram.removeView(stickerView);
                    IsDeleted = true;
                }

                @Override
                public void onEdit(SuperpowerStickerView stickerView) {
                    // mCurrentView was already set by setCurrentEdit when the sticker was added,
                    // so the previous sticker can be switched off directly.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(SuperpowerStickerView stickerView) {
                    // Moves the sticker to the end of mViews, e.g. [A, B, C] with A becomes [B, C,
                    // A]; a sticker already last is left alone. Only the list order changes here.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    SuperpowerStickerView stickerTemp = (SuperpowerStickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });
            // MATCH_PARENT lets the sticker view cover the whole frame, so it can be dragged
            // anywhere inside it.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            captuefram.addView(stickerView, lp);
            mViews.add(stickerView);
            stickerView.bringToFront();
            // Making the new sticker current switches off the edit handles of any earlier one.
            setCurrentEdit(stickerView);
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            Log.e("MYError", "exception", e);
        }
    }

    /**
     * Switches off the previous sticker before switching on the new one, keeping edit mode on one
     * sticker at most; failures are only printed.
     */
    private void setCurrentEdit(SuperpowerStickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
