package com.milalix.android.saw.drag;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a view of the drag layer with the finger and, on release, hands it to the drop target
 * under the finger; when no target takes it, the view goes back to where the drag began.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    /** Where a drag comes from; it is handed on to the drop target. */
    public interface DragSource {
    }

    public interface DropTarget {
        /** The target's bounds in the drag layer. */
        void getHitRect(Rect outRect);

        /** x and y are the dragged view's top-left corner in the target; true when it is taken. */
        boolean onDrop(DragSource source, int x, int y, View dragView, Object dragInfo);
    }

    private final List<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private final Rect mHitRect = new Rect();
    private View mDragView;
    private DragSource mDragSource;
    private Object mDragInfo;
    private float mMotionDownX;
    private float mMotionDownY;
    private int mStartX;
    private int mStartY;

    public DragController(Context context) {
    }

    /**
     * The view's params must be AbsoluteLayout params. Its position now is where a failed drop
     * sends it back.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
        mStartX = params.x;
        mStartY = params.y;
        mDragView = v;
        mDragSource = source;
        mDragInfo = dragInfo;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    /** Notes where each gesture begins; once a drag is on, the layer's events are handled here. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragView != null) {
            return onTouchEvent(ev);
        }
        // The press position is noted only while no drag is on; finger travel from it moves the
        // view.
        mMotionDownX = ev.getX();
        mMotionDownY = ev.getY();
        return false;
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return false;
        }
        View view = mDragView;
        // The view moves by the finger's travel. Starting at x 300, pressed at 310 and now at 410,
        // the view goes to 400.
        int x = mStartX + (int) (ev.getX() - mMotionDownX);
        int y = mStartY + (int) (ev.getY() - mMotionDownY);
        moveTo(view, x, y);

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The drag is cleared before dropping, so events after the release are no longer
            // taken.
            mDragView = null;
            // A cancel never drops. A refused drop, or one over no target, puts the view back.
            if (action == MotionEvent.ACTION_CANCEL || !drop((int) ev.getX(), (int) ev.getY(), x, y, view)) {
                moveTo(view, mStartX, mStartY);
            }
        }
        return true;
    }

    private boolean drop(int fingerX, int fingerY, int x, int y, View view) {
        // The first target, in the order added, whose bounds hold the finger decides alone, even
        // if it refuses.
        for (DropTarget target : mDropTargets) {
            target.getHitRect(mHitRect);
            if (mHitRect.contains(fingerX, fingerY)) {
                // The target gets the view's top-left corner in its own coordinates, not the
                // finger's position.
                return target.onDrop(mDragSource, x - mHitRect.left, y - mHitRect.top, view, mDragInfo);
            }
        }
        return false;
    }

    private void moveTo(View view, int x, int y) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = x;
        params.y = y;
        // Setting the params again makes the layout place the view at the new position.
        view.setLayoutParams(params);
    }
}
