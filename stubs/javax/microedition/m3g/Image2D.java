package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: keeps the lcdui image
 * it was made from.
 */
public class Image2D extends Object3D {
	public static final int RGBA = 100;

	private final Image image;

	public Image2D(int format, Object image) {
		this.image = (Image) image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
