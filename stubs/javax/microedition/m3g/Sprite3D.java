package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: a sprite keeps its
 * image, appearance and crop rectangle as plain data.
 */
public class Sprite3D extends Node {
	private final boolean scaled;
	private final Image2D image;
	private final Appearance appearance;
	private int cropX, cropY, cropWidth, cropHeight;

	public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
		this.scaled = scaled;
		this.image = image;
		this.appearance = appearance;
		setCrop(0, 0, image.getWidth(), image.getHeight());
	}

	public void setCrop(int x, int y, int width, int height) {
		cropX = x;
		cropY = y;
		cropWidth = width;
		cropHeight = height;
	}
}
