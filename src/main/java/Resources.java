/*
 * Holds the program's shared objects and images in public static fields, which stay null until the
 * constructor runs to create the music player, load the saved data, build the level data and load
 * the images. Its projection methods turn a 3D model point into 2D screen pixels using the
 * projection of CameraController.camera and the inverse of CameraController.transform, so those
 * and GameState's screen size must be set before any of them is called. releaseImages drops the
 * Image fields again.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;

public final class Resources {
	public static MusicPlayer sound      = null;
	public static SaveData save          = null;
	public static LevelData levelData    = null;
	/**
	 * An Image2D in RGBA format for the 3D API, unlike the lcdui images below; releaseImages does
	 * not clear it.
	 */
	public static Image2D alphaTexture   = null;
	public static Image mobiTexture = null;
	public static Image seasTexture= null;
	public static Image posterTexture = null;
	public static Image backscreen = null;
	public static Image rightMark = null;
	public static Image wrongMark = null;
	public static Image noMark = null;
	public static Image menuImage = null;


	

	/**
	 * Create shared resources and load images
	 */
	public Resources() {
		sound = new MusicPlayer();

		save = new SaveData();
		save.load();
		levelData = new LevelData();

		try {
			// All images load inside one try, so the first failure skips every later load and
			// leaves those fields null; the exception is only printed, so the constructor still
			// completes.
			alphaTexture = new Image2D(Image2D.RGBA, Image.createImage("/Images/7s_AlphaTexture.png"));
			mobiTexture=  Image.createImage("/Images/01.png");			
			seasTexture=  Image.createImage("/Images/02.png");			
			posterTexture=  Image.createImage("/Images/03.png");
			backscreen=  Image.createImage("/Images/backscreen.png");
			rightMark=  Image.createImage("/Images/Wrightmark.png");
			wrongMark=  Image.createImage("/Images/Wrongmark.png");
			noMark=  Image.createImage("/Images/No.png");
			menuImage=  Image.createImage("/Images/menuImg.png");
			
			
			

		}
		catch (Exception e) {
			System.out.println("Texture exception " + e);
		}

	}

	/**
	 * Return screen coordinates from passed in model coordinates
	 * @param x - X location on the model
	 * @param y - Y location on the model
	 * @param z - Z location on the model
	 * @return integer array with the location on the screen
	 */
	public static int[] projectPoint(float x, float y, float z) {
		// The shift halves the size as an integer before it becomes a float, so an odd width drops
		// half a pixel: 241 gives 120.
		float halfScreenWidth = GameState.screenWidth >> 1;
		float halfScreenHeight = GameState.screenHeight >> 1;
		// p ends up as projection times the inverse of the camera's transform, which maps world
		// coordinates into clip space.
		Transform p = new Transform();
		Transform v = new Transform(CameraController.transform);
		v.invert();
		CameraController.camera.getProjection(p);
		p.postMultiply(v);
		float oldPoint[] = new float[4];
		// Model x and z are scaled by 0.45 and 0.18 before projecting, y is used unchanged, and w
		// is 1 so the point is treated as a position.
		oldPoint[0] = x*0.45f;
		oldPoint[1] = y ;
		oldPoint[2] = z*0.18f;
		oldPoint[3] = 1;
		p.transform(oldPoint);
		// Dividing by w gives normalized coordinates, in the range -1 to 1 for points inside the
		// view.
		float oldOneOverW = 1f/oldPoint[3];
		float oldX = -oldPoint[0] * oldOneOverW;
		float oldY = oldPoint[1] * oldOneOverW;
		// The two negations on x cancel, so mappedX is half times (1 + ndcX): width 240 and ndcX
		// 0.5 give 180. Y keeps one negation, flipping up-positive values into down-positive rows:
		// height 320 and ndcY 0.5 give 80.
		int mappedX = (int)((oldX * -halfScreenWidth) + halfScreenWidth);
		int mappedY = (int)((oldY * -halfScreenHeight) + halfScreenHeight);
		int[] out = new int[2];
		out[0] = mappedX;
		out[1] = mappedY ;
		return out;
	}
	/**
	 * Same projection as projectPoint, but fixed divisors replace the divide by w, and the x scale
	 * and divisors depend on whether y is below 5.5.
	 */
	public static int[] projectPointAtDepth(float x, float y, float z) {
		float halfScreenWidth = GameState.screenWidth >> 1;
		float halfScreenHeight = GameState.screenHeight >> 1;
		Transform p = new Transform();
		Transform v = new Transform(CameraController.transform);
		v.invert();
		CameraController.camera.getProjection(p);
		p.postMultiply(v);
		float oldPoint[] = new float[4];
		
		// For example y 3 scales x by 0.37 and later divides clip x by 10 and y by 8, while y 6
		// scales x by 0.57 and divides by 6 and 5.
		if(y<5.5f){
			oldPoint[0] = x*0.37f;
		}else{
			oldPoint[0] = x*0.57f;
		}
		oldPoint[1] = y;
		oldPoint[2] = z*0.25f;

		oldPoint[3] = 1;
		p.transform(oldPoint);
		float oldX = 0;
		float oldY = 0;
		if(y<5.5f){
		 oldX = -oldPoint[0]/10;
		 oldY = oldPoint[1]/8;
		}else{
			oldX = -oldPoint[0]/6;
			oldY = oldPoint[1]/5;
		}
		int mappedX = (int)((oldX * -halfScreenWidth) + halfScreenWidth);
		int mappedY = (int)((oldY * -halfScreenHeight) + halfScreenHeight);
		int[] out = new int[2];
		out[0] = mappedX;
		out[1] = mappedY ;
		return out;
	}
	/**
	 * Same as projectPoint except that x and z are projected without the extra scaling.
	 */
	public static int[] projectPointPlain(float x, float y, float z) {
		float halfScreenWidth = GameState.screenWidth >> 1;
		float halfScreenHeight = GameState.screenHeight >> 1;
		Transform p = new Transform();
		Transform v = new Transform(CameraController.transform);
		v.invert();
		CameraController.camera.getProjection(p);
		p.postMultiply(v);
		float oldPoint[] = new float[4];
		oldPoint[0] = x;
		oldPoint[1] = y ;
		oldPoint[2] = z;
		oldPoint[3] = 1;
		p.transform(oldPoint);
		float oldOneOverW = 1f/oldPoint[3];
		float oldX = -oldPoint[0] * oldOneOverW;
		float oldY = oldPoint[1] * oldOneOverW;
		int mappedX = (int)((oldX * -halfScreenWidth) + halfScreenWidth);
		int mappedY = (int)((oldY * -halfScreenHeight) + halfScreenHeight);
		int[] out = new int[2];
		out[0] = mappedX;
		out[1] = mappedY ;
		return out;
	}
	
	/**
	 * Only the eight lcdui Image fields are cleared; sound, save, levelData and alphaTexture stay
	 * set.
	 */
	public static void releaseImages(){
		mobiTexture = null;
		seasTexture = null;
		posterTexture = null;
		backscreen = null;
		rightMark = null;
		wrongMark = null;
		noMark = null;
		menuImage = null;
			
		
	}
	
}
