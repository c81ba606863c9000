/*
 * Lets the user move, scale and turn one bitmap on screen. All placement lives in one Matrix.
 * place fits and centres the bitmap whenever the view size or the bitmap changes, onDraw draws
 * through the matrix, and onTouchEvent edits it with post-translate, post-scale and post-rotate
 * calls about the bitmap's mapped centre. The handles are found by mapping the bitmap's corners
 * through the same matrix, so they follow every change. An OperationListener hears taps on the
 * delete handle and on the photo itself.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A photo placed over the frame. The view fills its parent and draws the bitmap through a matrix,
 * first fitted and centred. In edit state it draws a border, a red round delete handle on the
 * top left corner and a blue square resize/rotate handle on the bottom right corner.
 */
public class SuperpowerStickerView extends View {
    /**
     * Gesture modes, chosen on the first touch or on a second pointer; ACTION_MOVE acts only on
     * the current one.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;
    private static final int ZOOM = 3;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels; it is both the drawn size of the handles and the touch radius for hitting
     * them.
     */
    private final float handleRadius;
    /**
     * The border and handles are drawn, and can be hit, only while this is true.
     */
    private boolean isInEdit;
    private int mode = NONE;
    /**
     * lastX/lastY hold the first pointer's position from the previous event, for drag and resize;
     * oldDist/oldAngle hold the last two-finger spacing and angle, for zoom.
     */
    private float lastX, lastY, oldDist, oldAngle;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(SuperpowerStickerView stickerView);

        void onTop(SuperpowerStickerView stickerView);
    }

    public SuperpowerStickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Before layout, getWidth and getHeight are 0, so place does nothing here and
        // onSizeChanged places the bitmap later.
        place(getWidth(), getHeight());
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the bitmap from scratch and discards the user's drags, scales and
        // turns.
        place(w, h);
    }

    // scales the bitmap to fit the view and centres it
    private void place(int w, int h) {
        if (mBitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // Example: a 400x200 bitmap in a 1000x1000 view gives scale min(2.5, 5) = 2.5, so the
        // image is 1000x500 and is shifted by (0, 250) to centre it vertically.
        float scale = Math.min(w / (float) mBitmap.getWidth(), h / (float) mBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2f, (h - mBitmap.getHeight() * scale) / 2f);
        invalidate();
    }

    // the four corners on screen: top left, top right, bottom right, bottom left
    private float[] corners() {
        // x,y pairs in bitmap pixels; after mapping, indices 0,1 hold the delete handle's corner
        // and 4,5 hold the resize handle's corner.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * The bitmap's middle as it sits on screen; scaling and turning pivot here so the photo stays
     * in place while its size or angle changes.
     */
    private float[] centre() {
        float[] point = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next one; the modulo closes the last side, e.g. i = 6
                // draws from (c[6], c[7]) back to (c[0], c[1]).
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawRect(c[4] - handleRadius, c[5] - handleRadius, c[4] + handleRadius, c[5] + handleRadius, resizePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the touch is not taken, so it falls through to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is checked before resize, so when both handles overlap on a tiny photo
                // the delete handle wins; the event is consumed and nothing moves.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    mode = RESIZE;
                } else if (isOnPhoto(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        // onTop is called before onEdit on every touch that lands on the photo.
                        operationListener.onTop(this);
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN tells the framework that this view wants no
                    // more of the gesture, so a touch outside the photo reaches the views beneath
                    // it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when exactly a second finger lands; a third finger leaves the
                // mode and the saved spacing and angle alone.
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    oldDist = spacing(event);
                    oldAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The centre is read from the matrix as it stands before this move's change, so
                // the scale and the turn both pivot on the same point.
                float[] centre = centre();
                if (mode == DRAG) {
                    // lastX/lastY still hold the previous event, so each move shifts the photo by
                    // just the change since then.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Example: a finger moving from 100 px to 150 px away from the centre scales
                    // the photo by 1.5, and the turn is the change in the finger's angle about the
                    // centre.
                    float oldRadius = (float) Math.hypot(lastX - centre[0], lastY - centre[1]);
                    float newRadius = (float) Math.hypot(x - centre[0], y - centre[1]);
                    if (oldRadius > 0) {
                        matrix.postScale(newRadius / oldRadius, newRadius / oldRadius, centre[0], centre[1]);
                    }
                    // atan2 differences jump by about 360 degrees where the angle crosses ±180; a
                    // turn of 358 degrees looks the same as one of -2 degrees, so the photo on
                    // screen ends up the same.
                    float turn = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    matrix.postRotate(turn, centre[0], centre[1]);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float newDist = spacing(event), newAngle = angle(event);
                    if (oldDist > 0) {
                        matrix.postScale(newDist / oldDist, newDist / oldDist, centre[0], centre[1]);
                    }
                    matrix.postRotate(newAngle - oldAngle, centre[0], centre[1]);
                    // Saved on every move, so the next move scales and turns by the change since
                    // this one, not since the second finger landed.
                    oldDist = newDist;
                    oldAngle = newAngle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even one of two, ends the gesture; later moves do nothing
                // until a new touch picks a mode.
                mode = NONE;
                break;
        }
        // Updated for every handled event, including the down that starts a drag or resize, so the
        // first move has a valid reference point.
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean isOnPhoto(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero can't be inverted, and such a photo counts as not hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges are inclusive; the test is done in bitmap pixels, so it follows any scale or turn.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    private static float spacing(MotionEvent event) {
        // Uses pointer indices 0 and 1, the first two fingers still down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle, in degrees between -180 and 180, of the line from finger 0 to finger 1.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
