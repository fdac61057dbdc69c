/*
 * Touches recorded by GameScreen are read in update. handlePointer turns a hit on one of 28 keys
 * into a byte appended to a 10-byte name, or marks backspace or enter, and the next paint shows
 * the result through pendingAction. Enter stores the name and MenuScene.score in slot 3 of
 * SaveData, saves, and moves to GameScreen slot 3. Pause state lives in statics that
 * GameScreen.hideNotify sets, and key 53, which update sends for any press, restores the saved
 * slot.
 */
import javax.microedition.lcdui.Image;

/**
 * Has two roles. While paused it is the pause screen, left with key 53; otherwise it is a
 * touch keyboard for entering a name.
 */
public final class NameEntryState extends GameState {
    /**
     * The slot GameScreen returns to when the pause ends; set by hideNotify.
     */
    public static byte savedStateIndex = 0;
    public static boolean paused = false;
    /**
     * Set once the pause screen has been painted; hideNotify reads it to avoid saving slot 4 as
     * the return slot.
     */
    public static boolean pauseDrawn = false;

    private byte[] nameBuffer = new byte[10];

    private Image nameBackground = null;
    private Image clearBackground = null;
    private Image spaceBackground = null;
    private Image characterImage = null;

    /**
     * -1 is none, 0 a key hit, 1 backspace and 2 enter; handlePointer sets it and the next paint
     * draws and resets it.
     */
    private int pendingAction = -1;
    /**
     * Index into keyPositions of the x of the last key hit, so it is always even.
     */
    private int selectedKeyIndex = 0;
    private final int[] keyPositions;
    /**
     * Milliseconds cycling through 0..1200 that time the cursor blink; reset on each key hit so
     * the cursor shows at once.
     */
    private long idleTimer = 0L;
    private byte nameLength = 0;
    private byte cursorChar = 62;
    private final byte[] keyCharCodes;

    public NameEntryState() {
        // built but never used
        byte[][] keyGroups = new byte[][]{{62}, {17}, {18, 33, 34, 35},
                {19, 36, 37, 38}, {20, 39, 40, 41}, {21, 42, 43, 44},
                {22, 45, 46, 47}, {23, 48, 49, 50, 51}, {24, 52, 53, 54},
                {25, 55, 56, 57, 58}, {10, 14}, {16, 0}};

        // x, y pairs of the on-screen keyboard keys
        this.keyPositions = new int[]{7, 145, 37, 145, 67, 145, 97, 145,
                127, 145, 157, 145, 187, 145, 217, 145, 247, 145, 277, 145, 23,
                175, 53, 175, 83, 175, 113, 175, 143, 175, 173, 175, 203, 175,
                233, 175, 263, 175, 34, 206, 64, 206, 94, 206, 124, 206, 154,
                206, 184, 206, 214, 206, 247, 206, 273, 206};

        // One byte per key: keyCharCodes[i / 2] belongs to the pair at keyPositions[i], and the
        // last two keys give 0.
        this.keyCharCodes = new byte[]{49, 55, 37, 50, 52, 57, 53, 41,
                47, 48, 33, 51, 36, 38, 39, 40, 42, 43, 44, 58, 56, 35, 54, 34,
                46, 45, 0, 0};

        pauseDrawn = false;
        // Starts the frame clock so the first updateFps measures from construction.
        GameState.currentFrameTime = System.currentTimeMillis();

        try {
            this.nameBackground = Image.createImage("/Images/nameBg.png");
            this.clearBackground = Image.createImage("/Images/clearBg.png");
            this.characterImage = Image.createImage("/Images/character.png");
            this.spaceBackground = Image.createImage("/Images/space.png");
        } catch (Exception e) {
            System.out.println("TOtal Score Image error");
        }
    }

    @Override
    public void update() {
        updateFps();
        this.idleTimer += GameState.frameDelta;
        // Wraps after 1200 ms; paint hides the cursor while the timer is between 400 and 700.
        if (this.idleTimer > 1200L) {
            this.idleTimer = 0L;
        }

        handlePointer();

        // Any press inside the screen becomes key 53, only once per press because pointerDown is
        // cleared; outside the pause that key does nothing.
        if (GameState.pointerDown && GameScreen.pressX >= 0 && GameScreen.pressX <= screenWidth && GameScreen.pressY >= 0
                && GameScreen.pressY <= screenHeight) {
            onKeyPressed(53);
            GameState.pointerDown = false;
        }
    }

    private void handlePointer() {
        // keyboard key hit-area
        if (GameScreen.touchX >= 0 && GameScreen.touchX <= screenWidth
                && GameScreen.touchY >= 132 && GameScreen.touchY <= screenHeight) {

            for (int i = 0; i < this.keyPositions.length; i += 2) {
                // A key's hit box runs from x to x + 26 and from y + 11 to y + 38; for example,
                // the first key (7, 145) covers x 7..33 and y 156..183.
                if (GameScreen.touchX >= this.keyPositions[i]
                        && GameScreen.touchX <= this.keyPositions[i] + 26
                        && GameScreen.touchY >= this.keyPositions[i + 1] + 11
                        && GameScreen.touchY <= this.keyPositions[i + 1] + 27
                        + 11) {
                    this.selectedKeyIndex = i;
                    this.pendingAction = 0;
                    // Ten bytes at most; a hit on a full name still shows the key but adds
                    // nothing.
                    if (this.nameLength <= 9) {
                        this.nameBuffer[this.nameLength] = this.keyCharCodes[i
                                / 2];
                        this.nameLength++;
                    }
                    this.cursorChar = 62;
                    // The touch is consumed so one press adds only one character.
                    GameScreen.touchY = GameScreen.touchX = -1;
                    this.idleTimer = 0L;
                    return;
                }
            }
            // A touch in the keyboard band that misses every key keeps its coordinates and is
            // tested again next frame.
            return;

        } else if (GameScreen.touchX >= 67 && GameScreen.touchX <= 133
                && GameScreen.touchY >= 87 && GameScreen.touchY <= 114
                && this.nameLength > 0) {
            this.pendingAction = 1;
            this.cursorChar = 62;
            this.nameLength--;
        } else if (GameScreen.touchX >= 180 && GameScreen.touchX <= 246
                && GameScreen.touchY >= 87 && GameScreen.touchY <= 114
                && this.nameLength > 0) {
            this.pendingAction = 2;
        }
        // Clears the touch after the backspace and enter tests so it acts once.
        GameScreen.touchX = GameScreen.touchY = -1;

    }


    @Override
    public void paint() {
        // The pause screen draws text 14 near the top, at 3/32 of the height, and text 71 centred,
        // wrapped from x 10 when it is wider than the screen; the keyboard is not drawn.
        if (paused) {
            pauseDrawn = true;
            GameState.bufferGraphics.setColor(5131854);
            GameState.bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);

            font.drawText(
                    14,
                    (screenWidth >> 1) - (font.textWidth(14) >> 1),
                    ((screenHeight * 3) >> 5));

            if (font.textWidth(71) > screenWidth) {
                font.drawWrappedText(71, 10,
                        (screenHeight >> 1));
            } else {
                font.drawText(
                        71,
                        (screenWidth >> 1) - (font.textWidth(71) >> 1),
                        (screenHeight >> 1));
            }

            return;
        }

        // drawn stays false until the first paint ends, so that paint skips the name and key
        // feedback.
        if (this.drawn) {
            GameState.bufferGraphics.drawImage(this.nameBackground, 0, 0, 0);
            font.drawChars(this.nameBuffer, 60,
                    50, this.nameLength);

            if (this.idleTimer < 400L || this.idleTimer > 700L) {
                font.drawChar(this.cursorChar,
                        60
                                + font.charsWidth(this.nameBuffer,
                                this.nameLength), 50);
            }

            switch (this.pendingAction) {
                case 0 -> { // key pressed
                    // Pairs from index 52 on are the last two keys, which share one highlight
                    // image at a fixed spot.
                    if (this.selectedKeyIndex >= 52) {
                        GameState.bufferGraphics.drawImage(this.spaceBackground,
                                237, 196, 0);
                    } else {
                        GameState.bufferGraphics.drawImage(this.characterImage,
                                this.keyPositions[this.selectedKeyIndex] - 10,
                                this.keyPositions[this.selectedKeyIndex + 1] - 10, 0);
                    }
                }
                case 1 -> // backspace
                        GameState.bufferGraphics.drawImage(this.clearBackground,
                                57, 78, 0);
                case 2 -> { // enter pressed
                    GameState.bufferGraphics.drawImage(this.clearBackground,
                            170, 78, 0);

                    // Copies exactly nameLength bytes so the stored name carries no leftover
                    // buffer bytes.
                    byte[] tmp = new byte[this.nameLength];
                    System.arraycopy(this.nameBuffer, 0, tmp, 0,
                            this.nameLength);
                    SaveData.scores[3] = MenuScene.score;

                    SaveData.names[3] = (tmp);

                    Resources.save.save();

                    MenuScene.state = 6;
                    GameScreen.stateIndex = 3;

                    this.nameLength = 0;
                    this.cursorChar = 62;
                }
            }
            // Reset on every painted frame, so a key highlight lasts one frame.
            this.pendingAction = -1;
        }

        GameState.bufferGraphics.setColor(5131854);
        running = true;
        inputLocked = false;
        this.drawn = true;

        font.drawText(67,
                (screenWidth >> 1) - (font.textWidth(67) >> 1),
                ((screenHeight * 3) >> 5));


    }

    @Override
    public void onKeyPressed(int keyCode) {
        if (paused) {
            if (keyCode == 53) {

                // Music comes back only when it is enabled, no level transition is running and the
                // saved slot is not 3.
                if (!LevelSelectScreen.transitioning && savedStateIndex != 3
                        && MusicPlayer.musicEnabled) {
                    Resources.sound.resumeMusic();
                }
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                GameScreen.stateIndex = savedStateIndex;
                paused = false;
                pauseDrawn = false;
                // Both frame times are set to now so the next updateFps delta leaves out the time
                // spent paused.
                GameState.currentFrameTime = System.currentTimeMillis();
                GameState.lastFrameTime = GameState.currentFrameTime;
            }
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void dispose() {
    }
}
