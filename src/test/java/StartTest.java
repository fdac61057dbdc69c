/*
 * Launches the game and checks that it opens on the splash screen in state 8, laid out for a
 * 320x240 landscape screen, with the frame clock advancing on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheLanguageListWithTheFrameLoopRunning() throws Exception {
		GameDriver.launch();
		assertTrue(Display.getDisplay(GameScreen.app).getCurrent() instanceof GameScreen);
		assertTrue(GameScreen.states[0] instanceof SplashScreen);
		assertEquals(8, GameDriver.splashState());
		// landscape: the size handed over once at the start
		assertEquals(320, GameState.screenWidth);
		assertEquals(240, GameState.screenHeight);
		// With a height of 240, startY must be 135.
		assertEquals("the splash was laid out in landscape too", GameState.screenHeight - 105, GameDriver.field(GameScreen.states[0], "startY"));
		long frame = GameState.currentFrameTime;
		// No frames are driven during the sleep, so any rise in currentFrameTime comes from the
		// running loop.
		Thread.sleep(300);
		assertTrue("frames run", GameState.currentFrameTime > frame);
	}
}
