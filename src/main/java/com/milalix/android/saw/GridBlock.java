/*
 * Board cell: its drawn rectangle, fixed row and column, and block type, 0 meaning empty.
 */
package com.milalix.android.saw;

import android.graphics.RectF;

public class GridBlock extends RectF {
	
	public int type;
	public int row;
	public int col;
	
	GridBlock(int row, int col){
		this.row = row;
		this.col = col;
	}
}
