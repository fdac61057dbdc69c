import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

/**
 * A 3D object: an M3G node with its position, rotation and scale kept apart and composed for
 * render. Moves are in world coordinates, so a rotation never turns a later move.
 */
public class Model3D {
	public Node node;
	public short animTime = 0;
	public Appearance appearance;
	private Texture2D texture;
	private final float[] position = new float[3];
	private final float[] scaling = { 1.0f, 1.0f, 1.0f };
	private final Transform rotation = new Transform();
	private final Transform transform = new Transform();

	public Model3D() {
	}

	public Model3D(String path, int type) {
		load(path, type);
	}

	/**
	 * type tells what the file holds: 0 the rocket, 1 a model, 2 an effect. A missing file is
	 * reported and leaves node as it was.
	 */
	public void load(String path, int type) {
		try {
			node = (Node) Loader.load(path)[0];
		} catch (Exception e) {
			System.out.println("Model " + path + " type " + type + ": " + e);
		}
	}

	public void setTexture(Image2D image) {
		texture = new Texture2D(image);
	}

	/** Builds the appearance, with the texture when one was set. */
	public void init() {
		appearance = new Appearance();
		if (texture != null) {
			appearance.setTexture(0, texture);
		}
	}

	public void setPosition(float x, float y, float z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	public void translate(float dx, float dy, float dz) {
		position[0] += dx;
		position[1] += dy;
		position[2] += dz;
	}

	/** Moves by the given velocity, in units a second, over the last frame. */
	public void advance(float vx, float vy, float vz) {
		float seconds = GameState.frameDelta / 1000f;
		translate(vx * seconds, vy * seconds, vz * seconds);
	}

	public float getPosition(int axis) {
		return position[axis];
	}

	/** Turns by angle degrees about the axis (x, y, z), after the rotation so far. */
	public void rotate(float angle, float x, float y, float z) {
		rotation.postRotate(angle, x, y, z);
	}

	public void scale(float sx, float sy, float sz) {
		scaling[0] *= sx;
		scaling[1] *= sy;
		scaling[2] *= sz;
	}

	public void setScale(float sx, float sy, float sz) {
		scaling[0] = sx;
		scaling[1] = sy;
		scaling[2] = sz;
	}

	public void applyScale(float dx, float dy, float dz) {
		scaling[0] += dx;
		scaling[1] += dy;
		scaling[2] += dz;
	}

	/** Clears the rotation; position and scale stay. */
	public void resetTransform() {
		rotation.setIdentity();
	}

	/** Composes position, rotation and scale, in that order, into the node's transform. */
	public void applyTransform() {
		transform.setIdentity();
		transform.postTranslate(position[0], position[1], position[2]);
		transform.postMultiply(rotation);
		transform.postScale(scaling[0], scaling[1], scaling[2]);
	}

	public void render() {
		applyTransform();
		GameState.graphics3D.render(node, transform);
	}

	/** Animates the node to animTime, then renders it. */
	public void animate() {
		node.animate(animTime);
		render();
	}
}
