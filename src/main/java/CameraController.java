import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * All state is static; each construction replaces the shared camera and resets the matrix to
 * identity.
 */
public final class CameraController {
	public static Camera camera;
	public static Transform transform;
	public static int state=0;
	/**
	 * Row-major 4x4 matrix, the layout Transform.set and get use; the translation sits in elements
	 * 3, 7 and 11.
	 */
	private static float m[];

	/**
	 * Creates the camera and initializes the camera matrix and the
	 * Transform object used for camera motion.
	 */
	public CameraController() {
		camera = new Camera();
		initMatrix();
	}

	/**
	 * Sets the perspective projection for the camera.
	 *
	 * @param fovy
	 *            the field of view in the y direction, in degrees
	 * @param znear
	 *            distance to the near clipping plane
	 * @param zfar
	 *            distance to the far clipping plane
	 */
	public static void setPerspective(float fovy, float znear, float zfar) {
		camera.setPerspective(fovy, (float) GameState.screenWidth
				/ (float) GameState.screenHeight, znear, zfar);
	}

	/**
	 * Sets the camera matrix to identity and creates the transform.
	 */
	private static void initMatrix() {
		m = new float[16];

		m[0] = m[5] = m[10] = m[15] = 1.0f;

		transform = new Transform();
	}

	/**
	 * Sets one element of the camera matrix.
	 *
	 * @param i
	 *            the index of the matrix element to set
	 * @param x
	 *            the new value to assign to the matrix element
	 */
	public static void setMatrixElement(int i, float x) {
		// Index must be 0..15. Edits reach the renderer only at the next applyCamera, rotate or
		// translate.
		m[i] = x;
	}

	/**
	 * Adds a value to one element of the camera matrix.
	 *
	 * @param i
	 *            the index of the matrix element to change
	 * @param x
	 *            the value to add to the matrix element
	 */
	public static void addMatrixElement(int i, float x) {
		m[i] += x;
	}

	/**
	 * Sets the absolute camera position to (EyeX, EyeY, EyeZ).
	 *
	 * @param eyeX
	 *            EyeX
	 * @param eyeY
	 *            EyeY
	 * @param eyeZ
	 *            EyeZ
	 */
	public static void setTranslation(float eyeX, float eyeY, float eyeZ) {
		m[3] = eyeX;
		m[7] = eyeY;
		m[11] = eyeZ;
	}

	/**
	 * Rotates the current camera matrix.
	 *
	 * @param angle
	 *            the rotation angle, in degrees
	 * @param x
	 *            the X component of the axis vector
	 * @param y
	 *            the Y component of the axis vector
	 * @param z
	 *            the Z component of the axis vector
	 */
	public static void rotate(float angle, float x, float y, float z) {
		// The matrix goes through transform and back so m keeps the accumulated result;
		// post-multiplying rotates about the camera's own axes.
		transform.set(m);
		transform.postRotate(angle, x, y, z);
		transform.get(m);

		GameState.graphics3D.setCamera(camera, transform);
	}

	/**
	 * Translates the current camera matrix.
	 *
	 * @param tx
	 *            the distance to translate along X
	 * @param ty
	 *            the distance to translate along Y
	 * @param tz
	 *            the distance to translate along Z
	 */
	public static void translate(float tx, float ty, float tz) {
		transform.set(m);
		transform.postTranslate(tx, ty, tz);
		transform.get(m);

		GameState.graphics3D.setCamera(camera, transform);
	}

	/**
	 * Applies the current camera matrix.
	 */
	public static void applyCamera() {
		transform.set(m);
		GameState.graphics3D.setCamera(camera, transform);
	}

	/**
	 * Resets the rotation part of the camera matrix, keeping the translation.
	 */
	public static void resetMatrix() {
		// Reads back from transform, not m, so matrix edits made since the last apply are
		// discarded. Elements 3, 7, 11 and the bottom row are kept.
		transform.get(m);

		m[0] = m[5] = m[10] = 1.0f;
		m[1] = m[2] = m[4] = m[6] = m[8] = m[9] = 0.0f;

		transform.set(m);
	}
}
