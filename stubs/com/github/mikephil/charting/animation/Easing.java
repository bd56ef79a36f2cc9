// Stand-in for the MPAndroidChart library: names of the easing curves a chart animation may use.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        public TimeInterpolator interpolator() {
            return new AccelerateDecelerateInterpolator();
        }
    }
}
