/*
 * Piece shape parsed from JSON: row-major cells, row width and id.
 */
package com.milalix.android.saw;

public class GridPieceModel {
	public boolean[] matrix;
	public int columns;
	public int id;
}
