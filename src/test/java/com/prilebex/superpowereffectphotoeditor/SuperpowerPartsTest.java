/*
 * Robolectric tests, drawn with native graphics so that pixels can be read, for the sticker view,
 * the sticker list, the two square photo frames and the online check. Sticker tests send made-up
 * touches through SuperpowerTestSupport.touch and then read single pixels of a fresh render to see
 * where the photo and its handles ended up. Every listener appends a word to the shared heard
 * buffer, so one string compare checks which callbacks fired and in what order. JUnit builds a new
 * instance per test, so each test gets its own activity and an empty buffer.
 */
package com.prilebex.superpowereffectphotoeditor;

import static com.prilebex.superpowereffectphotoeditor.SuperpowerTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperpowerPartsTest {
    /**
     * Built, created and resumed once per test instance, so views made from it have a working
     * context and theme.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback log: each callback appends a word and a space, so "top edit " means onTop then
     * onEdit.
     */
    private final StringBuilder heard = new StringBuilder();

    /** A 400x400 sticker holding a green 200x100 photo, drawn fitted at y 100 to 300. */
    private SuperpowerStickerView sticker() {
        SuperpowerStickerView sticker = new SuperpowerStickerView(activity);
        // The view is sized to exactly 400x400 before the bitmap goes in; fitting 200x100 to the
        // 400 width scales it by 2 to 400x200, centred at (400 - 200) / 2 = 100, which is where
        // the doc places it.
        sticker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 400, 400);
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        sticker.setBitmap(photo);
        sticker.setOperationListener(new SuperpowerStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                heard.append("delete ");
            }

            @Override
            public void onEdit(SuperpowerStickerView stickerView) {
                heard.append("edit ");
            }

            @Override
            public void onTop(SuperpowerStickerView stickerView) {
                heard.append("top ");
            }
        });
        return sticker;
    }

    /**
     * Renders the whole view into a new bitmap on each call, so the pixel reflects the current
     * state; anything not drawn stays 0, which is Color.TRANSPARENT.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    @Test
    public void stickerDragsResizesTurnsAndPinches() {
        SuperpowerStickerView sticker = sticker();
        // A down on the photo's centre is taken and reports onTop before onEdit.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 200, 200));
        assertEquals("top edit ", heard.toString());
        // Dragging 50 down moves the photo from y 100..300 to 150..350, so y 120 turns empty and y
        // 340 turns green.
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 250);
        touch(sticker, MotionEvent.ACTION_UP, 200, 250);
        assertEquals(Color.TRANSPARENT, pixel(sticker, 200, 120));
        assertEquals(Color.GREEN, pixel(sticker, 200, 340));
        // y 20 is above the moved photo, so the touch is not taken.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 200, 20));

        // the resize handle sits on the bottom right corner (400, 350); the centre is (200, 250)
        sticker.setInEdit(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 400, 350);
        // The handle moves from 223.6 px from the centre, sqrt(200² + 100²), to 111.8 px,
        // sqrt(100² + 50²), so the photo halves to 200x100 around (200, 250): x 100..300, y
        // 200..300.
        touch(sticker, MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals(Color.TRANSPARENT, pixel(sticker, 50, 250));
        assertEquals(Color.GREEN, pixel(sticker, 120, 250));
        // The vector from the centre turns from (100, 50) to (-50, 100): same length, 90 degrees
        // further round, so the photo stands 100 wide and 200 high, x 150..250, y 150..350.
        touch(sticker, MotionEvent.ACTION_MOVE, 150, 350);
        touch(sticker, MotionEvent.ACTION_UP, 150, 350);
        assertEquals(Color.GREEN, pixel(sticker, 200, 170));
        assertEquals(Color.TRANSPARENT, pixel(sticker, 120, 250));

        // now 100 wide and 200 high: two fingers double it, then turn it back across
        touch(sticker, MotionEvent.ACTION_DOWN, 200, 250);
        // Pointer action for index 1, the second finger, placed 50 below the first.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN, 200, 250, 200, 300);
        // Finger spacing grows from 50 to 100, so the upright photo doubles to 200x400: x
        // 100..300, y 50..450.
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 250, 200, 350);
        assertEquals(Color.GREEN, pixel(sticker, 120, 250));
        assertEquals(Color.TRANSPARENT, pixel(sticker, 20, 250));
        // Spacing stays 100 but the second finger swings from below to the left, a 90 degree turn,
        // so the photo lies 400 wide and 200 high: x 0..400, y 150..350.
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 250, 100, 250);
        assertEquals(Color.GREEN, pixel(sticker, 20, 250));
        assertEquals(Color.TRANSPARENT, pixel(sticker, 200, 100));
    }

    @Test
    public void stickerHandlesShowOnlyInEditAndDeleteHandleDeletes() {
        SuperpowerStickerView sticker = sticker();
        sticker.setInEdit(true);
        // In edit mode the delete handle is expected red at the photo's top left corner (0, 100)
        // and the resize handle blue at its bottom right (400, 300); both probes sit just inside
        // those corners.
        assertEquals(Color.RED, pixel(sticker, 2, 98));
        assertEquals(Color.BLUE, pixel(sticker, 397, 297));
        sticker.setInEdit(false);
        // Out of edit mode no handles are drawn: (2, 98) is just above the photo and empty, while
        // (397, 297) is inside it and green.
        assertEquals(Color.TRANSPARENT, pixel(sticker, 2, 98));
        assertEquals(Color.GREEN, pixel(sticker, 397, 297));
        // Outside edit mode the delete spot is off the photo, so nothing is reported, not even top
        // or edit.
        touch(sticker, MotionEvent.ACTION_DOWN, 2, 98);
        assertEquals("", heard.toString());

        sticker.setInEdit(true);
        // In edit mode the same touch is taken and reports only delete, without top or edit.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 2, 98));
        assertEquals("delete ", heard.toString());
    }

    @Test
    public void listShowsThumbnailsInOrderAndReportsTapAndLongPress() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new SuperpowerStickerListAdapter(activity, SuperpowerAppConstant.Category));
        list.addOnItemTouchListener(new SuperpowerRecyclerItemClickListener(activity, list, new SuperpowerRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                heard.append("tap ").append(position).append(' ');
            }

            @Override
            public void onItemLongClick(View view, int position) {
                heard.append("long ").append(position).append(' ');
            }
        }));
        activity.setContentView(list);
        // Runs the pending layout pass so the list has attached children to check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getItemCount());
        // Only the laid-out children are checked; child i matches Category[i] because the list is
        // unscrolled, so child index equals adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(SuperpowerTestSupport.shows((ImageView) list.getChildAt(i), SuperpowerAppConstant.Category[i]));
        }
        // A tap then a long press: the expected log shows the long press reported alone, with no
        // tap after it.
        SuperpowerTestSupport.tapItem(list, 2, false);
        SuperpowerTestSupport.tapItem(list, 1, true);
        assertEquals("tap 2 long 1 ", heard.toString());
    }

    @Test
    public void eachScreenFrameIsSquare() {
        // Pairs of layout resource and the id of the frame inside it.
        int[][] screens = {{R.layout.superpower_activity_main_camera, R.id.captueframe}, {R.layout.superpower_activity_edit_gallery_image, R.id.fram}};
        for (int[] screen : screens) {
            View root = LayoutInflater.from(activity).inflate(screen[0], null);
            // A root 300 wide and 600 high, so a square frame must be 300x300 and not stretch to
            // the full height.
            root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 300, 600);
            View frame = root.findViewById(screen[1]);
            assertEquals(300, frame.getWidth());
            assertEquals(300, frame.getHeight());
        }
    }

    @Test
    public void onlineWithMobileOrWifiConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Arguments: detailed state, network type, subtype 0, available, state.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Mobile connected with wifi off is online.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        assertTrue(SuperpowerAppConstant.isOnLine(app));
        // Mobile removed and wifi connected is still online.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(SuperpowerAppConstant.isOnLine(app));
        // Mobile is still removed from above, so with wifi off nothing is connected and the check
        // is false.
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        assertFalse(SuperpowerAppConstant.isOnLine(app));
    }
}
