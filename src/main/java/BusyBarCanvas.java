/*
 * Runs the whole game on one full-screen canvas. A timer task ticks every 83 ms to advance game
 * time and request repaints. paint draws the current screen into a shared 176 by 208 off-screen
 * image and copies it out, and the key handlers route input by the static screen code. Screen
 * changes go through switchScreen, which runs loadScreen on a worker thread and sets screen only
 * once loading is done. Game state lives in static fields shared by the timer thread, the paint
 * path and the key handlers. Several flags such as dayEndPending, lostBonusPending and
 * firedPending are acted on inside drawPlaying, so those transitions advance at the repaint rate.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields hold state read by the timer thread, paint and the key handlers. Instance fields
 * hold the menu text, the help lines and the pause-curtain direction.
 */
public final class BusyBarCanvas extends FullCanvas {
    public MainMidlet midlet;
    /**
     * Created in loadScreen(11). Every later read of saved values here assumes that screen was
     * loaded first.
     */
    public static SaveData saveData;
    /**
     * One tick every 83 ms, roughly 12 per second. So 24 ticks are about 2 s and 36 ticks about 3
     * s.
     */
    public Timer frameTimer;
    /**
     * soundPlayer is always created by initSound. mediaPlayer stays null unless the media classes
     * load, and menu music prefers it when present.
     */
    public static SoundManager soundPlayer;
    public static SoundManager mediaPlayer;
    /**
     * Highlighted entry of the four-item pause menu, normally 0 to 3.
     */
    public byte menuIndex;
    /**
     * 0 while playing, 1 while the pause menu is shown, 2 for the plain Pause overlay set by
     * hideNotify. handleGameKey treats any value above 0 as paused.
     */
    public byte pauseState;
    /**
     * Index into mainMenuItems or continueMenuItems, chosen by newGame. It is a byte, so stepping
     * below 0 gives -1, which handleMenuKey wraps.
     */
    public byte menuSelection;
    /**
     * Ticks since the last reset. The timer compares it with 550, 1050 and 1250 for the bonus
     * schedule, and drawPlaying zeroes it at each new day and each lost bonus.
     */
    public static int frameCounter;
    public static int currentScore;
    public static int lastScore;
    public static int highScore;
    /**
     * Thickness in pixels of the pause curtain drawn in from every edge. 88 is half the 176 px
     * width, so at 88 the whole screen is black.
     */
    public static int pauseHeight;
    /**
     * Same measure for the day-end curtain, stepped by 8 per frame between 0 and 88.
     */
    public static int dayEndHeight;
    /**
     * drawLoading sets this to 88 on every paint. While wipeActive is set, drawPlaying shrinks it
     * by 8 per frame to uncover the playfield.
     */
    public static int startWipeHeight;
    /**
     * Offset in pixels for help text, 0 or negative. Each 12 px hides one more line at the top.
     */
    public static int helpScroll;
    public static int helpScrollMin;
    /**
     * The extra-life award stops at 10. A value below 0 starts the fired sequence in drawPlaying.
     */
    public static int lives;
    public static int day;
    /**
     * Kept between 0 and 3 by handleGameKey. It is compared with brat.laneIndex before a throw is
     * allowed.
     */
    public static int playerLane;
    public static Graphics bufferGraphics;
    private Image lifeImage;
    public static Image bufferImage;
    public static Image backgroundImage;
    public static Image titleBackground;
    public static Image logoImage;
    public static Image doorImage;
    public static Image publisherLogoImage;
    public static Image loadingMugImage;
    public static Image loadingTopImage;
    public static Image loadingBeerImage;
    public static Image loadingBackImage;
    public static Image[] arrowImages;
    /**
     * Game-over flag. It stops the timer's countdowns and bonus schedule and makes handleGameKey
     * ignore play keys.
     */
    public static boolean fired;
    public static boolean bonusTime;
    public static boolean newGame;
    public static boolean lostBonusPending;
    public static boolean dayEndPending;
    public static boolean dayEndHalf;
    public static boolean scorePending;
    public static boolean nextDayPending;
    /**
     * While set, the timer forces player.landed true each tick, and both flags block play keys.
     */
    public static boolean showMessage;
    public static boolean firedPending;
    public static boolean bonusFlash;
    /**
     * Guards the fired sequence so it runs once per game. Only initGame sets it back to true.
     */
    public static boolean canLoseLife = true;
    /**
     * Allows one throw. It is set every 550 ticks outside bonus time and cleared by the throw.
     */
    public static boolean canSpawnMug;
    public static boolean wipeActive;
    public static boolean bannerShown;
    public static boolean extraLifeFlag;
    public static SpriteInteractions spriteGroup;
    public String[] helpLines;
    public String[] mainMenuItems;
    public String[] continueMenuItems;
    public String[] pauseMenuItems;
    public String bannerText;
    /**
     * While true on screen 90, the timer advances no game state and only repaints, so drawPlaying
     * can animate the pause curtain. drawPlaying clears it once the curtain has fully opened.
     */
    public boolean transitioning;
    /**
     * Direction of the pause curtain: true grows it toward 88, false shrinks it toward 0.
     */
    public boolean transitionOut;
    // Current screen: 90 game, 11/12 title, 30/31 loading, 41 help, 42 about, 60 intro text, 50 scores, 20 exit
    public static int screen;
    /**
     * Next slot in thrownBeers. handleGameKey resets it to 0 once it passes 3.
     */
    public static int mugIndex = 0;
    /**
     * Loading progress from 0 to 10, written by initGame and drawn as the beer level by
     * drawLoading.
     */
    public static int loadStep;
    /**
     * The four timers below are decremented once per tick by the timer while not fired.
     * drawPlaying ends the banner and the door flash when their timers reach 0.
     */
    public static int bannerTimer;
    public static int lostBonusTimer;
    public static int bonusTimer;
    public static int flashTimer;
    public static PlayerSprite player;
    public static BossEnemy bartender;
    public static KidEnemy brat;
    /**
     * Ten pooled mugs. initGame marks them all consumed before play starts.
     */
    public static BeerBar[] mugs;
    /**
     * Five pooled thrown beers, picked by mugIndex in handleGameKey.
     */
    public static WeaponBar[] thrownBeers;

    /**
     * Image fields are static and null-checked, so they are decoded once and kept across canvas
     * instances. An exception skips the rest of the block and leaves later images unloaded.
     */
    public BusyBarCanvas(MainMidlet midlet) {
        try {
            if (loadingMugImage == null) {
                loadingMugImage = PngEncoder.encodePng(44, 51, 256, PngEncoder.readResource("/LoadingMug.d"), PngEncoder.readResource("/Uni.p"), 0, 0, 0, 0);
            }

            if (loadingTopImage == null) {
                loadingTopImage = PngEncoder.encodePng(29, 13, 64, PngEncoder.readResource("/LoadingTop.d"), PngEncoder.readResource("/LoadingTop.p"), 0, 0, 0, 0);
            }

            if (loadingBeerImage == null) {
                loadingBeerImage = PngEncoder.encodePng(27, 3, 23, PngEncoder.readResource("/LoadingBeer.d"), PngEncoder.readResource("/LoadingBeer.p"), -1, 0, 0, 0);
            }

            if (loadingBackImage == null) {
                loadingBackImage = PngEncoder.encodePng(27, 4, 256, PngEncoder.readResource("/LoadingBack.d"), PngEncoder.readResource("/Uni.p"), 0, 0, 0, 0);
            }

            // Each sprite class loads its own frames. A failure in any earlier load in this try
            // block skips these calls too.
            BossEnemy.loadImages();
            PlayerSprite.loadFrames();
            KidEnemy.loadImages();
            BeerBar.loadImages();
            WeaponBar.loadImages();
        } catch (Exception e) {
        }

        this.midlet = midlet;
        // One shared 176 by 208 buffer is created on first construction and reused by every paint.
        if (bufferGraphics == null) {
            bufferImage = Image.createImage(176, 208);
            bufferGraphics = bufferImage.getGraphics();
        }

        if (this.frameTimer == null) {
            this.frameTimer = new Timer();
            // The task runs on the timer thread alongside paint and key events, and works on the
            // same static fields they use.
            this.frameTimer.schedule(new TimerTask() {
                private final BusyBarCanvas canvas;

                {
                    this.canvas = BusyBarCanvas.this;
                }

                public final void run() {
                    // Screen 30 is the gap inside switchScreen. During it, and while a pause
                    // transition runs, no game time passes; only screen 90 keeps repainting so the
                    // curtain can animate.
                    if (!this.canvas.transitioning && BusyBarCanvas.screen != 30) {
                        // After 9998 ticks, about 14 minutes, the counter resumes at 49 instead of
                        // 0.
                        if (++BusyBarCanvas.frameCounter == 9999) {
                            BusyBarCanvas.frameCounter = 49;
                        }

                        // Requests a garbage collection every 100 ticks, about 8 s.
                        if (BusyBarCanvas.frameCounter % 100 == 0) {
                            System.gc();
                        }

                        if (BusyBarCanvas.screen == 90) {
                            // Countdowns and the bonus schedule stop once fired is set. Sprites
                            // still update and repaint below.
                            if (!BusyBarCanvas.fired) {
                                if (BusyBarCanvas.bannerTimer > 0) {
                                    --BusyBarCanvas.bannerTimer;
                                }

                                if (BusyBarCanvas.flashTimer > 0) {
                                    --BusyBarCanvas.flashTimer;
                                }

                                if (BusyBarCanvas.bonusTimer > 0) {
                                    --BusyBarCanvas.bonusTimer;
                                }

                                if (BusyBarCanvas.lostBonusTimer > 0) {
                                    --BusyBarCanvas.lostBonusTimer;
                                }

                                // Every 550 ticks, about 46 s, the brat re-enters at x 176 and a
                                // throw becomes possible, unless bonus time is running.
                                if (BusyBarCanvas.frameCounter % 550 == 0 && !BusyBarCanvas.bonusTime) {
                                    BusyBarCanvas.canSpawnMug = true;
                                    KidEnemy.attaching = true;
                                    BusyBarCanvas.brat.setPosition(176, BusyBarCanvas.brat.y);
                                    BusyBarCanvas.brat.frameIndex = 0;
                                }

                                // Bonus time lasts from tick 1050 to tick 1250, about 17 s.
                                // Reaching 1250 ends it, shows Extra Life and adds a life while
                                // lives is below 10.
                                if (BusyBarCanvas.frameCounter == 1250) {
                                    BusyBarCanvas.soundPlayer.playSound(5, 100, 1, 1);
                                    BusyBarCanvas.bonusFlash = true;
                                    BusyBarCanvas.flashTimer = 100;
                                    BusyBarCanvas.bonusTime = false;
                                    KidEnemy.snapping = true;
                                    KidEnemy.bouncing = false;
                                    BusyBarCanvas.showMessage = true;
                                    this.canvas.bannerText = "Extra Life";
                                    // The banner stays up for 24 ticks, about 2 s. drawPlaying
                                    // hides it once bannerTimer reaches 0.
                                    BusyBarCanvas.bannerTimer = 24;
                                    BusyBarCanvas.bannerShown = true;
                                    BusyBarCanvas.dayEndHeight = 0;
                                    BusyBarCanvas.extraLifeFlag = true;
                                    BusyBarCanvas.bartender.canPickDirection = false;
                                    if (BusyBarCanvas.lives < 10) {
                                        ++BusyBarCanvas.lives;
                                    }

                                    System.gc();
                                } else if (BusyBarCanvas.frameCounter == 1050) {
                                    BusyBarCanvas.soundPlayer.playSound(7, 100, 1, 1);
                                    BusyBarCanvas.bonusTime = true;
                                    BusyBarCanvas.bartender.canPickDirection = false;
                                    if (!BusyBarCanvas.fired) {
                                        this.canvas.bannerText = "Bonus Time";
                                    }

                                    BusyBarCanvas.bannerTimer = 24;
                                    BusyBarCanvas.bannerShown = true;
                                    BusyBarCanvas.bartender.moving = false;
                                    BusyBarCanvas.bartender.frameIndex = 0;
                                    BusyBarCanvas.brat.frameIndex = 1;
                                    BusyBarCanvas.brat.setPosition(176, 47);
                                }

                                // Keeping player.landed true makes handleGameKey ignore play keys
                                // for as long as the message stays up.
                                if (BusyBarCanvas.showMessage) {
                                    BusyBarCanvas.player.landed = true;
                                }
                            }

                            // Sprites are sorted, updated and painted every tick on screen 90,
                            // whether or not fired is set. serviceRepaints makes the paint finish
                            // before the tick ends.
                            BusyBarCanvas.spriteGroup.sortByBottom();
                            BusyBarCanvas.spriteGroup.updateAll();
                            this.canvas.repaint();
                            this.canvas.serviceRepaints();
                        } else if (BusyBarCanvas.screen != 11 && BusyBarCanvas.screen != 12 && BusyBarCanvas.screen != 50 && BusyBarCanvas.screen != 70) {
                            // While initGame fills loadStep on screen 31, this repaint shows the
                            // loading bar growing.
                            if (BusyBarCanvas.screen == 31) {
                                if (this.canvas.midlet.logoCanvas != null) {
                                    this.canvas.midlet.logoCanvas.repaint();
                                }

                                this.canvas.repaint();
                            } else if (BusyBarCanvas.screen == 60 && BusyBarCanvas.helpScroll > BusyBarCanvas.helpScrollMin) {
                                BusyBarCanvas.helpScroll -= 2;
                                this.canvas.repaint();
                                this.canvas.serviceRepaints();
                            } else if (BusyBarCanvas.screen == 20) {
                                try {
                                    Thread.sleep(2000L);
                                } catch (Exception e) {
                                }

                                this.canvas.midlet.saveStateSafely(false);
                                this.canvas.midlet.quit();
                            }
                        } else if (BusyBarCanvas.frameCounter % 5 == 0) {
                            this.canvas.repaint();
                        }
                    } else if (BusyBarCanvas.screen == 90) {
                        this.canvas.repaint();
                    }

                }
            }, 0L, 83L);
        }

    }

    /**
     * Everything is drawn into bufferImage and copied out in one call. Screens 30 and 70 match no
     * branch, so the previous buffer is shown again.
     */
    public final void paint(Graphics graphics) {
        bufferGraphics.setClip(0, 0, 176, 208);
        if (screen == 90) {
            this.drawPlaying();
        } else if (screen != 11 && screen != 12) {
            if (screen == 31) {
                this.drawLoading();
            } else if (screen != 42 && screen != 41 && screen != 60) {
                if (screen == 50) {
                    this.drawHighScore();
                } else if (screen == 20) {
                    this.drawCredits();
                }
            } else {
                this.drawHelp();
            }
        } else {
            this.drawTitle();
        }

        // The clip is reset because the door flash in drawPlaying can leave it narrowed. drawRect
        // covers width plus one pixel, so 175 by 207 outlines exactly the 176 by 208 buffer.
        bufferGraphics.setClip(0, 0, 176, 208);
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.drawRect(0, 0, 175, 207);
        graphics.drawImage(bufferImage, 0, 0, 0);
    }

    public final void showNotify() {
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Hiding the canvas jumps straight to a fully closed curtain with the Pause overlay.
     * transitioning freezes game ticks until key -7 resumes and the curtain reopens.
     */
    public final void hideNotify() {
        this.transitioning = true;
        this.transitionOut = true;
        pauseState = 2;
        pauseHeight = 88;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Screens 20, 30, 31 and 70 match no branch, so keys pressed during a screen change or on the
     * credits are dropped.
     */
    public final void keyPressed(int keyCode) {
        if (screen == 90) {
            this.handleGameKey(keyCode);
        } else if (screen != 11 && screen != 12) {
            if (screen == 50) {
                if (keyCode == -7) {
                    this.switchScreen(12);
                }
            } else if (screen == 42 || screen == 41 || screen == 60) {
                this.handleHelpKey(keyCode);
            }
        } else {
            this.handleMenuKey(keyCode);
        }

    }

    /**
     * Only play reacts to held keys, so holding a direction repeats lane changes through
     * handleGameKey.
     */
    public final void keyRepeated(int keyCode) {
        if (screen == 90) {
            this.handleGameKey(keyCode);
        }

    }

    public final void keyReleased(int keyCode) {
        if (screen == 90) {
            this.handleKeyRelease(keyCode);
        }

    }

    /**
     * Runs on switchScreen's worker thread while screen is 31. Each loadStep update followed by a
     * short sleep lets the timer repaint the loading bar, and screen becomes 90 only after this
     * returns inside loadScreen.
     */
    public final void initGame() {
        loadStep = 0;
        pauseState = 0;

        try {
            if (backgroundImage == null) {
                backgroundImage = PngEncoder.encodePng(176, 208, 256, PngEncoder.readResource("/Background.d"), PngEncoder.readResource("/Background1.p"), -1, 0, 0, 0);
            }

            loadStep = 1;

            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }

            if (doorImage == null) {
                doorImage = PngEncoder.encodePng(42, 19, 256, PngEncoder.readResource("/Door.d"), PngEncoder.readResource("/Uni.p"), 0, 0, 0, 0);
            }

            if (lifeImage == null) {
                lifeImage = Image.createImage("/Life.i");
            }
        } catch (Exception e) {
        }

        // loadStep moves on even if an image failed, so the bar keeps advancing after a decode
        // error.
        loadStep = 2;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

        // Each game gets a fresh sprite group. The player, bartender, brat, ten mugs and five
        // thrown beers are inserted in that order.
        spriteGroup = new SpriteInteractions();
        player = new PlayerSprite(146, 104, 176, 208, 4);
        spriteGroup.insertSorted(player);
        bartender = new BossEnemy(15, 104, 176, 208, 4);
        spriteGroup.insertSorted(bartender);
        loadStep = 3;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

        brat = new KidEnemy(176, 208, 176, 5, 0);
        spriteGroup.insertSorted(brat);
        loadStep = 4;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

        mugs = new BeerBar[10];

        int i;
        for (i = 0; i < 10; ++i) {
            mugs[i] = new BeerBar(0, 0, 176, 208, 0);
            mugs[i].consumed = true;
            spriteGroup.insertSorted(mugs[i]);
        }

        loadStep = 5;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

        // loadStep jumps from 5 to 7. The loading bar draws in groups of three steps, so the
        // skipped value changes nothing visible.
        loadStep = 7;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }

        thrownBeers = new WeaponBar[5];

        for (i = 0; i < 5; ++i) {
            thrownBeers[i] = new WeaponBar(176, 208, 176, 208, 4);
            spriteGroup.insertSorted(thrownBeers[i]);
        }

        loadStep = 8;

        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }

        // Every game or resumed day starts with the player in lane 2.
        playerLane = 2;
        // With newGame set, a fresh run starts at 3 lives, day 1, score 0. With it
        // cleared, lives, day and score come from saveData's difficulty, soundOn and score, the
        // same mapping loadScreen(11) uses.
        if (newGame) {
            lives = 3;
            day = 1;
            currentScore = 0;
        } else {
            lives = saveData.difficulty;
            day = saveData.soundOn;
            currentScore = saveData.score;
        }

        loadStep = 9;

        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }

        // Clears every end-of-game and pause flag, so a game started after being fired begins
        // playable.
        soundPlayer.stopSound(1, 0);
        firedPending = false;
        canLoseLife = true;
        bonusTime = false;
        showMessage = false;
        transitioning = false;
        transitionOut = false;
        // Zeroing frameCounter restarts the 550, 1050 and 1250 schedule and the 36-tick lane lock
        // in handleGameKey.
        frameCounter = 0;
        fired = false;
        loadStep = 10;

        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
        }

        // Paired with startWipeHeight, which drawLoading leaves at 88, this makes the first game
        // frames open from the edges.
        wipeActive = true;
        System.gc();
    }

    /**
     * Only targets 41 and 42 set text. Any other value leaves helpLines as it was.
     */
    public final void loadHelpText(int target) {
        if (target == 42) {
            this.helpLines = new String[]{"", "Developed by:", "Sample Studio", "www.sample-studio.example"};
        } else if (target == 41) {
            this.helpLines = new String[]{"", "Story", "Betty is  broke and she", "needs money to pay her", "rent. Lucky for her, the", "bar near  her  house is", "looking for a waitress", "and hired  her.  On the", "first  day,  Betty was", "surprise  to  see  that", "people  keep  coming in", "and  out  of  the  bar", "non-stop. She needs to", "grab the  beer  thrown", "by the  bartender  and", "pass it to the customer", "who  is  eager  to get", "their hands  on  the ", "Special Brew. Be quick,", "be fast or  be  fired.", "", "Instructions", "Try and catch all the", "mugs  thrown  to  you.", "Beware  of  the  small", "brat who will come to", "steal beer.  At  bonus", "level  try  and  dodge", "the empty mugs thrown", "to you  by  the  small", "brat.", "", "Key Config", "Keypad 2 - Move Up", "Keypad 8 - Move Down", "Keypad 5 - Throw Mug"};
        }

    }

    /**
     * Returns at once and loads the target on a new thread. Screen 30 stops timer work and key
     * handling for the old screen, and targets 90 and 11 show the loading screen (31) instead,
     * which the timer keeps repainting.
     */
    public final void switchScreen(int target) {
        this.transitioning = true;
        screen = 30;
        this.transitioning = false;
        if (target == 90 || target == 11) {
            screen = 31;
        }

        (new Thread() {
            // Shadows the static screen field and holds the target captured when the thread is
            // built.
            public int screen;
            private final BusyBarCanvas canvas;

            {
                this.canvas = BusyBarCanvas.this;
                this.screen = target;
            }

            public final void run() {
                this.canvas.serviceRepaints();

                try {
                    // Entering the game waits an extra second, showing the empty loading bar
                    // before initGame starts.
                    if (this.screen == 90) {
                        Thread.sleep(1000L);
                    }

                    Thread.sleep(50L);
                } catch (Exception e) {
                }

                this.canvas.loadScreen(this.screen);
            }
        }).start();
    }

    /**
     * The lookup of MusicPlayer needs a public no-argument constructor and a SoundManager subtype.
     * Any failure leaves mediaPlayer null, and soundPlayer is created either way.
     */
    private static final void initSound() {
        // The media-API sound class is only loaded when the device supports javax.microedition.media
        try {
            Class.forName("javax.microedition.media.Player");
            mediaPlayer = (SoundManager) Class.forName("MusicPlayer").newInstance();
        } catch (Exception e) {
        }

        soundPlayer = new SoundManager();
        soundPlayer.loadSounds();
    }

    /**
     * Does the slow part of a screen change, then sets screen to the target and repaints. It is
     * reached through switchScreen's thread.
     */
    public final void loadScreen(int target) {
        if (target == 90) {
            this.initGame();
        } else if (target == 11) {
            // Target 11 is the first screen. It creates the sound players, the save data and the
            // three menu arrays that later screens and key handlers edit.
            initSound();

            try {
                Thread.sleep(30L);
            } catch (Exception e) {
            }

            String groupId = "";
            String userId = null;

            // If reading either property or building SaveData throws, SaveData is built again with
            // groupId (whatever was read, or empty) and an empty user id.
            try {
                groupId = this.midlet.getAppProperty("gid");
                userId = this.midlet.getAppProperty("uid");
                saveData = new SaveData(groupId, userId);
            } catch (Exception e) {
                saveData = new SaveData(groupId, "");
            }

            try {
                Thread.sleep(30L);
            } catch (Exception e) {
            }

            try {
                if (titleBackground == null) {
                    titleBackground = PngEncoder.encodePng(176, 208, 256, PngEncoder.readResource("/Background.d"), PngEncoder.readResource("/Background2.p"), -1, 0, 0, 0);
                }

                if (logoImage == null) {
                    logoImage = PngEncoder.encodePng(129, 131, 128, PngEncoder.readResource("/Logo.d"), PngEncoder.readResource("/Logo.p"), 0, 0, 0, 0);
                }

                if (publisherLogoImage == null) {
                    publisherLogoImage = PngEncoder.encodePng(125, 9, 3, PngEncoder.readResource("/Ozura.d"), PngEncoder.readResource("/Ozura.p"), 0, 0, 0, 0);
                }
            } catch (Exception e) {
                System.out.println("Image not found\n" + e);
            }

            try {
                Thread.sleep(30L);
            } catch (Exception e) {
            }

            // Menu music goes through mediaPlayer at volume 50 when it exists, otherwise through
            // soundPlayer at 100.
            if (mediaPlayer == null) {
                soundPlayer.playSound(0, 100, 1, 1);
            } else {
                mediaPlayer.playSound(0, 50, 1, 1);
            }

            // Save fields feed game values here: level gives highScore, lives gives lastScore,
            // soundOn gives day and difficulty gives lives.
            highScore = saveData.level;
            lastScore = saveData.lives;
            day = saveData.soundOn;
            lives = saveData.difficulty;
            frameCounter = 0;
            this.mainMenuItems = new String[]{"Start Game", "High Score", "Sound OFF", "About", "Help", "Exit"};
            this.continueMenuItems = new String[]{"Continue", "Start Game", "High Score", "Sound OFF", "About", "Help", "Exit"};
            this.pauseMenuItems = new String[]{"New Game", "Main Menu", "Sound Off", "Exit"};
            this.midlet.display.setCurrent(this.midlet.gameCanvas);
        } else {
            byte[] palette;
            if (target == 12) {
                if (mediaPlayer == null) {
                    soundPlayer.playSound(0, 100, 1, 1);
                } else {
                    mediaPlayer.playSound(0, 50, 1, 1);
                }

                // Each return to the menu clears saveData.lives and refreshes newGame
                // from saveData.isSoundOn().
                saveData.lives = 0;
                newGame = saveData.isSoundOn();
                // Labels name the action the toggle would take, so they read Sound Off while sound
                // is enabled.
                if (SoundManager.enabled) {
                    this.mainMenuItems[2] = "Sound Off";
                    this.continueMenuItems[3] = "Sound Off";
                } else {
                    this.mainMenuItems[2] = "Sound On";
                    this.continueMenuItems[3] = "Sound On";
                }

                try {
                    // A new array each visit makes every null check below pass, so all four arrows
                    // are decoded again from the one shared strip.
                    arrowImages = new Image[4];
                    palette = PngEncoder.readResource("/Uni.p");
                    byte[] arrowData = PngEncoder.readResource("/LRUD.d");
                    if (arrowImages[0] == null) {
                        arrowImages[0] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 2, 0, 0);
                    }

                    if (arrowImages[1] == null) {
                        arrowImages[1] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 0, 0, 0);
                    }

                    if (arrowImages[2] == null) {
                        arrowImages[2] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 1, 0, 0);
                    }

                    if (arrowImages[3] == null) {
                        arrowImages[3] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 5, 0, 0);
                    }

                    if (titleBackground == null) {
                        titleBackground = PngEncoder.encodePng(176, 208, 256, PngEncoder.readResource("/Background.d"), PngEncoder.readResource("/Background2.p"), -1, 0, 0, 0);
                    }

                    if (logoImage == null) {
                        logoImage = PngEncoder.encodePng(129, 131, 128, PngEncoder.readResource("/Logo.d"), PngEncoder.readResource("/Logo.p"), 0, 0, 0, 0);
                    }

                    if (publisherLogoImage == null) {
                        publisherLogoImage = PngEncoder.encodePng(125, 9, 3, PngEncoder.readResource("/Ozura.d"), PngEncoder.readResource("/Ozura.p"), 0, 0, 0, 0);
                    }
                } catch (Exception e) {
                    System.out.println("Image not found\n" + e);
                }

                frameCounter = 0;
            } else if (target != 42 && target != 41 && target != 60 && target != 50 && target != 70) {
                if (target == 20) {
                    try {
                        if (titleBackground == null) {
                            titleBackground = PngEncoder.encodePng(176, 208, 256, PngEncoder.readResource("/Background.d"), PngEncoder.readResource("/Background2.p"), -1, 0, 0, 0);
                        }

                        if (logoImage == null) {
                            logoImage = PngEncoder.encodePng(129, 131, 128, PngEncoder.readResource("/Logo.d"), PngEncoder.readResource("/Logo.p"), 0, 0, 0, 0);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Help text is loaded only for help-type targets. menuIndex and helpScroll reset
                // so each text screen starts at its top line.
                if (target != 50 && target != 70) {
                    this.loadHelpText(target);
                }

                menuIndex = 0;
                helpScroll = 0;

                try {
                    if (titleBackground == null) {
                        titleBackground = PngEncoder.encodePng(176, 208, 256, PngEncoder.readResource("/Background.d"), PngEncoder.readResource("/Background2.p"), -1, 0, 0, 0);
                    }

                    // The score screen draws no scroll arrows, so it skips decoding them.
                    if (target != 50) {
                        arrowImages = new Image[4];
                        palette = PngEncoder.readResource("/Uni.p");
                        byte[] arrowData = PngEncoder.readResource("/LRUD.d");
                        if (arrowImages[0] == null) {
                            arrowImages[0] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 2, 0, 0);
                        }

                        if (arrowImages[1] == null) {
                            arrowImages[1] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 0, 0, 0);
                        }

                        if (arrowImages[2] == null) {
                            arrowImages[2] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 1, 0, 0);
                        }

                        if (arrowImages[3] == null) {
                            arrowImages[3] = PngEncoder.encodePng(7, 7, 256, arrowData, palette, 0, 5, 0, 0);
                        }
                    }
                } catch (Exception e) {
                }

                frameCounter = 0;
            }
        }

        // screen changes only after loading, so paint and keys treat the switch as screen 30 or 31
        // until the target is ready.
        screen = target;
        this.repaint();
        this.serviceRepaints();
        System.gc();
    }

    /**
     * Draws one game frame and also advances the event flags. Each flag-driven transition moves
     * one step per repaint, which is one per timer tick on screen 90.
     */
    public final void drawPlaying() {
        bufferGraphics.setClip(0, 0, 176, 208);
        bufferGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        BitmapFont.drawString("?", 2, 197, 1, 0);
        BitmapFont.drawString("score", 88, 4, 1, 1);
        BitmapFont.drawString(currentScore + "", 88, 14, 2, 1);
        BitmapFont.drawString(day + "", 25, 16, 2, 1);
        int i;
        // Up to five life icons sit in one row, 9 px apart from x 131. Above ten lives, no icons
        // are drawn.
        if (lives <= 5) {
            for (i = 0; i < lives; ++i) {
                bufferGraphics.drawImage(lifeImage, 131 + i * 9, 1, Graphics.TOP | Graphics.LEFT);
            }
        } else if (lives <= 10) {
            for (i = 0; i < lives; ++i) {
                bufferGraphics.drawImage(lifeImage, 131 + i * 9, 2, Graphics.TOP | Graphics.LEFT);
            }

            for (i = 0; i < lives - 5; ++i) {
                bufferGraphics.drawImage(lifeImage, 131 + i * 9, 14, Graphics.TOP | Graphics.LEFT);
            }
        }

        spriteGroup.paintAll(bufferGraphics);
        bufferGraphics.setClip(0, 0, 176, 208);
        // The banner stays until the first frame after the timer has counted bannerTimer down to
        // 0.
        if (bannerShown) {
            BitmapFont.drawString(bannerText, 93, 104, 2, 1);
            if (bannerTimer == 0) {
                bannerShown = false;
            }
        }

        // Losing bonus time does what tick 1250 does without the extra life. It also resets
        // frameCounter, which restarts the day's schedule.
        if (lostBonusPending) {
            soundPlayer.playSound(6, 100, 1, 1);
            extraLifeFlag = true;
            bonusFlash = true;
            flashTimer = 100;
            lostBonusPending = false;
            showMessage = true;
            bartender.canPickDirection = false;
            dayEndHeight = 0;
            KidEnemy.snapping = true;
            bonusTime = false;
            KidEnemy.bouncing = false;
            frameCounter = 0;
            bannerText = "Lost Bonus";
            bannerTimer = 24;
            bannerShown = true;
            System.gc();
        }

        // Runs once per game. canLoseLife is cleared here and set again only by initGame.
        if (lives < 0 && canLoseLife) {
            showMessage = true;
            fired = true;
            player.setHitPoint(0, 0);
            player.frameIndex = 8;
            scorePending = true;
            KidEnemy.snapping = true;
            bartender.canPickDirection = false;
            bartender.moving = false;
            bartender.arrived = false;
            bartender.repositionRequested = true;
            player.fallRequested = true;
            canLoseLife = false;

            // All ten mugs are stopped and marked consumed so none stays in play behind the fired
            // message.
            for (i = 0; i < 10; ++i) {
                mugs[i].setHitPoint(0, 0);
                mugs[i].consumed = true;
            }

            bonusTime = false;
        }

        // The day is incremented before saving, so resuming from the save starts on the new day.
        // playerLane goes to 0 for the new day.
        if (nextDayPending) {
            soundPlayer.playSound(7, 100, 1, 1);
            showMessage = false;
            bartender.setPosition(15, 208);
            bartender.lane = 2;
            player.jumpRequested = true;
            frameCounter = 0;
            ++day;
            saveData.save(currentScore, highScore, lastScore, lives, day, saveData.version, saveData.playerName, saveData.mapName, saveData.itemList);

            // frameCounter was just set to 0, so the first check normally passes at once. If the
            // timer thread advances it first, the loop spins until the counter reaches a multiple
            // of 48.
            while (!bartender.canPickDirection) {
                if (frameCounter % 48 == 0) {
                    bartender.canPickDirection = true;
                }
            }

            playerLane = 0;
            nextDayPending = false;
            System.gc();
        }

        // Runs once per firing because scorePending is cleared. The save stores day 1, so
        // continuing after being fired starts on day 1.
        if (fired && scorePending) {
            lastScore = currentScore;
            if (currentScore > highScore) {
                highScore = currentScore;
            }

            saveData.save(currentScore, highScore, lastScore, lives, 1, saveData.version, saveData.playerName, saveData.mapName, saveData.itemList);
            scorePending = false;
        }

        if (fired) {
            bannerShown = false;
            BitmapFont.drawString("You are", 88, 94, 3, 1);
            BitmapFont.drawString("fired!", 88, 114, 3, 1);
            KidEnemy.snapping = true;
        }

        // firedPending stays set here. The switch to screen 50 stops drawPlaying from running, and
        // initGame clears the flag.
        if (firedPending) {
            soundPlayer.playSound(3, 100, 1, 1);
            this.switchScreen(50);
        }

        // Example: opening the pause menu sets pauseHeight 0 and transitionOut. The curtain grows
        // 8 px per frame and covers the screen after 11 frames, at 88. Resuming shrinks it back
        // over 11 frames and then clears transitioning.
        if (this.transitioning) {
            if (this.transitionOut && pauseHeight < 88) {
                pauseHeight += 8;
            } else if (!this.transitionOut && pauseHeight > 0) {
                pauseHeight -= 8;
                if (pauseHeight <= 0) {
                    this.transitioning = false;
                }
            }

            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.fillRoundRect(0, 0, 176, pauseHeight, 0, 100);
            bufferGraphics.fillRoundRect(0, 208 - pauseHeight, 176, pauseHeight, 0, 100);
            bufferGraphics.fillRoundRect(0, 0, pauseHeight, 208, 0, 100);
            bufferGraphics.fillRoundRect(176 - pauseHeight, 0, pauseHeight, 208, 0, 100);
        }

        // flashTimer starts at 100 and drops one per tick. At exactly 100 nothing is drawn, from
        // 99 to 88 the door is drawn at x 155, below 88 it is drawn at x 124 clipped from x 145,
        // and at 0 the flash ends.
        if (bonusFlash) {
            if (flashTimer == 0) {
                bonusFlash = false;
            } else if (flashTimer < 88) {
                bufferGraphics.setClip(145, 189, 176, 208);
                bufferGraphics.drawImage(doorImage, 124, 189, Graphics.TOP | Graphics.LEFT);
                bufferGraphics.setClip(0, 0, 176, 208);
            } else if (flashTimer < 100) {
                bufferGraphics.setClip(155, 189, 176, 208);
                bufferGraphics.drawImage(doorImage, 155, 189, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Example: from 88 the wipe shrinks by 8 per frame to 0 after 11 frames. One more frame
        // makes it -8, which draws nothing and ends the wipe.
        if (wipeActive) {
            if (startWipeHeight > 0) {
                startWipeHeight -= 8;
            }

            bufferGraphics.fillRect(0, 0, 176, startWipeHeight);
            bufferGraphics.fillRect(0, 208 - startWipeHeight, 176, startWipeHeight);
            bufferGraphics.fillRect(0, 0, startWipeHeight, 208);
            bufferGraphics.fillRect(176 - startWipeHeight, 0, startWipeHeight, 208);
            if (startWipeHeight < 0) {
                wipeActive = false;
            }
        }

        // The day-end curtain closes 8 px per frame to 88 (11 frames), then reopens to 0 (11
        // more). Only then does it raise nextDayPending.
        if (dayEndPending && !fired) {
            if (!dayEndHalf && dayEndHeight < 88) {
                dayEndHeight += 8;
                if (dayEndHeight >= 88) {
                    dayEndHalf = true;
                }
            } else if (dayEndHalf && dayEndHeight > 0) {
                dayEndHeight -= 8;
                if (dayEndHeight <= 0) {
                    dayEndHalf = false;
                    nextDayPending = true;
                    dayEndPending = false;
                }
            }

            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.fillRect(0, 0, 176, dayEndHeight);
            bufferGraphics.fillRect(0, 208 - dayEndHeight, 176, dayEndHeight);
            bufferGraphics.fillRect(0, 0, dayEndHeight, 208);
            bufferGraphics.fillRect(176 - dayEndHeight, 0, dayEndHeight, 208);
            bannerShown = false;
            // Shows day + 1 because day is incremented only when nextDayPending is handled, after
            // the curtain reopens.
            BitmapFont.drawString("DAY  " + (day + 1), 88, 104, 2, 1);
        }

        // Pause menu entries sit 20 px apart from y 70, and the entry at menuIndex is drawn in
        // style 3.
        if (pauseState == 1) {
            for (i = 0; i < 4; ++i) {
                BitmapFont.drawString(this.pauseMenuItems[i], 88, 70 + i * 20, menuIndex == i ? 3 : 2, 1);
            }

            BitmapFont.drawString("Select", 3, 198, 1, 0);
            BitmapFont.drawString("Back", 173, 198, 1, 2);
        } else if (pauseState == 2) {
            BitmapFont.drawString("Pause", 88, 104, 2, 1);
            BitmapFont.drawString("Resume", 173, 198, 1, 2);
        }

    }

    /**
     * Screen 11 blinks a prompt. Screen 12 shows the selected entry between two arrows that shift
     * by 4 and 6 px on alternating repaints.
     */
    public final void drawTitle() {
        bufferGraphics.drawImage(titleBackground, 88, 0, Graphics.TOP | Graphics.HCENTER);
        bufferGraphics.drawImage(logoImage, 88, 23, Graphics.TOP | Graphics.HCENTER);
        bufferGraphics.drawImage(publisherLogoImage, 88, 196, Graphics.TOP | Graphics.HCENTER);
        if (screen == 11) {
            if (frameCounter % 10 < 5) {
                BitmapFont.drawString("Press Any Key", 88, 165, 1, 1);
            }
        } else {
            // newGame picks the six-item menu. Otherwise the seven-item list with Continue first
            // is used.
            if (newGame) {
                bufferGraphics.drawImage(arrowImages[1], frameCounter % 2 == 0 ? 28 : 24, 168, Graphics.TOP | Graphics.LEFT);
                bufferGraphics.drawImage(arrowImages[0], frameCounter % 2 == 0 ? 146 : 152, 168, Graphics.TOP | Graphics.LEFT);
                BitmapFont.drawString(this.mainMenuItems[menuSelection], 91, 165, 2, 1);
            } else {
                bufferGraphics.drawImage(arrowImages[1], frameCounter % 2 == 0 ? 28 : 24, 168, Graphics.TOP | Graphics.LEFT);
                bufferGraphics.drawImage(arrowImages[0], frameCounter % 2 == 0 ? 146 : 152, 168, Graphics.TOP | Graphics.LEFT);
                BitmapFont.drawString(this.continueMenuItems[menuSelection], 91, 165, 2, 1);
            }

            // Repaints come every 5 ticks, so frameCounter % 10 alternates between 0 and 5, and
            // the prompt shows on every other repaint.
            if (frameCounter % 10 < 5) {
                BitmapFont.drawString("(Press 5 to enter)", 88, 184, 1, 1);
            }
        }

    }

    /**
     * The high score is read straight from saveData.level. A negative lastScore is shown as 0.
     */
    public final void drawHighScore() {
        bufferGraphics.drawImage(titleBackground, 88, 0, Graphics.TOP | Graphics.HCENTER);
        BitmapFont.drawString("High Score", 88, 45, 3, 1);
        BitmapFont.drawString(saveData.level + "", 88, 65, 3, 1);
        BitmapFont.drawString("Last Score", 88, 93, 3, 1);
        BitmapFont.drawString((lastScore >= 0 ? lastScore : 0) + "", 88, 109, 3, 1);
        if (screen == 50) {
            BitmapFont.drawString("Back", 173, 197, 1, 2);
        } else if (screen == 90) {
            BitmapFont.drawString("Option", 3, 197, 1, 0);
        }

    }

    public final void drawHelp() {
        bufferGraphics.drawImage(titleBackground, 88, 0, Graphics.TOP | Graphics.HCENTER);
        if (screen == 42) {
            BitmapFont.drawString("About", 88, 20, 3, 1);
        } else {
            BitmapFont.drawString("Help", 88, 20, 3, 1);
        }

        int end;
        if ((end = -helpScroll / 12 + 11) > this.helpLines.length) {
            end = this.helpLines.length;
        }

        int line;
        for (line = -helpScroll / 12; line < end; ++line) {
            // A line right after an empty one is treated as a heading: it is drawn 3 px higher in
            // the other style. The line != 0 test keeps index -1 from being read.
            if (line != 0 && this.helpLines[line - 1].equals("")) {
                BitmapFont.drawString(this.helpLines[line], 22, 48 + 12 * line + helpScroll - 1, screen != 42 ? 2 : 1, 0);
            } else {
                BitmapFont.drawString(this.helpLines[line], 22, 50 + 12 * line + helpScroll, screen != 42 ? 1 : 2, 0);
            }
        }

        if (helpScroll < 0) {
            bufferGraphics.drawImage(arrowImages[2], 84, 190, Graphics.TOP | Graphics.LEFT);
        }

        // Example with the 36-line story: the down arrow shows at offsets 0, -120 and -240 (10, 20
        // and 30 are below 35) and hides at -360 (40).
        if (10 - helpScroll / 12 < this.helpLines.length - 1) {
            bufferGraphics.drawImage(arrowImages[3], 84, 198, Graphics.TOP | Graphics.LEFT);
        }

        if (screen == 60) {
            BitmapFont.drawString("Next", 3, 197, 1, 0);
        }

        BitmapFont.drawString("Back", 173, 197, 1, 2);
    }

    /**
     * Drawn only on screen 31. The beer column grows with loadStep in groups of three steps.
     * Example: loadStep 10 runs i = 0, 3, 6 and 9, drawing 16 bars, and the foam top sits at y 87.
     */
    public final void drawLoading() {
        startWipeHeight = 88;
        bufferGraphics.setClip(0, 0, 176, 208);
        bufferGraphics.fillRect(0, 0, 176, 208);
        bufferGraphics.drawImage(loadingBackImage, 88, 77, Graphics.VCENTER | Graphics.HCENTER);

        int i;
        for (i = 0; i <= loadStep; i += 3) {
            bufferGraphics.drawImage(loadingBeerImage, 88, 126 - 3 * i - 3, Graphics.BOTTOM | Graphics.HCENTER);
            bufferGraphics.drawImage(loadingBeerImage, 88, 126 - 3 * i - 6, Graphics.BOTTOM | Graphics.HCENTER);
            bufferGraphics.drawImage(loadingBeerImage, 88, 126 - 3 * i - 9, Graphics.BOTTOM | Graphics.HCENTER);
            bufferGraphics.drawImage(loadingBeerImage, 88, 126 - 3 * i - 12, Graphics.BOTTOM | Graphics.HCENTER);
        }

        bufferGraphics.drawImage(loadingTopImage, 88, 117 - loadStep * 3, Graphics.BOTTOM | Graphics.HCENTER);
        bufferGraphics.drawImage(loadingMugImage, 96, 104, Graphics.VCENTER | Graphics.HCENTER);
        BitmapFont.drawString("Loading", 88, 148, 2, 1);
        bufferGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * Sounds 0 and 1 are stopped again on every repaint of the credits.
     */
    public final void drawCredits() {
        bufferGraphics.drawImage(titleBackground, 88, 0, Graphics.TOP | Graphics.HCENTER);
        soundPlayer.stopSound(0, 0);
        soundPlayer.stopSound(1, 0);
        BitmapFont.drawString("Thanks for", 87, 61, 2, 1);
        BitmapFont.drawString("playing", 87, 74, 2, 1);
        BitmapFont.drawString("Busy Bar", 87, 91, 3, 1);
        BitmapFont.drawString("Powered by", 88, 117, 1, 1);
        BitmapFont.drawString("Sample Studio", 88, 127, 2, 1);
        BitmapFont.drawString("www.sample-studio.example", 88, 142, 2, 1);
    }

    /**
     * Any key on screen 11 opens the menu. Up or left and down or right cycle menuSelection. FIRE,
     * key 5 or the left soft key (-6) selects. With newGame cleared, entry 0 resumes without setting
     * the flag and every later entry shifts down by one. Starting a new game sets the flag, so
     * initGame resets lives, day and score.
     */
    public final void handleMenuKey(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (screen == 11) {
            this.switchScreen(12);
        } else if (gameAction != Canvas.FIRE && keyCode != Canvas.KEY_NUM5 && keyCode != -6) {
            if (gameAction != Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && gameAction != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
                if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    // This wraps after 6 entries when newGame is set and after 7 when it
                    // is cleared.
                    ++menuSelection;
                    if (menuSelection > this.mainMenuItems.length - 1 && newGame) {
                        menuSelection = 0;
                    } else if (menuSelection > this.continueMenuItems.length - 1 && !newGame) {
                        menuSelection = 0;
                    }

                    this.repaint();
                }
            } else {
                // 0 minus 1 becomes -1 in the byte and wraps to the last index: 5 with newGame
                // set, 6 with it cleared.
                --menuSelection;
                if (menuSelection < 0 && newGame) {
                    menuSelection = (byte) (this.mainMenuItems.length - 1);
                } else if (menuSelection < 0 && !newGame) {
                    menuSelection = (byte) (this.continueMenuItems.length - 1);
                }

                this.repaint();
            }
        } else if (menuSelection == 0 && !newGame) {
            // loadStep is zeroed before the switch so the loading bar starts empty instead of
            // showing the previous game's progress.
            loadStep = 0;
            this.switchScreen(90);
            menuSelection = 0;
        } else if (menuSelection == 0 && newGame || menuSelection == 1 && !newGame) {
            loadStep = 0;
            newGame = true;
            this.switchScreen(90);
        } else if (menuSelection == 1 && newGame || menuSelection == 2 && !newGame) {
            this.switchScreen(50);
        } else if (menuSelection == 2 && newGame || menuSelection == 3 && !newGame) {
            // Music is stopped on whichever player loadScreen used to start it. Turning sound back
            // on plays sound 4 through soundPlayer.
            if (SoundManager.enabled) {
                if (mediaPlayer == null) {
                    soundPlayer.stopSound(0, 0);
                } else {
                    mediaPlayer.stopSound(0, 0);
                }

                SoundManager.enabled = false;
                this.mainMenuItems[2] = "Sound On";
                this.continueMenuItems[3] = "Sound On";
                this.pauseMenuItems[2] = "Sound On";
            } else {
                SoundManager.enabled = true;
                this.mainMenuItems[2] = "Sound Off";
                this.continueMenuItems[3] = "Sound Off";
                this.pauseMenuItems[2] = "Sound Off";
                soundPlayer.playSound(4, 100, 1, 1);
            }
        } else if (menuSelection == 3 && newGame || menuSelection == 4 && !newGame) {
            this.switchScreen(42);
        } else if (menuSelection == 4 && newGame || menuSelection == 5 && !newGame) {
            this.switchScreen(41);
        } else {
            this.switchScreen(20);
        }

    }

    /**
     * -7 returns to the menu, and -6 on the intro text starts the game. Up and down scroll by 120
     * px, ten lines of 12 px.
     */
    public final void handleHelpKey(int keyCode) {
        if (keyCode == -7) {
            this.switchScreen(12);
        } else if (keyCode == -6 && screen == 60) {
            this.switchScreen(90);
        } else {
            int gameAction;
            if ((gameAction = getGameAction(keyCode)) != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                if ((gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) && helpScroll < 0) {
                    helpScroll += 120;
                }
            } else if (11 - helpScroll / 12 < this.helpLines.length) {
                helpScroll -= 120;
            }

            this.repaint();
            this.serviceRepaints();
        }
    }

    public final void handleGameKey(int keyCode) {
        int gameAction;
        // Play controls apply when not paused. While fired, the inner check blocks them as well.
        if (pauseState <= 0 || fired) {
            if (!fired && pauseState == 0 && !showMessage && !player.landed) {
                gameAction = getGameAction(keyCode);
                if (keyCode == -6) {
                    pauseHeight = 0;
                    this.transitionOut = true;
                    menuIndex = 0;
                    pauseState = 1;
                    this.transitioning = true;
                    this.repaint();
                    this.serviceRepaints();
                } else if (gameAction != Canvas.UP && keyCode != Canvas.KEY_NUM2 || frameCounter <= 36) {
                    if (gameAction != Canvas.DOWN && keyCode != Canvas.KEY_NUM8 || frameCounter <= 36) {
                        // A throw needs the player in the brat's lane, the brat on screen and
                        // waiting, and a throw allowed by canSpawnMug.
                        if ((gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) && playerLane == brat.laneIndex && brat.x < 176 && KidEnemy.waitingForLane && canSpawnMug) {
                            if (mugIndex > 3) {
                                mugIndex = 0;
                            }

                            player.frameIndex = 6;
                            brat.setHitPoint(-1, 0);
                            thrownBeers[mugIndex].setPosition(player.x, player.y);
                            thrownBeers[mugIndex].setLimitY(player.y + player.height);
                            // Horizontal step is (player.x minus brat.x minus 4 times brat.hitX)
                            // divided by -11, truncated toward zero. Example: player.x 146, brat.x
                            // 60, hitX 2 gives 78 / -11 = -7, with a vertical step of -9.
                            thrownBeers[mugIndex].setHitPoint((176 - (brat.x + 4 * brat.hitX) - (176 - player.x)) / -11, -9);
                            ++mugIndex;
                            canSpawnMug = false;
                        }
                    } else if (playerLane >= 0 && playerLane < 3) {
                        player.frameIndex = 0;
                        player.setHitPoint(0, 5);
                        ++playerLane;
                        player.jumping = true;
                    }
                } else if (playerLane > 0 && playerLane < 4) {
                    player.frameIndex = 2;
                    player.setHitPoint(0, -5);
                    --playerLane;
                    player.jumping = true;
                }
            }
        } else {
            // In the pause menu, up and down cycle menuIndex over 0 to 3. FIRE, 5 or -6 run the
            // highlighted entry.
            if ((gameAction = getGameAction(keyCode)) != Canvas.UP && keyCode != Canvas.KEY_NUM2) {
                if (gameAction != Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                    if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
                        // New Game sets newGame so initGame resets lives, day and score instead of
                        // restoring them.
                        if (menuIndex == 0) {
                            loadStep = 0;
                            newGame = true;
                            this.switchScreen(90);
                        } else if (menuIndex == 1) {
                            this.switchScreen(12);
                        } else if (menuIndex == 2) {
                            try {
                                if (SoundManager.enabled) {
                                    soundPlayer.stopSound(0, 0);
                                    SoundManager.enabled = false;
                                    this.pauseMenuItems[2] = "Sound On";
                                    this.mainMenuItems[2] = "Sound On";
                                    this.continueMenuItems[3] = "Sound On";
                                } else {
                                    SoundManager.enabled = true;
                                    this.pauseMenuItems[2] = "Sound Off";
                                    this.mainMenuItems[2] = "Sound Off";
                                    this.continueMenuItems[3] = "Sound Off";
                                }
                            } catch (Exception e) {
                            }
                        } else if (menuIndex == 3) {
                            this.switchScreen(20);
                        } else {
                            this.transitionOut = false;
                            pauseState = 0;
                        }
                    }
                } else {
                    ++menuIndex;
                    if (menuIndex > 3) {
                        menuIndex = 0;
                    }

                    this.repaint();
                    this.serviceRepaints();
                }
            } else {
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 3;
                }

                this.repaint();
                this.serviceRepaints();
            }

            // -7 resumes play. transitioning stays true, so drawPlaying first reopens the curtain,
            // and game ticks restart only once it is fully open.
            if (keyCode == -7) {
                this.transitionOut = false;
                pauseState = 0;
                this.repaint();
                this.serviceRepaints();
            } else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                // Left or right swaps entries 0 and 1.
                menuIndex = (byte) (1 - menuIndex);
                this.repaint();
                this.serviceRepaints();
            }
        }

    }

    public final void handleKeyRelease(int keyCode) {
        getGameAction(keyCode);
    }
}
