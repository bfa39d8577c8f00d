/*
 * Runs LordJigsaw in the headless emulator through Phone and sets canvas fields directly before
 * checking the rule. The three board tests first use waitFor to reach a screen, so each field
 * change lands on a known screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules play rests on: the shuffle, the picker's edges, the board's edges, the best score. */
public class GameRulesTest {
	@Test
	public void shuffleKeepsOneGapAndEveryTile() throws Exception {
		GameCanvas canvas = new Phone().canvas;
		canvas.gridSize = 5;
		canvas.shuffle();
		// On a 5x5 grid the gap is tile 24, the last of 0..24; a sorted copy that reads 0, 1, 2
		// and so on shows each tile appears once.
		assertEquals(24, canvas.emptyTile);
		int[] tiles = canvas.tileOrder.clone();
		Arrays.sort(tiles);
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(i, tiles[i]);
		}
	}

	@Test
	public void pickerCursorStopsAtTheEdges() throws Exception {
		Phone phone = new Phone().toMainMenu();
		phone.action(Canvas.FIRE).waitFor(10).action(Canvas.FIRE).waitFor(12);
		int[] moves = { Canvas.UP, Canvas.LEFT, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN,
				Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP };
		// The picker's cells count 0 to 8 in rows of three: UP and DOWN step by 3, LEFT and RIGHT
		// by 1, and a step past an edge keeps the cell, as LEFT at 0 or DOWN at 6.
		int[] cursor = { 1, 0, 0, 3, 6, 6, 7, 8, 8, 5 };
		for (int i = 0; i < moves.length; i++) {
			phone.action(moves[i]);
			assertEquals(cursor[i], phone.canvas.selection);
		}
	}

	@Test
	public void keyMoveAgainstTheBoardsEdgeChangesNothing() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard();
		// Tile 8 is the gap on 3x3: top-left in the first board, bottom-right in the second, so no
		// tile can slide in the blocked directions.
		int[][] boards = { { 8, 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 2, 3, 4, 5, 6, 7, 0, 8 } };
		int[][] blocked = { { Canvas.DOWN, Canvas.RIGHT }, { Canvas.UP, Canvas.LEFT } };
		for (int b = 0; b < boards.length; b++) {
			phone.board(boards[b]).canvas.moveCount = 0;
			for (int move : blocked[b]) {
				phone.action(move);
				assertTrue(Arrays.equals(boards[b], Arrays.copyOf(phone.canvas.tileOrder, 9)));
				assertEquals(0, phone.canvas.moveCount);
			}
		}
	}

	@Test
	public void solvedBoardKeepsALowerBestAndStoresALowerCount() throws Exception {
		Phone phone = new Phone().toMainMenu();
		int[] counts = { 20, 25, 15 };
		int[] bests = { 20, 20, 15 };
		for (int i = 0; i < counts.length; i++) {
			// The gap sits at index 7, so LEFT solves the board, and the preset count makes that
			// move the counts[i]th.
			phone.toBoard().board(0, 1, 2, 3, 4, 5, 6, 8, 7).canvas.moveCount = counts[i] - 1;
			phone.action(Canvas.LEFT).waitFor(2).tap(213, 296).waitFor(6);
			// 20 is stored, 25 leaves 20, and 15 replaces it.
			assertEquals(bests[i], phone.canvas.saveStore.loadScore(0));
		}
	}
}
