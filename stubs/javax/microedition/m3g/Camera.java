package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: a camera with a real
 * perspective projection matrix.
 */
public class Camera extends Node {
	private final Transform projection = new Transform();

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		float h = (float) Math.tan(Math.toRadians(fovy) / 2);
		float[] m = new float[16];
		m[0] = 1 / (aspectRatio * h);
		m[5] = 1 / h;
		m[10] = -(near + far) / (far - near);
		m[11] = -2 * near * far / (far - near);
		m[14] = -1;
		projection.set(m);
	}

	public int getProjection(Transform transform) {
		if (transform != null) {
			transform.set(projection);
		}
		return 0;
	}
}
