/*
 * Abstract base for the screens in GameScreen.states, holding the statics they share: graphics
 * targets, logical screen size, input and pointer flags, frame timing and the one camera.
 * Subclasses implement the lifecycle hooks, and updateFps keeps frameDelta and a per-instance
 * frames-per-second count.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

// Base class for the game's screens; holds shared rendering and timing state
public abstract class GameState {
	public static javax.microedition.lcdui.Graphics screenGraphics = null,
			bufferGraphics = null;
	public static Graphics3D graphics3D = null;
	public boolean drawn;
	public static boolean inputLocked, running;
	public static BitmapFont font;
	public static int frameDelta, screenWidth, screenHeight;
	public static Background background = new Background();
	public static byte spareByteA = 69, spareByteB = 69;
	/**
	 * Created when the class loads, which builds the shared M3G camera with an identity matrix.
	 */
	public static CameraController camera = new CameraController();
	public static long lastFrameTime, currentFrameTime;
	public int fps = 0;
	private int frameCount = 0;
	private int elapsedMillis = 0;
	public static boolean pointerDown = false;
	public static boolean pointerActive = false;
	public static int effectsVolume = 0;

	public abstract void onEnter();

	public abstract void update();

	public abstract void paint();

	public abstract void onLeave();

	public abstract void onKeyPressed(int keycode);

	public abstract void onKeyReleased(int keycode);

	public abstract void dispose();

	/**
	 * frameDelta is the number of milliseconds since the previous call by any state. fps becomes
	 * the frame count of each full second; calls every 40 ms give 25, and subtracting 1000 carries
	 * the overshoot into the next second.
	 */
	public final void updateFps() {
		lastFrameTime = currentFrameTime;
		currentFrameTime = System.currentTimeMillis();
		frameDelta = (int) (currentFrameTime - lastFrameTime);
		elapsedMillis += frameDelta;
		++frameCount;
		if (elapsedMillis >= 1000) {
			fps = frameCount;
			frameCount = 0;
			elapsedMillis -= 1000;
		}
	}

	/**
	 * Draws tileCount rows 28 pixels apart. Each row repeats tile from startX totalWidth/tileWidth
	 * + 1 times, so a totalWidth of 100 with 30-pixel tiles draws four tiles over 120 pixels. The
	 * edge images then go just left of startX and at startX + totalWidth, on top of the tiles.
	 */
	public static void drawTiledRow(Image leftEdge, Image tile, Image rightEdge,
			int yBase, int tileCount, int startX, int totalWidth) {
		for (int row = 0; row < tileCount; row++) {

			for (int px = 0; px <= totalWidth / tile.getWidth(); px++) {
				GameState.bufferGraphics.drawImage(tile,
						startX + px * tile.getWidth(), yBase + row * 28, 0);

			}
			GameState.bufferGraphics.drawImage(leftEdge, startX
					- leftEdge.getWidth(), yBase + row * 28, 0);
			GameState.bufferGraphics.drawImage(rightEdge, startX + totalWidth,
					yBase + row * 28, 0);
		}
	}
}
