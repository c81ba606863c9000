/*
 * Robolectric tests for the gallery editing screen, reached the way a user would reach it: through
 * the launcher's gallery choice, with a pick result fed in. open builds that path and keeps both
 * the screen and the photo sticker it adds to fram. Each test then drives buttons, list items or
 * touches and checks the screen's fields, the intents it starts or the pixels it draws. Native
 * graphics mode makes the drawn and saved pixels real.
 */
package com.prilebex.superpowereffectphotoeditor;

import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.choose;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.shows;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.startLauncher;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.tapItem;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.touch;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperpowerEditGalleryImageTest {
    private SuperpowerEditGalleryImage screen;
    private SuperpowerStickerView photo;

    @After
    public void tearDown() {
        // Resets Glide's shared instance so that one test's loads don't carry into the next.
        Glide.tearDown();
    }

    /** Picks a square green photo through the launcher's Gallery choice and waits for it. */
    private void open() throws Exception {
        Bitmap green = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The photo is square; the pixel checks at (3,3) and the touch at (1,1) rely on its fitted
        // top-left corner sitting at the view's corner.
        File file = SuperpowerTestSupport.writeJpeg(green, new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        SuperpowerFolderActivity launcher = startLauncher();
        Intent pick = choose(launcher, R.id.gallery);
        // Delivers the pick as if a user chose the file; the launcher then starts the editor with
        // the file Uri in "path".
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The editor is built from the very intent the launcher started, so the extras it reads
        // are the launcher's.
        screen = Robolectric.buildActivity(SuperpowerEditGalleryImage.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The photo shows up later, so the test polls until the frame's top child is a sticker.
        waitFor(() -> screen.fram.getChildAt(screen.fram.getChildCount() - 1) instanceof SuperpowerStickerView);
        photo = (SuperpowerStickerView) screen.fram.getChildAt(screen.fram.getChildCount() - 1);
        // Runs queued main-thread work so that layout and the first draw are done before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int cornerPixel(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // A point near the top-left corner, inside the 14 dp delete handle when the photo's corner
        // is at the view's corner.
        return drawn.getPixel(3, 3);
    }

    @Test
    public void pickedPhotoArrivesAsStickerInEditState() throws Exception {
        open();
        // The editor hides its action bar, and the new photo becomes the screen's current sticker.
        assertFalse(screen.getSupportActionBar().isShowing());
        assertSame(photo, screen.mCurrentView2);
        // the delete handle shows on the photo's corner
        assertEquals(Color.RED, cornerPixel(photo));
    }

    @Test
    public void effectTapShowsEffectLongPressNothingAndSpliterSwaps() throws Exception {
        open();
        // A tap on item 3 shows effect 3; a long press on item 2 must not count as a tap, so
        // effect 3 stays.
        tapItem(screen.recycler_view_2, 3, false);
        assertTrue(shows(screen.galleryimage, SuperpowerAppConstant.mainimage[3]));
        tapItem(screen.recycler_view_2, 2, true);
        assertTrue(shows(screen.galleryimage, SuperpowerAppConstant.mainimage[3]));

        // spliter swaps which of the effect and the photo is the frame's top child; a second click
        // restores the order.
        screen.spliter.performClick();
        assertSame(screen.galleryimage, screen.fram.getChildAt(screen.fram.getChildCount() - 1));
        screen.spliter.performClick();
        assertSame(photo, screen.fram.getChildAt(screen.fram.getChildCount() - 1));
    }

    @Test
    public void saveWritesJpegWithoutHandlesAndOpensViewer() throws Exception {
        open();
        screen.capture.performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuperpowerFullScreenImage.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("myimg"));
        // The picture is saved into a folder named after the app at the external storage root.
        assertEquals(new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // Width and height both equal the frame's width, so the saved picture is square.
        assertEquals(screen.fram.getWidth(), picture.getWidth());
        assertEquals(screen.fram.getWidth(), picture.getHeight());
        // The pixel at (3,3) is green, not red: the delete handle drawn there on screen is left
        // out of the saved picture.
        assertTrue(Color.green(picture.getPixel(3, 3)) > 200 && Color.red(picture.getPixel(3, 3)) < 60);
    }

    @Test
    public void saveThatCannotWriteOpensNoViewer() throws Exception {
        open();
        // a plain file where the folder should be: the folder can't be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)).createNewFile());
        // With the folder blocked the save fails, and no viewer is started.
        screen.capture.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loadedAdDelaysSaveUntilDismissed() throws Exception {
        open();
        // Marks the screen's SelfiinterstitialAd as loaded, through reflection, so the save takes
        // the ad path.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "SelfiinterstitialAd"), "loaded", true);
        screen.capture.performClick();
        // Nothing starts at the tap itself; the viewer starts only after queued main-thread work
        // has run.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SuperpowerFullScreenImage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteHandleRemovesStickerAndScreenTakesNewPhoto() throws Exception {
        open();
        // (1,1) lies within the delete handle's radius of the photo's top-left corner, so this
        // down event hits delete.
        touch(photo, MotionEvent.ACTION_DOWN, 1, 1);
        // indexOfChild gives -1, so the sticker is no longer in the frame.
        assertEquals(-1, screen.fram.indexOfChild(photo));
        assertTrue(screen.IsDeleted);
    }
}
