package com.milalix.android.saw.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * A container whose children sit at absolute x and y positions, as the platform's AbsoluteLayout
 * places them.
 */
public class MyAbsoluteLayout extends AbsoluteLayout {

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These are AbsoluteLayout params, so children given them pass the drag controller's cast.
     */
    public static class LayoutParams extends AbsoluteLayout.LayoutParams {

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height, x, y);
        }
    }
}
