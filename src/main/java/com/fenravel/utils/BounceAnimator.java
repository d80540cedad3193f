/*
 * Builds a scale animation that grows a view to a peak, eases to an end value, then returns it to
 * its normal size, on both axes at once. The returned animator is not started; the caller must
 * call start() on it.
 */
package com.fenravel.utils;

import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.util.Property;
import com.nineoldandroids.view.ViewHelper;

public class BounceAnimator {
    /**
     * Scale is read and written through NineOldAndroids' ViewHelper rather than through the View
     * setters directly.
     */
    private static final Property<View, Float> SCALE_X = new Property<View, Float>(Float.class, "scaleX") {
        @Override
        public Float get(View object) {
            return ViewHelper.getScaleX(object);
        }

        @Override
        public void set(View object, Float value) {
            ViewHelper.setScaleX(object, value);
        }
    };
    private static final Property<View, Float> SCALE_Y = new Property<View, Float>(Float.class, "scaleY") {
        @Override
        public Float get(View object) {
            return ViewHelper.getScaleY(object);
        }

        @Override
        public void set(View object, Float value) {
            ViewHelper.setScaleY(object, value);
        }
    };

    public static ObjectAnimator createBounceAnimator(View target, float peak, float end) {
        // With the 300 ms duration, the peak falls at about 83 ms and the end value at about 207
        // ms; scale 1 opens and closes the run.
        Keyframe kf0 = Keyframe.ofFloat(0 , 1);
        Keyframe kf1 = Keyframe.ofFloat(0.275f , peak);
        Keyframe kf2 = Keyframe.ofFloat(0.69f , end);
        Keyframe kf3 = Keyframe.ofFloat(1f , 1);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(SCALE_X, kf0, kf1, kf2, kf3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(SCALE_Y, kf0, kf1, kf2, kf3);

        ObjectAnimator bouncer = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        bouncer.setDuration(300);

        return bouncer;
    }
}
