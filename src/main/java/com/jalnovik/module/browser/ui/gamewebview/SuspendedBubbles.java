/*
 * A floating ImageView, hidden until show is called. It tells a tap from a drag by the touch slop.
 * A gesture that moves farther than the slop from where it went down becomes a drag: the view
 * follows the finger and the listener fires once. A gesture that never does is a click on release.
 */
package com.jalnovik.module.browser.ui.gamewebview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.qzone.R;

/**
 * The game page's floating bubble. A tap clicks it; a drag moves it and tells its listener.
 */
public class SuspendedBubbles extends ImageView {

    public interface SuspendedBubblesListener {
        void onDrag();
    }

    private final int mTouchSlop;
    private SuspendedBubblesListener mListener;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SuspendedBubbles(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(R.drawable.qz_game_bubble);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setListener(SuspendedBubblesListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                // Returning true on down keeps the rest of the gesture's events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // The distance uses raw screen coordinates, so moving the view does not change it;
                // for example, with a slop of 8, a move of 6 right and 6 down gives about 8.49 and
                // starts the drag.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    if (mListener != null) {
                        mListener.onDrag();
                    }
                }
                if (mDragging) {
                    // The position is the down position plus the finger's total offset, not a sum
                    // of small steps, so no error builds up.
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
