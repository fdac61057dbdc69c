package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: the clear colour.
 */
public class Background extends Object3D {
	private int color = 0;

	public void setColor(int argb) {
		color = argb;
	}

	public int getColor() {
		return color;
	}
}
