/*
 * Runs the front-end screens of the game as one state machine: the main menu, settings, quit
 * prompt, stage-results tally, final-score screen and a scripted 3D closing sequence. The static
 * byte state picks what paint draws each frame. onKeyPressed and the touch checks in update read
 * the shared menuIndex to decide which state comes next. Several paint cases only switch to
 * another state or hand control to GameScreen.stateIndex, so a transition often shows on the
 * following frame. State 6 loads the meshes and sets sceneActive; from then on update steps
 * updateIntro and onEnter renders the 3D scene, and the sequence ends in state 16, which disposes
 * screens and rebuilds them through GameScreen.initStates.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class MenuScene extends GameState {
    /**
     * Text ids for the five main-menu rows; menuIndex 0..4 indexes this array directly and entry i
     * is drawn centred at y = h/2 - 90 + 40i, so with h = 320 the rows sit at 70, 110, 150, 190
     * and 230.
     */
    private static final int[] MENU_TEXT_IDS = {32, 51, 22, 28, 34};
    /**
     * Meshes for the closing scene, created in paint state 6 and dropped by dispose.
     */
    private Model3D heroMesh;
    private Model3D cloud1Mesh;
    private Model3D cloud2Mesh;
    private Model3D islandMesh;
    private boolean sceneActive;
    /**
     * Frame countdown for the current intro step; updateIntro reloads it for each step (20, 60,
     * 50, 350) and it returns to 180 when the sequence ends or is cancelled.
     */
    private short introTimer;
    /**
     * Step 0..6 of updateIntro; onEnter animates the rocket once this reaches 2.
     */
    private byte introStep;
    /**
     * Number spliced into the shield image file name; drawStageResults sets it to 59 for the
     * highest score band down to 63 for the lowest.
     */
    private byte highScoreRank;
    /**
     * True while the settings screen is open; it makes the up and down keys toggle between
     * menuIndex 5 and 6 and enables the settings touch rows in update.
     */
    private boolean settingsOpen;
    private int stagePoints;
    /**
     * menuCursor, cursorX and scrollOffset are x positions for the sliding result panels. Each is
     * put back to screenWidth, the right edge, before a slide starts, and drawStageResults and
     * drawFinalScore move them.
     */
    private int menuCursor;
    private int cursorX;
    private int scrollOffset;
    /**
     * Score of the last finished stage, GameObject.score + 100 * bonus, also written into that
     * level's save slot.
     */
    public static int finalScore = 0;
    /**
     * Images for overlay states 11 and 12, loaded when the last stage ends.
     */
    private Image shieldImg;
    private Image generalImg;
    private Image alexImg;
    /**
     * Cleared by any confirm key so touches stop choosing rows while a selection takes effect;
     * paint state 0 sets it again each frame.
     */
    public boolean menuTouchEnabled = true;
    /**
     * Selects the case paint runs; 0 is the main menu and -1 matches no case.
     */
    public static byte state = 0;
    /**
     * Shared selection: 0..4 are main-menu rows, 5 and 6 the settings rows, 7 the quit prompt;
     * larger values tag other screens and tell onKeyPressed what a confirm or back key means
     * there.
     */
    public static int menuIndex = 1;
    public static int bonus = 0;
    public static int totalScore = 0;
    /**
     * Whole-run score summed when the last stage ends; a confirm on the final-score screen
     * compares it with SaveData.scores[3].
     */
    public static int score;

    public MenuScene() {
        this.heroMesh = null;
        this.cloud1Mesh = null;
        this.cloud2Mesh = null;
        this.islandMesh = null;
        this.sceneActive = false;
        this.introTimer = 180;
        this.shieldImg = null;
        this.generalImg = null;
        this.alexImg = null;
        // The slide positions start at screenWidth so the first slide begins at the right edge.
        this.cursorX = this.screenWidth;
        this.menuCursor = this.screenWidth;
        this.drawn = false;
        this.scrollOffset = this.screenWidth;
    }

    /**
     * Puts state at -1, which paint has no case for, so only the background and labels draw. Also
     * clears the run counters and sets health back to 100.
     */
    public final void reset() {
        MenuScene.state = -1;
        MenuScene.menuIndex = 1;
        this.drawn = false;
        this.running = false;
        this.settingsOpen = false;
        MenuScene.bonus = 0;
        GameObject.score = 0;
        MissileGame.health = 100.0f;
        this.menuCursor = this.screenWidth;
        this.cursorX = this.screenWidth;
        this.scrollOffset = this.screenWidth;
    }

    public final void update() {
        // While the closing scene runs, each update sets the 3D clear colour and advances the
        // intro by one frame.
        if (this.sceneActive) {
            background.setColor(0x185898);
            this.updateIntro();
        }
        for (int i = 0; i < 5; ++i) {
            // The hit box is the row's text width centred on the screen, from 8 pixels above the
            // row's y to 32 below it. Example: w = 240, h = 320, text width 80, row 1 gives x
            // 80..160 and y 102..142.
            if (this.menuTouchEnabled && this.pointerDown && GameScreen.touchX >= (this.screenWidth >> 1) - (font.textWidth(MenuScene.MENU_TEXT_IDS[i]) >> 1) && GameScreen.touchX <= (this.screenWidth >> 1) + (font.textWidth(MenuScene.MENU_TEXT_IDS[i]) >> 1) && GameScreen.touchY >= (this.screenHeight >> 1) - 90 - 8 + i * 40 && GameScreen.touchY <= (this.screenHeight >> 1) - 90 + i * 40 + 32) {
                MenuScene.menuIndex = i;
                // Activates only once pressing has ended. pointerDown is then cleared, so one tap
                // selects once.
                if (!this.pointerActive) {
                    // -5 goes through the confirm group of onKeyPressed, so a tap takes the same
                    // transitions as the keypad.
                    this.onKeyPressed(-5);
                    this.pointerDown = false;
                }
            }
        }
        if (!this.settingsOpen) {
            return;
        }
        // Settings rows: i = 0 selects index 5 (music) and i = 1 selects 6 (effects), 30 pixels
        // apart like the labels in drawSettings. This only moves the highlight; volumes change
        // through onKeyPressed.
        for (int i = 0; i < 2; ++i) {
            // With w = 240 the box runs in x from 70 - tw/2 to 225; row i covers y from h/2 - 30 +
            // 30i to h/2 + 30i.
            if (GameScreen.touchX >= (this.screenWidth >> 2) - (font.textWidth(24) >> 1) + 10 && GameScreen.touchX <= 3 * (this.screenWidth >> 2) - 55 + 100 && GameScreen.touchY >= (this.screenHeight >> 1) - 30 + i * 30 && GameScreen.touchY <= (this.screenHeight >> 1) + i * 30) {
                MenuScene.menuIndex = i + 5;
            }
        }
    }

    /**
     * Dispatches key codes. The positive codes are the ASCII digits '5' (53), '2' (50), '8' (56),
     * '4' (52) and '6' (54), each sharing a case with negative codes. Confirm and back act on
     * menuIndex, left and right change volumes, and up and down move the selection.
     */
    public final void onKeyPressed(final int n) {
        switch (n) {
            // Confirm group: menuIndex decides the next state; a value with no case only disables
            // touch.
            case -22:
            case -7:
            case -5:
            case 53: {
                this.menuTouchEnabled = false;
                switch (MenuScene.menuIndex) {
                    // Row 0 goes to state 3, which hands over to screen 2 without resetting
                    // progress; row 1 goes to state 4, which resets the run and restarts the
                    // stages.
                    case 0: {
                        MenuScene.state = 3;
                        break;
                    }
                    // On the quit prompt a second confirm stores the chosen language, applies it
                    // to the font and quits.
                    case 7: {
                        SaveData.language = MenuScreen.selectedLanguage;
                        font.setLanguage(SaveData.language);
                        GameScreen.app.quit();
                        break;
                    }
                    case 1: {
                        MenuScene.state = 4;
                        break;
                    }
                    // 13 is set by paint state 5; confirming there leads to the full reset in
                    // state 16.
                    case 13: {
                        MenuScene.state = 16;
                        break;
                    }
                    // Starts the state 13 exit of the results panel. menuIndex 15 keeps
                    // drawStageResults from sliding the boxes, and with scrollOffset at
                    // screenWidth the stage-end branch runs on the second frame.
                    case 8: {
                        MenuScene.state = 13;
                        this.scrollOffset = this.screenWidth;
                        MenuScene.menuIndex = 15;
                        break;
                    }
                    case 9: {
                        // Compares with the entry at index 3 of SaveData.scores. Above it, control
                        // passes to state index 4 instead of the closing intro (state 6).
                        if (MenuScene.score > SaveData.scores[3]) {
                            this.reset();
                            // spareByteA 22 shows menuImage on the left soft key, and any
                            // spareByteB other than 69 shows rightMark.
                            this.spareByteB = 32;
                            this.spareByteA = 22;
                            GameScreen.stateIndex = 4;
                            break;
                        }
                        MenuScene.state = 6;
                        break;
                    }
                    // Opening settings selects the music row (5); spareByteB 69 hides the right
                    // label and spareByteA 35 shows wrongMark on the left.
                    case 3: {
                        MenuScene.state = 7;
                        MenuScene.menuIndex = 5;
                        this.settingsOpen = true;
                        this.spareByteB = 69;
                        this.spareByteA = 35;
                        this.menuTouchEnabled = false;
                        break;
                    }
                    // With 7 selected, the next confirm quits and the next back key returns to row
                    // 4.
                    case 4: {
                        MenuScene.menuIndex = 7;
                        MenuScene.state = 8;
                        this.spareByteB = 36;
                        this.spareByteA = 37;
                        this.menuTouchEnabled = false;
                        break;
                    }
                    // Clears the run at once, then takes the same state 4 restart path as row 1.
                    case 10: {
                        this.reset();
                        MissileGame.shotUpgrade = 0;
                        MenuScene.state = 4;
                        break;
                    }
                    // State 5 draws a single text and sets menuIndex 13, so the back key there
                    // returns to row 2.
                    case 2: {
                        MenuScene.state = 5;
                        break;
                    }
                }
                break;
            }
            // Back group: returns to the main menu with the row that opened the screen
            // highlighted, or goes to the full reset in state 16.
            case -21:
            case -6: {
                switch (MenuScene.menuIndex) {
                    // Back on the main menu has no effect: row 4 has an empty case and rows 0..3
                    // have none.
                    case 4: {
                        break;
                    }
                    // Back from either settings row returns to row 3, the row that opens settings,
                    // and restores touch.
                    case 5:
                    case 6: {
                        MenuScene.state = 0;
                        MenuScene.menuIndex = 3;
                        this.spareByteA = 69;
                        this.spareByteB = 33;
                        this.menuTouchEnabled = true;
                        this.settingsOpen = false;
                        break;
                    }
                    case 7: {
                        MenuScene.menuIndex = 4;
                        MenuScene.state = 0;
                        this.spareByteA = 69;
                        this.spareByteB = 33;
                        this.menuTouchEnabled = true;
                        break;
                    }
                    case 13: {
                        MenuScene.state = 0;
                        MenuScene.menuIndex = 2;
                        this.menuTouchEnabled = true;
                        this.spareByteA = 69;
                        break;
                    }
                    case 9:
                    case 10:
                    case 8: {
                        MenuScene.state = 16;
                        break;
                    }
                    // Back during the closing scene cancels it: the intro counters return to their
                    // start values and state 16 rebuilds the screens.
                    case 11: {
                        MenuScene.state = 16;
                        this.introTimer = 180;
                        this.introStep = 0;
                        this.sceneActive = false;
                        break;
                    }
                }
                break;
            }
            case -4:
            // Raises the selected volume in steps of 25 within 0..100. 100 is also the pixel width
            // of the bar frame in drawSettings.
            case 54: {
                // Example: 75 goes to 100, and at 100 it stays; pressing right on the music row
                // also turns music on.
                if (MenuScene.menuIndex == 5) {
                    if (MusicPlayer.volumeLevel < 100) {
                        MusicPlayer.volumeLevel += 25;
                    }
                    if (!MusicPlayer.musicEnabled) {
                        MusicPlayer.musicEnabled = true;
                    }
                }
                // GreatElude.applySettings runs only for the effects row.
                if (MenuScene.menuIndex == 6) {
                    if (effectsVolume < 100) {
                        effectsVolume += 25;
                    }
                    GreatElude.applySettings();
                    break;
                }
                break;
            }
            case -3:
            case 52: {
                // Example: 25 drops to 0, which switches music off and stops it; pressing left
                // again at 0 repeats the stop.
                if (MenuScene.menuIndex == 5) {
                    if (MusicPlayer.volumeLevel > 0) {
                        MusicPlayer.volumeLevel -= 25;
                    }
                    if (MusicPlayer.volumeLevel == 0) {
                        MusicPlayer.musicEnabled = false;
                        MusicPlayer.stopMusic();
                    }
                }
                if (MenuScene.menuIndex != 6) {
                    break;
                }
                if (effectsVolume > 0) {
                    effectsVolume -= 25;
                }
                GreatElude.applySettings();
                break;
            }
            // Down: in settings, or at menuIndex 5 or 6, it toggles 5 to 6 and 6 to 5; at 7 or
            // above nothing moves. On the main menu it moves to the next row and wraps from 4 to
            // 0.
            case -2:
            case 56: {
                if (this.settingsOpen || MenuScene.menuIndex >= 5) {
                    if (MenuScene.menuIndex >= 7) {
                        break;
                    }
                    MenuScene.menuIndex = ((MenuScene.menuIndex == 6) ? 5 : (++MenuScene.menuIndex));
                    break;
                }
                else {
                    ++MenuScene.menuIndex;
                    if (MenuScene.menuIndex <= 4) {
                        break;
                    }
                    MenuScene.menuIndex = 0;
                    break;
                }
            }
            // Up mirrors down: it toggles 5 and 6 in settings and wraps from 0 to 4 on the main
            // menu.
            case -1:
            case 50: {
                if (this.settingsOpen || MenuScene.menuIndex >= 5) {
                    if (MenuScene.menuIndex >= 7) {
                        break;
                    }
                    MenuScene.menuIndex = ((MenuScene.menuIndex == 5) ? 6 : (--MenuScene.menuIndex));
                    break;
                }
                else {
                    --MenuScene.menuIndex;
                    if (MenuScene.menuIndex >= 0) {
                        break;
                    }
                    MenuScene.menuIndex = 4;
                    break;
                }
            }
        }
    }

    /**
     * Draws one frame into bufferGraphics: the backdrop, then the case for state, then the
     * soft-key labels chosen by spareByteA and spareByteB.
     */
    public final void paint() {
        // The 2D backdrop is skipped while the 3D scene is active and in state 6, so the cleared
        // 3D frame stays visible.
        if (!this.sceneActive && MenuScene.state != 6) {
            this.bufferGraphics.setColor(6591981);
            this.bufferGraphics.drawImage(Resources.backscreen, 0, 0, 20);
        }
        switch (MenuScene.state) {
            // Main menu: sets running and touch again every frame.
            case 0: {
                this.running = true;
                this.menuTouchEnabled = true;
                drawMenuItems();
                break;
            }
            case 1: {
                this.menuTouchEnabled = false;
                this.startPlaying();
                // startPlaying always sets drawn, so this moves to state 15 on the same frame.
                // States 9 and 13 rely on the same effect.
                if (this.drawn) {
                    this.inputLocked = true;
                    MenuScene.state = 15;
                    this.scrollOffset = this.screenWidth;
                    this.menuCursor = (this.cursorX = this.screenWidth);
                    break;
                }
                break;
            }
            case 2: {
                this.menuTouchEnabled = false;
                drawGameOver();
                break;
            }
            // Continue: stops the menu music, resumes the game sound, sets both frame timestamps
            // to now and switches GameScreen to screen 2 with its progress intact.
            case 3: {
                MusicPlayer.stopMusic();
                Resources.sound.resumeMusic();
                this.currentFrameTime = (this.lastFrameTime = System.currentTimeMillis());
                this.menuCursor = (this.cursorX = this.screenWidth);
                this.drawn = false;
                GameScreen.stateIndex = 2;
                break;
            }
            // New game: full reset of the run with the weapon flags cleared and needsReset set,
            // then a switch to screen 2.
            case 4: {
                MusicPlayer.stopMusic();
                Resources.sound.resumeMusic();
                this.reset();
                MissileGame.shotUpgrade = 0;
                MissileGame.needsReset = true;
                MissileGame.bombFlying = false;
                MissileGame.hasBombs = false;
                MissileGame.hasSeekers = false;
                GameScreen.stateIndex = 2;
                this.currentFrameTime = (this.lastFrameTime = System.currentTimeMillis());
                // Calls startStage three times: introTimer 95, then 125, then w + 10 for the third,
                // just off the right edge (250 for w = 240). introTimer goes back to 5 afterwards.
                for (int j = 95; j < 160; j += 30) {
                    LevelSelectScreen.introTimer = j;
                    if (j == 155) {
                        LevelSelectScreen.introTimer = this.screenWidth + 10;
                    }
                    ((MissileGame)GameScreen.states[2]).startStage();
                }
                LevelSelectScreen.introTimer = 5;
                break;
            }
            // Shows text 9. menuIndex 13 makes confirm reset through state 16 and back return to
            // row 2; spareByteA 37 shows noMark and spareByteB 36 shows rightMark.
            case 5: {
                font.drawText(9, (this.screenWidth >> 1) - (font.textWidth(9) >> 1), (this.screenHeight >> 1) - 10);
                MenuScene.menuIndex = 13;
                this.spareByteA = 37;
                this.spareByteB = 36;
                break;
            }
            // Builds the closing scene and then moves to state 14, so the loading runs once;
            // menuIndex 11 lets the back key cancel the sequence.
            case 6: {
                this.heroMesh = new Model3D("/Terrestrial/7s_HeroShip.m3g", 1);
                this.islandMesh = new Model3D("/Land/7s_Island3.m3g", 1);
                try {
                    // One RGBA texture is shared by the hero ship and the island;
                    // if loading fails, the message is printed and the meshes are used without it.
                    final Image2D img = new Image2D(Image2D.RGBA, Image.createImage("/Images/7s_LevelTexture.png"));
                    this.heroMesh.setTexture(img);
                    this.islandMesh.setTexture(img);
                }
                catch (Exception ex) {
                    System.out.println("Texture exception " + ex);
                }
                (this.cloud1Mesh = new Model3D("/Land/7s_Cloud1.m3g", 2)).init();
                (this.cloud2Mesh = new Model3D("/Land/7s_Cloud2.m3g", 2)).init();
                // Start poses: camera at y = 7, rocket scaled to 0.052 at y = 6, hero ship at z =
                // -20 squashed to half height, island at z = -10, clouds at y = 5.
                CameraController.setTranslation(0.0f, 7.0f, 0.55f);
                MissileGame.rocket.resetTransform();
                MissileGame.rocket.setScale(0.052f, 0.052f, 0.052f);
                MissileGame.rocket.setPosition(0.0f, 6.0f, 0.0f);
                this.heroMesh.setPosition(0.0f, 0.0f, -20.0f);
                this.heroMesh.setScale(1.0f, 0.5f, 1.0f);
                this.heroMesh.applyTransform();
                this.islandMesh.setPosition(1.0f, 0.0f, -10.0f);
                this.islandMesh.applyTransform();
                this.cloud1Mesh.setPosition(-0.5f, 5.0f, -7.0f);
                this.cloud2Mesh.setPosition(0.5f, 5.0f, -5.0f);
                // From here each update runs updateIntro and onEnter renders the meshes.
                this.sceneActive = true;
                MenuScene.menuIndex = 11;
                MenuScene.state = 14;
                this.spareByteB = 69;
                this.spareByteA = 22;
                break;
            }
            case 7: {
                drawSettings();
                break;
            }
            case 8: {
                drawQuitPrompt();
                break;
            }
            // startPlaying sets drawn, so this becomes state 10 on the same frame.
            case 9: {
                this.startPlaying();
                if (this.drawn) {
                    MenuScene.state = 10;
                    break;
                }
                break;
            }
            // Final-score screen; drawStageResults left menuIndex at 9, so confirm runs the
            // high-score check and back resets.
            case 10: {
                this.startPlaying();
                this.inputLocked = true;
                this.drawFinalScore();
                break;
            }
            // Shown during the first 225 frames of intro step 6. The shield is drawn at x = w/2 -
            // 12, y = 20h/32 + 6, which is 206 for h = 320.
            case 11: {
                this.bufferGraphics.drawImage(this.generalImg, 10, 10, 0);
                font.drawText(54, this.generalImg.getWidth() + 20, 30);
                font.drawWrappedText(55, 20, 53);
                this.bufferGraphics.drawImage(this.shieldImg, (this.screenWidth >> 1) - 12, (20 * this.screenHeight >> 5) + 6, 0);
                break;
            }
            case 12: {
                // Shown during the last 125 frames of step 6. The bottom edge of alexImg sits at
                // 3h/4 (240 for h = 320), and its texts are 20 and 50 pixels below its top.
                this.bufferGraphics.drawImage(this.alexImg, 10, 3 * (this.screenHeight >> 2) - this.alexImg.getHeight(), 0);
                font.drawText(57, this.alexImg.getWidth() + 20, 3 * (this.screenHeight >> 2) - this.alexImg.getHeight() + 20);
                font.drawWrappedText(58, 24, 3 * (this.screenHeight >> 2) - this.alexImg.getHeight() + 50);
                break;
            }
            // Exit of the results panel: all three slide positions move 20 to the right each frame
            // until drawStageResults ends the stage.
            case 13: {
                this.startPlaying();
                if (this.drawn) {
                    this.drawStageResults();
                }
                this.cursorX += 20;
                this.menuCursor += 20;
                this.scrollOffset += 20;
                break;
            }
            // Shown while the scene runs steps 0 to 5, until step 6 switches to state 11.
            case 14: {
                font.drawWrappedText(8, 50, 10);
                break;
            }
            // With w = 240, scrollOffset falls 240, 230, ... 30 and stops at 20; drawStageResults
            // slides the boxes in step with it, leaving cursorX at 30.
            case 15: {
                this.drawStageResults();
                if (this.scrollOffset >= this.screenWidth >> 3) {
                    this.scrollOffset -= 10;
                    break;
                }
                break;
            }
            // Full reset: clears the run, disposes screen 2 and this scene, rebuilds all states,
            // returns to screen 0 at level 1 and reloads the save.
            case 16: {
                MenuScene.score = 0;
                this.reset();
                if (GameScreen.states[2] != null) {
                    GameScreen.states[2].dispose();
                }
                this.dispose();
                GameScreen.initStates();
                GameScreen.stateIndex = 0;
                LevelSelectScreen.maxLevel = 1;
                LevelSelectScreen.currentLevel = 1;
                LevelSelectScreen.introTimer = 5;
                GameScreen.states[0].onLeave();
                MissileGame.needsReset = false;
                MissileGame.maxLevelReached = 0;
                Resources.save.load();
                break;
            }
        }
        // Soft-key labels. spareByteA picks the left image: 69 draws none, 37 noMark, 22
        // menuImage, any other value wrongMark. spareByteB draws rightMark on the right unless it
        // is 69. Anchor 20 is TOP | LEFT.
        if (this.spareByteA != 69 && this.spareByteA != 37 && this.spareByteA != 22) {
            this.bufferGraphics.drawImage(Resources.wrongMark, 0, this.screenHeight - 25, 20);
        }
        else if (this.spareByteA == 37) {
            this.bufferGraphics.drawImage(Resources.noMark, 0, this.screenHeight - 25, 20);
        }
        else if (this.spareByteA == 22) {
            this.bufferGraphics.drawImage(Resources.menuImage, 0, this.screenHeight - 25, 20);
        }
        if (this.spareByteB != 69) {
            this.bufferGraphics.drawImage(Resources.rightMark, this.screenWidth - 44, this.screenHeight - 25, 20);
        }
    }

    /**
     * Draws the five menu rows centred; the selected row uses drawSelectedText over a textured
     * strip from drawTiledRow sized to its text. Exceptions from drawTiledRow are ignored, so the
     * text still draws. spareByteB 33 makes the right label show.
     */
    private static void drawMenuItems() {
        try {
            drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, menuIndex * 40 + (screenHeight >> 1) - 90, 1, (screenWidth >> 1) - (font.textWidth(MENU_TEXT_IDS[menuIndex]) >> 1), font.textWidth(MENU_TEXT_IDS[menuIndex]));
        }
        catch (Exception ex) {}
        for (int i = 0; i < 5; ++i) {
            if (i == menuIndex) {
                font.drawSelectedText(MENU_TEXT_IDS[menuIndex], (screenWidth >> 1) - (font.textWidth(MENU_TEXT_IDS[menuIndex]) >> 1), (screenHeight >> 1) - 90 + i * 40);
            }
            else {
                font.drawText(MENU_TEXT_IDS[i], (screenWidth >> 1) - (font.textWidth(MENU_TEXT_IDS[i]) >> 1), (screenHeight >> 1) - 90 + i * 40);
            }
        }
        spareByteB = 33;
    }

    /**
     * Draws the stage tally: four rounded boxes 30 pixels apart and, once the boxes are in place,
     * labels and numbers sliding in; when scrollOffset passes screenWidth it ends the stage. Box
     * width w - w/4 + 30 is 210 for w = 240.
     */
    private final void drawStageResults() {
        font.drawSelectedText(6, (this.screenWidth >> 1) - (font.textWidth(6) >> 1), 3 * this.screenHeight >> 5);
        this.bufferGraphics.setColor(6591981);
        this.bufferGraphics.drawRoundRect(this.cursorX - (this.screenWidth >> 5) - 10, (this.screenHeight >> 1) - 55, this.screenWidth - (this.screenWidth >> 2) + 30, 20, 20, 20);
        this.bufferGraphics.drawRoundRect(this.cursorX - (this.screenWidth >> 5) - 10, (this.screenHeight >> 1) - 25, this.screenWidth - (this.screenWidth >> 2) + 30, 20, 20, 20);
        this.bufferGraphics.drawRoundRect(this.cursorX - (this.screenWidth >> 5) - 10, (this.screenHeight >> 1) + 5, this.screenWidth - (this.screenWidth >> 2) + 30, 20, 20, 20);
        this.bufferGraphics.drawRoundRect(this.cursorX - (this.screenWidth >> 5) - 10, (this.screenHeight >> 1) + 35, this.screenWidth - (this.screenWidth >> 2) + 30, 20, 20, 20);
        // While scrollOffset is above w/8 only the boxes move, cursorX by 10 per frame; menuIndex
        // 15 skips this so the tally is drawn in place during the exit.
        if (this.scrollOffset > this.screenWidth >> 3 && MenuScene.menuIndex != 15) {
            if (MenuScene.menuIndex != 15) {
                this.cursorX -= 10;
            }
        }
        else {
            // Rows show enemiesLeft, bonus, score and score + 100 * bonus, with the numbers at
            // menuCursor + 3w/4 + 6. Example: score 1200 and bonus 3 give a total of 1500.
            font.drawText(45, this.menuCursor, (this.screenHeight >> 1) - 56);
            font.drawNumber(MissileGame.enemiesLeft, this.menuCursor + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (this.screenHeight >> 1) - 56);
            font.drawText(46, this.menuCursor, (this.screenHeight >> 1) - 26);
            font.drawNumber(MenuScene.bonus, this.menuCursor + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (this.screenHeight >> 1) - 26);
            font.drawText(47, this.menuCursor, (this.screenHeight >> 1) + 3);
            font.drawNumber(GameObject.score, this.menuCursor + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (this.screenHeight >> 1) + 3);
            font.drawText(48, this.menuCursor, (this.screenHeight >> 1) + 33);
            font.drawNumber(GameObject.score + 100 * MenuScene.bonus, this.menuCursor + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (this.screenHeight >> 1) + 33);
            this.inputLocked = true;
            // menuCursor moves 10 per frame until it is within 8 of cursorX. With w = 240 it goes
            // 240, ... 40, 30 and stops at 30, which also clears inputLocked below (30 <= 33).
            if (this.menuCursor > this.cursorX + 8 && MenuScene.menuIndex != 15) {
                this.menuCursor -= 10;
                this.inputLocked = true;
            }
        }
        if (this.menuCursor <= (this.screenWidth >> 3) + 3) {
            this.inputLocked = false;
        }
        // Stage end. Levels below 5 bank the stage and return to screen 1; level 5 and above total
        // the run and move to the final score.
        if (this.scrollOffset > this.screenWidth) {
            if (MissileGame.level < 5) {
                MenuScene.state = -1;
                MenuScene.totalScore += MenuScene.bonus;
                LevelSelectScreen.transitioning = false;
                // Replaying the highest level unlocks the next one: currentLevel 2 with maxLevel 2
                // makes both 3. Replaying an earlier level leaves maxLevel alone and sets
                // currentLevel back to it.
                if (LevelSelectScreen.currentLevel - LevelSelectScreen.maxLevel == 0) {
                    ++LevelSelectScreen.maxLevel;
                    MissileGame.maxLevelReached = LevelSelectScreen.maxLevel;
                    LevelSelectScreen.currentLevel = LevelSelectScreen.maxLevel;
                }
                else {
                    MissileGame.maxLevelReached = LevelSelectScreen.currentLevel;
                    LevelSelectScreen.currentLevel = LevelSelectScreen.maxLevel;
                }
                finalScore = GameObject.score + 100 * MenuScene.bonus;
                // Level n is stored in slot n - 1, so levels 1..4 fill slots 0..3, the four slots
                // read back below.
                Resources.save.stageScores[MissileGame.level - 1] = finalScore;
                Resources.save.save();
                LevelSelectScreen.introTimer = 5;
                this.reset();
                MissileGame.rocket.node.animate(0);
                MissileGame.rocket.animTime = 0;
                this.scrollOffset = this.screenWidth;
                this.menuCursor = (this.cursorX = this.screenWidth);
                Resources.sound.resumeMusic();
                GameScreen.stateIndex = 1;
                GameScreen.states[1].onLeave();
                return;
            }
            this.stagePoints = GameObject.score;
            // The run total is the four saved stage scores plus this stage's GameObject.score,
            // without the bonus term. Example: 8000 in each saved slot and 5000 now give 37000.
            MenuScene.score = Resources.save.stageScores[0] + Resources.save.stageScores[1] + Resources.save.stageScores[2] + Resources.save.stageScores[3] + this.stagePoints;
            MenuScene.totalScore += MenuScene.bonus;
            Resources.save.stageScores[0] = 0;
            Resources.save.stageScores[1] = 0;
            Resources.save.stageScores[2] = 0;
            Resources.save.stageScores[3] = 0;
            MenuScene.bonus = 0;
            Resources.save.save();
            // The thresholds are strict: 37000 gives 59, exactly 35000 gives 60, and 20000 or less
            // gives 63.
            if (MenuScene.score > 35000) {
                this.highScoreRank = 59;
            }
            else if (MenuScene.score > 30000) {
                this.highScoreRank = 60;
            }
            else if (MenuScene.score > 25000) {
                this.highScoreRank = 61;
            }
            else if (MenuScene.score > 20000) {
                this.highScoreRank = 62;
            }
            else {
                this.highScoreRank = 63;
            }
            try {
                // The rank becomes part of the path, so rank 60 loads /Images/7s_Shield60.png; a
                // failed load is only printed.
                this.shieldImg = Image.createImage("/Images/7s_Shield" + this.highScoreRank + ".png");
                this.alexImg = Image.createImage("/Images/Alex.png");
                this.generalImg = Image.createImage("/Images/GeneralImg.png");
            }
            catch (Exception ex) {
                System.out.println("error" + ex);
            }
            // State 9 becomes state 10 on the next frame; menuIndex 9 routes confirm to the
            // high-score check and back to state 16.
            MenuScene.state = 9;
            MenuScene.menuIndex = 9;
            this.settingsOpen = false;
            this.running = false;
            this.drawn = false;
            this.menuCursor = (this.cursorX = this.screenWidth);
            this.scrollOffset = this.screenWidth;
        }
    }

    /**
     * Settings screen: a title over a textured strip, two volume bars, two labels and left and
     * right arrows at the bottom. Each bar's fill width equals its volume, 0..100, inside a
     * 100-pixel frame; with w = 240 both bars start at x = 125.
     */
    private static void drawSettings() {
        try {
            drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, (screenHeight >> 2) - 20, 1, (screenWidth >> 1) - (font.textWidth(86) >> 1), font.textWidth(86));
        }
        catch (Exception ex) {}
        font.drawSelectedText(86, (screenWidth >> 1) - (font.textWidth(86) >> 1), (screenHeight >> 2) - 20);
        bufferGraphics.setColor(24,116,205); // (dodger blue)
        bufferGraphics.fillRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 25, MusicPlayer.volumeLevel, 15);
        bufferGraphics.fillRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) + 5, effectsVolume, 15);
        bufferGraphics.setColor(250,250,210); //(light goldenrod)
        bufferGraphics.drawRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 25, 100, 15);
        bufferGraphics.drawRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) + 5, 100, 15);
        // The left arrow's tip is at (w/2 - 25, h - 10) and its base is 10 pixels to the right,
        // spanning h - 20 to h; the next line mirrors it at w/2 + 25.
        bufferGraphics.fillTriangle((screenWidth >> 1) - 25, screenHeight - 10, (screenWidth >> 1) - 25 + 10, screenHeight - 20, (screenWidth >> 1) - 25 + 10, screenHeight);
        bufferGraphics.fillTriangle((screenWidth >> 1) + 25, screenHeight - 10, (screenWidth >> 1) + 25 - 10, screenHeight - 20, (screenWidth >> 1) + 25 - 10, screenHeight);
        // The labels sit 30 pixels apart at h/2 - 30 and h/2, the same bands the touch rows in
        // update use.
        if (MenuScene.menuIndex == 5) {
            font.drawSelectedText(23, (screenWidth >> 2) - (font.textWidth(23) >> 1) + 10, (screenHeight >> 1) - 30);
        }
        else {
            font.drawText(23, (screenWidth >> 2) - (font.textWidth(23) >> 1) + 10, (screenHeight >> 1) - 30);
        }
        if (MenuScene.menuIndex == 6) {
            font.drawSelectedText(24, (screenWidth >> 2) - (font.textWidth(24) >> 1) + 10, screenHeight >> 1);
        }
        else {
            font.drawText(24, (screenWidth >> 2) - (font.textWidth(24) >> 1) + 10, screenHeight >> 1);
        }
    }

    /**
     * Slides the box left by 20 per frame until cursorX reaches 3w/16 (45 for w = 240). It then
     * draws the run score and slides menuCursor too. inputLocked clears once menuCursor is within 5
     * pixels of that line.
     */
    private final void drawFinalScore() {
        bufferGraphics.setColor(6591981);
        font.drawText(77, (screenWidth >> 1) - (font.textWidth(77) >> 1), screenHeight >> 4);
        // The box top is at 11h/32 (110 for h = 320) and its height is h/32 + 13.
        bufferGraphics.drawRoundRect(cursorX - (screenWidth >> 5) - 15, 11 * screenHeight >> 5, screenWidth - 30, (screenHeight >> 5) + 13, 20, 20);
        inputLocked = true;
        if (cursorX <= (screenWidth >> 3) + (screenWidth >> 4)) {
            font.drawWrappedText(52, 10, (16 * screenHeight >> 5) + 6);
            font.drawNumber(score, menuCursor + (screenWidth >> 1) + (screenWidth >> 2), (11 * screenHeight >> 5) + 1);
            font.drawText(48, menuCursor - 10, (11 * screenHeight >> 5) + 1);
            // With w = 240 the line is at 45: cursorX steps 240, 220, ... 40, then menuCursor does
            // the same and stops at 40, within the 50 that unlocks input.
            if (menuCursor > (screenWidth >> 3) + (screenWidth >> 4)) {
                menuCursor -= 20;
            }
        }
        else {
            cursorX -= 20;
        }
        if (menuCursor <= (screenWidth >> 3) + (screenWidth >> 4) + 5) {
            inputLocked = false;
        }
    }

    /**
     * Game over: sets the grey colour, flags the scene as playing and draws two centred lines at
     * h/2 - 25 and h/2.
     */
    private final void drawGameOver() {
        bufferGraphics.setColor(0x4e4e4e);
        startPlaying();
        font.drawText(5, (screenWidth >> 1) - (font.textWidth(5) >> 1), (screenHeight >> 1) - 25);
        font.drawText(41, (screenWidth >> 1) - (font.textWidth(41) >> 1), screenHeight >> 1);
    }

    /**
     * The prompt text wraps from x = 20 when it is wider than the screen and is centred otherwise;
     * the heading is text id 15 + level, for example 18 for level 3.
     */
    private static void drawQuitPrompt() {
        if (font.textWidth(65) > screenWidth) {
            font.drawWrappedText(65, 20, screenHeight >> 1);
        }
        else {
            font.drawText(65, (screenWidth >> 1) - (font.textWidth(65) >> 1), screenHeight >> 1);
        }
        font.drawText(15 + MissileGame.level, (screenWidth >> 1) - (font.textWidth(15 + MissileGame.level) >> 1), 3 * screenHeight >> 5);
    }

    /**
     * Sets drawn, so checks of drawn right after this call always pass.
     */
    private final void startPlaying() {
        this.running = true;
        this.inputLocked = false;
        this.drawn = true;
    }

    /**
     * Runs one frame of the closing sequence per call. introStep moves from 0 to 6 as each
     * introTimer countdown runs out, and the last step drives the overlay states and then sets
     * state 16.
     */
    private final void updateIntro() {
        switch (this.introStep) {
            // Step 0 weaves the rocket: right while introTimer is 180..140 (41 frames), left for
            // 139..70 (70 frames) and right for 69..41 (29 frames). Element 11 of the camera
            // matrix drops by 0.02 each frame, 2.8 in all.
            case 0: {
                if (this.introTimer >= 140) {
                    --this.introTimer;
                    MissileGame.rocket.translate(0.2f, 0.0f, -0.5f);
                    MissileGame.rocket.rotate(1.0f, 0.0f, 0.0f, 1.0f);
                    CameraController.addMatrixElement(11, -0.02f);
                    CameraController.applyCamera();
                    break;
                }
                if (this.introTimer >= 70) {
                    --this.introTimer;
                    MissileGame.rocket.translate(-0.2f, 0.0f, -0.5f);
                    MissileGame.rocket.rotate(-1.0f, 0.0f, 0.0f, 1.0f);
                    CameraController.addMatrixElement(11, -0.02f);
                    CameraController.applyCamera();
                    break;
                }
                if (this.introTimer > 40) {
                    --this.introTimer;
                    MissileGame.rocket.translate(0.2f, 0.0f, -0.5f);
                    MissileGame.rocket.rotate(1.0f, 0.0f, 0.0f, 1.0f);
                    CameraController.addMatrixElement(11, -0.02f);
                    CameraController.applyCamera();
                    break;
                }
                // Before step 1 places the clouds, the camera matrix is reset and the clouds lose
                // their earlier transforms.
                this.introStep = 1;
                CameraController.resetMatrix();
                this.introTimer = 20;
                this.cloud2Mesh.resetTransform();
                this.cloud1Mesh.resetTransform();
                break;
            }
            case 1: {
                // One-frame setup: the clouds are placed relative to the hero ship, and the rocket
                // grows to 0.07 and is centred at x = 0. The camera matrix gets its x and z axes
                // negated, a half turn about y, and translation elements 3, 7 and 11 are set to
                // the hero position offset by 2.5, 1.2 and -0.5.
                this.cloud1Mesh.setPosition(-1.0f, this.heroMesh.getPosition(1) + 2.5f, this.heroMesh.getPosition(2) + 8.0f);
                this.cloud2Mesh.setPosition(-1.5f, this.heroMesh.getPosition(1) + 3.5f, this.heroMesh.getPosition(2) + 4.0f);
                this.cloud1Mesh.setScale(1.5f, 1.5f, 1.5f);
                this.cloud2Mesh.setScale(1.5f, 1.5f, 1.5f);
                this.cloud1Mesh.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                this.cloud2Mesh.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                MissileGame.rocket.setScale(0.07f, 0.07f, 0.07f);
                MissileGame.rocket.setPosition(0.0f, MissileGame.rocket.getPosition(1), MissileGame.rocket.getPosition(2));
                CameraController.setMatrixElement(0, -1.0f);
                CameraController.setMatrixElement(2, 0.0f);
                CameraController.setMatrixElement(8, -0.0f);
                CameraController.setMatrixElement(10, -1.0f);
                CameraController.setMatrixElement(3, this.heroMesh.getPosition(0) + 2.5f);
                CameraController.setMatrixElement(7, this.heroMesh.getPosition(1) + 1.2f);
                CameraController.setMatrixElement(11, this.heroMesh.getPosition(2) - 0.5f);
                CameraController.applyCamera();
                CameraController.rotate(-15.0f, 0.0f, 1.0f, 0.0f);
                MissileGame.rocket.rotate(-20.0f, 1.0f, 0.0f, 0.0f);
                this.introStep = 2;
                break;
            }
            case 2: {
                // Step 2 has no frame limit; it lasts while the rocket's y position stays above 1.
                // The rocket flies along its nose, pitched 20 degrees down in step 1.
                if (MissileGame.rocket.getPosition(1) > 1.0f) {
                    // 0.34 and 0.94 are about sin 20° and cos 20°, so each frame moves the rocket
                    // one unit along that pitched direction.
                    MissileGame.rocket.translate(0.0f, -0.34f, -0.94f);
                    break;
                }
                this.introStep = 3;
                break;
            }
            case 3: {
                // Runs while introTimer goes from 20 down to 0, 21 frames: the rocket pitches 1
                // degree per frame and the camera turns 0.5 degrees.
                if (this.introTimer >= 0) {
                    MissileGame.rocket.rotate(1.0f, 1.0f, 0.0f, 0.0f);
                    MissileGame.rocket.translate(0.0f, -0.37f, -0.3f);
                    CameraController.rotate(0.5f, 0.0f, -1.0f, 0.0f);
                    --this.introTimer;
                    break;
                }
                this.introStep = 4;
                this.introTimer = 60;
                break;
            }
            case 4: {
                // 60 frames: the rocket moves 0.4 along -z each frame, 24 in all, while the camera
                // turns 0.7 degrees per frame, 42 in all.
                if (this.introTimer > 0) {
                    MissileGame.rocket.translate(0.0f, 0.0f, -0.4f);
                    CameraController.rotate(0.7f, 0.0f, -1.0f, 0.0f);
                    --this.introTimer;
                    break;
                }
                this.introTimer = 50;
                this.introStep = 5;
                break;
            }
            case 5: {
                // 50 frames: the camera turns 1 degree per frame about +y and moves 0.05 in x each
                // frame, 2.5 in all.
                if (this.introTimer > 0) {
                    CameraController.rotate(1.0f, 0.0f, 1.0f, 0.0f);
                    CameraController.translate(0.05f, 0.0f, 0.0f);
                    --this.introTimer;
                    break;
                }
                this.introStep = 6;
                this.introTimer = 350;
                break;
            }
            case 6: {
                // 350 frames of overlays: state 11 while introTimer is above 125 (225 frames),
                // then state 12 for the last 125, while the camera drifts slowly.
                if (this.introTimer > 0) {
                    MenuScene.state = 11;
                    CameraController.translate(0.0f, 0.005f, 0.02f);
                    if (this.introTimer > 125) {
                        MenuScene.state = 11;
                    }
                    else {
                        MenuScene.state = 12;
                    }
                    --this.introTimer;
                    break;
                }
                // End of the sequence: the counters return to their start values and state 16
                // rebuilds the screens.
                MenuScene.state = 16;
                this.introTimer = 180;
                this.introStep = 0;
                this.sceneActive = false;
                break;
            }
        }
    }

    /**
     * Renders the 3D layer into bufferGraphics. The finally block releases the bound target even
     * when rendering throws; such exceptions are printed as "render" and the frame continues.
     */
    public final void onEnter() {
        try {
            this.graphics3D.bindTarget(this.bufferGraphics);
            this.graphics3D.clear(background);
            if (this.sceneActive) {
                MissileGame.rocket.animTime += this.frameDelta;
                // animTime wraps to 0 once it passes 999.
                if (MissileGame.rocket.animTime > 999) {
                    MissileGame.rocket.animTime = 0;
                }
                this.heroMesh.render();
                this.islandMesh.render();
                this.cloud1Mesh.render();
                this.cloud2Mesh.render();
                MissileGame.rocket.animate();
            }
            if (this.introStep >= 2) {
                MissileGame.rocket.animTime += this.frameDelta;
                MissileGame.rocket.animate();
                // Times below 100 are lifted to 400, so from step 2 on a wrap restarts the
                // animation at 400 rather than near 0.
                if (MissileGame.rocket.animTime < 100) {
                    MissileGame.rocket.animTime = 400;
                }
            }
            else if (MenuScene.menuIndex == 10) {
                MissileGame.rocket.render();
            }
        }
        catch (Exception e) {
            System.out.println("render");
        }
        finally {
            this.graphics3D.releaseTarget();
        }
    }

    public final void onKeyReleased(final int n) {
    }

    public final void onLeave() {
    }

    /**
     * Drops the meshes and images so they can be collected. State 16 calls this before
     * initStates.
     */
    public final void dispose() {
        this.heroMesh = null;
        this.cloud1Mesh = null;
        this.cloud2Mesh = null;
        this.islandMesh = null;
        this.shieldImg = null;
        this.generalImg = null;
        this.alexImg = null;
    }
}
