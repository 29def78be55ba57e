package com.jalnovik.module.browser.ui.gamewebview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The panel that opens beside the floating bubble, a gap of some dp to its right.
 */
public class ArrowBubbleV2 {

    private final SuspendedBubbles mAnchor;
    private final LinearLayout mPanel;
    private final int mGap;

    public ArrowBubbleV2(SuspendedBubbles anchor, LinearLayout panel, int gapDp) {
        mAnchor = anchor;
        mPanel = panel;
        // dp to px, rounded. For example, 8 dp at density 2.75 gives 22 px.
        mGap = Math.round(gapDp * anchor.getResources().getDisplayMetrics().density);
        // Starts hidden, so isShown is false until show().
        panel.setVisibility(View.GONE);
    }

    public void appendTo(RelativeLayout root) {
        root.addView(mPanel);
    }

    public void show() {
        // Placed before it is made visible, so it never appears at its old position.
        place();
        mPanel.setVisibility(View.VISIBLE);
        // Drawn above the other children of its parent.
        mPanel.bringToFront();
    }

    public void hide() {
        mPanel.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return mPanel.getVisibility() == View.VISIBLE;
    }

    /** After a rotation the bubble may stand elsewhere; an open panel follows it. */
    public void ConfigurationChange() {
        if (isShown()) {
            place();
        }
    }

    private void place() {
        // mGap to the right of the bubble, with tops aligned.
        mPanel.setX(mAnchor.getX() + mAnchor.getWidth() + mGap);
        mPanel.setY(mAnchor.getY());
    }
}
