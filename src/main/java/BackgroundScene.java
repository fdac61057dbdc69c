/**
 * The ground: two terrain pieces that scroll towards the rocket by scrollSpeed a frame and
 * leapfrog. lane is the piece under the rocket; it switches each time a piece leapfrogs.
 */
public final class BackgroundScene {
	public static float scrollSpeed = 0.0f;
	public static int lane = 0;

	private static final float LENGTH = 10.0f;
	private static final float GROUND_Y = 5.0f;
	private Model3D[] pieces = new Model3D[2];

	public BackgroundScene() {
		for (int i = 0; i < 2; i++) {
			pieces[i] = new Model3D("/Land/7s_Terrain.m3g", 1);
			pieces[i].init();
		}
	}

	public static void resetLevel() {
		scrollSpeed = 0.0f;
		lane = 0;
	}

	/** Piece 0 starts under the rocket and piece 1 beyond it; each is placed by its near edge. */
	public void init() {
		pieces[0].setPosition(0.0f, GROUND_Y, 2.0f);
		pieces[1].setPosition(0.0f, GROUND_Y, 2.0f - LENGTH);
	}

	public void update() {
		pieces[0].translate(0.0f, 0.0f, scrollSpeed);
		pieces[1].translate(0.0f, 0.0f, scrollSpeed);
		// once the piece under the rocket has scrolled past it, it goes on beyond the other one
		if (pieces[lane].getPosition(2) - LENGTH > 0.0f) {
			int other = 1 - lane;
			pieces[lane].setPosition(0.0f, GROUND_Y, pieces[other].getPosition(2) - LENGTH);
			lane = other;
		}
	}

	public void render() {
		pieces[0].render();
		pieces[1].render();
	}

	public void dispose() {
		pieces[0] = null;
		pieces[1] = null;
	}
}
