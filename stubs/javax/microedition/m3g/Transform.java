/*
 * A row-major 4x4 float matrix whose post-operations multiply on the right, as in M3G.
 */
package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: a real row-major 4x4
 * matrix, as the game reads camera and projection values back from it.
 */
public class Transform {
	private final float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public Transform(Transform other) {
		set(other);
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
	}

	public void set(Transform other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	public void set(float[] matrix) {
		System.arraycopy(matrix, 0, m, 0, 16);
	}

	public void get(float[] matrix) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	public void postMultiply(Transform other) {
		float[] r = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += m[row * 4 + k] * other.m[k * 4 + col];
				}
				r[row * 4 + col] = sum;
			}
		}
		set(r);
	}

	public void postTranslate(float tx, float ty, float tz) {
		Transform t = new Transform();
		t.m[3] = tx;
		t.m[7] = ty;
		t.m[11] = tz;
		postMultiply(t);
	}

	public void postScale(float sx, float sy, float sz) {
		Transform t = new Transform();
		t.m[0] = sx;
		t.m[5] = sy;
		t.m[10] = sz;
		postMultiply(t);
	}

	/** Rotates by angle degrees about the axis (ax, ay, az); a zero angle or axis changes nothing. */
	public void postRotate(float angle, float ax, float ay, float az) {
		// A zero axis with a nonzero angle returns unchanged in this stub, whereas M3G throws
		// IllegalArgumentException.
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (angle == 0 || len == 0) {
			return;
		}
		ax /= len;
		ay /= len;
		az /= len;
		float c = (float) Math.cos(Math.toRadians(angle));
		float s = (float) Math.sin(Math.toRadians(angle));
		float t = 1 - c;
		Transform r = new Transform();
		r.m[0] = t * ax * ax + c;
		r.m[1] = t * ax * ay - s * az;
		r.m[2] = t * ax * az + s * ay;
		r.m[4] = t * ax * ay + s * az;
		r.m[5] = t * ay * ay + c;
		r.m[6] = t * ay * az - s * ax;
		r.m[8] = t * ax * az - s * ay;
		r.m[9] = t * ay * az + s * ax;
		r.m[10] = t * az * az + c;
		postMultiply(r);
	}

	/** Inverts the matrix by Gauss-Jordan elimination; a singular matrix throws. */
	public void invert() {
		float[] a = new float[16];
		get(a);
		Transform inv = new Transform();
		float[] b = inv.m;
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int row = col + 1; row < 4; row++) {
				if (Math.abs(a[row * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
					pivot = row;
				}
			}
			if (a[pivot * 4 + col] == 0) {
				throw new ArithmeticException("singular transform");
			}
			for (int k = 0; k < 4; k++) {
				float tmp = a[col * 4 + k];
				a[col * 4 + k] = a[pivot * 4 + k];
				a[pivot * 4 + k] = tmp;
				tmp = b[col * 4 + k];
				b[col * 4 + k] = b[pivot * 4 + k];
				b[pivot * 4 + k] = tmp;
			}
			float d = a[col * 4 + col];
			for (int k = 0; k < 4; k++) {
				a[col * 4 + k] /= d;
				b[col * 4 + k] /= d;
			}
			for (int row = 0; row < 4; row++) {
				float f = a[row * 4 + col];
				if (row != col && f != 0) {
					for (int k = 0; k < 4; k++) {
						a[row * 4 + k] -= f * a[col * 4 + k];
						b[row * 4 + k] -= f * b[col * 4 + k];
					}
				}
			}
		}
		set(b);
	}

	/** Multiplies the 4-vector v in place by this matrix. */
	public void transform(float[] v) {
		// Only the first four floats are transformed here; M3G treats the array as a run of 4D
		// vectors and transforms each one.
		float[] r = new float[4];
		for (int row = 0; row < 4; row++) {
			r[row] = m[row * 4] * v[0] + m[row * 4 + 1] * v[1] + m[row * 4 + 2] * v[2] + m[row * 4 + 3] * v[3];
		}
		System.arraycopy(r, 0, v, 0, 4);
	}
}
