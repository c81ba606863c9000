/*
 * Robolectric tests for the camera screen, opened through the launcher's camera choice. Before
 * each test a known landscape scene is written as a JPEG and its path is put in the "camera.frame"
 * property. The tests take photos and read the saved files' colours with hue to check the turn and
 * the mirroring for each camera and orientation. Other tests cover switching cameras, a second tap
 * during capture, the effect list and the swap button, the framed save with its media scan and
 * viewer, and the back key.
 */
package com.prilebex.superpowereffectphotoeditor;

import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.choose;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.newest;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.startLauncher;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.shows;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.tapItem;
import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperpowerMainCameraTest {

    @Before
    public void sceneBeforeTheLens() throws Exception {
        // Marks external storage as mounted, since the tests read saved files from there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // landscape frame: right half blue, left half red with a green top quarter
        Bitmap scene = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Pixel bounds: x 0-960 by y 0-1080 is painted red, then x 0-960 by y 0-540 is painted
        // green over it.
        canvas.drawRect(0, 0, 960, 1080, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 960, 540, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        System.setProperty("camera.frame", SuperpowerTestSupport.writeJpeg(scene, file).getPath());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        // Clearing the property keeps this scene from leaking into tests that don't set it.
        System.clearProperty("camera.frame");
    }

    private SuperpowerMainCamera open() throws Exception {
        // Builds the screen from the launcher's own camera intent, so it starts with "cameraid" 0.
        Intent intent = choose(startLauncher(), R.id.camera);
        return Robolectric.buildActivity(SuperpowerMainCamera.class, intent).setup().get();
    }

    private SuperpowerStickerView takePhoto(final SuperpowerMainCamera screen) throws Exception {
        screen.capture.performClick();
        // The photo shows up later, so the test waits for a sticker to become the frame's top
        // child.
        waitFor(() -> screen.captuefram.getChildAt(screen.captuefram.getChildCount() - 1) instanceof SuperpowerStickerView);
        return (SuperpowerStickerView) screen.captuefram.getChildAt(screen.captuefram.getChildCount() - 1);
    }

    /** Reads the newest photo the screen saved: camera 0 saves in tempImg, camera 1 in the app folder. */
    private static Bitmap savedPhoto(SuperpowerMainCamera screen) {
        // The folder follows cameraId, since the two cameras' photos are expected in different
        // folders.
        String folder = screen.cameraId == 0 ? "tempImg" : screen.getString(R.string.app_name);
        return BitmapFactory.decodeFile(newest(new File(Environment.getExternalStorageDirectory(), folder), ".jpg").getPath());
    }

    private static String hue(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        // Names the strongest channel; ties go to red, then green. E.g. (250, 10, 12) gives red.
        // JPEG makes colours inexact, so only the dominant channel is compared.
        return max == Color.red(c) ? "red" : max == Color.green(c) ? "green" : "blue";
    }

    @Test
    public void previewOpensOnBackCameraAndSwitchButtonToggles() throws Exception {
        SuperpowerMainCamera screen = open();
        // The screen starts on camera 0 with the preview running; each back click switches to the
        // other camera and the preview runs again.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(screen.camera).isPreviewing());
        screen.back.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(screen.camera).isPreviewing());
        screen.back.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void firstCaptureSavesUprightSquarePhotoForEachCamera() throws Exception {
        SuperpowerMainCamera screen = open();
        takePhoto(screen);
        // After the first capture the effects button shows and the camera switch is hidden.
        assertEquals(View.VISIBLE, screen.AddStickers.getVisibility());
        assertEquals(View.GONE, screen.back.getVisibility());
        Bitmap back = savedPhoto(screen);
        // The saved photo is 1200 px square, so the sample points at 300, 600 and 900 fall in
        // distinct quarters or halves.
        assertEquals(1200, back.getWidth());
        assertEquals(1200, back.getHeight());
        // turned a quarter clockwise: the scene's left half is on top, its top on the right
        assertEquals("red", hue(back, 300, 300));
        // Trace: a clockwise turn puts the scene's left half on top with the scene's top at the
        // right, so top-left is red and top-right is green, and the scene's blue right half fills
        // the bottom.
        assertEquals("green", hue(back, 900, 300));
        assertEquals("blue", hue(back, 600, 900));

        screen = open();
        // Switches to camera 1 before the capture; its photo is read from the app folder.
        screen.back.performClick();
        takePhoto(screen);
        Bitmap front = savedPhoto(screen);
        assertEquals(1200, front.getWidth());
        assertEquals(1200, front.getHeight());
        // turned a quarter anticlockwise and mirrored
        assertEquals("blue", hue(front, 600, 300));
        assertEquals("red", hue(front, 300, 900));
        assertEquals("green", hue(front, 900, 900));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCaptureSavesUnturnedPhotoAndPreviewGoesOn() throws Exception {
        // In landscape the back camera's photo keeps the scene's layout: green top-left, red below
        // it, blue on the right.
        SuperpowerMainCamera screen = open();
        takePhoto(screen);
        // The preview must be running again after the capture.
        assertTrue(shadowOf(screen.camera).isPreviewing());
        Bitmap back = savedPhoto(screen);
        assertEquals("green", hue(back, 300, 300));
        assertEquals("red", hue(back, 300, 900));
        assertEquals("blue", hue(back, 900, 600));

        screen = open();
        screen.back.performClick();
        takePhoto(screen);
        Bitmap front = savedPhoto(screen);
        // mirrored only
        assertEquals("green", hue(front, 900, 300));
        assertEquals("blue", hue(front, 300, 600));
    }

    @Test
    public void tapWhileThePictureIsTakenDoesNotCrash() throws Exception {
        final Throwable[] crash = new Throwable[1];
        // Records crashes from other threads, which would not fail the test otherwise, since JUnit
        // only sees exceptions thrown on the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            final SuperpowerMainCamera screen = open();
            screen.capture.performClick();
            // the camera has stopped its preview, and the picture is not delivered yet
            for (int i = 0; i < 1000 && shadowOf(screen.camera).isPreviewing(); i++) {
                Thread.sleep(10);
            }
            screen.capture.performClick();
            // Gives a crash on a background thread up to 1 s (100 x 10 ms) to show up before the
            // test asserts that none happened.
            for (int i = 0; i < 100 && crash[0] == null; i++) {
                Thread.sleep(10);
            }
            assertNull(crash[0]);
            // The first capture must still finish despite the extra tap.
            waitFor(() -> screen.IsClicked);
        } finally {
            // Restores the default handler even when an assertion fails, so later tests aren't
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void effectListSlidesAndEffectSwapsPlaceWithPhoto() throws Exception {
        SuperpowerMainCamera screen = open();
        SuperpowerStickerView photo = takePhoto(screen);
        screen.AddStickers.performClick();
        assertEquals(View.VISIBLE, screen.recycler_view_2.getVisibility());
        // Lets the list lay out its rows before an item is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapItem(screen.recycler_view_2, 2, false);
        assertTrue(shows(screen.mainimg, SuperpowerAppConstant.mainimage[2]));

        // layUpDown swaps the effect and the photo as the frame's top child; a second click
        // restores the photo on top.
        screen.layUpDown.performClick();
        assertSame(screen.mainimg, screen.captuefram.getChildAt(screen.captuefram.getChildCount() - 1));
        screen.layUpDown.performClick();
        assertSame(photo, screen.captuefram.getChildAt(screen.captuefram.getChildCount() - 1));

        screen.AddStickers.performClick();
        // Advances main-looper time by 500 ms, so the list is allowed to hide after a delay rather
        // than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, screen.recycler_view_2.getVisibility());
    }

    @Test
    public void secondCaptureSavesFramePngScansItAndShowsIt() throws Exception {
        SuperpowerMainCamera screen = open();
        takePhoto(screen);
        // With a photo already placed, this capture is expected to save the frame as a .Png and
        // open the viewer.
        screen.capture.performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuperpowerFullScreenImage.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("myimg"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".Png"));
        // The first broadcast is the media scanner request for exactly the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // Opens the viewer with the same intent, so its decode of "myimg" is checked on a real
        // file.
        SuperpowerFullScreenImage viewer = Robolectric.buildActivity(SuperpowerFullScreenImage.class, shown).setup().get();
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.fullimage)).getDrawable();
        assertNotNull(picture);
        // The picture is square, with the frame's width on both sides.
        assertEquals(screen.captuefram.getWidth(), picture.getBitmap().getWidth());
        assertEquals(screen.captuefram.getWidth(), picture.getBitmap().getHeight());
    }

    @Test
    public void backReleasesCameraAndOpensLauncher() throws Exception {
        SuperpowerMainCamera screen = open();
        // A full back press is a down key event followed by an up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // The camera must be released and the launcher started, not just the screen finished.
        assertTrue(shadowOf(screen.camera).isReleased());
        assertEquals(SuperpowerFolderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
