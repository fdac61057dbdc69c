package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: plain data.
 */
public class Texture2D extends Object3D {
	private final Image2D image;

	public Texture2D(Image2D image) {
		this.image = image;
	}
}
