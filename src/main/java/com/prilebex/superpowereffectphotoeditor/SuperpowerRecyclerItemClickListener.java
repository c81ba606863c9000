/*
 * Turns raw touches on a RecyclerView into item clicks and long presses. Every event passes
 * through onInterceptTouchEvent, which feeds a GestureDetector. When the detector reports a
 * finished single tap, the item under the finger is reported and the event is consumed. A long
 * press is reported from the detector's own callback instead.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a list item as onItemClick and a long press as onItemLongClick, each with the
 * item's adapter position.
 */
public class SuperpowerRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public SuperpowerRecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector's onTouchEvent return true on the lifting
                // event of a tap, which is the signal the intercept method waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up at the press point, so a long press over empty space
                // between items reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Order matters: the detector is fed only while a child is under the finger and a listener
        // is set, so events over gaps between items never reach it.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position may be RecyclerView.NO_POSITION for a child that is being removed; it
            // is passed on unchanged.
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
        // a tap is taken in onInterceptTouchEvent; nothing is left to handle here
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // the gesture detector keeps no state that a child's request would change
    }
}
