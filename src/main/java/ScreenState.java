// The number of the screen shown: 0 logo, 1 title, 2 result, 3 scores, 4 in-game menu, 5 help,
// 6 main menu, 7 promo, 8 board, 10 level picker, 11 about, 12 picture picker, 13 preview.
public final class ScreenState {
	/**
	 * Tests poll this from their own thread through Phone.waitFor.
	 */
	static int current;
}
