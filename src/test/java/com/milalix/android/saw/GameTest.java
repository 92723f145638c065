/*
 * Plays the game through Robolectric by starting MainActivity, pressing New Game and sending touch
 * events to the drag layer. The tests then check the board blocks, the score texts, the tray
 * pieces in the layer and what happens at game over. Layer child 0 is not a piece, so the tray
 * pieces are children 1 to 3 and the child count falls by one for each piece placed. Every test
 * begins signed in through the static flag, which is cleared afterwards so that other test classes
 * start signed out.
 */
package com.milalix.android.saw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.milalix.android.saw.drag.DragLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The board and drag and drop, played with touch events on the drag layer of a started game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * A full 10 by 10 shape, so it fits only on a board where every cell is free.
     */
    private static final boolean[] TEN_BY_TEN = new boolean[100];

    static {
        Arrays.fill(TEN_BY_TEN, true);
    }

    private MainActivity activity;
    private DragLayer layer;
    private GridView grid;

    @Before
    public void startNewGame() {
        // Signed in, so that game over can submit the best score to the leaderboard stand-in.
        GoogleApiClient.signedIn = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layer = activity.findViewById(R.id.drag_layer);
        grid = activity.findViewById(R.id.grid);
        // The post-game popup is showing at start, so each test needs New Game to hide it and fill
        // the tray.
        click(R.id.btnNewGame);
    }

    @After
    public void signOut() {
        GoogleApiClient.signedIn = false;
    }

    @Test
    public void newGameClearsBoardAndFillsTray() {
        dragToCell(piece(1), 0, 0);
        click(R.id.btnNewGame);

        assertEquals(4, layer.getChildCount());
        // Each tray piece is centred in its own third of the board width, with a delta of 1 for
        // integer halving; a width of 900 gives centres at 150, 450 and 750.
        int third = grid.getWidth() / 3;
        for (int i = 1; i < 4; i++) {
            assertEquals(grid.getHeight(), piece(i).getBottom());
            assertEquals(third * (i - 1) + third / 2, (piece(i).getLeft() + piece(i).getRight()) / 2, 1);
        }
        for (GridBlock[] row : grid.mBlocks) {
            for (GridBlock block : row) {
                assertEquals(0, block.type);
            }
        }
        assertEquals("0", text(R.id.txtCurrentScore));
        assertEquals(View.GONE, activity.findViewById(R.id.postGameContainer).getVisibility());
    }

    @Test
    public void dropOnEmptyCellsPlacesPieceAndScoresIt() {
        GridPiece piece = piece(1);
        dragToCell(piece, 0, 0);

        int cells = 0;
        boolean[] matrix = piece.getPieceMatrix();
        for (int i = 0; i < matrix.length; i++) {
            // The piece was dropped at cell 0,0, so its index i maps to row i / cols and column i
            // % cols; with 3 columns, i = 4 is cell 1,1.
            int type = grid.mBlocks[i / piece.getNrCols()][i % piece.getNrCols()].type;
            assertEquals(matrix[i] ? piece.getType() : 0, type);
            cells += matrix[i] ? 1 : 0;
        }
        assertEquals(3, layer.getChildCount());
        // The score rises by one for each filled cell, so here it equals the piece's cell count.
        assertEquals("" + cells, text(R.id.txtCurrentScore));
        assertEquals("" + cells, text(R.id.txtBestScore));

        // The best score is stored and shown again in the next game after a restart.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btnNewGame);
        assertEquals("" + cells, text(R.id.txtBestScore));
    }

    @Test
    public void dropOffTheBoardSendsPieceBack() {
        GridPiece piece = piece(1);
        int left = piece.getLeft();
        int top = piece.getTop();
        // Dragging the corner to minus the board's height leaves the finger above the board,
        // outside every drop target.
        dragTo(piece, left, -grid.getHeight());

        assertEquals(left, piece.getLeft());
        assertEquals(top, piece.getTop());
        assertEquals(4, layer.getChildCount());
        assertEquals("0", text(R.id.txtCurrentScore));
    }

    @Test
    public void fullRowAndColumnAreClearedTogetherWithBonus() {
        // Row 0 lacks only column 0 and column 0 lacks only row 0, so one cell at 0,0 completes
        // both lines at once.
        for (int i = 1; i < 10; i++) {
            grid.mBlocks[0][i].type = 1;
            grid.mBlocks[i][0].type = 2;
        }
        piece(1).setType(new boolean[] {true}, 1, 3);
        dragToCell(piece(1), 0, 0);

        for (int i = 0; i < 10; i++) {
            assertEquals(0, grid.mBlocks[0][i].type);
            assertEquals(0, grid.mBlocks[i][0].type);
        }
        // The 21 is 1 for the placed cell plus 20 for clearing the row and the column together.
        assertEquals("21", text(R.id.txtCurrentScore));
    }

    @Test
    public void placingThirdPieceBringsThreeNewOnes() {
        GridPiece first = piece(1);
        for (int i = 0; i < 3; i++) {
            // After each drop the placed piece leaves the layer, so piece(1) is the next piece
            // left in the tray; each pass turns that piece into a single cell and drops it at 0,
            // 0, then 0, 1, then 0, 2.
            piece(1).setType(new boolean[] {true}, 1, 1);
            dragToCell(piece(1), 0, i);
        }
        assertEquals(4, layer.getChildCount());
        assertNotSame(first, piece(1));
        assertEquals("3", text(R.id.txtCurrentScore));
    }

    @Test
    public void gameOverWhenNoPieceFits() {
        piece(1).setType(new boolean[] {true}, 1, 1);
        piece(2).setType(TEN_BY_TEN, 10, 1);
        piece(3).setType(TEN_BY_TEN, 10, 1);
        // Once cell 0,0 is taken, neither 10 by 10 piece can fit, which ends the game.
        dragToCell(piece(1), 0, 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.postGameContainer).getVisibility());
        assertEquals("GAME OVER", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new GameUtils(activity).getNumberOfGamesPlayed());
        // The best score of 1 reaches the leaderboard because the test is signed in.
        assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get(activity.getString(R.string.saw_leaderboard)));
        GridPiece leftOver = piece(1);
        int top = leftOver.getTop();
        dragTo(leftOver, leftOver.getLeft(), 0);
        assertEquals(top, leftOver.getTop());

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The banner screen is not opened at once but within 600 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(BannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dropIsRefusedOnTakenCellOrPastTheEdge() {
        grid.mBlocks[0][0].type = 1;
        piece(1).setType(new boolean[] {true}, 1, 1);
        // Refused because cell 0,0 is already taken.
        dragToCell(piece(1), 0, 0);
        piece(2).setType(new boolean[] {true, true}, 2, 1);
        // A piece two cells wide at column 9 would need column 10, past the edge, so this drop is
        // refused too.
        dragToCell(piece(2), 0, 9);

        assertEquals(4, layer.getChildCount());
        assertEquals("0", text(R.id.txtCurrentScore));
    }

    @Test
    public void pieceHasEmptySlotsOnlyWhereAllItsCellsFit() {
        for (GridBlock[] row : grid.mBlocks) {
            for (GridBlock block : row) {
                // Every cell is taken except 9,9.
                block.type = block.row == 9 && block.col == 9 ? 0 : 1;
            }
        }
        GridPiece piece = piece(1);
        // Only the right-hand cell is filled, so at column 8 it lands on 9,9 and fits; two filled
        // cells would need two free cells side by side, and there are none.
        piece.setType(new boolean[] {false, true}, 2, 1);
        assertTrue(grid.hasPieceEmptySlots(piece));
        piece.setType(new boolean[] {true, true}, 2, 1);
        assertFalse(grid.hasPieceEmptySlots(piece));
    }

    private GridPiece piece(int index) {
        return (GridPiece) layer.getChildAt(index);
    }

    private void dragToCell(GridPiece piece, int row, int col) {
        // Assumes the board's first cell has its top-left corner at 100, 100 in the layer.
        dragTo(piece, 100 + col * grid.getBlockSize(), 100 + row * grid.getBlockSize());
    }

    /** Presses the piece and moves the finger so that the piece's top-left corner goes to left, top. */
    private void dragTo(GridPiece piece, float left, float top) {
        // Pressing 1 px inside the piece's corner makes the down event land on the piece.
        float x = piece.getLeft() + 1;
        float y = piece.getTop() + 1;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The finger moves by the gap between the piece's corner and the target, and the piece
        // follows the finger's movement, so its corner ends on left, top.
        x += left - piece.getLeft();
        y += top - piece.getTop();
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Runs any work the drop posted before the test checks the board.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // The times and the meta state are all zero; only the action and position matter to the
        // drag.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets work posted by the click run before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
