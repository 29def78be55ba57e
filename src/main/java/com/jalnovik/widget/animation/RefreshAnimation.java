/*
 * Starts and stops an endless spin on a title bar image.
 */
package com.jalnovik.widget.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RefreshAnimation {

    public static class TitleBar {

        /** Spins the image, once a second, until stopped. */
        public static void start(ImageView image) {
            // Pivots at half the view's own width and height, so the image turns about its centre;
            // linear timing keeps each turn at even speed so repeats join smoothly.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            image.startAnimation(rotate);
        }

        public static void stop(ImageView image) {
            image.clearAnimation();
        }
    }
}
