/*
 * Plays LordJigsaw screen by screen through Phone and checks what a player would see or keep.
 * Checks look at ScreenState.current, at canvas fields such as tileOrder, moveCount and
 * levelScores, and at colours of the painted canvas against a resource image's top-left pixel.
 * Record stores and the calls the proxy notes cover saving and leaving. Every test starts a fresh
 * Phone, but ScreenState.current is static and is read right after each step.
 */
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
 * One test for each thing a player does, each from LordJigsaw started in the headless emulator.
 * Taps hit the 240x320 layout: menu buttons at x 165 and y 56, 118, 180, 243; the small back or
 * exit button at (213, 296); the board's 3x3 cells 80 pixels apart from (39, 39).
 */
public class PlayerTest {
	/**
	 * Gives the index in tileOrder that holds emptyTile; the loop has no bound, so the board must
	 * contain the gap.
	 */
	static int gap(Phone phone) {
		int i = 0;
		while (phone.canvas.tileOrder[i] != phone.canvas.emptyTile) {
			i++;
		}
		return i;
	}

	/**
	 * The top-left colour of a resource image, expected wherever a screen paints that image.
	 */
	static int colour(String resource) throws Exception {
		return Phone.colour(Image.createImage(resource), 0, 0);
	}

	@Test
	public void startShowsTheLogoThenThePromo() throws Exception {
		Phone phone = new Phone();
		// Right after start the logo (0) is still up; taps near the bottom-right button then move
		// promo to title and title to the main menu.
		assertEquals(0, ScreenState.current);
		phone.waitFor(7).tap(210, 296).waitFor(1).tap(216, 296).waitFor(6);
	}

	@Test
	public void promoHandsTheStoreAddressToThePhone() throws Exception {
		Phone phone = new Phone().waitFor(7);
		// A tap in the middle of the promo stays on screen 7 and sends exactly one platformRequest
		// with an http address.
		phone.tap(120, 160);
		assertEquals(7, ScreenState.current);
		assertEquals(1, phone.calls.size());
		assertTrue(phone.calls.get(0).startsWith("platformRequest http://"));
		phone.key(Phone.LEFT_SOFT);
		// The left soft key on the promo asks at least one more thing of the phone.
		assertTrue(phone.calls.size() > 1);
	}

	@Test
	public void titleFireOpensTheMainMenu() throws Exception {
		new Phone().waitFor(7).key(Phone.RIGHT_SOFT).waitFor(1).action(Canvas.FIRE).waitFor(6);
	}

	@Test
	public void mainMenuOpensItsScreensAndExitEndsTheMidlet() throws Exception {
		Phone phone = new Phone().toMainMenu();
		// The first menu button opens the level picker (10); after coming back, UP then FIRE opens
		// the scores (3).
		phone.tap(165, 56).waitFor(10).key(Phone.RIGHT_SOFT).waitFor(6);
		phone.action(Canvas.UP).action(Canvas.FIRE).waitFor(3).key(Phone.RIGHT_SOFT).waitFor(6);
		phone.action(Canvas.DOWN).action(Canvas.DOWN).action(Canvas.FIRE).waitFor(11);
		// The exit button at the bottom right, like the right soft key on the main menu, only
		// calls notifyDestroyed.
		phone.key(Phone.RIGHT_SOFT).waitFor(6).tap(213, 300);
		assertEquals(Arrays.asList("notifyDestroyed"), phone.calls);
		phone = new Phone().toMainMenu().key(Phone.RIGHT_SOFT);
		assertEquals(Arrays.asList("notifyDestroyed"), phone.calls);
	}

	@Test
	public void helpAndAboutShowTheirTextAndGoBack() throws Exception {
		Phone phone = new Phone().toMainMenu();
		phone.tap(165, 118).waitFor(5);
		assertEquals(colour("/helptext.png"), phone.pixel(150, 160));
		phone.key(Phone.RIGHT_SOFT).waitFor(6).tap(165, 180).waitFor(11);
		assertEquals(colour("/abouttext.png"), phone.pixel(150, 160));
		phone.tap(213, 296).waitFor(6);
	}

	@Test
	public void scoresShowTheStoredBestsAndLeaveEmptyBoxes() throws Exception {
		Phone phone = new Phone().toMainMenu();
		// Only level 1 gets a best, so its row shows digits while rows 0 and 2 show the empty
		// score box.
		phone.canvas.saveStore.saveScore(57, 1);
		phone.tap(165, 243).waitFor(3);
		assertEquals(colour("/scorebox.png"), phone.pixel(108, 56));
		assertEquals(colour("/fontstrip.png"), phone.pixel(108, 118));
		assertEquals(colour("/scorebox.png"), phone.pixel(108, 180));
		phone.tap(213, 296).waitFor(6);
	}

	@Test
	public void levelPickerSetsTheGridSizeAndLoadsThePictures() throws Exception {
		Phone phone = new Phone().toMainMenu();
		// A tap at the bottom left does nothing on the level picker.
		phone.tap(165, 56).waitFor(10).tap(40, 300);
		assertEquals(10, ScreenState.current);
		phone.tap(165, 118).waitFor(12);
		assertEquals(4, phone.canvas.gridSize);
		for (Image wall : phone.canvas.walls) {
			// Each picture thumbnail is 78 pixels square, give or take one.
			assertEquals(78, wall.getWidth(), 1);
			assertEquals(78, wall.getHeight(), 1);
		}
		phone.key(Phone.RIGHT_SOFT).waitFor(10);
		phone.action(Canvas.DOWN).action(Canvas.DOWN).action(Canvas.FIRE).waitFor(12);
		assertEquals(5, phone.canvas.gridSize);
		phone.key(Phone.RIGHT_SOFT).waitFor(10).tap(213, 296).waitFor(6);
	}

	@Test
	public void picturePickerCutsTheChosenPictureIntoTiles() throws Exception {
		Phone phone = new Phone().toMainMenu();
		phone.action(Canvas.FIRE).waitFor(10).action(Canvas.FIRE).waitFor(12);
		// Back to the level picker and Easy again; moveCount is set to 5 to show that choosing a
		// picture starts the count at 0.
		phone.tap(216, 304).waitFor(10).tap(165, 56).waitFor(12);
		phone.canvas.moveCount = 5;
		phone.tap(39, 119).waitFor(8);
		// The cell at (39, 119) holds wall3, and on Easy each tile is 78 pixels wide.
		assertEquals(colour("/wall3.jpg"), Phone.colour(phone.canvas.puzzleImage, 0, 0));
		assertEquals(78, phone.canvas.tiles[8].getWidth());
		assertEquals(0, phone.canvas.moveCount);
		phone.key(Phone.RIGHT_SOFT).waitFor(4).tap(165, 243).waitFor(6);
		phone.action(Canvas.FIRE).waitFor(10).action(Canvas.FIRE).waitFor(12);
		// The cursor starts on wall1, so RIGHT then FIRE picks wall2.
		phone.action(Canvas.RIGHT).action(Canvas.FIRE).waitFor(8);
		assertEquals(colour("/wall2.jpg"), Phone.colour(phone.canvas.puzzleImage, 0, 0));
	}

	@Test
	public void tilesSlideByArrowsLettersAndTapsAndEachMoveCounts() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard().board(0, 1, 2, 3, 8, 5, 6, 7, 4);
		int[] keys = { phone.canvas.getKeyCode(Canvas.UP), phone.canvas.getKeyCode(Canvas.DOWN),
				phone.canvas.getKeyCode(Canvas.LEFT), phone.canvas.getKeyCode(Canvas.RIGHT),
				'T', 'V', 'F', 'H' };
		// Trace from the gap at 4, the centre: UP moves it to 7, DOWN back to 4, LEFT to 5, RIGHT
		// to 4; T, V, F and H repeat this, and each press adds one move.
		int[] gaps = { 7, 4, 5, 4, 7, 4, 5, 4 };
		for (int i = 0; i < keys.length; i++) {
			phone.key(keys[i]);
			assertEquals(gaps[i], gap(phone));
			assertEquals(i + 1, phone.canvas.moveCount);
		}
		int[] before = phone.canvas.tileOrder.clone();
		// Index 0 is not next to the gap, so the tap changes nothing and counts nothing.
		phone.tap(39, 39);
		assertTrue(Arrays.equals(before, phone.canvas.tileOrder));
		assertEquals(8, phone.canvas.moveCount);
		// Index 1 is above the gap at 4, so tile 1 drops into index 4 and the gap moves up.
		phone.tap(119, 39);
		assertEquals(1, gap(phone));
		assertEquals(1, phone.canvas.tileOrder[4]);
		assertEquals(9, phone.canvas.moveCount);
		assertEquals(colour("/fontstrip.png"), phone.pixel(12, 16));
		phone.tap(228, 304).waitFor(4);
	}

	@Test
	public void solvedBoardShowsTheResultAndStoresTheBest() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard().board(0, 1, 2, 3, 4, 5, 6, 8, 7);
		// With the gap at 7, LEFT is the finishing move, so the count becomes 42.
		phone.canvas.moveCount = 41;
		phone.action(Canvas.LEFT).waitFor(2);
		assertEquals(42, phone.canvas.levelScores[0]);
		assertEquals(42, phone.canvas.saveStore.loadScore(0));
		assertEquals(colour("/wall1.jpg"), phone.pixel(120, 100));
		assertEquals(colour("/fontstrip.png"), phone.pixel(81, 220));
		phone.tap(213, 296).waitFor(6);
	}

	@Test
	public void inGameMenuContinuesResetsPreviewsAndLeaves() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard();
		phone.canvas.moveCount = 7;
		// Continue keeps the count; the second button reshuffles and starts it again at 0.
		phone.key(Phone.RIGHT_SOFT).waitFor(4).action(Canvas.FIRE).waitFor(8);
		assertEquals(7, phone.canvas.moveCount);
		int[] before = phone.canvas.tileOrder.clone();
		phone.key(Phone.RIGHT_SOFT).waitFor(4).tap(165, 118).waitFor(8);
		assertEquals(0, phone.canvas.moveCount);
		assertFalse(Arrays.equals(before, phone.canvas.tileOrder));
		phone.key(Phone.RIGHT_SOFT).waitFor(4);
		// The third option opens the preview (13), which paints wall1.
		phone.action(Canvas.DOWN).action(Canvas.DOWN).action(Canvas.FIRE).waitFor(13);
		assertEquals(colour("/wall1.jpg"), phone.pixel(120, 160));
		phone.key(Phone.RIGHT_SOFT).waitFor(4).tap(165, 180).waitFor(13).tap(213, 296).waitFor(4);
		phone.tap(165, 243).waitFor(6);
	}

	@Test
	public void firstStartCreatesTheStoresAndLaterStartsKeepThem() throws Exception {
		// Deleting the stores' files makes the next start a first one; "--rms file" keeps stores
		// on disk from one Phone to the next.
		File[] suites = Config.getConfigPath().listFiles();
		for (int i = 0; suites != null && i < suites.length; i++) {
			new File(suites[i], "Jigsaw.rs").delete();
			new File(suites[i], "Score.rs").delete();
		}
		Phone first = new Phone("--rms", "file");
		assertTrue(Arrays.equals(new int[] { 0, 0, 0 }, first.canvas.levelScores));
		assertEquals(1, RecordStore.openRecordStore("Jigsaw", false).getNumRecords());
		// A first start writes one Jigsaw record and three Score records, one per level, each best
		// at 0.
		assertEquals(3, RecordStore.openRecordStore("Score", false).getNumRecords());
		first.canvas.saveStore.saveScore(42, 1);
		Phone later = new Phone("--rms", "file");
		// A later start reads level 1's stored 42 and adds no records.
		assertEquals(42, later.canvas.levelScores[1]);
		assertEquals(1, RecordStore.openRecordStore("Jigsaw", false).getNumRecords());
		assertEquals(3, RecordStore.openRecordStore("Score", false).getNumRecords());
	}

	@Test
	public void pauseDuringPlayComesBackOnTheInGameMenu() throws Exception {
		Phone phone = new Phone().toMainMenu().toBoard();
		MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
		// Pausing and resuming on the board brings back the same canvas on the in-game menu (4).
		access.pauseApp();
		access.startApp();
		assertEquals(4, ScreenState.current);
		assertSame(phone.canvas, Display.getDisplay(phone.midlet).getCurrent());
	}
}
