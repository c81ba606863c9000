/*
 * Static, stateless helpers shared by the tests. startLauncher starts the app's launcher from its
 * manifest entry and empties the queue of started activities; choose then reads that queue, so it
 * must follow. touch builds and dispatches a multi-pointer MotionEvent, and tapItem uses it to
 * press list items, moving the looper clock forward for long presses. waitFor pumps the main
 * looper while other threads finish, and writeJpeg and newest write and find photo files.
 */
package com.prilebex.superpowereffectphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the launcher as Android starts it, waiting, touches and photo files. */
class SuperpowerTestSupport {

    static SuperpowerFolderActivity startLauncher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER filter; the method is documented to return
        // null when there is none, which would fail on the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible; the cast throws if
        // the launcher is some other class.
        SuperpowerFolderActivity activity = (SuperpowerFolderActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // the permission request is the only activity started so far
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Taps a choice of the launcher's dialog and returns the intent it started. */
    static Intent choose(SuperpowerFolderActivity launcher, int choice) {
        // choice is a view id in the latest dialog; performClick runs its listener at once, and
        // the result is null if the click started nothing.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Runs the main looper, and lets other threads work, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep, about 10 s plus looper time; the final assert makes
        // a timeout fail the test rather than let it go on.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends a touch with one pointer per x, y pair; a pointer action names the last pointer. */
    static boolean touch(View view, int action, float... xy) {
        // Integer division: an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, 0 to count - 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // For two pairs: ACTION_POINTER_DOWN 5 | (1 << 8) = 0x105, a second finger going down.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, so only a looper clock advance, as in tapItem, makes
        // events look apart in time.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** Taps list item N where it is drawn; a long press holds it for a second first. */
    static void tapItem(RecyclerView list, int index, boolean longPress) {
        View item = list.getChildAt(index);
        // Centre of the child in the list's coordinates, since the touch goes to the list and
        // reaches item touch listeners from there.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        if (longPress) {
            // Moves the looper clock on one second so the long-press timeout fires before the up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** Whether the image view shows the bitmap of the drawable resource. */
    static boolean shows(ImageView view, int drawable) {
        // Throws if the drawable is not a BitmapDrawable; sameAs compares size, config and every
        // pixel.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    static File writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static File newest(File dir, String suffix) {
        File newest = null;
        File[] files = dir.listFiles();
        // listFiles gives null for a missing directory or a non-directory, handled as empty, so
        // the result is null.
        for (File f : files == null ? new File[0] : files) {
            // With >=, among equal timestamps the file listed later wins, and listing order is not
            // specified.
            if (f.getName().endsWith(suffix) && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }
}
