import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless, as the README does, then takes over its frame loop so a test
 * steps frames itself on a 40 ms clock and plays through GameScreen's key and pointer methods.
 */
final class GameDriver {
	static GameScreen screen;

	/** Starts the MIDlet and waits until its game screen is shown. */
	static void launch() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "GreatElude" });
		for (int i = 0; i < 250 && !(GameScreen.app != null && Display.getDisplay(GameScreen.app).getCurrent() instanceof GameScreen); i++) {
			Thread.sleep(20);
		}
		screen = (GameScreen) Display.getDisplay(GameScreen.app).getCurrent();
	}

	/** Starts the MIDlet, then stops its frame loop so the test runs the frames. */
	static void start() throws Exception {
		launch();
		Field looping = GreatElude.class.getDeclaredField("looping");
		looping.setAccessible(true);
		looping.setBoolean(GameScreen.app, false);
		((Thread) field(GameScreen.app, "loop")).join();
	}

	/** Runs n frames, each 40 ms after the one before. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			GameState.currentFrameTime = System.currentTimeMillis() - 40;
			screen.renderFrame();
		}
	}

	/** Presses and releases a key, each followed by a frame. */
	static void key(int code) {
		screen.keyPressed(code);
		frames(1);
		screen.keyReleased(code);
		frames(1);
	}

	static void hold(int code, int frames) {
		screen.keyPressed(code);
		frames(frames);
		screen.keyReleased(code);
	}

	/** Taps the logical (landscape) point x, y: a frame while it is held, and two after. */
	static void tap(int x, int y) {
		screen.pointerPressed(GameState.screenHeight - y, x);
		frames(1);
		screen.pointerReleased(GameState.screenHeight - y, x);
		frames(2);
	}

	/** Presses at one logical point and drags to another, holding it for a frame. */
	static void drag(int x, int y, int toX, int toY) {
		screen.pointerPressed(GameState.screenHeight - y, x);
		screen.pointerDragged(GameState.screenHeight - toY, toX);
		frames(1);
	}

	static void release(int x, int y) {
		screen.pointerReleased(GameState.screenHeight - y, x);
		frames(1);
	}

	interface Check {
		boolean holds() throws Exception;
	}

	/** Runs frames until the check holds, at most max; true when it held. */
	static boolean until(Check check, int max) throws Exception {
		for (int i = 0; i < max && !check.holds(); i++) {
			frames(1);
		}
		return check.holds();
	}

	/** A field of the owner, an object or a class for a static field, private or inherited. */
	private static Field find(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = null;
		for (; f == null; type = type.getSuperclass()) {
			try {
				f = type.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
		f.setAccessible(true);
		return f;
	}

	static Object field(Object owner, String name) throws Exception {
		return find(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void setField(Object owner, String name, int value) throws Exception {
		find(owner, name).setInt(owner instanceof Class ? null : owner, value);
	}

	static int splashState() throws Exception {
		return (Integer) field(GameScreen.states[0], "state");
	}

	/** From the first start: English, sound off, through the logos and the poster. */
	static void toMainMenu() throws Exception {
		frames(1);
		key(-5);
		key(-6);
		until(() -> splashState() == 4, 200);
		key(53);
		frames(1);
	}

	/** From the main menu, plays the given unlocked level: Play, then scroll, select and load. */
	static void playLevel(int level) throws Exception {
		key(-5);
		frames(1);
		chooseLevel(level);
	}

	/** From the level select, scrolls to the given unlocked level, selects and loads it. */
	static void chooseLevel(int level) throws Exception {
		for (int i = 0; i < 5 && LevelSelectScreen.currentLevel != level; i++) {
			key(LevelSelectScreen.currentLevel < level ? -3 : -4);
		}
		frames(20);
		key(-5);
		until(() -> GameScreen.stateIndex == 2, 200);
	}

	static MissileGame game() {
		return (MissileGame) GameScreen.states[2];
	}

	static int fuel() throws Exception {
		return (Integer) field(game(), "fuelLevel");
	}

	/** Holds the steering key that brings the rocket under the target, or none once there. */
	static boolean steerToward(GameObject target) {
		float dx = target.model.getPosition(0) - MissileGame.rocket.getPosition(0);
		GameDriver.screen.keyReleased(dx < -0.05f ? 54 : 52);
		GameDriver.screen.keyReleased(dx > 0.05f ? 52 : 54);
		if (Math.abs(dx) > 0.05f) {
			GameDriver.screen.keyPressed(dx < 0 ? 52 : 54);
		}
		return Math.abs(dx) <= 0.05f;
	}

	/** Steers under the target and fires, a frame at a time, until it is destroyed. */
	static boolean shootDown(GameObject target, int max) {
		for (int i = 0; i < max && target.state != 2; i++) {
			steerToward(target);
			if (i % 5 == 0) {
				GameDriver.screen.keyPressed(53);
			}
			GameDriver.frames(1);
		}
		return target.state == 2;
	}

	/**
	 * Thrusts through the waves without firing until only the boss in the given slot is left,
	 * then shoots it down and waits for the results.
	 */
	static void clearLevel(int bossSlot) throws Exception {
		screen.keyPressed(50);
		until(() -> MissileGame.enemiesLeft == 1, 3000);
		screen.keyReleased(50);
		GameObject boss = enemy(bossSlot);
		until(() -> boss.state == 1, 200);
		shootDown(boss, 2000);
		until(() -> GameScreen.stateIndex == 3, 300);
	}

	/** From a level, through the in-game menu's Main menu row and its question. */
	static void leaveLevel() {
		key(-7);
		key(-2);
		key(-2);
		key(-5);
		key(-5);
		frames(2);
	}

	/** Where the first terrain piece is. */
	static float groundZ() throws Exception {
		return ((Model3D[]) field(field(MissileGame.class, "scene"), "pieces"))[0].getPosition(2);
	}

	static GameObject enemy(int slot) throws Exception {
		return ((GameObject[]) field(MissileGame.class, "missiles"))[slot];
	}
}
