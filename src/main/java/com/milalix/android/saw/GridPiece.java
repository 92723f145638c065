/*
 * Draws one draggable piece from a row-major boolean matrix, painting the bitmap into each filled
 * cell. setType, setBlockSize and setBitmap must all run before measuring or drawing, because
 * onMeasure divides by the column count and onDraw reads the matrix and the bitmap.
 */
package com.milalix.android.saw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GridPiece extends View {
	private boolean[] mMatrix;
	private int mType;
	private int mNrCols;
	private int mWidth;
	private int mHeight;
	private float mBlockSize;
	private Bitmap mBg;
	private Paint mBlockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridPiece(Context context) {
		super(context, null);
	}

	public GridPiece(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setType(boolean[] matrix, int nrCols, int type) {
		mMatrix = matrix;
		mNrCols = nrCols;
		mType = type;
		mBlockPaint.setColor(Color.MAGENTA);
	}

	public int getType() {
		return mType;
	}

	public void setBitmap(Bitmap b) {
		mBg = b;
	}

	private void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Cells are drawn at 70% of the block size, while onMeasure uses the full size: with block
		// size 50, three columns and six cells, the view measures 150 by 100 but draws 35-pixel
		// cells covering 105 by 70 at its top-left.
		final float sBlockSize = mBlockSize * 0.7f;

		for (int i = 0; i < mMatrix.length; i++) {
			final float startX = (i % mNrCols) * sBlockSize;
			final float stopX = startX + sBlockSize;
			final float startY = (i / mNrCols) * sBlockSize;
			final float stopY = startY + sBlockSize;

			if (mMatrix[i]) {
				RectF rect = new RectF();
				rect.left = startX;
				rect.top = startY;
				rect.right = stopX;
				rect.bottom = stopY;
				canvas.drawBitmap(mBg, null, rect, mBlockPaint);
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the height is whole rows times the block size.
		mWidth = (int) (mBlockSize * mNrCols);
		mHeight = (int) ((mMatrix.length / mNrCols) * mBlockSize);
		setMeasuredDimension(mWidth, mHeight);
	}

	public void setBlockSize(float f) {
		mBlockSize = f;
	}

	public boolean[] getPieceMatrix() {
		return mMatrix;
	}

	public int getNrCols() {
		return mNrCols;
	}

	public float getBlockSize() {
		return mBlockSize;
	}

	public Bitmap getBg() {
		return mBg;
	}

}
