package com.milalix.android.saw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Grid extends View {
    /**
     * The board is square, 10 by 10 cells.
     */
    private final int mCols = 10;
    private final int mRows = 10;
    private final int mStokeWidth = 3;

    private int mBottomOffset;
    private int mWidth;
    private int mHeight;
    private int mLeftOffset = 100;
    private int mRightOffset = 100;
    private int mTopOffset;
    private int mGridBox;
    private Paint mInnerGridPaint = new Paint();
	private int mStartX;
	private int mStartY;
	private int mStopX;
	private int mStopY;

    public Grid(Context context) {
        super(context);
        init();
    }

    public Grid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Grid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        mInnerGridPaint.setColor(Color.BLACK);
        mInnerGridPaint.setStrokeWidth(3.0f);
    }
    
    

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		drawInnerGrid(canvas);
		canvas.restore();
	}
    
    

	private void drawInnerGrid(Canvas canvas) {
    	
    	mStartX = mLeftOffset;
    	mStopX = mWidth - mRightOffset;
    	// Horizontal lines start at mLeftOffset, the same value as the left margin, so the grid's
    	// top edge equals its left edge.
    	mStartY = mLeftOffset;
    	mStopY = 0;
    	
        mStopX = mWidth - mRightOffset;

        for (int i=0; i < mCols; i++){
        	// The offset is added before drawing, so the first line is one cell below the start
        	// and ten lines are drawn.
        	mStartY += mGridBox;
        	mStopY += mGridBox;
        	canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mInnerGridPaint);

        }    	
        
    	mStartX = mLeftOffset;
    	mStopX = mLeftOffset;
    	mStartY = mLeftOffset;
    	// Vertical lines run down to mBottomOffset, which is ten cells tall, not to the bottom of
    	// the grid.
    	mStopY = mBottomOffset;    	
        
        for (int i=0; i < mCols; i++){
        	mStartX += mGridBox;
        	mStopX += mGridBox;
        	canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mInnerGridPaint);
        }
    	
    	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	mWidth = getMeasuredWidth();
    	mHeight = getMeasuredHeight();
    	
    	// Cell size is the width left after both 100-pixel margins, divided by ten; a 1080-pixel
    	// width gives (1080 - 200) / 10 = 88.
    	mGridBox = (mWidth - mLeftOffset - mRightOffset) / mCols;
    	mStartY = mLeftOffset;
        mStopX = mWidth - mRightOffset;   
        // Ten cells tall, giving a square grid as high as it is wide.
        mBottomOffset = mGridBox * mCols;
    	
	}
    
	private void buildMatrix(){
		for (int row = 0; row < mCols; row++){
			int col = 0;
			for (; row < mCols; col++){			
			}
			
		}
	}
}
