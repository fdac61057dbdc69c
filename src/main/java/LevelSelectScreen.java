/*
 * Runs a level picker that lays five level images side by side on one strip, slides the strip 20
 * pixels per update toward the chosen level, and starts the missile game when an unlocked level is
 * picked. Keys and touch bands change currentLevel and set a scroll flag, and update moves scrollX
 * until it reaches -(currentLevel - 1) * screenWidth. Picking a level sets phase 1 and
 * transitioning. paint then draws a loading view with a spinner, while update prepares the game in
 * state slot 2 and switches to it once the timer and spinner are both done. onLeave must run
 * before this screen is shown, because it loads the images that paint draws in phase 0 and sets up
 * the camera.
 */
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends  GameState {

    /**
     * One-based index of the level in view, from 1 to 5. A level can only be started while this is
     * at most maxLevel.
     */
    public static int currentLevel = 1;
    
    public static boolean transitioning;

    private Image[] levelImages;

    private Image lockImage;

    public static int maxLevel = 1;

    public int frameCounter = 0;

    private Image loadingImage;
    
    private Image backImage = null;
    private Image rightMarkImage = null;
    private Image wrongMarkImage = null;

    private byte loadingDots;
    
    private int phase = 0;
    
    /**
     * Grows by 10 each update while transitioning. The switch to the game waits until it reaches
     * screenWidth.
     */
    public static int introTimer = 5;

    private boolean scrollingNext = false;
    
    private boolean scrollingPrev = false;
    
    /**
     * Horizontal offset of the image strip. Page n is centred when scrollX equals -(n - 1) *
     * screenWidth, for example -480 for level 3 on a 240-pixel screen.
     */
    private int scrollX = 0;
    
    private int spinnerStep;
    private int spinnerRadius;
    private int spinnerDotSize;
    /**
     * Both this and spinnerDotSize are zero until drawSpinner first runs. The quotient
     * spinnerLimit / spinnerDotSize is then 0/0, which is NaN in float, so update's spinner check
     * cannot pass before the spinner has been drawn.
     */
    private float spinnerLimit = 0.0f;
    
    private double spinnerAngle = 0.0;

    public LevelSelectScreen() {
        // Load failures are swallowed, so the images from the failing one onward stay null.
        try {
            levelImages = new Image[5];
            levelImages[0] = Image.createImage("/Images/level1.png");
            levelImages[1] = Image.createImage("/Images/level2.png");
            levelImages[2] = Image.createImage("/Images/level3.png");
            levelImages[3] = Image.createImage("/Images/level4.png");
            levelImages[4] = Image.createImage("/Images/level5.png");
            loadingImage = Image.createImage("/Images/planeloading.png");
            lockImage = Image.createImage("/Images/7s_Lock.png");
        } catch (Exception e) {
        }
        new SplashScreen();
        Resources.save.dispose();
    }

	public final void onEnter(){
	}

    public final void paint() {
        switch (phase) {
        case 0:
        	bufferGraphics.drawImage(backImage, 0, 0, 0);
        	bufferGraphics.drawImage(rightMarkImage, screenWidth - 45 , screenHeight - 24 , 0x4 | 0x10 );
        	bufferGraphics.drawImage(wrongMarkImage, 0  , screenHeight - 24 , 0x4 | 0x10 );
        	font.drawText(15+currentLevel, (screenWidth>>1) - (font.textWidth(15+currentLevel)>>1), (3*screenHeight)>>5 ); 
            for (int i = 0; i < 5 ; i++)
            	bufferGraphics.drawImage( levelImages[i], (screenWidth >> 1) - (levelImages[i].getWidth() >> 1) + (i)*screenWidth + scrollX, (screenHeight >> 1) - (levelImages[i].getHeight() >> 1), 0);
            bufferGraphics.setColor(0 , 255 , 186);
            // lock every level above the highest unlocked one
            for (int i = 0; i < (5 - maxLevel); i++){
                // With maxLevel 2 the loop runs for i = 0 to 2 and puts locks on pages 2, 3 and 4,
                // which are levels 3 to 5. Each lock moves with scrollX like the images.
                bufferGraphics.drawImage(lockImage, (maxLevel + i)* screenWidth + (screenWidth >> 1) - (lockImage.getWidth() >> 1) + scrollX, (screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
            }
            

            // The left arrow shows while a next level exists and the right arrow while a previous
            // one does. This matches update, where the left-edge band sends -3 (next) and the
            // right-edge band sends -4 (previous).
            if (currentLevel < 5)
                bufferGraphics.fillTriangle(5, (screenHeight >> 1), 25, (screenHeight >> 1) - 20, 25, (screenHeight >> 1) + 20);
            if (currentLevel > 1)
            	bufferGraphics.fillTriangle(screenWidth - 5, (screenHeight >> 1), screenWidth - 25, (screenHeight >> 1) - 20, screenWidth - 25, (screenHeight >> 1) + 20);
        	break;
        case 1:
        	// The loading view is drawn only during a transition and while the camera state is at
        	// most 0, the value onLeave sets.
        	if(CameraController.state <=0 && transitioning){
        		bufferGraphics.setColor(0x000000);
        		bufferGraphics.fillRect(0, 0 ,screenWidth , screenHeight);
        		drawSpinner();
              bufferGraphics.drawImage(loadingImage,
                      (screenWidth >> 1) - (loadingImage.getWidth() >> 1),
                      (screenHeight >> 1) - (loadingImage.getHeight() >> 1), 0);
              font.drawText(21, (screenWidth >> 1)-(font.textWidth(21)>>1), (screenHeight >> 1) + spinnerRadius + spinnerDotSize + 20 );
               // loadingDots runs from 0 to 4. After four dots are drawn it becomes 5 and is reset
               // at once, so five dots are never shown.
               for(byte x= 0 ; x < loadingDots ; x++)
            	   font.drawChar((byte) 14, (screenWidth >> 1)+ ( font.textWidth(21)>>1  ) + 10 + x*10  , (screenHeight >> 1) + spinnerRadius + spinnerDotSize + 20 );
               if(loadingDots < 5 ) loadingDots++; 
               if(loadingDots == 5 ) loadingDots = 0; 
        	}
        	break;
        }
        frameCounter++;
        inputLocked = false;
    }

    public final void update() {
    	// Each touch band is 40 pixels wide and 60 pixels tall around the vertical centre.
    	// Clearing pointerDown makes one press act only once.
    	if(GameScreen.touchX > 0 && GameScreen.touchX < 0 + 40 && GameScreen.touchY > (screenHeight>>1) - 30 && GameScreen.touchY < (screenHeight>>1) + 30 && pointerDown){
    		this.onKeyPressed(-3);
    		pointerDown = false;
    	}
    	else if(GameScreen.touchX > screenWidth - 40 && GameScreen.touchX < screenWidth + 0 && GameScreen.touchY > (screenHeight>>1) - 30 && GameScreen.touchY < (screenHeight>>1) + 30 && pointerDown){
    		this.onKeyPressed(-4);
    		pointerDown = false;
    	}
        // running is cleared by the back soft keys. A new MenuScreen then takes slot 0, and its
        // onLeave runs as setup before it becomes active.
        if(!running) {
        	GameScreen.states[0] = new MenuScreen();
         	GameScreen.states[0].onLeave();
        	GameScreen.stateIndex = 0;
        }
        // Both flags are checked against the same target before the step is taken. On a 240-pixel
        // screen, moving from level 1 to 2 sets the target to -240, twelve steps of 20 reach it
        // exactly, and the next update clears scrollingNext.
        if (scrollX >= -(currentLevel - 1) * screenWidth){
        	scrollingPrev = false;
        }
        if (scrollX <= -(currentLevel - 1) * screenWidth){
        	scrollingNext = false;
        }
        if (scrollingPrev){
            scrollX += 20;
        }
        if (scrollingNext){
            scrollX -= 20;
        }
        
        // While introTimer is below screenWidth, each update calls onLeave and startStage on the
        // game state. After that it waits for the spinner to finish its 30 steps before switching.
        if(transitioning){
        	introTimer += 10;
            if(GameScreen.states[2] == null )
                GameScreen.states[2] = new MissileGame();
                
            if (introTimer >= screenWidth && spinnerStep == spinnerLimit/spinnerDotSize){
                transitioning = false;
                ((MissileGame)GameScreen.states[2]).startStage();
                phase = 0;
                Resources.sound.resumeMusic();
                GameScreen.stateIndex = 2;
            }
            if (introTimer < screenWidth){
            	GameScreen.states[2].onLeave();
            	((MissileGame)GameScreen.states[2]).startStage();
            }
        }
        
    }

    private void drawSpinner(){
		spinnerRadius = 40;
		spinnerDotSize = 8;
		// 15 * 40 / 2.5 gives 240, so spinnerStep stops at 240 / 8 = 30, rising by one per call.
		spinnerLimit = 15*spinnerRadius/(2.5f);
    	if (spinnerStep < spinnerLimit/spinnerDotSize){
    		spinnerStep++;
    	}
    	for(int s = 0 ; s <spinnerStep ; s++){
    		// Integer math gives 1440 / 120 = 12 degrees between dots, so 30 dots cover 360
    		// degrees. Subtracting 1.5 radians puts dot 0 near the top of a circle of radius 55
    		// around the screen centre. Half the dot size is taken off each position to centre the
    		// dot.
    		spinnerAngle =  (spinnerDotSize * 180 )/(spinnerRadius * 3);
    		spinnerAngle = (s* spinnerAngle) % (2 * 180);
    		// degrees to radians
    		spinnerAngle *= 0.01746f;
    		bufferGraphics.setColor(0xa1ef);
    		bufferGraphics.fillArc( (int)((screenWidth >> 1) - (spinnerDotSize>>1) + ((spinnerRadius+15)*(Math.cos(spinnerAngle-1.5000001f)))), (int)((screenHeight >> 1) - (spinnerDotSize>>1) + ((spinnerRadius+15)*((Math.sin(spinnerAngle-1.5000001f))))), spinnerDotSize, spinnerDotSize, 0 , 360 );
    	}
    	try {
			// This sleep runs inside paint, so each spinner frame takes at least 100 ms and the 30
			// steps last at least three seconds.
			Thread.sleep(100);
		} catch (Exception e) {
		}
    }
    
    public final void onKeyPressed(final int keyCode) {
        switch (keyCode) {

            case -22:
            case -7:
            case -5:
            case 53:
                // Only unlocked levels start. Phase 0 becomes 1 with transitioning set, which
                // blocks further picks and level moves until update finishes the switch and sets
                // phase back to 0.
                if(!transitioning && currentLevel <= maxLevel){
            		if(phase == 0) MusicPlayer.stopMusic();
            		phase++;
            		if (phase == 1 ) transitioning = true;
            		if (phase >= 2) phase = 0;
	                spareByteA = 0x16;
	                MissileGame.level = currentLevel;
                }
        	break;
            case -21:
            case -6:
            	// Back works only in phase 0. Clearing running makes the next update swap to the
            	// menu.
            	if (phase == 0){
                    drawn = false;
                    running = false;                	
            	}
            break;
            // 54 and 52 are the MIDP number-key codes for 6 and 4, and 53 above is 5.
            case -4:
            case 54:
                if(!transitioning && currentLevel > 1) {
                            currentLevel--;
                            scrollingPrev = true;
                        }
                break;
            case -3:
            case 52:
            	if(!transitioning && currentLevel < 5) {
                    currentLevel++;
                    scrollingNext = true;
            	}
                break;
        }
        }
    

    public final void onKeyReleased(final int keyCode) {
    }

    public final void onLeave() {
        try {
        	// Prepares the screen for display. The highest unlocked level is selected and scrollX
        	// jumps straight to its page, so no slide plays on entry.
        	spinnerStep = 0;
        	phase = 0;
            currentLevel = maxLevel;
            scrollX = -(currentLevel - 1) * screenWidth;
            backImage  = Image.createImage("/Images/backscreen.png");
            rightMarkImage = Image.createImage("/Images/Wrightmark.png");
            wrongMarkImage = Image.createImage("/Images/Wrongmark.png");
        } catch (Exception e) {
            	System.out.println("loading image null");
        }
		// The rocket transform is rebuilt from scratch, so repeated visits do not stack the move
		// and scale.
		MissileGame.rocket.resetTransform();
		
		MissileGame.rocket.translate(0, -2.5f, 0.0f);
		MissileGame.rocket.scale(0.3f, 0.3f, 0.3f);
        transitioning = false;
        configureCamera();
        // Zero meets the camera check in paint's loading phase.
        CameraController.state = 0;
        running = true;
        spareByteB = 0x45;
    }
    
    private static void configureCamera() {
		// Sets the projection, places the camera 7 units up and 1.55 along Z, then writes four
		// matrix entries before applying it.
		CameraController.setPerspective(57, 0.1f, 60);
		CameraController.setTranslation(0.0f, 7f, 1.55f);
		// tilt the view downwards
	    CameraController.setMatrixElement(5, 0.967f);
	    CameraController.setMatrixElement(6, 0.257f);
	    CameraController.setMatrixElement(9, -0.257f);
	    CameraController.setMatrixElement(10, 0.967f);
		CameraController.applyCamera();
	}
    public final void dispose() {
    }

}
