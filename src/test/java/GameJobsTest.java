import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;

/**
 * One test a job of ../shared/JOBS.md, each from LordJigsaw started in the headless emulator.
 * Taps hit the 240x320 layout: menu buttons at x 165 and y 56, 118, 180, 243; the small back or
 * exit button at (213, 296); the board's 3x3 cells 80 pixels apart from (39, 39).
 */
public class GameJobsTest {
	static int gap(Phone phone) {
		int i = 0;
		while (phone.canvas.tileOrder[i] != phone.canvas.emptyTile) {
			i++;
		}
		return i;
	}

	static int colour(String resource) throws Exception {
		return Phone.colour(Image.createImage(resource), 0, 0);
	}

	@Test
	public void startShowsTheLogoThenThePromo() throws Exception {
		Phone phone = new Phone();
		assertEquals(0, ScreenState.current);
		phone.waitFor(7).tap(210, 296).waitFor(1).tap(216, 296).waitFor(6);
	}

	@Test
	public void levelPickerSetsTheGridSizeAndLoadsThePictures() throws Exception {
		Phone phone = new Phone().toMainMenu();
		phone.tap(165, 56).waitFor(10).tap(40, 300);
		assertEquals(10, ScreenState.current);
		phone.tap(165, 118).waitFor(12);
		assertEquals(4, phone.canvas.gridSize);
		for (Image wall : phone.canvas.walls) {
			assertEquals(78, wall.getWidth(), 1);
			assertEquals(78, wall.getHeight(), 1);
		}
		phone.key(Phone.RIGHT_SOFT).waitFor(10);
		phone.action(Canvas.DOWN).action(Canvas.DOWN).action(Canvas.FIRE).waitFor(12);
		assertEquals(5, phone.canvas.gridSize);
		phone.key(Phone.RIGHT_SOFT).waitFor(10).tap(213, 296).waitFor(6);
	}

	@Test
	public void tilesSlideByArrowsLettersAndTapsAndEachMoveCounts() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard().board(0, 1, 2, 3, 8, 5, 6, 7, 4);
		int[] keys = { phone.canvas.getKeyCode(Canvas.UP), phone.canvas.getKeyCode(Canvas.DOWN),
				phone.canvas.getKeyCode(Canvas.LEFT), phone.canvas.getKeyCode(Canvas.RIGHT),
				'T', 'V', 'F', 'H' };
		int[] gaps = { 7, 4, 5, 4, 7, 4, 5, 4 };
		for (int i = 0; i < keys.length; i++) {
			phone.key(keys[i]);
			assertEquals(gaps[i], gap(phone));
			assertEquals(i + 1, phone.canvas.state);
		}
		int[] before = phone.canvas.tileOrder.clone();
		phone.tap(39, 39);
		assertTrue(Arrays.equals(before, phone.canvas.tileOrder));
		assertEquals(8, phone.canvas.state);
		phone.tap(119, 39);
		assertEquals(1, gap(phone));
		assertEquals(1, phone.canvas.tileOrder[4]);
		assertEquals(9, phone.canvas.state);
		assertEquals(colour("/fontstrip.png"), phone.pixel(12, 16));
		phone.tap(228, 304).waitFor(4);
	}
}
