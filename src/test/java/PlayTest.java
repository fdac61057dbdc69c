/*
 * Plays level 1 from the level select through its touch and key controls, the HUD's fuel readout
 * and the game over that follows when fuel runs out. The HUD is checked by reading pixels from
 * GameScreen's offscreen image. All tests share one MIDlet started at the main menu and run in
 * name order: a loads level 1, b and c play it, and d ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the level select into level 1 and through its controls, HUD and end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	/**
	 * The fuel line's colour, compared against the low 24 bits of a pixel.
	 */
	private static final int FUEL_LINE = 0xdcdc3c;

	@BeforeClass
	public static void start() throws Exception {
		GameDriver.start();
		GameDriver.toMainMenu();
	}

	private static int pixel(int x, int y) {
		int[] pixel = new int[1];
		GameScreen.offscreenImage.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masking drops the alpha byte so only the colour is compared.
		return pixel[0] & 0xffffff;
	}

	/** Frames out of n in which the fuel line is drawn. */
	private static int fuelLineShown(int n) {
		int shown = 0;
		for (int i = 0; i < n; i++) {
			GameDriver.frames(1);
			// The pixel 45 in from the right edge at y 5 is taken to lie on the fuel line.
			if (pixel(GameState.screenWidth - 45, 5) == FUEL_LINE) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void a_levelSelectScrollsKeepsLockedLevelsAndLoadsTheChosenOne() throws Exception {
		GameDriver.key(-5);
		assertEquals(1, GameScreen.stateIndex);
		assertEquals(1, LevelSelectScreen.currentLevel);
		// Key -3 moves to level 2, which is locked, so key -5 starts no transition.
		GameDriver.key(-3);
		assertEquals(2, LevelSelectScreen.currentLevel);
		GameDriver.key(-5);
		assertFalse("level 2 is locked", LevelSelectScreen.transitioning);
		// the edge taps: the left one moves on, the right one back
		GameDriver.tap(20, GameState.screenHeight / 2);
		assertEquals(3, LevelSelectScreen.currentLevel);
		GameDriver.tap(GameState.screenWidth - 20, GameState.screenHeight / 2);
		GameDriver.key(-4);
		assertEquals(1, LevelSelectScreen.currentLevel);
		GameDriver.frames(20);
		GameDriver.key(-5);
		assertTrue(LevelSelectScreen.transitioning);
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 2, 200));
		assertEquals(1, MissileGame.level);
		assertEquals(25, MissileGame.enemiesLeft);
	}

	@Test
	public void b_touchSteersThrustsAndFiresAndTheSoftKeyOpensTheMenu() throws Exception {
		int middle = GameState.screenWidth / 2;
		// A drag 60 pixels left of the middle steers left, and a drag 60 pixels up thrusts; each
		// stops on release.
		GameDriver.drag(middle, 120, middle - 60, 120);
		assertTrue(MissileGame.turnLeft);
		GameDriver.frames(3);
		assertTrue(MissileGame.rocket.getPosition(0) < 0f);
		GameDriver.release(middle - 60, 120);
		assertFalse(MissileGame.turnLeft);
		GameDriver.drag(middle, 150, middle, 90);
		assertTrue(MissileGame.thrustUp);
		GameDriver.release(middle, 90);
		assertFalse(MissileGame.thrustUp);
		GameDriver.tap(middle, GameState.screenHeight - 10);
		// Bit 0 of inputFlags, which marks a drag, stays clear after a tap on the bottom strip.
		assertEquals("a tap on the bottom strip starts no drag", 0, GameScreen.inputFlags & 1);

		// Presses the logical point (20, screenHeight - 60) in the rotated physical coordinates
		// that GameDriver.tap uses, which fires.
		GameDriver.screen.pointerPressed(GameState.screenHeight - (GameState.screenHeight - 60), 20);
		GameDriver.frames(1);
		assertTrue("fire button", MissileGame.trailActive);
		GameDriver.release(20, GameState.screenHeight - 60);

		GameDriver.key(-7);
		assertEquals(3, GameScreen.stateIndex);
		assertEquals(0, MenuScene.menuIndex);
		GameDriver.key(-5);
		GameDriver.frames(1);
		assertEquals("resumed", 2, GameScreen.stateIndex);
	}

	@Test
	public void c_hudBurnsFuelEachSecondBlinksItWhenLowAndCountsFrames() throws Exception {
		int fuel = GameDriver.fuel();
		GameDriver.frames(50);
		// Fifty 40 ms frames take two seconds, so two units of fuel burn, and the frame counter
		// reads about 25.
		assertEquals(fuel - 2, GameDriver.fuel());
		assertEquals(25, GameDriver.game().fps, 1);
		int[] rocket = GameDriver.game().screenRocket;
		assertEquals("the rocket on the radar", 330066, pixel(rocket[0] - GameState.screenWidth / 2 + 22, rocket[1] + 42));
		// With full fuel the line shows in every frame; at fuel 10 it blinks, showing in 10 to 20
		// of 30 frames.
		assertEquals(50, fuelLineShown(50));
		GameDriver.setField(GameDriver.game(), "fuelLevel", 10);
		int shown = fuelLineShown(30);
		assertTrue("blinks: " + shown, shown >= 10 && shown <= 20);
	}

	@Test
	public void d_runningOutOfFuelEndsTheRocketAndTheGame() throws Exception {
		// At fuel 1 the fuel runs out within 200 frames, which gives game over: state 2 with row
		// 10 selected.
		GameDriver.setField(GameDriver.game(), "fuelLevel", 1);
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 3, 200));
		assertEquals(2, MenuScene.state);
		assertEquals(10, MenuScene.menuIndex);
	}
}
