/*
 * Runs the game's main menu and the sub-screens it opens: start (handing off to level selection),
 * options, three help pages, a score table, a text list and an exit screen. Two flags drive it:
 * inMenu and drawMenuPanel are true while the list is shown, and the inherited running flag is
 * true while the sub-screen picked by selectedItem is open. paint branches on running and
 * selectedItem each frame, onKeyPressed flips the flags, and update turns touches into the same
 * key codes, so touch and keys share one path. The constructor loads every image the screens draw,
 * and dispose drops them before the level screen takes over.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class MenuScreen
        extends GameState {
    // title screen image
    private Image titleImage;
    // string ids of the main menu entries
    private int[] menuIds = {
            85, 86, 87, 88, 89, 90, 80, 33, 53
    };
    /**
     * drawMenuItems is called only while this is true; opening an entry clears it and backing out
     * or starting a game sets it again.
     */
    private boolean drawMenuPanel = true;
    // true while the main menu list is active
    public static boolean inMenu = true;
    // highlighted row on the options screen
    private int subIndex = 0;
    // index into languageLabels
    public static int selectedLanguage;
    // current index of selected menu (main menu).
    public static int selectedItem = 0;
    /**
     * Loads the shared rocket model only once, when MissileGame.rocket is still null, so building
     * a second MenuScreen reuses it; the images are loaded again on every construction.
     */
    public MenuScreen() {
        selectedLanguage = SaveData.language;
        try {
            if (MissileGame.rocket == null) {
                MissileGame.rocket = new Model3D("/Planes/7s_Sonic.m3g", 0);
                Image2D texture = new Image2D(Image2D.RGBA, Image.createImage("/Images/sonic_texture_128.png"));
                MissileGame.rocket.setTexture(texture);
                MissileGame.rocket.init();
            }
            titleImage = Image.createImage("/Images/7s_Title.png");
            helpImage = Image.createImage("/Images/helpnext.png");
            missileImage = Image.createImage("/Images/missile.png");
            fireballImage = Image.createImage("/Images/fireball.png");
            fireImage = Image.createImage("/Images/fire.png");
            icons = new Image[5];
            icons[0] = Image.createImage("/Images/healthImg.png");
            icons[1] = Image.createImage("/Images/fuelImg.png");
            icons[2] = Image.createImage("/Images/bulletImg.png");
            icons[3] = Image.createImage("/Images/missileImg.png");
            icons[4] = Image.createImage("/Images/starImg.png");
        } catch (Exception exception) {
            // One failed load skips every load after it in the try, leaving those images null, yet
            // construction still completes.
            System.out.println("menuScr...." + exception);
        }
        // Both marks in the bottom corners stay hidden while their byte holds 69, as paint checks.
        spareByteA = 69;
        spareByteB = 69;
    }

    /**
     * Clears the 3D target to the background colour once on entry.
     */
    public final void onEnter() {
        try {
            graphics3D.bindTarget(screenGraphics);
            graphics3D.clear(background);
            if (!running) {
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("menu screen" + exception);
        } finally {
            // Also runs on the early return and after an exception, so the target is released on
            // every path.
            graphics3D.releaseTarget();
        }
    }

    /**
     * Draws the shared backdrop, then the open sub-screen (only while running), then the menu
     * list, then the corner marks.
     */
    public final void paint() {
        bufferGraphics.drawImage(Resources.backscreen, 0, 0, 0);
        bufferGraphics.setColor(0x6495ED);
        if (running) {
            // Entry 0 draws nothing; it resets the menu flags, creates the level screen on first
            // use, frees this screen's images and switches GameScreen to state 1 on the next
            // frame.
            if (selectedItem == 0) {
                inMenu = true;
                drawMenuPanel = true;
                if (GameScreen.states[1] == null) {
                    GameScreen.states[1] = new LevelSelectScreen();
                }
                LevelSelectScreen.currentLevel = 1;
                GameScreen.states[1].onLeave();
                // After this the title and help images are null, so this screen cannot draw them
                // again until a new MenuScreen is built.
                dispose();
                System.gc();
                GameScreen.stateIndex = 1;
                spareByteA = 69;
            } else if (selectedItem == 1) {
                // The title text is centred by subtracting half its width from half the screen
                // width; the tiled row behind it uses the same x and width.
                drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, 10, 1, (screenWidth >> 1) - (font.textWidth(86) >> 1), font.textWidth(86));
                font.drawSelectedText(86, (screenWidth >> 1) - (font.textWidth(86) >> 1), 10);
                bufferGraphics.setColor(24, 116, 205);
                // A bar's fill width in pixels equals its volume level, so 0..100 in steps of 25
                // fills the 100 px outline below; at level 50 half the outline is filled.
                bufferGraphics.fillRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 50, MusicPlayer.volumeLevel, 15);
                bufferGraphics.fillRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 10, effectsVolume, 15);
                bufferGraphics.setColor(250, 250, 210);
                bufferGraphics.drawRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 50, 100, 15);
                bufferGraphics.drawRect(3 * (screenWidth >> 2) - 55, (screenHeight >> 1) - 10, 100, 15);
                // Two small triangles 25 px left and right of the bottom centre, pointing
                // outwards.
                bufferGraphics.fillTriangle((screenWidth >> 1) - 25, screenHeight - 10, (screenWidth >> 1) - 25 + 10, screenHeight - 20, (screenWidth >> 1) - 25 + 10, screenHeight);
                bufferGraphics.fillTriangle((screenWidth >> 1) + 25, screenHeight - 10, (screenWidth >> 1) + 25 - 10, screenHeight - 20, (screenWidth >> 1) + 25 - 10, screenHeight);
                // The three rows sit 40 px apart at half height minus 55, minus 15 and plus 25,
                // the same spacing update hit-tests.
                if (subIndex == 0) {
                    font.drawSelectedText(23, (screenWidth >> 2) - (font.textWidth(23) >> 1) + 10, (screenHeight >> 1) - 55);
                } else {
                    font.drawText(23, (screenWidth >> 2) - (font.textWidth(23) >> 1) + 10, (screenHeight >> 1) - 55);
                }
                if (subIndex == 1) {
                    font.drawSelectedText(24, (screenWidth >> 2) - (font.textWidth(24) >> 1) + 10, (screenHeight >> 1) - 15);
                } else {
                    font.drawText(24, (screenWidth >> 2) - (font.textWidth(24) >> 1) + 10, (screenHeight >> 1) - 15);
                }
                if (subIndex == 2) {
                    font.drawSelectedText(80, (screenWidth >> 2) - (font.textWidth(80) >> 1) + 10, (screenHeight >> 1) + 25);
                    // The language name is centred about three quarters of the screen width, 10 px
                    // to the left, in the highlighted style only when its row is selected.
                    font.drawHighlightedChars(languageLabels[selectedLanguage], 3 * (screenWidth >> 2) - (font.charsWidth(languageLabels[selectedLanguage], languageLabels[selectedLanguage].length) >> 1) - 10, (screenHeight >> 1) + 25, languageLabels[selectedLanguage].length);
                } else {
                    font.drawText(80, (screenWidth >> 2) - (font.textWidth(80) >> 1) + 10, (screenHeight >> 1) + 25);
                    font.drawChars(languageLabels[selectedLanguage], 3 * (screenWidth >> 2) - (font.charsWidth(languageLabels[selectedLanguage], languageLabels[selectedLanguage].length) >> 1) - 10, (screenHeight >> 1) + 25, languageLabels[selectedLanguage].length);
                }
            } else if (selectedItem == 2) {
                // The help screen has three pages chosen by page; only page 1 scrolls.
                drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, 20, 1, (screenWidth >> 1) - (font.textWidth(87) >> 1), font.textWidth(87));
                font.drawSelectedText(87, (screenWidth >> 1) - (font.textWidth(87) >> 1), 20);
                bufferGraphics.drawImage(helpImage, screenWidth - helpImage.getWidth(), screenHeight - helpImage.getHeight() - 1, 0);
                if (page == 1) {
                    // sliderSteps is the scroll offset for text 39; the boolean result is stored
                    // in sliderBlocked, which the down key checks before scrolling further.
                    sliderBlocked = font.drawScrolledText(39, 20, screenHeight >> 2, screenHeight - (screenHeight >> 2) - 10, sliderSteps);
                    // Total height of text 39 laid out from x 20; the thumb height and pixels per
                    // step are derived from it.
                    sliderTop = font.textHeight(39, 20);
                    if (selectedItem == 2 && running) {
                        // scroll bar of the help text, dragged by the pointer
                        bufferGraphics.setColor(190, 230, 70);
                        // The track spans from a quarter to three quarters of the screen height, 2
                        // px padding on each side.
                        bufferGraphics.drawRoundRect(screenWidth - 30, (screenHeight >> 1) - (screenHeight >> 2) - 2, 22, (screenHeight >> 1) + 4, 10, 10);
                        bufferGraphics.setColor(60, 190, 255);
                        // Thumb height is twice the number of 20 px units the text overflows half
                        // the screen: with height 320 and sliderTop 560, (560 - 160) / 20 = 20
                        // gives a 40 px thumb.
                        bufferGraphics.fillRect(screenWidth - 28, (int) sliderPos, 19, (int) ((sliderTop - (screenHeight >> 1)) / 20.0F) * 2);
                        // While bit 2 of the input flags is set the thumb is drawn darker and
                        // follows the drag.
                        if ((GameScreen.inputFlags & 2) != 0) {
                            bufferGraphics.setColor(23, 142, 200);
                            bufferGraphics.fillRect(screenWidth - 28, (int) sliderPos, 19, (int) ((sliderTop - (screenHeight >> 1)) / 20.0F) * 2);
                            if (GameScreen.dragTicks > 0) {
                                // Moving down adds the pointer delta, then clamps so the thumb's
                                // bottom stays on the track's bottom at three quarters height.
                                if (GameScreen.dragY > GameScreen.lastDragY) {
                                    sliderDelta = GameScreen.dragY - GameScreen.lastDragY;
                                    GameScreen.lastDragY = GameScreen.dragY;
                                    if (sliderPos + sliderDelta < (screenHeight >> 1) + (screenHeight >> 2) - (int) ((sliderTop - (screenHeight >> 1)) / 20.0F) * 2) {
                                        sliderPos += (float) sliderDelta;
                                    } else {
                                        sliderPos = (screenHeight >> 1) + (screenHeight >> 2) - (int) ((sliderTop - (screenHeight >> 1)) / 20.0F) * 2;
                                    }
                                    // Maps thumb position to a step count: with height 320 and
                                    // sliderTop 560, travel is 160 - 40 = 120 px over 20 steps, so
                                    // a thumb at 200 gives (200 - 80) * 20 / 120 = 20 steps.
                                    sliderSteps = (int) ((sliderPos - (screenHeight >> 2)) * ((sliderTop - (screenHeight >> 1)) / 20.0F)
                                            / ((screenHeight >> 1) - (sliderTop - (screenHeight >> 1)) / 20.0F * 2.0F));
                                } else if (GameScreen.dragY < GameScreen.lastDragY) {
                                    // Moving up clamps the thumb at a quarter of the screen
                                    // height, which is step 0.
                                    sliderDelta = GameScreen.dragY - GameScreen.lastDragY;
                                    GameScreen.lastDragY = GameScreen.dragY;
                                    // Scrolling back up releases the block so the text can move
                                    // down again.
                                    if (sliderBlocked && sliderSteps > 0) {
                                        sliderBlocked = false;
                                    }
                                    if (sliderPos + sliderDelta >= screenHeight >> 2) {
                                        sliderPos += (float) sliderDelta;
                                    } else {
                                        sliderPos = screenHeight >> 2;
                                    }
                                    sliderSteps = (int) ((sliderPos - (screenHeight >> 2)) * ((sliderTop - (screenHeight >> 1)) / 20.0F)
                                            / ((screenHeight >> 1) - (sliderTop - (screenHeight >> 1)) / 20.0F * 2.0F));
                                }
                            }
                        }
                    }
                } else if (page == 2) {
                    // Anchor 20 is TOP | LEFT; the three pictures sit 60 px apart with their texts
                    // 60..62 beside them at half width.
                    bufferGraphics.drawImage(fireImage, screenWidth >> 2, (screenHeight >> 1) - 60, 20);
                    bufferGraphics.drawImage(missileImage, screenWidth >> 2, screenHeight >> 1, 20);
                    bufferGraphics.drawImage(fireballImage, screenWidth >> 2, (screenHeight >> 1) + 60, 20);
                    font.drawText(60, screenWidth >> 1, (screenHeight >> 1) - 60 + (fireImage.getHeight() >> 1) - 10);
                    font.drawText(61, screenWidth >> 1, (screenHeight >> 1) + (missileImage.getHeight() >> 1) - 10);
                    font.drawText(62, screenWidth >> 1, (screenHeight >> 1) + 60 + (fireballImage.getHeight() >> 1) - 10);
                } else if (page == 3) {
                    // Five icons with texts 98..102; every row is spaced by the first icon's
                    // height plus 5 px, so the icons are expected to share one height.
                    for (int i = 0; i < 5; i++) {
                        bufferGraphics.drawImage(icons[i], (screenWidth >> 2) - 10 - (icons[i].getWidth() >> 1),
                                (screenHeight >> 2) - (icons[0].getHeight() >> 2) + i * (icons[0].getHeight() + 5), 0);
                        font.drawText(98 + i, (screenWidth >> 2) + 2 * icons[0].getWidth(), (screenHeight >> 2) - (icons[0].getHeight() >> 1) + i * (icons[0].getHeight() + 5) + 5);
                    }
                }
            } else if (selectedItem == 3) {
                drawScoreBoard();
            } else if (selectedItem == 4) {
                drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, 10, 1, (screenWidth >> 1) - (font.textWidth(89) >> 1), font.textWidth(89));
                font.drawSelectedText(89, (screenWidth >> 1) - (font.textWidth(89) >> 1), 10);
                font.drawText(40, (screenWidth >> 1) - (font.textWidth(40) >> 1), (screenHeight >> 3) + 20);
                font.drawText(91, (screenWidth >> 1) - (font.textWidth(91) >> 1), (screenHeight >> 3) + 40);
                font.drawText(92, (screenWidth >> 1) - (font.textWidth(92) >> 1), (screenHeight >> 3) + 60);
                font.drawText(93, (screenWidth >> 1) - (font.textWidth(93) >> 1), (screenHeight >> 3) + 80);
                font.drawText(94, (screenWidth >> 1) - (font.textWidth(94) >> 1), (screenHeight >> 3) + 100);
                font.drawText(95, (screenWidth >> 1) - (font.textWidth(95) >> 1), (screenHeight >> 3) + 120);
                font.drawText(96, (screenWidth >> 1) - (font.textWidth(96) >> 1), (screenHeight >> 3) + 140);
                font.drawText(97, (screenWidth >> 1) - (font.textWidth(97) >> 1), (screenHeight >> 3) + 160);
            } else if (selectedItem == 5) {
                drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, screenHeight >> 2, 1, (screenWidth >> 1) - (font.textWidth(90) >> 1), font.textWidth(90));
                font.drawSelectedText(90, (screenWidth >> 1) - (font.textWidth(90) >> 1), screenHeight >> 2);
                // Text 65 is wrapped from x 20 only when it is wider than the screen; otherwise it
                // is centred.
                if (font.textWidth(65) > screenWidth) {
                    font.drawWrappedText(65, 20, screenHeight >> 1);
                } else {
                    font.drawText(65, (screenWidth >> 1) - (font.textWidth(65) >> 1), screenHeight >> 1);
                }
                // Setting both bytes away from 69 shows both corner marks on this screen.
                spareByteB = 36;
                spareByteA = 37;
            }
        }
        if (drawMenuPanel) {
            // drawMenuItems itself draws nothing while running is true.
            drawMenuItems();
        }
        // Marks are drawn only while a sub-screen is open; their bytes are set by onKeyPressed and
        // by the exit screen.
        if (running) {
            if (spareByteB != 69) {
                bufferGraphics.drawImage(Resources.rightMark, screenWidth - 45, screenHeight - 24, 20);
            }
            if (spareByteA != 69) {
                bufferGraphics.drawImage(Resources.wrongMark, 0, screenHeight - 24, 20);
            }
        }
    }

    /**
     * Draws the title, one corner mark and the list, one row per 35 px starting 100 px above the
     * screen centre.
     */
    private void drawMenuItems() {
        if (!running) {
            bufferGraphics.drawImage(titleImage, 0, 0, 20);
            bufferGraphics.drawImage(Resources.rightMark, screenWidth - 44, screenHeight - 23, 20);
            // While the list is shown, the options row is reset each frame so the options screen
            // always opens on its first row.
            subIndex = 0;

            drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, selectedItem * 35 + (screenHeight >> 1) - 100, 1,
                    (screenWidth >> 1) - (font.textWidth(menuIds[selectedItem]) >> 1), font.textWidth(menuIds[selectedItem]));
            // Only the first six ids of menuIds are listed, matching selectedItem's range of 0..5.
            for (int i = 0; i < 6; i++) {
                if (i == selectedItem) {
                    font.drawSelectedText(menuIds[selectedItem], (screenWidth >> 1) - (font.textWidth(menuIds[selectedItem]) >> 1), (screenHeight >> 1) - 100 + i * 35);
                } else {
                    font.drawText(menuIds[i], (screenWidth >> 1) - (font.textWidth(menuIds[i]) >> 1), (screenHeight >> 1) - 100 + i * 35);
                }
            }

        }
    }

    /**
     * Turns touches into selections: on the list, a touch on an entry selects it and opens it; on
     * the options screen, a touch selects a row.
     */
    public final void update() {
        for (int i = 0; i < 6; i++) {
            if (inMenu && pointerDown) {
                // The hit box spans the entry text's width and from 5 px above the row's top to 28
                // px below it.
                if ((GameScreen.touchX >= ((screenWidth >> 1) - (font.textWidth(menuIds[i]) >> 1)))
                        && GameScreen.touchX <= (screenWidth >> 1) + (font.textWidth(menuIds[i]) >> 1)
                        && GameScreen.touchY >= (screenHeight >> 1) - 100 - 5 + i * 35
                        && GameScreen.touchY <= (screenHeight >> 1) - 100 + i * 35 + 28) {
                    selectedItem = i;
                    // Opening goes through the same select case as the keys, and clearing
                    // pointerDown makes one touch open only one entry.
                    if (!pointerActive) {
                        onKeyPressed(-5);
                        pointerDown = false;
                    }
                }
            }

        }
        // Not gated on pointerDown: the last touch coordinates are tested every frame while
        // options are open.
        if (selectedItem == 1 && running) {
            for (int i = 0; i < 3; i++) {
                // The box runs from the left edge of text 24 to the right end of the bars, and 5
                // px above to 25 px below each 40 px row.
                if ((GameScreen.touchX >= ((screenWidth >> 2) - (font.textWidth(24) >> 1) + 10))
                        && GameScreen.touchX <= 3 * (screenWidth >> 2) - 55 + 100
                        && GameScreen.touchY >= (screenHeight >> 1) - 55 + i * 40 - 5
                        && GameScreen.touchY <= (screenHeight >> 1) - 55 + i * 40 + 25) {
                    subIndex = i;
                    // Touching the language row advances the language like the right key. Moving
                    // the touch point off screen stops it repeating every frame.
                    if (subIndex == 2) {
                        onKeyPressed(-4);
                        GameScreen.touchX = -1;
                        GameScreen.touchY = -1;
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * Handles every key for the menu and its sub-screens; the checks inside each case run in
     * order, and that order decides what one press does.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            // Since the exit and help checks run before the list opens an entry, the first press
            // only opens; a second press on the exit screen quits and on help turns the page.
            case -22:
            case -7:
            case -5:
            case 53:
                // Selecting on the exit screen saves the chosen language and quits the app.
                if (selectedItem == 5 && running) {
                    SaveData.language = selectedLanguage;
                    font.setLanguage(SaveData.language);
                    running = false;
                    GameScreen.app.quit();
                }

                // Help pages cycle 1, 2, 3, then back to 1.
                if (selectedItem == 2 && running) {
                    if (page == 3) {
                        page = 1;
                    } else {
                        page = ++page;
                    }
                }
                if (!running) {
                    if (selectedItem == 1) {
                        subIndex = 0;
                    }
                    if (selectedItem == 2) {
                        subIndex = 0;
                    }
                }
                // Opens the selected entry; entry 0 then starts the game in the next paint and
                // entry 5 sets its own marks there.
                if (inMenu) {
                    inMenu = false;
                    drawMenuPanel = false;
                    running = true;
                    // Entries 1 to 4 show the left corner mark.
                    if (selectedItem > 0 && selectedItem < 5) {
                        spareByteA = 35;
                    }
                }
                break;
            // Closes any open sub-screen back to the list and hides both marks.
            case -21:
            case -6:
                if (selectedItem <= 5 && running) {
                    drawMenuPanel = true;
                    running = false;
                    inMenu = true;
                    spareByteA = 69;
                    spareByteB = 69;
                }
                // Runs even when already on the list, so help always reopens on page 1 at the top
                // of the text.
                if (selectedItem == 2) {
                    sliderSteps = 0;
                    sliderPos = ((screenHeight >> 1) - (screenHeight >> 2));
                    page = 1;
                }
                break;

            // Raises the selected option; does nothing unless the options screen is open.
            case -4:
            case 54:
                if (selectedItem == 1 && running) {
                    if (subIndex == 0) {
                        // Music volume rises in steps of 25 up to 100; music is switched on and
                        // loaded first if it was off, then resumed.
                        if (MusicPlayer.volumeLevel < 100) {
                            MusicPlayer.volumeLevel += 25;
                        }
                        if (!MusicPlayer.musicEnabled) {
                            MusicPlayer.musicEnabled = true;
                            Resources.sound.loadMusic();
                        }
                        Resources.sound.resumeMusic();
                    }
                    if (subIndex == 1) {
                        // Effects volume rises in steps of 25 up to 100, and the new level is
                        // applied at once.
                        if (effectsVolume < 100) {
                            effectsVolume += 25;
                            GreatElude.applySettings();
                        }
                    }
                    if (subIndex == 2) {
                        // The language wraps within 0..5, one entry per row of languageLabels. It
                        // is saved at once, and the return skips the trailing break.
                        selectedLanguage = selectedLanguage == 5 ? 0 : selectedLanguage + 1;
                        SaveData.language = selectedLanguage;
                        font.setLanguage(selectedLanguage);
                        Resources.save.save();
                        running = true;
                        return;
                    }
                } else {
                    break;
                }
                break;
            // Lowers the selected option in steps of 25; music at 0 is switched off and stopped,
            // otherwise it is resumed.
            case -3:
            case 52:
                if (selectedItem == 1 && running) {
                    if (subIndex == 0) {
                        if (MusicPlayer.volumeLevel > 0) {
                            MusicPlayer.volumeLevel -= 25;
                        }
                        if (MusicPlayer.volumeLevel == 0) {
                            MusicPlayer.musicEnabled = false;
                            MusicPlayer.stopMusic();
                        } else {
                            Resources.sound.resumeMusic();
                        }
                    }
                    if (subIndex == 1) {
                        if (effectsVolume > 0) {
                            effectsVolume -= 25;
                            GreatElude.applySettings();
                        }
                    }
                    if (subIndex == 2) {
                        // Wraps from 0 back to 5, and like the raise case saves the choice at
                        // once.
                        selectedLanguage = selectedLanguage == 0 ? 5 : selectedLanguage - 1;
                        SaveData.language = selectedLanguage;
                        font.setLanguage(selectedLanguage);
                        Resources.save.save();
                        running = true;
                        return;
                    }
                } else {
                    break;
                }
                break;

            // Moves down the list, wrapping 5 to 0; on options it cycles rows 0..2; on help page 1
            // it scrolls one step unless blocked.
            case 56:
            case -2:
                if (inMenu) {
                    selectedItem = selectedItem == 5 ? 0 : ++selectedItem;
                }

                if (selectedItem == 1) {
                    subIndex = subIndex == 2 ? 0 : ++subIndex;
                    break;
                }
                if ((!inMenu) && (selectedItem == 2) && page == 1) {
                    if (!sliderBlocked) {
                        sliderSteps++;
                        // One step moves the thumb by the same pixels as a drag step: with height
                        // 320 and sliderTop 560, 160 * 20 / 400 - 2 = 6 px.
                        sliderPos += (screenHeight >> 1) * 20 / (sliderTop - (screenHeight >> 1)) - 2;
                    }
                }
                break;
            // Moves up the list, wrapping 0 to 5; on options it cycles rows backwards; on help
            // page 1 it scrolls back one step.
            case 50:
            case -1:
                if (inMenu) {
                    selectedItem = selectedItem == 0 ? 5 : --selectedItem;
                }
                if (selectedItem == 1) {
                    subIndex = subIndex == 0 ? 2 : --subIndex;
                    break;
                }
                if ((!inMenu) && (selectedItem == 2) && page == 1) {
                    // Scrolls up only while sliderSteps is positive, first releasing a block so
                    // the down key works again.
                    if (sliderBlocked) {
                        if (sliderSteps <= 0) {
                            break;
                        }
                        sliderBlocked = false;
                    }
                    if (!sliderBlocked) {
                        if (sliderSteps <= 0) {
                            break;
                        }
                        sliderSteps--;
                        sliderPos -= (screenHeight >> 1) * 20 / (sliderTop - (int) (screenHeight >> 1)) - 2;
                    }
                }
                break;
        }
    }

    /**
     * Draws the score table title and four name and score rows.
     */
    private static void drawScoreBoard() {
        drawTiledRow(Resources.mobiTexture, Resources.seasTexture, Resources.posterTexture, (screenHeight >> 2) - 30, 1,
                (screenWidth >> 1) - (font.textWidth(88) >> 1), font.textWidth(88));
        font.drawSelectedText(88, (screenWidth >> 1) - (font.textWidth(88) >> 1), (screenHeight >> 2) - 30);
        // Rows fall at 10, 14, 18 and 22 thirty-seconds of the screen height, 140, 180 and 220 px
        // apart on a 320 px screen after 100; names end at half width minus the width of text 28.
        font.drawChars(SaveData.names[0], (screenWidth >> 1) - font.textWidth(28), (screenHeight >> 5) * 10, SaveData.names[0].length);
        font.drawChars(SaveData.names[1], (screenWidth >> 1) - font.textWidth(28), (screenHeight >> 5) * 14, SaveData.names[1].length);
        font.drawChars(SaveData.names[2], (screenWidth >> 1) - font.textWidth(28), (screenHeight >> 5) * 18, SaveData.names[2].length);
        font.drawChars(SaveData.names[3], (screenWidth >> 1) - font.textWidth(28), (screenHeight >> 5) * 22, SaveData.names[3].length);
        font.drawNumber(SaveData.scores[0], (screenWidth >> 1) + 60, (screenHeight >> 5) * 10);
        font.drawNumber(SaveData.scores[1], (screenWidth >> 1) + 60, (screenHeight >> 5) * 14);
        font.drawNumber(SaveData.scores[2], (screenWidth >> 1) + 60, (screenHeight >> 5) * 18);
        font.drawNumber(SaveData.scores[3], (screenWidth >> 1) + 60, (screenHeight >> 5) * 22);
    }

    public final void onKeyReleased(int keyCode) {
    }

    /**
     * Drops this screen's images before the level screen takes over; the icon array itself is kept
     * with empty slots.
     */
    public final void dispose() {
        titleImage = null;
        missileImage = null;
        fireballImage = null;
        fireImage = null;
        helpImage = null;
        icons[0] = null;
        icons[1] = null;
        icons[2] = null;
        icons[3] = null;
        icons[4] = null;
    }

    /**
     * Hides both corner marks.
     */
    public final void onLeave() {
        spareByteA = 69;
        spareByteB = 69;
    }


    private Image helpImage = null;
    /**
     * Holds the help text height, not a position; it is 0 until help page 1 is first drawn.
     */
    private float sliderTop = 0;
    private int sliderDelta = 0;
    /**
     * Thumb top in pixels, kept between a quarter of the screen height and the track bottom minus
     * the thumb height.
     */
    public static float sliderPos = (int) (screenHeight >> 2);
    /**
     * Scroll offset passed to the help text; from 0 up to the overflow in 20 px units.
     */
    private int sliderSteps = 0;
    /**
     * Set from the help text draw each frame; while true the down key does not scroll.
     */
    private boolean sliderBlocked;
    private Image missileImage = null;
    private Image fireballImage = null;
    private Image fireImage = null;
    /**
     * Five icons for help page 3, indexed 0..4 in the order they are loaded.
     */
    private Image[] icons;
    /**
     * Help page number, from 1 to 3.
     */
    private int page = 1;
    /**
     * One row of characters per language index 0..5, indexed by selectedLanguage and drawn with
     * its own length.
     */
    public short[][] languageLabels = {
            {37, 77, 70, 75, 72, 82, 71},
            {46, 68, 67, 68, 81, 75, 64, 77, 67, 82},
            {38, 81, 64, 77, 124, 64, 72, 82},
            {36, 68, 84, 83, 82, 66, 71},
            {41, 83, 64, 75, 72, 64, 77, 78, 0},
            {37, 82, 79, 64, 133, 78, 75},
    };
}
