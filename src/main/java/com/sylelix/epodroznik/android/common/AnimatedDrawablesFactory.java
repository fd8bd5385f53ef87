package com.sylelix.epodroznik.android.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;

import com.sylelix.epodroznik.android.R;

/**
 * Builds the app's animated drawables.
 */
public final class AnimatedDrawablesFactory {

    private static final int FRAME_DURATION = 120;

    private static final int[] FRAME_ALPHAS = { 255, 190, 125, 60 };

    private AnimatedDrawablesFactory() {
    }

    /**
     * A small loader: a dot that fades out and in again.
     */
    public static AnimationDrawable getSmallLoaderAnimation(Context context) {
        int size = ViewUtils.dp2px(context, 16);
        int color = context.getResources().getColor(R.color.loader_color);
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < FRAME_ALPHAS.length * 2 - 2; i++) {
            int alpha = FRAME_ALPHAS[i < FRAME_ALPHAS.length ? i : FRAME_ALPHAS.length * 2 - 2 - i];
            GradientDrawable frame = new GradientDrawable();
            frame.setShape(GradientDrawable.OVAL);
            frame.setColor(color);
            frame.setAlpha(alpha);
            frame.setSize(size, size);
            animation.addFrame(frame, FRAME_DURATION);
        }
        return animation;
    }
}
