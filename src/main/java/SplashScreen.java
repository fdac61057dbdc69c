/*
 * Runs the startup sequence: an optional language list, a sound on or off prompt, two timed logo
 * screens, then a poster that waits for a key or tap before handing control to
 * GameScreen.initStates. update adds frame time to elapsed and turns taps into calls to
 * onKeyPressed(-5). paint draws the current state and also moves the timed states forward, while
 * onKeyPressed makes the choice-driven changes. The language and sound choices are written to the
 * static fields of SaveData, MusicPlayer and MenuScreen, and the shared Resources images must
 * already be loaded for states 0 and 8.
 */
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameState {
	
	//Images
	private Image seasImage 		= null;
	private Image posterImage		= null;
	private Image mobiImage			= null;	
	private Image soundImage		= null;				
	/**
	 * Milliseconds spent in the current state, summed from frameDelta in update and reset on each
	 * timed change.
	 */
	private long elapsed			= 0L;
	/**
	 * State codes: 8 language list, 0 sound prompt, 1 and 3 timed logos, 4 poster waiting for
	 * input, 100 after handing off; the constructor keeps 8 only when no language is saved.
	 */
	private int state 				= 8;

	private int zero 				= 0;

	private int startY = 0;
	private int deltaX = 0;
	private int deltaY = 0;
	private float slope;

	/**
	 * Index 0 to 5 of the highlighted row in menuLabels; the up and down keys wrap it around.
	 */
	private int selected            = 0;

	public short[][] menuLabels;

	/**
	 * Constructor for Menu Screen
	 */
	public SplashScreen() {
			
		//Create array of encoded menu labels
		menuLabels = new short[][] {	{37, 77, 70, 75, 72, 82, 71},
				{46, 68, 67, 68, 81, 75, 64, 77, 67, 82},
				{38, 81, 64, 77, 124, 64, 72, 82},
				{36, 68, 84, 83, 82, 66, 71},
				{41, 83, 64, 75, 72, 64, 77, 78, 0},
				{37, 82, 79, 64, 133, 78, 75}};

		font = new BitmapFont();
		//Apply the saved setting, otherwise show the selection list
		if(SaveData.language != -1){
			state = 0;
			font.setLanguage(SaveData.language);
		}else
			state = 8;		
		try{
			soundImage = Image.createImage("/Images/Sound.png");
			mobiImage  = Image.createImage("/Images/7s_Mobi3D.png");
			seasImage = Image.createImage("/Images/7s_Seas.png");
			posterImage = Image.createImage("/Images/7s_Poster.png");
			}catch(Exception e){
				System.out.println("Error: "+e);
			}
			 
			GameState.currentFrameTime =System.currentTimeMillis(); 
			
		zero = 0;
		// With a 240 by 320 screen, deltaY is 215 and deltaX is -240, so slope is about -0.896;
		// deltaX then becomes +1 because the width is positive.
		startY = screenHeight-105;
		deltaX = -screenWidth;
		deltaY = screenHeight-105;
		if (deltaX != 0) {
			slope = (float)deltaY / (float)deltaX;
			deltaX = (screenWidth > zero) ? +1 : -1;
		}			
			
	}
	
	/**
	 *  Non-mutator, do nothing
	 */
	public final void onLeave() {
	}

	public final void update() {
		updateFps();
		elapsed+=frameDelta;
		if (state == 8){
			// Each row is hit-tested against its centred text width horizontally and a 30 pixel
			// band vertically, from centre-105+35i to centre-75+35i; with height 320, row 2 spans
			// 125 to 155.
			for(int i =0;i<6;i++){
				if(pointerDown){
					if(GameScreen.touchX>=(screenWidth>>1)-(font.charsWidth(menuLabels[i], menuLabels[i].length)>>1) && GameScreen.touchX<=(screenWidth>>1)+(font.charsWidth(menuLabels[i], menuLabels[i].length)>>1)){
						if(GameScreen.touchY>=(screenHeight>>1)-100-5+(i*35) && GameScreen.touchY<=(screenHeight>>1)-100+(i*35)+25){
							selected = i;
							// A touch moves the highlight at once but confirms only while
							// pointerActive is false; clearing pointerDown afterwards makes one
							// tap confirm only once.
							if(pointerActive == false){
								onKeyPressed(-5);
								pointerDown = false;
							}
						}
					}
				}
			}
		}

		if (state == 4){
			if(pointerDown){
				// In state 4 a tap anywhere on the screen acts like key -5 and leaves the splash.
				if(GameScreen.touchX>=0 && GameScreen.touchX<=screenWidth && GameScreen.touchY>=0 && GameScreen.touchY<=screenHeight){
					if(pointerActive == false){
						onKeyPressed(-5);
						pointerDown = false;
					}
				}
			}

		}
		
		
	}
	/**
	 *  Non-mutator, do nothing
	 */
	public final void onEnter() {
	}

	public final void paint() {
		// Because states 1 and 3 advance here, their timed changes happen only when frames are
		// painted.
		switch (state) {
		case 0:
			bufferGraphics.drawImage(Resources.backscreen, 0, 0, 20);
			// drawTiledRow lays a strip of the three shared textures under text 82, at the same
			// centred x and width as the text.
			drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, (screenHeight>>1)-2, 1, (screenWidth>>1)-(font.textWidth(82)>>1), font.textWidth(82));			
			font.drawSelectedText(82, (screenWidth>>1)-(font.textWidth(82)>>1), (screenHeight>>1)-2);
			bufferGraphics.drawImage(Resources.rightMark, screenWidth -44, screenHeight -25, 20);
			bufferGraphics.drawImage(Resources.noMark, 0 , screenHeight -25, 20);
			bufferGraphics.drawImage(soundImage, (screenWidth>>1)-(soundImage.getWidth()>>1), (screenHeight>>1)-80, 0);			
			break;
		case 1:
			bufferGraphics.setColor(0x000000);
			bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
			bufferGraphics.drawImage(mobiImage, (screenWidth>>1)-(mobiImage.getWidth()>>1), (screenHeight>>1)-(mobiImage.getHeight()>>1), 0);
			// The first logo stays for more than 900 ms, then state 3 starts with a fresh timer.
			if(elapsed>900){
				state = 3;
				elapsed = 0;
			}
			break;
		case 3:
			bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
			bufferGraphics.drawImage(seasImage, (screenWidth>>1)-(seasImage.getWidth()>>1), (screenHeight>>1)-(seasImage.getHeight()>>1), 0);
			if(elapsed>1900){
				// Clearing pointerDown discards any tap made during the logos, so it cannot skip
				// the poster at once.
				pointerDown = false;
				state = 4;
				elapsed = 0;
				
			
			}
			break;
		case 4:
			bufferGraphics.drawImage(posterImage, 0, 0, 0);			
			// Text 71 blinks: it is drawn during the first 500 ms of each cycle and hidden until
			// elapsed passes 1000 and restarts.
			if(elapsed<500){
				bufferGraphics.setColor(0x003366);
				bufferGraphics.fillRoundRect((screenWidth >>1) - (font.textWidth(71)>>1)-10,screenHeight -40 ,font.textWidth(71)+20 , 23, 30, 30);
				bufferGraphics.setColor(0x66ccff);
				bufferGraphics.drawRoundRect((screenWidth >>1) - (font.textWidth(71)>>1)-10,screenHeight -40 ,font.textWidth(71)+20 , 23, 30, 30);
				font.drawText(71, (screenWidth>>1)-(font.textWidth(71)>>1), screenHeight -40);
			}
			if(elapsed>1000){
				elapsed = 0;
			}
			break;
		case 8:
			bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
			bufferGraphics.drawImage(Resources.backscreen, 0, 0, 20);
			int x = (screenWidth>>1);
			bufferGraphics.drawImage(Resources.rightMark, screenWidth -44, screenHeight -25, 20);
			// The highlight strip is drawn before the labels so the selected label appears on top
			// of it at the same y.
			drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, (screenHeight>>1)-100+(selected*35), 1, x-(font.charsWidth(menuLabels[selected], menuLabels[selected].length)>>1), font.charsWidth(menuLabels[selected], menuLabels[selected].length));
			for(int i = 0;i<6;i++){
				if(i==selected)
					font.drawHighlightedChars(menuLabels[i], x-(font.charsWidth(menuLabels[i], menuLabels[i].length)>>1), (screenHeight>>1)-100+(i*35), menuLabels[i].length);
				else
					font.drawChars(menuLabels[i], x-(font.charsWidth(menuLabels[i], menuLabels[i].length)>>1),(screenHeight>>1)-100+(i*35), menuLabels[i].length);
			}
			bufferGraphics.setColor(0xff0000);
			break;
			
		}

	}
	/**
	 * Event handler for keyboard input
	 * @param keyCode - Keycode of the pressed key
	 */
	public final void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
		case -21:
			// In state 0 these keys turn music off and release it, while the group below turns it
			// on at volume 50; both move to state 1 with a fresh timer.
			if(state == 0){
				state = 1;
				elapsed = 0;
				MusicPlayer.musicEnabled = false;
				MusicPlayer.releaseMusic();
			}
			break;		
		case -7:
		case -22:
		case -5:
		case 53:
			if(state == 0){
				state = 1;												
				elapsed = 0;											
				MusicPlayer.musicEnabled = true;									
				MusicPlayer.volumeLevel = 50;					
				
			}else if(state == 4 && (keyCode ==53 || keyCode ==-5)){
				elapsed = 0;
				state = 100;
				dispose();
				GameScreen.initStates();
			}else if(state == 8){
				// The selected row index becomes the language, is saved, and is passed to
				// MenuScreen before the sound prompt appears.
				SaveData.language = selected;
				font.setLanguage(selected);
				state = 0;
				Resources.save.save();
				MenuScreen.selectedLanguage = SaveData.language;
			}
			break;
		case -2:
		case 56:


			if(state == 8){
				// Moving past row 5 wraps back to 0, cycling through the six labels.
				selected++;
				if(selected>5)
					selected = 0;
			}
			break;
		case -1:
		case 50:
			if(state == 8){
				selected--;
				if(selected<0){

					selected = 5;
				}
			}
			break;


		}
	}
	/**
	 *  Not used
	 */
	public final void onKeyReleased(int keyCode) {
	}

	/**
	 * Dynamically free all images
	 */
	public final void dispose() {

		// Only this screen's own images are dropped; the Resources images used by states 0 and 8
		// stay loaded, and System.gc asks for a collection.
		seasImage 		= null;
		posterImage		= null;
		mobiImage    	= null;
		soundImage		= null;		
	
		System.gc();
	}
}
