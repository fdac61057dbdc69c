import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the shared resources and the game screen on the first start and runs the
 * frame loop, one frame about every 40 ms.
 */
public final class GreatElude extends MIDlet implements Runnable {
	private static final int FRAME_MILLIS = 40;
	private GameScreen screen = null;
	private Thread loop = null;
	private volatile boolean looping = false;
	private volatile boolean quitting = false;
	private volatile boolean destroyed = false;

	protected void startApp() {
		if (screen != null) {
			return;
		}
		new Resources();
		screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(screen);
		// A phone reports the canvas size when it is first shown; the emulator does not.
		screen.sizeChanged(screen.getWidth(), screen.getHeight());
		looping = true;
		loop = new Thread(this);
		loop.start();
	}

	protected void pauseApp() {
	}

	/** The host ends the MIDlet: as a quit, but the host has ended it already. */
	protected void destroyApp(boolean unconditional) {
		destroyed = true;
		quit();
	}

	/**
	 * The frame loop. After a quit it frees the states, images and music and ends the MIDlet once
	 * the frame it was in is done, as quit may be called from within a frame.
	 */
	public void run() {
		while (looping) {
			long start = System.currentTimeMillis();
			screen.renderFrame();
			long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
		if (quitting) {
			GameScreen.disposeStates();
			Resources.releaseImages();
			MusicPlayer.releaseMusic();
			if (!destroyed) {
				notifyDestroyed();
			}
		}
	}

	/** Saves and stops the frame loop, which then ends the MIDlet. */
	public void quit() {
		Resources.save.save();
		quitting = true;
		looping = false;
	}

	/** Plays a short tone at the effects level, GameState.effectsVolume (0..100). */
	public static void applySettings() {
		try {
			Manager.playTone(72, 100, GameState.effectsVolume);
		} catch (Exception e) {
		}
	}
}
