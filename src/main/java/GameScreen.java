/*
 * Receives MIDP canvas input and drives the current game state each frame. The game runs in a
 * landscape frame rotated against the physical canvas: sizeChanged swaps width and height into
 * GameState.screenWidth and screenHeight, each pointer point (x, y) becomes logical (y,
 * screenHeight - x), and renderFrame draws the offscreen image back with a 90-degree rotation.
 * Pointer handlers turn touches into bits in actionFlags and inputFlags and into synthetic
 * keyPressed calls, which are passed to states[stateIndex]. hideNotify switches to the pause state
 * in slot 4 and remembers which slot to return to.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Graphics3D;

public final class GameScreen extends GameCanvas {
    public static GreatElude app = null;
    /**
     * Five slots indexed by stateIndex; the constructor fills 0 and 4, and initStates later
     * replaces 0 and fills 3.
     */
    public static GameState[] states = null;
    public static byte stateIndex = 0;

    // touch/gesture tracking
    public static int touchX = -1, touchY = -1;
    /**
     * Logical point where the current press started; the drag angle is measured from it, and it is
     * reset to -1 on a release inside the screen.
     */
    public static int pressX = -1, pressY = -1;

    /**
     * Per-frame action bits set on a press in state 2 (0x1, 0x2, 0x4, 0x8); renderFrame clears
     * them after paint, so a state sees each press for one frame.
     */
    public static int actionFlags = 0;
    /**
     * Held-input bits: 0x1 while a press in the state-2 play area is down, 0x2 when a press grabs
     * the help slider; a release clears only 0x1 in state 2 and all bits in state 0.
     */
    public static int inputFlags = 0;

    public static int dragX = -1, dragY = -1;
    /** The help slider: the last drag y it followed, and the drags since the press. */
    public static int lastDragY = -1, dragTicks = 0;

    public static Image offscreenImage = null;
    /**
     * 1 when the current drag is to be read as a single swipe key; it is chosen anew on every drag
     * event.
     */
    private int swipeFlag = 0;
    /**
     * Angle in degrees, -180..180, of the vector from the drag point back to the press point,
     * computed as atan2(dx, dy).
     */
    public static float dragAngle = 0f;

    public GameScreen(GreatElude parentMIDlet) {
        super(false);
        setFullScreenMode(true);

        try {
            // The buffer is height by width so its shape matches the logical landscape frame; if
            // creation fails, bufferGraphics stays null.
            offscreenImage = Image.createImage(getHeight(), getWidth());
            GameState.bufferGraphics = offscreenImage.getGraphics();
        } catch (Exception e) {
        }

        app = parentMIDlet;

        GameState.graphics3D = Graphics3D.getInstance();
        // Called here so the screen size and screenGraphics are set before any state is built.
        sizeChanged(getWidth(), getHeight());

        states = new GameState[5];
        states[0] = new SplashScreen();
        states[4] = new NameEntryState();
    }

    public static void initStates() {
        // Replaces the splash screen in slot 0.
        states[0] = new MenuScreen();
        states[3] = new MenuScene();

        Resources.sound.loadMusic();
        Resources.sound.resumeMusic();
        System.gc();
    }


    public void pointerPressed(int x, int y) {
        try {
            // Example: with screenHeight 240, a physical press at (40, 100) becomes logical (100,
            // 200).
            touchX = y;
            touchY = GameState.screenHeight - x;
            pressX = y;
            pressY = GameState.screenHeight - x;
            GameState.pointerDown = true;
            GameState.pointerActive = true;
            lastDragY = touchY;
            dragTicks = 0;

            // The bottom 23 rows are left out so a press on the soft-key bar does not start play
            // input.
            if (stateIndex == 2 && touchX >= 0 && touchX < GameState.screenWidth && touchY > 0 && touchY < GameState.screenHeight - 23) {
                pressX = y;
                pressY = GameState.screenHeight - x;
                actionFlags |= 0x4;
                inputFlags |= 0x1;
            }

            if (stateIndex == 2) {
                // Both side buttons sit in the right 60 columns and are 63 rows tall, one ending
                // just above the vertical middle and one starting just below it; each reacts only
                // while more than one of its ammo remains.
                if (MissileGame.bombAmmo > 1 && touchX >= GameState.screenWidth - 60 && touchX <= GameState.screenWidth &&
                        touchY >= (GameState.screenHeight >> 1) - 60 && touchY <= (GameState.screenHeight >> 1) - 60 + 53 + 10) {
                    actionFlags |= 0x1;
                }
                if (MissileGame.seekerAmmo > 1 && touchX >= GameState.screenWidth - 60 && touchX <= GameState.screenWidth &&
                        touchY >= (GameState.screenHeight >> 1) + 7 && touchY <= (GameState.screenHeight >> 1) + 7 + 53 + 10) {
                    actionFlags |= 0x2;
                }
                // The left 80 columns, from 120 to 26 rows above the bottom edge.
                if (touchX >= 0 && touchX < 80 && touchY >= GameState.screenHeight - 120 && touchY < GameState.screenHeight - 26) {
                    actionFlags |= 0x8;
                }
            }

            if (MenuScreen.selectedItem == 2 && !MenuScreen.inMenu) {
                // The slider's grab area spans from 40 above to 80 below sliderPos, in the right
                // 90 columns.
                if (touchY <= MenuScreen.sliderPos + 80.0f && touchY >= MenuScreen.sliderPos - 40.0f &&
                        touchX >= GameState.screenWidth - 90 && touchX <= GameState.screenWidth) {
                    inputFlags |= 0x2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception arised\t" + touchX + "\t" + touchY);
        }
    }

    public void pointerReleased(int x, int y) {
        // Hit tests use the press coordinates, not the release ones. A press in the 44 by 23
        // bottom-left corner sends key -6 and one in the bottom-right sends -7. Resetting touchX
        // and touchY to -1 then keeps the block below from running for this release.
        if (touchX >= 0 && touchX <= 44 && touchY >= GameState.screenHeight - 23 && touchY <= GameState.screenHeight) {
            keyPressed(-6);
            touchX = touchY = -1;
            GameState.pointerDown = false;
        } else if (touchX >= GameState.screenWidth - 44 && touchX <= GameState.screenWidth && touchY >= GameState.screenHeight - 23 && touchY <= GameState.screenHeight) {
            keyPressed(-7);
            touchX = touchY = -1;
            GameState.pointerDown = false;
        }

        // Reached for any release whose press lay inside the screen; it stops turning and thrust
        // and forgets the press and drag points.
        if (touchX >= 0 && touchX < GameState.screenWidth && touchY > 0 && touchY < GameState.screenHeight) {
            GameState.pointerActive = false;
            if (stateIndex == 2) {
                inputFlags &= ~0x1;
            } else if (stateIndex == 0) {
                inputFlags = 0;
            }
            MissileGame.turnLeft = false;
            MissileGame.turnRight = false;
            MissileGame.thrustUp = false;
            pressX = pressY = dragX = dragY = -1;
        }
    }

    public void pointerDragged(int x, int y) {
        dragX = y;
        dragY = GameState.screenHeight - x;
        dragTicks++;
        // Example: a press at (150, 100) dragged to (140, 100) gives atan2(10, 0) = 90 degrees and
        // key -3. A drag straight to a smaller y gives 0 and key -1, and one to a larger y gives
        // 180 and key -2.
        dragAngle = (float) Math.atan2(pressX - dragX, pressY - dragY);
        dragAngle = (float) (dragAngle * 180.0f / Math.PI);

        if (stateIndex == 2 && touchX > 60 && touchX < GameState.screenWidth - 60 && touchY > 0 && touchY < GameState.screenHeight) {
			
            // Clamping comes after the angle is computed, so it only bounds the stored dragX to
            // 61..screenWidth - 71.
            if (dragX <= 60) {
                dragX = 61;
            }
			
            if (dragX >= GameState.screenWidth - 60) {
                dragX = GameState.screenWidth - 60 - 11;
            }

            // Angle sectors; the diagonal ones send two keys. Exact boundaries (10, 60, 140 and
            // their negatives) fall to the last branch and send -1.
            if (dragAngle > 60 && dragAngle < 140) {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-3);
            } else if (dragAngle > 10 && dragAngle < 60) {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-3);
                keyPressed(-1);
            } else if (dragAngle < -10 && dragAngle > -60) {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-4);
                keyPressed(-1);
            } else if (dragAngle < -60 && dragAngle > -140) {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-4);
            } else if ((dragAngle > 140 && dragAngle <= 180) || (dragAngle < -140 && dragAngle >= -180)) {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-2);
            } else {
                MissileGame.turnLeft = MissileGame.turnRight = MissileGame.thrustUp = false;
                keyPressed(-1);
            }
        } else if (stateIndex == 0 && MenuScreen.inMenu && (pressX > (GameState.screenWidth >> 1) + 60 || pressX < (GameState.screenWidth >> 1) - 60)) {
            swipeFlag = 1;
        } else if (stateIndex == 0 && !MenuScreen.inMenu && MenuScreen.selectedItem == 1) {
            swipeFlag = 1;
        } else if (stateIndex == 1) {
            swipeFlag = 1;
        } else if (stateIndex == 3 && (MenuScene.menuIndex == 5 || MenuScene.menuIndex == 6)) {
            swipeFlag = 1;
        } else if (stateIndex == 3 && MenuScene.menuIndex != 5 && MenuScene.menuIndex != 6 && (pressX > (GameState.screenWidth >> 1) + 60 || pressX < (GameState.screenWidth >> 1) - 60)) {
            swipeFlag = 1;
        } else {
            swipeFlag = 0;
        }

        // A swipe sends one key per press, because clearing pointerDown stops later drag events of
        // the same press from sending more. Its sectors are wider than the play ones and have no
        // diagonals; for example, 45 degrees gives -3 here.
        if (swipeFlag == 1 && GameState.pointerDown) {
            if (dragAngle > 40 && dragAngle < 140) {
                keyPressed(-3);
            } else if (dragAngle < -40 && dragAngle > -140) {
                keyPressed(-4);
            } else if ((dragAngle > 140 && dragAngle <= 180) || (dragAngle < -140 && dragAngle >= -180)) {
                keyPressed(-2);
            } else {
                keyPressed(-1);
            }
            GameState.pointerDown = false;
        }
    }

    public void keyPressed(int keyCode) {
        if (!GameState.inputLocked) {
            // Dropped while inputLocked is set; key releases are passed on regardless.
            states[stateIndex].onKeyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        states[stateIndex].onKeyReleased(keyCode);
    }

    public void keyRepeated(int keyCode) {
    }

    public void sizeChanged(int width, int height) {
        // Width and height are swapped to give the logical landscape size.
        GameState.screenWidth = height;
        GameState.screenHeight = width;
        GameState.screenGraphics = getGraphics();
    }

    public void renderFrame() {
        // Each frame runs the state's update, onEnter and paint in that order, then clears the
        // action bits so they last one frame.
        states[stateIndex].update();
        states[stateIndex].onEnter();
        states[stateIndex].paint();
        actionFlags = 0;
        // The offscreen image, getHeight() by getWidth(), is drawn onto the canvas rotated 90
        // degrees.
        GameState.screenGraphics.drawRegion(offscreenImage, 0, 0, getHeight(), getWidth(), Sprite.TRANS_ROT90, 0, 0, 0);
        flushGraphics();
    }

    public void hideNotify() {
        // Once the pause screen has been drawn the current slot is already 4, and storing it would
        // make resume return to the pause screen, so only the flag is reset.
        if (!NameEntryState.pauseDrawn) {
            NameEntryState.savedStateIndex = stateIndex;
        } else {
            NameEntryState.pauseDrawn = false;
        }
        NameEntryState.paused = true;
        stateIndex = 4;
        MusicPlayer.stopMusic();
    }

    public static void disposeStates() {
        // Each slot is checked because this class does not fill slots 1 and 2.
        if (states[0] != null) {
            states[0].dispose();
        }
        if (states[1] != null) {
            states[1].dispose();
        }
        if (states[2] != null) {
            states[2].dispose();
        }
        if (states[3] != null) {
            states[3].dispose();
        }
        if (states[4] != null) {
            states[4].dispose();
        }
        // Shared graphics references are dropped after all states are disposed.
        GameState.screenGraphics = null;
        GameState.bufferGraphics = null;
        GameState.graphics3D = null;
        GameState.background = null;
    }
}
