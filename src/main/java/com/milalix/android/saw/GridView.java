/*
 * Holds a ten-by-ten board, draws its filled cells and grid lines, and accepts dropped pieces as a
 * drop target. onMeasure sizes the cells and places each cell's rectangle, so it must run before
 * drawing or dropping. onDrop then places a piece, clears full lines and reports the points to the
 * listener, which must be set beforehand. Board state lives only in the type field of each cell.
 */
package com.milalix.android.saw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milalix.android.saw.drag.DragController;

public class GridView extends View implements DragController.DragSource, DragController.DropTarget {

    public interface GridViewListener {
        void onPieceDropped(GridPiece pieceView, int newPoints, int bonusPoints);
    }

    /**
     * The block images, one a colour: a block of type t is drawn with image t - 1, type 0 is empty.
     */
    private static final int[] BLOCK_IMAGES = {R.drawable.block1, R.drawable.block2, R.drawable.block3,
            R.drawable.block4, R.drawable.block5};

    private final int mCols = 10;
    private final int mRows = 10;
    private final int mStrokeWidth = 3;

    private int mBottomOffset;
    private int mWidth;
    private int mHeight;
    /**
     * Serves as both the left and the top margin: the board starts this many pixels from the left
     * and from the top.
     */
    private int mLeftOffset = 100;
    private int mRightOffset = 100;
    private int mTopOffset;
    /**
     * Side of one square cell in pixels, set by onMeasure; 0 before the first measure.
     */
    private int mGridBox;
    private Paint mInnerGridPaint = new Paint();
	private int mStartX;
	private int mStartY;
	private int mStopX;
	private int mStopY;
	final GridBlock[][] mBlocks = new GridBlock[mRows][mCols];
	private final Bitmap[] mBitmaps = new Bitmap[BLOCK_IMAGES.length];
	private DragController mDragController;
	private GridViewListener mListener;

    public GridView(Context context) {
        super(context);
        init();
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        mInnerGridPaint.setColor(Color.BLACK);
        mInnerGridPaint.setStrokeWidth(mStrokeWidth);
        buildMatrix();
        for (int i = 0; i < BLOCK_IMAGES.length; i++) {
            mBitmaps[i] = BitmapFactory.decodeResource(getResources(), BLOCK_IMAGES[i]);
        }
    }
    
    

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		for (GridBlock[] row : mBlocks) {
			for (GridBlock block : row) {
				// Types run from 1 to the image count; a higher type would index past mBitmaps.
				if (block.type > 0) {
					canvas.drawBitmap(getBitmap(block.type - 1), null, block, null);
				}
			}
		}
		// Drawn after the blocks so the lines lie on top of them.
		drawInnerGrid(canvas);
		canvas.restore();
	}
    
    

	private void drawInnerGrid(Canvas canvas) {
    	
    	mStartX = mLeftOffset;
    	mStopX = mWidth - mRightOffset;
    	mStartY = mLeftOffset;
    	mStopY = mLeftOffset;

        for (int i=0; i <= mCols; i++){
        	// Eleven lines, one cell apart, from the board's top edge to its bottom edge.
        	canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mInnerGridPaint);
        	mStartY += mGridBox;
        	mStopY += mGridBox;

        }    	
        
    	mStartX = mLeftOffset;
    	mStopX = mLeftOffset;
    	mStartY = mLeftOffset;
    	// Vertical lines run from the top edge down mBottomOffset, ten cells, to the bottom edge.
    	mStopY = mLeftOffset + mBottomOffset;    	
        
        for (int i=0; i <= mCols; i++){
        	canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mInnerGridPaint);
        	mStartX += mGridBox;
        	mStopX += mGridBox;
        }
    	
    	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	mWidth = getMeasuredWidth();
    	mHeight = getMeasuredHeight();
    	
    	// Integer division drops the remainder: a 1080-pixel width gives (1080 - 200) / 10 =
    	// 88-pixel cells and a board 880 pixels wide starting at x 100.
    	mGridBox = (mWidth - mLeftOffset - mRightOffset) / mCols;
    	mStartY = mLeftOffset;
        mStopX = mWidth - mRightOffset;   
        mBottomOffset = mGridBox * mCols;
        for (GridBlock[] row : mBlocks) {
        	for (GridBlock block : row) {
        		// Rows grow downward from the same 100-pixel offset used on the left, so with
        		// 88-pixel cells, cell (2, 3) spans x 364 to 452 and y 276 to 364.
        		block.left = mLeftOffset + block.col * mGridBox;
        		block.top = mLeftOffset + block.row * mGridBox;
        		block.right = block.left + mGridBox;
        		block.bottom = block.top + mGridBox;
        	}
        }
    	
	}
    
	private void buildMatrix(){
		for (int row = 0; row < mRows; row++){
			for (int col = 0; col < mCols; col++){
				mBlocks[row][col] = new GridBlock(row, col);
			}
			
		}
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	public void setGridViewListener(GridViewListener listener) {
		mListener = listener;
	}

	public float getBlockSize() {
		return mGridBox;
	}

	public int getNrOfResources() {
		return mBitmaps.length;
	}

	public Bitmap getBitmap(int index) {
		return mBitmaps[index];
	}

	/**
	 * The piece's first matrix cell goes to the cell nearest the piece's top-left corner, and the
	 * piece is taken when each of its filled cells lands on an empty board cell. Every full row
	 * and column, all found before any is emptied, is then emptied for 10 bonus points each.
	 */
	@Override
	public boolean onDrop(DragController.DragSource source, int x, int y, View dragView, Object dragInfo) {
		GridPiece piece = (GridPiece) dragInfo;
		// Rounds to the nearest cell: with 88-pixel cells, x = 316 gives (316 - 100) / 88 = 2.45,
		// which is column 2, and 2.5 or more moves to column 3.
		int row0 = Math.round((float) (y - mLeftOffset) / mGridBox);
		int col0 = Math.round((float) (x - mLeftOffset) / mGridBox);
		if (!fits(piece, row0, col0)) {
			return false;
		}
		boolean[] matrix = piece.getPieceMatrix();
		int placed = 0;
		for (int i = 0; i < matrix.length; i++) {
			if (matrix[i]) {
				// Uses the same row-major mapping as fits, so every cell written here was checked
				// to be empty and on the board.
				mBlocks[row0 + i / piece.getNrCols()][col0 + i % piece.getNrCols()].type = piece.getType();
				placed++;
			}
		}
		boolean[] fullRows = new boolean[mRows];
		boolean[] fullCols = new boolean[mCols];
		int lines = 0;
		// Rows and columns share one loop because the board is square; fullCols[i] scans column i
		// through mBlocks[j][i].
		for (int i = 0; i < mRows; i++) {
			fullRows[i] = fullCols[i] = true;
			for (int j = 0; j < mCols; j++) {
				fullRows[i] &= mBlocks[i][j].type > 0;
				fullCols[i] &= mBlocks[j][i].type > 0;
			}
			lines += (fullRows[i] ? 1 : 0) + (fullCols[i] ? 1 : 0);
		}
		// All full lines are found before any is cleared, so a cell in both a full row and a full
		// column is cleared once while both lines still score.
		for (GridBlock[] row : mBlocks) {
			for (GridBlock block : row) {
				if (fullRows[block.row] || fullCols[block.col]) {
					block.type = 0;
				}
			}
		}
		// Each dropped cell is worth one point, plus ten per cleared line: four cells finishing
		// one row and one column score 4 + 20 = 24, with 20 passed as the bonus.
		int bonusPoints = 10 * lines;
		mListener.onPieceDropped(piece, placed + bonusPoints, bonusPoints);
		invalidate();
		return true;
	}

	/**
	 * Only filled cells are checked, so empty matrix cells may hang off the board: a three-column
	 * piece whose right column is empty still fits at column 8.
	 */
	private boolean fits(GridPiece piece, int row0, int col0) {
		boolean[] matrix = piece.getPieceMatrix();
		for (int i = 0; i < matrix.length; i++) {
			int row = row0 + i / piece.getNrCols();
			int col = col0 + i % piece.getNrCols();
			if (matrix[i] && (row < 0 || row >= mRows || col < 0 || col >= mCols || mBlocks[row][col].type > 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tries all 100 anchors and stops at the first that fits; it does not change the board.
	 */
	public boolean hasPieceEmptySlots(GridPiece piece) {
		for (int row = 0; row < mRows; row++) {
			for (int col = 0; col < mCols; col++) {
				if (fits(piece, row, col)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears every cell's type and redraws; the cell rectangles keep their layout.
	 */
	public void reset() {
		for (GridBlock[] row : mBlocks) {
			for (GridBlock block : row) {
				block.type = 0;
			}
		}
		invalidate();
	}
}
