/*
 * Maps animation progress from 0 to 1 onto a quintic ease-in-out curve. At input 0.5 the input is
 * doubled to 1, so the second branch gives 0.5*((1-2)^5+2) = 0.5.
 */
package cz.talsazo.myjablotron.animation;

import android.view.animation.Interpolator;

public class EaseInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        input *= 2;
        return input < 1f ? 0.5f * input * input * input * input * input : 0.5f * ((input -= 2) * (input) * (input) * (input) * (input) + 2);
    }
}
