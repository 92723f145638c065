package com.milalix.android.saw.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The layer the pieces are dragged in: its touch events go to the drag controller, which takes
 * them over while a drag is on.
 */
public class DragLayer extends MyAbsoluteLayout {
    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    /**
     * While a drag is on, this returns true and takes the events from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The controller must be set before any touch reaches the layer.
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.onTouchEvent(ev);
    }
}
