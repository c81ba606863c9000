/*
 * Screen that overlays a user-chosen photo as a movable sticker on a selectable effect background,
 * then saves the composite as a JPEG. The photo path arrives in the "path" extra and Glide decodes
 * it asynchronously into a single sticker in the frame. Tapping a thumbnail swaps the background
 * image, and the splitter button toggles whether the background or the sticker is drawn on top.
 * Capture shows an interstitial ad when one is loaded and captures after it is dismissed;
 * otherwise it captures at once. The saved file's path is passed to the full-screen viewer.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SuperpowerEditGalleryImage extends AppCompatActivity {
    ImageView galleryimage, mainimg, capture, spliter;
    RecyclerView recycler_view_2;
    /**
     * frontImag tracks the last splitter action: 0 means the sticker was last brought forward, 1
     * means the background was.
     */
    int displayHeight, displayWidth, sdkVersion, frontImag;

    /**
     * Stickers in stacking order, with the last entry treated as the top one.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    FrameLayout fram;
    private InterstitialAd SelfiinterstitialAd;
    private File myImage;
    public SuperpowerStickerView mCurrentView2;
    /**
     * Gate for addStickerView: true while no sticker is present, so at most one sticker exists at
     * a time.
     */
    public boolean IsDeleted = true;
    File storagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superpower_activity_edit_gallery_image);
        getSupportActionBar().hide();
        frontImag = 0;
        galleryimage = findViewById(R.id.galleryimage);
        Bundle extras = getIntent().getExtras();
        mainimg = findViewById(R.id.mainimg);
        capture = findViewById(R.id.capture);
        fram = findViewById(R.id.fram);
        spliter = findViewById(R.id.spliter);
        LoadAd();
        // Requires the launching intent to carry extras with a "path" string; getExtras() returns
        // null when there are none.
        String str = extras.getString("path");
        // The decode finishes later on the main thread, so the sticker appears after onCreate has
        // returned.
        Glide.with(this).asBitmap().load(str).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                addStickerView(resource);
            }
        });
        sdkVersion = Integer.valueOf(Build.VERSION.SDK);

        Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        LinearLayoutManager horizontalLayoutManager2
                = new LinearLayoutManager(SuperpowerEditGalleryImage.this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_2 = findViewById(R.id.recycler_view_2);

        recycler_view_2.setLayoutManager(horizontalLayoutManager2);
        SuperpowerStickerListAdapter itemAdapter = new SuperpowerStickerListAdapter(SuperpowerEditGalleryImage.this, SuperpowerAppConstant.Category);
        recycler_view_2.setAdapter(itemAdapter);
        recycler_view_2.addOnItemTouchListener(new SuperpowerRecyclerItemClickListener(SuperpowerEditGalleryImage.this, recycler_view_2, new SuperpowerRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The list position indexes the parallel mainimage array, so thumbnail 3 loads the
                // full image at index 3.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SuperpowerAppConstant.mainimage[position]);
                galleryimage.setImageBitmap(bitmap);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad has not finished loading, the capture runs immediately. Otherwise the
                // listener set below runs the capture once the ad closes.
                if (SelfiinterstitialAd.isAdLoaded()) {
                    SelfiinterstitialAd.show();
                } else {
                    capturimage();
                }
                // This replaces the error-logging listener set in LoadAd.
                SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        capturimage();
                    }
                });
            }
        });
    }

    private void LoadAd() {
        SelfiinterstitialAd = new InterstitialAd(this, getString(R.string.Captur_Gallery_Intersiyal_Ad_Id));

        // Loading is asynchronous; whether it succeeded is only checked when capture is tapped.
        SelfiinterstitialAd.loadAd();
        SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad_Error", ad + " , " + adError);
            }
        });
    }

    private void addStickerView(Bitmap bitmap) {

        // While a sticker exists, any new bitmap is ignored.
        if (IsDeleted) {
            try {
                final SuperpowerStickerView stickerView = new SuperpowerStickerView(this);
                stickerView.setBitmap(bitmap);

                IsDeleted = false;
                Log.i("Unique_enter", "Enter in try");
                // The splitter listener holds this particular sticker, so it is re-registered
                // whenever a new sticker is created.
                spliter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (frontImag == 0) {
                            galleryimage.bringToFront();
                            frontImag = 1;

                        } else {
                            stickerView.bringToFront();
                            frontImag = 0;
                        }
                    }
                });

                stickerView.setOperationListener(new SuperpowerStickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removing the sticker from both the list and the frame reopens the gate,
                        // so a later bitmap can create a new sticker.
                        mViews.remove(stickerView);
                        fram.removeView(stickerView);
                        IsDeleted = true;
                    }

                    @Override
                    public void onEdit(SuperpowerStickerView stickerView) {
                        // mCurrentView2 is already non-null here because setCurrentEdit assigns it
                        // when the sticker is added, before any edit callback.
                        mCurrentView2.setInEdit(false);
                        mCurrentView2 = stickerView;
                        mCurrentView2.setInEdit(true);
                    }

                    @Override
                    public void onTop(SuperpowerStickerView stickerView) {
                        // Moves the sticker to the end of mViews only; the frame's child order is
                        // not changed. For example, [A,B,C] with onTop(A) becomes [B,C,A].
                        int position = mViews.indexOf(stickerView);
                        if (position == mViews.size() - 1) {
                            return;
                        }
                        SuperpowerStickerView stickerTemp = (SuperpowerStickerView) mViews.remove(position);
                        mViews.add(mViews.size(), stickerTemp);

                    }
                });

                // MATCH_PARENT lets the sticker view cover the whole frame so it can be dragged
                // anywhere inside it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                fram.addView(stickerView, layoutParams);
                mViews.add(stickerView);
                // Drawn above the background, which matches frontImag being 0.
                stickerView.bringToFront();
                setCurrentEdit(stickerView);
                overridePendingTransition(0, 0);

            } catch (Exception e) {
                Log.e("MYError", "exception", e);
            }
        }
    }

    /**
     * This keeps at most one sticker in edit mode.
     */
    private void setCurrentEdit(SuperpowerStickerView stickerView) {
        try {
            if (mCurrentView2 != null) {
                mCurrentView2.setInEdit(false);
            }
            mCurrentView2 = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromView(View v) {
        try {
            // A view that has not been measured yet is measured and laid out at the origin before
            // drawing. Otherwise its current size and position are used. Any exception, such as a
            // zero width that makes createBitmap fail, yields null.
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void capturimage() {
        // Leaving edit mode first keeps edit-mode decorations out of the saved image.
        if (mCurrentView2 != null) {
            mCurrentView2.setInEdit(false);
        }
        Bitmap b = loadBitmapFromView(fram);
        // Files go into a folder named after the app at the root of external storage, created on
        // first use.
        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }

        // A millisecond timestamp name, such as 1234567890123.jpg, keeps successive captures from
        // overwriting each other.
        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");
        try {

            FileOutputStream fos = new FileOutputStream(myImage);
            try {
                // JPEG quality is 50 on the 0–100 scale.
                b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // The viewer is started only after a successful write and receives the absolute file
            // path in the "myimg" extra.
            String mypath = String.valueOf(myImage);
            Intent startProcessingIntent = new Intent(this, SuperpowerFullScreenImage.class);
            startProcessingIntent.putExtra("myimg", mypath);
            startActivity(startProcessingIntent);
        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
        }

    }
}
