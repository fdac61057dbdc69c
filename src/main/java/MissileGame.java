/*
 * Runs one level of a rocket shooter in which the player's rocket steers left and right, fires
 * exhaust trails at incoming cruise missiles and bombers, and can launch bombs and seekers.
 * Loading is split across onLeave and startStage, and each call runs the one step selected by
 * LevelSelectScreen.introTimer. After that, update moves fuel, the rocket and the enemies each
 * frame, onEnter renders the 3D scene and handles death, and paint draws the 2D HUD. Most state
 * lives in static fields that other classes read and write, and the seven-slot missiles array is
 * the shared enemy roster.
 */
import javax.microedition.lcdui.Image;

public final class MissileGame extends GameState
{
    /**
     * Twenty-four trail slots. emitTrail fills 0 to 11 as the main trail and writes slot n + 12 as
     * the right-hand twin when shotUpgrade is nonzero. checkMissileHit also tests slot n + 8 when
     * extraTrailHits is set.
     */
    public static final Model3D[] trails = new ExhaustTrail[24];
    /**
     * The player model. This class only repositions and animates it, so it must be non-null before
     * startStage reaches the camera step.
     */
    public static Model3D rocket;
    public static Model3D bomb;
    public static Model3D seeker;
    /**
     * Selects the enemy roster, colours and wave ranges in the switches below. Values other than 1
     * to 5 fall to the default branches and load no enemies.
     */
    public static int level = 1;
    /**
     * Set equal to enemiesLeft at step 125. checkMissileHit compares it with 1 to keep bombs and
     * seekers ready for the last enemy.
     */
    public static int shotLimit = 0;
    public static int waveIndex = 0;
    /**
     * Nonzero makes emitTrail place twin trails and makes updateTrails advance and render slot i +
     * 12 alongside slot i.
     */
    public static int shotUpgrade = 0;
    /**
     * The HUD shows bombAmmo - 1 and hides the icon at 1. The launch that brings it to 0 turns
     * bombs off instead of setting bombFlying.
     */
    public static int bombAmmo = 0;
    public static int seekerAmmo = 0;
    /**
     * Movement flags set by onKeyPressed and cleared by onKeyReleased; steerRocket reads them on
     * every update.
     */
    public static boolean thrustUp;
    public static boolean turnLeft;
    public static boolean turnRight;
    /**
     * While true, steerRocket calls emitTrail on every update. emitTrail clears it once trailCount
     * reaches trailLimit.
     */
    public static boolean trailActive;
    public static boolean extraTrailHits;
    public static boolean hasSeekers;
    public static boolean bombFlying;
    public static boolean hasBombs;
    /**
     * Set when the rocket dies in onEnter and consumed by startStage step 125, which then clears
     * ammo and upgrades.
     */
    public static boolean needsReset;
    /**
     * Forces a single centred trail even when shotUpgrade is nonzero.
     */
    public static boolean singleShot;

    /**
     * Enemy slots. Level 1 fills slots 0 to 5 and uses slot 5 as the boss; the other levels fill
     * all seven and use slot 6 as the boss.
     */
    private final static GameObject[] missiles = new GameObject[7];

    private Image bombCountIcon;
    private Image seekerCountIcon;
    private Image radarIcon;
    private Image missileImage = null;
    private Image fireballImage = null;
    private Image fireImage = null;
    private Image glowImage = null;
    private Image healthBar = null;
    private Image healthLevel = null;
    /**
     * The number drawn in the score popup above any enemy whose state is 2.
     */
    public static int targetScore = 0;
    private static BackgroundScene scene;
    private static EffectCycler effectCycler;
    /**
     * Width in pixels of the visible part of the health line, from 0 to 46. adjustHealth derives
     * it from health.
     */
    private static int healthBarLength = 0;
    private Image fuelIcon = null;
    private Image fuelLine = null;

    /**
     * Created lazily by updateExplosions and nulled by startStage.
     */
    private ContrailEffect explosionOne;
    private ContrailEffect explosionTwo;
    private ContrailEffect explosionThree;

    /**
     * Live trails occupy the half-open window trailStart to trailCount. updateTrails raises
     * trailStart as trails fly past z = -5.5.
     */
    private int trailStart = 6;
    private int trailCount = 0;
    /**
     * Spin angle used in the second stage of descend. Starting from 5, the sequence of values used
     * is 4, 3, 2, 1, 0, 3, 2, 1, 0, 3 and so on.
     */
    private int spinStep = 5;
    /**
     * Index into missiles of the seeker's current target, or -1 when findTarget found none.
     */
    private int seekerTarget = 0;
    public static boolean seekerFlying = false;
    public static float health = 100.0F;
    /**
     * emitTrail stops adding trails when trailCount reaches this value.
     */
    private int trailLimit;
    private int fuelTimer = 60000;
    /**
     * Fuel in pixels of the fuel line, from 0 to 46. update removes one unit per second while
     * enemies remain.
     */
    private int fuelLevel = 46;
    /**
     * Milliseconds left until the next unit of fuel burns.
     */
    private int fuelTickTimer = 1000;
    /**
     * Net steering steps, clamped by steerRocket to the range -8 to 8.
     */
    public static int rollSteps = 0;
    public static int enemiesLeft = 0;
    /**
     * Chooses what the effect cycler's finish does: refill to 46 when it was started at fuel 36,
     * or to 35 when it was started at 15.
     */
    private boolean refillFull;
    /**
     * bombReady and seekerReady gate new launches. They are false while a projectile is in flight.
     */
    private boolean seekerReady = true;
    private boolean bombReady = true;
    public static byte firstWaveSize;
    public static byte secondWaveSize;
    /**
     * Step 35 treats 0 as a fresh start. startStage clears ammo whenever the chosen level is below
     * this value, then lowers it to that level.
     */
    public static int maxLevelReached = 1;
    /**
     * Lowers trail height from 6.0 to 5.8 and shortens the seeker's target range from z > -8 to z
     * > -6.
     */
    public static boolean lowAltitude = false;
    /**
     * Drives the boss health bar width (missilePower >> 1) + 2. At 100 this gives 52 px, which
     * matches the 52 px border.
     */
    public static byte missilePower;
    /**
     * Lets update place the level's boss only once per stage. Step 95 sets it back to true on
     * levels above 1.
     */
    private boolean bossNeedsPlacing = true;
    private Image pauseImage = null;
    private Image starImage = null;
    private Image scoreIcon = null;

    // blinks the fuel and health bars when they run low
    private int blinkTimer = 0;

    /**
     * Records the lane during the wave phase: 1 for lane 0 and 2 for any other lane. The boss is
     * placed once the lane differs from this value.
     */
    private int approachSide = 0;
    public int[] screenRocket;
    public int[] screenPoint;

    /**
     * Creates the shared effect cycler, loads the HUD images and builds all 24 trails. A failed
     * image load prints a message and skips the remaining loads in the block, so those images stay
     * null.
     */
    public MissileGame()
    {
        effectCycler = new EffectCycler();

        try
        {
            pauseImage = Image.createImage("/Images/Pause.png");

            scoreIcon = Image.createImage("/Images/Score.png");

            starImage = Image.createImage("/Images/Star.png");

            bombCountIcon = Image.createImage("/Images/Rockets.png");

            seekerCountIcon = Image.createImage("/Images/Fire-boll.png");

            radarIcon = Image.createImage("/Images/Radar.png");

            fuelIcon = Image.createImage("/Images/Fuel.png");

            fuelLine = Image.createImage("/Images/Fuel-line.png");

            missileImage = Image.createImage("/Images/missile.png");

            fireballImage = Image.createImage("/Images/fireball.png");

            fireImage = Image.createImage("/Images/fire.png");

            healthBar = Image.createImage("/Images/Health.png");

            healthLevel = Image.createImage("/Images/Health-line.png");

            glowImage = Image.createImage("/Images/Glow.png");
        }
        catch (Exception ex)
        {
            System.out.println("Missile power img");
        }

        // The pre-decrement fills slots 23 down to 0, each with an ExhaustTrail built with 14.
        for (int i = 24; --i >= 0;)
            trails[i] = new ExhaustTrail(14);
    }

    /**
     * Each call performs at most one loading step. introTimer values other than 35, 45, 65 and 85
     * do nothing.
     */
    public final void onLeave()
    {
        // Loading is spread over several calls keyed by introTimer. Step 65 must run before 85
        // because 85 configures the enemies built there.
        switch (LevelSelectScreen.introTimer)
        {
            case 35:
                // A maxLevelReached of 0 marks a fresh game. It is raised to 1 and all bomb and
                // seeker state is cleared.
                if (maxLevelReached == 0)
                {
                    maxLevelReached = 1;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombAmmo = 0;
                    seekerAmmo = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    return;
                }
            break;

            case 45:
                // The scene must exist before startStage step 95 calls scene.init.
                scene = new BackgroundScene();
            return;

            case 65:
                // Builds this level's enemy roster. The two-argument constructors choose cruise
                // missiles or bombers for each slot, and step 85 then configures those same slots.
                switch (level)
                {
                    case 1:
                        missiles[0] = new CruiseMissile(5, 1);
                        missiles[1] = new CruiseMissile(5, 0);
                        missiles[2] = new CruiseMissile(7, 12);
                        missiles[3] = new CruiseMissile(7, 7);
                        missiles[4] = new CruiseMissile(6, 6);
                        missiles[5] = new CruiseMissile(6, 11);
                    return;

                    case 2:
                        missiles[0] = new CruiseMissile(6, 1);
                        missiles[1] = new CruiseMissile(6, 7);
                        missiles[2] = new CruiseMissile(10, 12);
                        missiles[3] = new PlaneBomber(5, 6);
                        missiles[4] = new PlaneBomber(5, 7);
                        missiles[5] = new PlaneBomber(5, 11);
                        missiles[6] = new PlaneBomber(5, 0);
                    return;

                    case 3:
                        missiles[0] = new PlaneBomber(5, 7);
                        missiles[1] = new PlaneBomber(5, 0);
                        missiles[2] = new PlaneBomber(5, 6);
                        missiles[4] = new PlaneBomber(1, 11);
                        missiles[3] = new PlaneBomber(5, 12);
                        missiles[5] = new CruiseMissile(1, 7);
                        missiles[6] = new PlaneBomber(5, 12);
                    return;

                    case 4:
                        missiles[0] = new CruiseMissile(2, 7);
                        missiles[1] = new PlaneBomber(5, 7);
                        missiles[2] = new PlaneBomber(5, 7);
                        missiles[3] = new PlaneBomber(5, 12);
                        missiles[4] = new PlaneBomber(5, 0);
                        missiles[5] = new PlaneBomber(5, 12);
                        missiles[6] = new PlaneBomber(5, 1);
                    return;

                    case 5:
                        missiles[0] = new CruiseMissile(5, 0);
                        missiles[1] = new CruiseMissile(5, 6);
                        missiles[2] = new CruiseMissile(6, 7);
                        missiles[3] = new CruiseMissile(2, 12);
                        missiles[4] = new CruiseMissile(5, 6);
                        missiles[5] = new CruiseMissile(3, 12);
                        missiles[6] = new CruiseMissile(6, 11);
                    break;

                    default:
                    break;
                }
            return;

            case 85:
                // Gives each slot a byte and an int setting and sets the 3D clear colour that
                // onEnter uses. Level 1 configures only slots 0 to 5 because slot 6 was not filled
                // at step 65.
                switch (level)
                {
                    case 1:
                        missiles[0].configure((byte)0, 200);
                        missiles[1].configure((byte)0, 200);
                        missiles[2].configure((byte)1, 300);
                        missiles[3].configure((byte)1, 300);
                        missiles[4].configure((byte)2, 300);
                        missiles[5].configure((byte)7, 1000);
                        GameState.background.setColor(11909632);
                    break;

                    case 2:
                        missiles[0].configure((byte)2, 300);
                        missiles[1].configure((byte)2, 300);
                        missiles[2].configure((byte)3, 400);
                        missiles[3].configure((byte)0, 200);
                        missiles[4].configure((byte)1, 200);
                        missiles[5].configure((byte)2, 300);
                        missiles[6].configure((byte)11, 1000);
                        GameState.background.setColor(11564865);
                    break;

                    case 3:
                        missiles[0].configure((byte)4, 300);
                        missiles[1].configure((byte)5, 200);
                        missiles[2].configure((byte)3, 200);
                        missiles[3].configure((byte)6, 200);
                        missiles[4].configure((byte)7, 400);
                        missiles[5].configure((byte)4, 500);
                        missiles[6].configure((byte)13, 1500);
                        GameState.background.setColor(3903158);
                    break;

                    case 4:
                        missiles[0].configure((byte)5, 500);
                        missiles[1].configure((byte)8, 200);
                        missiles[2].configure((byte)2, 300);
                        missiles[3].configure((byte)0, 200);
                        missiles[4].configure((byte)9, 400);
                        missiles[5].configure((byte)10, 400);
                        missiles[6].configure((byte)12, 1000);
                        GameState.background.setColor(15858431);
                    break;

                    case 5:
                        missiles[0].configure((byte)2, 300);
                        missiles[1].configure((byte)0, 200);
                        missiles[2].configure((byte)3, 400);
                        missiles[3].configure((byte)5, 500);
                        missiles[4].configure((byte)4, 400);
                        missiles[5].configure((byte)6, 400);
                        missiles[6].configure((byte)7, 1000);
                        GameState.background.setColor(5330690);
                    break;

                    default:
                    break;
                }

                // Runs for every level, including levels that match no case.
                Resources.levelData.prepare();
            break;

            default:
            break;
        }
    }

    /**
     * Step 95 resets the boss, fuel, effects and per-stage counters, and step 125 sets the wave
     * counts and ranges. The camera and rocket pose after the switch are reapplied on every call
     * once introTimer passes the screen width.
     */
    public final void startStage()
    {
        switch (LevelSelectScreen.introTimer)
        {
            case 95:
                // Gives the boss full hit points, slot 5 on level 1 and slot 6 otherwise. Levels
                // of 0 or below match neither branch.
                if (level == 1)
                {
                    missiles[5].hitPoints = 100;
                    missilePower = 100;
                }
                else if (level > 1)
                {
                    bossNeedsPlacing = true;
                    missiles[6].hitPoints = 100;
                    missilePower = 100;
                }

                rollSteps = 0;
                // Refills fuel to the full 46 units with a full one-second tick.
                fuelLevel = 46;
                fuelTimer = 60000;
                fuelTickTimer = 1000;

                effectCycler.init();
                effectCycler.reset();

                GameObject.setupLevel(level);

                missiles[0].reset();

                // Matches a full 46 px health line, regardless of the current health value.
                healthBarLength = 46;

                BackgroundScene.resetLevel();

                // Starting both counters at 6 gives an empty trail window. The first fire then
                // sets trailLimit to 12 and fills slots 6 to 11.
                trailStart = 6;
                trailCount = 6;

                scene.init();

                if (bomb != null) bomb.setPosition(0.0F, 0.0F, 0.0F);

                turnRight = false;
                turnLeft = false;
                thrustUp = false;

                // Replaying a level below the highest reached clears bombs and seekers and caps
                // shotUpgrade at 1. For example, maxLevelReached 4, level 2 and shotUpgrade 3
                // leave shotUpgrade at 1 and maxLevelReached at 2.
                if (level < maxLevelReached)
                {
                    bombReady = true;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombAmmo = 0;
                    seekerAmmo = 0;
                    hasBombs = false;
                    hasSeekers = false;

                    if (shotUpgrade > 0)
                        shotUpgrade = 1;
                    else
                        shotUpgrade = 0;

                    maxLevelReached = level;
                }
            break;

            case 125:
                if (needsReset)
                {
                    // Restores the boss model's transform and scale after a death. This is slot 5
                    // on level 1 and slot 6 on level 5; the other levels only get the ammo reset
                    // below.
                    switch (level)
                    {
                        case 1:
                            missiles[5].model.resetTransform();

                            missiles[5].model.setScale(0.06F, 0.06F, 0.06F);
                        break;

                        case 5:
                            missiles[6].model.resetTransform();

                            missiles[6].model.setScale(0.06F, 0.06F, 0.06F);
                        break;
                    }

                    bombReady = true;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombAmmo = 0;
                    seekerAmmo = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    shotUpgrade = 0;
                    extraTrailHits = false;

                    effectCycler.reset();

                    needsReset = false;
                }

                switch (level)
                {
                    case 1:
                        // enemiesLeft starts equal to shotLimit. update() treats it as the enemies
                        // still to destroy: above 1 the waves run, 1 leaves only the boss, and 0
                        // starts descend().
                        enemiesLeft = 25;
                        shotLimit = 25;

                        waveIndex = 0;

                        // In every level the boss slot gets a single-value range, and that value
                        // is the highest set in the level.
                        missiles[0].setRange((byte)0, (byte)4);
                        missiles[1].setRange((byte)5, (byte)9);
                        missiles[2].setRange((byte)10, (byte)14);
                        missiles[3].setRange((byte)15, (byte)19);
                        missiles[4].setRange((byte)20, (byte)23);
                        missiles[5].setRange((byte)24, (byte)24);

                        // firstWaveSize and secondWaveSize are set per level for use by other
                        // classes; this class only stores them.
                        firstWaveSize = 15;
                        secondWaveSize = 9;
                    break;

                    case 2:
                        enemiesLeft = 26;
                        shotLimit = 26;

                        waveIndex = 0;

                        missiles[0].setRange((byte)0, (byte)2);
                        missiles[1].setRange((byte)3, (byte)5);
                        missiles[2].setRange((byte)6, (byte)8);
                        missiles[3].setRange((byte)0, (byte)6);
                        missiles[4].setRange((byte)7, (byte)13);
                        missiles[5].setRange((byte)14, (byte)15);
                        missiles[6].setRange((byte)16, (byte)16);

                        firstWaveSize = 16;
                        secondWaveSize = 10;
                    break;

                    case 3:
                        enemiesLeft = 30;
                        shotLimit = 30;

                        waveIndex = 0;

                        missiles[0].setRange((byte)0, (byte)3);
                        missiles[1].setRange((byte)4, (byte)7);
                        missiles[2].setRange((byte)8, (byte)11);
                        missiles[3].setRange((byte)12, (byte)21);
                        missiles[4].setRange((byte)22, (byte)25);
                        missiles[5].setRange((byte)0, (byte)2);
                        missiles[6].setRange((byte)26, (byte)26);

                        firstWaveSize = 10;
                        secondWaveSize = 19;
                    break;

                    case 4:
                        enemiesLeft = 35;
                        shotLimit = 35;

                        waveIndex = 0;

                        missiles[0].setRange((byte)0, (byte)3);
                        missiles[1].setRange((byte)0, (byte)6);
                        missiles[2].setRange((byte)7, (byte)12);
                        missiles[3].setRange((byte)13, (byte)18);
                        missiles[4].setRange((byte)19, (byte)23);
                        missiles[5].setRange((byte)24, (byte)29);
                        missiles[6].setRange((byte)30, (byte)30);

                        firstWaveSize = 10;
                        secondWaveSize = 24;
                    break;

                    case 5:
                        enemiesLeft = 26;
                        shotLimit = 26;

                        waveIndex = 0;

                        missiles[0].setRange((byte)0, (byte)2);
                        missiles[1].setRange((byte)3, (byte)7);
                        missiles[2].setRange((byte)8, (byte)12);
                        missiles[3].setRange((byte)13, (byte)17);
                        missiles[4].setRange((byte)18, (byte)21);
                        missiles[5].setRange((byte)22, (byte)24);
                        missiles[6].setRange((byte)25, (byte)25);

                        firstWaveSize = 18;
                        secondWaveSize = 23;
                    break;

                    default:
                    break;
                }
            break;

            default:
            break;
        }

        // Runs on every call once introTimer passes the screen width. Level 5 gets a far plane of 20
        // instead of 10. 0.707 is about sin 45° = cos 45°.
        if (LevelSelectScreen.introTimer > GameState.screenWidth)
        {
            if (level == 5)
            {
                CameraController.resetMatrix();
                CameraController.setPerspective(73F, 0.1F, 20F);
            } else
            {
                CameraController.resetMatrix();
                CameraController.setPerspective(73F, 0.1F, 10F);
            }

            // Read as a row-major 4 by 4 matrix, elements 5, 6, 9 and 10 form a 45° rotation about
            // the x axis, and 3, 7 and 11 hold the offset 0, 7, 0.45. steerRocket later shifts
            // element 3 as the rocket turns.
            CameraController.setMatrixElement(3, 0.0F);
            CameraController.setMatrixElement(7, 7F);
            CameraController.setMatrixElement(11, 0.45F);
            CameraController.setMatrixElement(5, 0.707F);
            CameraController.setMatrixElement(6, 0.707F);
            CameraController.setMatrixElement(9, -0.707F);
            CameraController.setMatrixElement(10, 0.707F);
            CameraController.applyCamera();
            // Setting both timestamps to now makes the next frame's delta start here instead of
            // spanning the loading steps.
            GameState.lastFrameTime = GameState.currentFrameTime = System.currentTimeMillis();

            // Puts the rocket in its start pose: it is stretched along y, placed at height 6 just
            // behind the origin and tilted 35° about the x axis.
            rocket.resetTransform();

            rocket.setScale(0.055F, 0.07F, 0.055F);
            rocket.setPosition(0.0F, 6F, -0.1F);

            rocket.rotate(35F, -1F, 0.0F, 0.0F);

            // Winds an overlong animation clock back to 100 so the engine animation restarts
            // within its loop.
            if (rocket.animTime > 1000)
                rocket.animTime = 100;
        }

        // Drops the death explosions so that updateExplosions builds fresh ones in the next run.
        if (explosionOne != null)
        {
            explosionOne = null;
            explosionTwo = null;
            explosionThree = null;
        }
    }

    /**
     * Per-frame game logic. It burns fuel, triggers the refill effect, sets scroll speeds from
     * frameDelta and steers the rocket. It then runs the wave phase while more than one enemy is
     * left, the boss phase at exactly one, and the fly-off at zero.
     */
    public final void update()
    {
        updateFps();

        // Counters run on elapsed milliseconds, so timing does not depend on frame rate.
        fuelTickTimer -= GameState.frameDelta;
        fuelTimer -= GameState.frameDelta;
        blinkTimer += GameState.frameDelta;

        // blinkTimer cycles from 0 to 600 ms. paint shows a low bar only while the timer is in (0,
        // 300], which gives a half-on blink.
        if (blinkTimer > 600)
            blinkTimer = 0;

        // burn one unit of fuel per second while enemies remain
        if (fuelTickTimer <= 0 && fuelLevel > 0 && enemiesLeft > 0)
        {
            fuelLevel--;
            // Resetting to 1000 rather than adding 1000 drops any overshoot. For example, 20 ms
            // left and a 50 ms frame give -30, burn one unit and restart at 1000.
            fuelTickTimer = 1000;
        }

        // Fuel drops one unit at a time, so each equality matches during a whole second. Each
        // threshold therefore starts the cycler once while it is idle. The cycler's finish below
        // performs the refill chosen here.
        if (fuelLevel == 36 && !effectCycler.active)
        {
            effectCycler.active = true;
            refillFull = true;
        }
        else if (fuelLevel == 15 && !effectCycler.active)
        {
            effectCycler.active = true;
            refillFull = false;
        }

        effectCycler.tick();

        if (effectCycler.finished)
        {
            effectCycler.finished = false;

            // A cycler started at fuel 36 restores a full tank of 46; one started at 15 restores
            // 35.
            if (refillFull)
            {
                fuelTimer = 60000;
                fuelLevel = 46;
            }
            else
            {
                fuelTimer = 35000;
                fuelLevel = 35;
            }

            if (fuelLevel >= 40)
                fuelLevel = 46;

            // bombs from the missiles bonus are ready unless one is still flying
            if (hasBombs && !bombFlying)
                bombReady = true;
        }

        // Speeds are scaled by frame time. A 56 ms frame gives 56 / 1792 = 0.03125 normally and 56
        // / 800 = 0.07 with thrust held.
        CruiseMissile.speed = GameState.frameDelta / 1792.0F;

        if (thrustUp)
        {
            BackgroundScene.scrollSpeed = GameState.frameDelta / 800.0F;
            CruiseMissile.speed = GameState.frameDelta / 800.0F;
        }
        else
        {
            BackgroundScene.scrollSpeed = GameState.frameDelta / 1792.0F;
        }

        // Bombers bob at the same rate as the background scrolls, including while thrusting.
        PlaneBomber.bobSpeed = BackgroundScene.scrollSpeed;

        steerRocket();

        // Wave phase. Slots 0 to 4 always update and are checked for hits. Slot 5 joins them only
        // above level 1 because on level 1 it is the boss.
        if (enemiesLeft > 1)
        {
            scene.update();

            for (int i = 0; i <= 4; i++)
                missiles[i].update();

            if (missiles[0].state == 1)
                checkMissileHit(0);

            if (missiles[1].state == 1)
                checkMissileHit(1);

            if (missiles[2].state == 1)
                checkMissileHit(2);

            if (missiles[3].state == 1)
                checkMissileHit(3);

            if (missiles[4].state == 1)
                checkMissileHit(4);

            if (level > 1)
            {
                missiles[5].update();

                if (missiles[5].state == 1)
                    checkMissileHit(5);
            }

            effectCycler.update();

            // Remembered so that the boss phase can wait for the lane to change before placing the
            // boss.
            if (BackgroundScene.lane == 0)
                approachSide = 1;
            else
                approachSide = 2;

            return;
        }

        // Boss phase. The wave enemies still update so they can finish their animations, but only
        // the boss is checked for hits.
        if (enemiesLeft == 1)
        {
            // only the boss is left
            for (int i = 0; i < 5; i++)
                missiles[i].update();

            if (level > 1)
            {
                missiles[5].update();

                if (level != 5)
                {
                    // place the boss once, depending on the side the wave came from
                    switch (approachSide)
                    {
                        case 1:
                            if (BackgroundScene.lane == 1 && bossNeedsPlacing)
                            {
                                if (level == 3)
                                {
                                    missiles[6].model.setPosition(0.7F, 5.35F, -24F);

                                    bossNeedsPlacing = false;
                                    break;
                                }

                                missiles[6].model.setPosition(0.0F, 5.2F, -31F);

                                bossNeedsPlacing = false;
                            }
                            break;

                        case 2:
                            if (BackgroundScene.lane == 0 && bossNeedsPlacing)
                            {
                                if (level == 3)
                                {
                                    missiles[6].model.setPosition(0.7F, 5.35F, -24F);

                                    bossNeedsPlacing = false;
                                    break;
                                }

                                missiles[6].model.setPosition(0.0F, 5.2F, -26F);

                                bossNeedsPlacing = false;
                            }
                            break;

                        default:
                            break;
                    }
                }

                missiles[6].update();

                if (missiles[6].state == 1)
                    checkMissileHit(6);

                // scrollSpeed was recomputed at the top of update, so this stop applies only to
                // the scene.update at the end of this frame. It holds the background still once
                // the boss is within 5 units, or within 4 on level 1.
                if (missiles[6].model.getPosition(2) > -5F)
                    BackgroundScene.scrollSpeed = 0.0F;
            }
            else
            {
                missiles[5].update();

                if (missiles[5].state == 1)
                    checkMissileHit(5);

                if (missiles[5].model.getPosition(2) > -4F)
                    BackgroundScene.scrollSpeed = 0.0F;
            }

            effectCycler.update();
            scene.update();
            return;
        }

        // no enemies left -> the rocket flies off
        descend();

        // Clears steering and firing on each fly-off frame, and zeroes the trail window so no
        // trail renders or hits.
        turnLeft = false;
        turnRight = false;
        trailActive = false;
        trailCount = 0;
        trailStart = 0;
    }

    /**
     * Draws the HUD over the rendered 3D frame. Anchor 20 is Graphics.TOP | Graphics.LEFT. Firing,
     * bomb and seeker launches from the on-screen buttons are also handled here, reading
     * GameScreen.actionFlags.
     */
    public final void paint()
    {
        GameState.bufferGraphics.drawImage(fireImage, 0, GameState.screenHeight - 100, 20);

        // draw the touch drag indicator
        if ((GameScreen.inputFlags & 1) != 0 && GameScreen.dragX > 0 && GameScreen.dragY < GameState.screenHeight - 23 && GameScreen.pressX > 60 && GameScreen.pressX < GameState.screenWidth - 60)
        {
            GameState.bufferGraphics.setColor(184, 184, 184);

            GameState.bufferGraphics.drawLine(GameScreen.pressX + 5, GameScreen.pressY + 5, GameScreen.dragX + 5, GameScreen.dragY + 5);
            GameState.bufferGraphics.drawLine(GameScreen.pressX + 7, GameScreen.pressY + 7, GameScreen.dragX + 7, GameScreen.dragY + 7);
            GameState.bufferGraphics.drawRoundRect(GameScreen.pressX, GameScreen.pressY, 12, 12, 12, 12);
            GameState.bufferGraphics.drawRoundRect(GameScreen.dragX, GameScreen.dragY, 12, 12, 12, 12);
            GameState.bufferGraphics.setColor(16711680);
            GameState.bufferGraphics.fillRoundRect(GameScreen.pressX + 2, GameScreen.pressY + 2, 10, 10, 10, 10);
            GameState.bufferGraphics.fillRoundRect(GameScreen.dragX + 2, GameScreen.dragY + 2, 10, 10, 10, 10);
        }

        GameState.font.drawNumberRightAligned(fps, GameState.screenWidth - 10, 60);
        GameState.bufferGraphics.drawImage(pauseImage, GameState.screenWidth - pauseImage.getWidth(), GameState.screenHeight - pauseImage.getHeight(), 20);
        GameState.bufferGraphics.drawImage(radarIcon, 0, GameState.screenHeight - 45, 20);
        GameState.bufferGraphics.drawImage(scoreIcon, 1, 0, 20);
        GameState.font.drawNumber(GameObject.score, 57, -2);

        // At 15 units or more the fuel bar is always drawn; below 15 it is drawn only during the
        // first half of each blink cycle. For example, fuel 10 at blinkTimer 450 hides it. The
        // drawn width is fuelLevel pixels of the fuel line.
        if (fuelLevel < 15 && blinkTimer > 0 && blinkTimer <= 300)
        {
            GameState.bufferGraphics.drawImage(fuelIcon, GameState.screenWidth - 71, 0, 0);
            GameState.bufferGraphics.drawRegion(fuelLine, 0, 0, fuelLevel, 15, 0, GameState.screenWidth - 49, 3, 0);
        }
        else
        {
            if (fuelLevel >= 15)
            {
                GameState.bufferGraphics.drawImage(fuelIcon, GameState.screenWidth - 71, 0, 0);
                GameState.bufferGraphics.drawRegion(fuelLine, 0, 0, fuelLevel, 15, 0, GameState.screenWidth - 49, 3, 0);
            }
        }

        // Uses the same blink rule as fuel, with the 46 px health line clipped to healthBarLength.
        if (healthBarLength < 15 && blinkTimer > 0 && blinkTimer <= 300)
        {
            GameState.bufferGraphics.drawImage(healthBar, 43, GameState.screenHeight - healthBar.getHeight(), 20);
            GameState.bufferGraphics.drawRegion(healthLevel, 0, 0, healthBarLength, 15, 0, 66, GameState.screenHeight - healthBar.getHeight() + 3, 20);
        }
        else
        {
            if (healthBarLength >= 15)
            {
                GameState.bufferGraphics.drawImage(healthBar, 43, GameState.screenHeight - healthBar.getHeight(), 20);
                GameState.bufferGraphics.drawRegion(healthLevel, 0, 0, healthBarLength, 15, 0, 66, GameState.screenHeight - healthBar.getHeight() + 3, 20);
            }
        }

        GameState.bufferGraphics.drawImage(starImage, 1, scoreIcon.getHeight(), 20);
        GameState.font.drawNumber(MenuScene.bonus, 32, scoreIcon.getHeight() - 2);

        // The chain handles only one button per frame: fire (bit 3) first, then bomb (bit 0), then
        // seeker (bit 1).
        if ((GameScreen.actionFlags & 8) != 0)
        {
            // highlight the fire button
            GameState.bufferGraphics.drawImage(glowImage, -5, GameState.screenHeight - 100 - 7, 20);

            if (health > 0.0F)
            {
                trailActive = true;

                // After startStage both counters are 6, so the first burst fills slots 6..11 up
                // to a limit of 12. Once trailStart reaches 12 both go back to 0.
                if (trailCount == 6)
                {
                    trailCount = 6;
                    trailLimit = 12;
                }
                else if (trailCount == 12)
                    trailLimit = 6;
            }

            if (trailStart >= 12)
            {
                trailStart = 0;
                trailCount = 0;
            }
        }
        else if ((GameScreen.actionFlags & 1) != 0)
        {
            // highlight bomb button
            GameState.bufferGraphics.drawImage(glowImage, GameState.screenWidth - 55 - 8, (GameState.screenHeight >> 1) - 55 - 8, 20);

            // The bomb starts at the rocket's current position. For example, with bombAmmo 3 the
            // HUD shows 2, and after two launches the value 1 hides the icon.
            if (hasBombs && bombReady)
            {
                bomb.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
                bombAmmo--;

                if (bombAmmo != 0)
                    bombFlying = true;
                else
                {
                    hasBombs = false;
                    bombReady = false;
                    bombAmmo = 0;
                    bombFlying = false;
                }
            }
        }
        else if ((GameScreen.actionFlags & 2) != 0)
        {
            // highlight seeker button
            GameState.bufferGraphics.drawImage(glowImage, GameState.screenWidth - 55 - 8, (GameState.screenHeight >> 1) + 2 + 10 - 8, 20);

            if (hasSeekers && seekerReady)
            {
                // The seeker takes its target once at launch. updateTrails then either steers it
                // towards that enemy or, with -1, sends it straight ahead.
                seekerTarget = findTarget();
                seeker.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
                seekerAmmo--;

                if (seekerAmmo != 0)
                    seekerFlying = true;
                else
                {
                    seekerFlying = false;
                    hasSeekers = false;
                    seekerAmmo = 0;
                }
            }
        }

        if (hasBombs && bombAmmo != 1)
        {
            GameState.bufferGraphics.drawImage(missileImage, GameState.screenWidth - 55, (GameState.screenHeight >> 1) - 55, 20);
            GameState.bufferGraphics.drawImage(bombCountIcon, GameState.screenWidth - bombCountIcon.getWidth(), fuelIcon.getHeight(), 20);
            // The number shown is one less than the stored ammo, which matches hiding the icon
            // when bombAmmo is 1.
            GameState.font.drawNumber(bombAmmo - 1, GameState.screenWidth - bombCountIcon.getWidth() + 45, fuelIcon.getHeight() - 2);
        }

        if (hasSeekers && seekerAmmo != 1)
        {
            GameState.bufferGraphics.drawImage(fireballImage, GameState.screenWidth - 55, (GameState.screenHeight >> 1) + 2 + 10, 20);
            GameState.bufferGraphics.drawImage(seekerCountIcon, GameState.screenWidth - seekerCountIcon.getWidth(), fuelIcon.getHeight() + starImage.getHeight(), 20);
            GameState.font.drawNumber(seekerAmmo - 1, GameState.screenWidth - seekerCountIcon.getWidth() + 15, fuelIcon.getHeight() + starImage.getHeight() - 2);
        }

        // Plots the rocket as a 5 px square offset from its projected screen point, shifted left
        // by half the screen width.
        if (enemiesLeft > 0)
        {
            // show the rocket on the radar screen
            screenRocket = Resources.projectPoint(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
            GameState.bufferGraphics.setColor(330066);

            GameState.bufferGraphics.fillRect(screenRocket[0] - (GameState.screenWidth >> 1) + 20, screenRocket[1] + 40, 5, 5);
        }

        GameState.bufferGraphics.setColor(255, 0, 0);

        // draw the active enemies on the radar
        for (int i = 0; i < 6; i++)
            if (missiles[i].state == 1)
            {
                screenPoint = Resources.projectPointAtDepth(missiles[i].model.getPosition(0), missiles[i].model.getPosition(1), missiles[i].model.getPosition(2));

                if (missiles[i].model.getPosition(1) < 5.5F)
                {
                    if (missiles[i].model.getPosition(2) > -8F)
                        GameState.bufferGraphics.fillRect(screenPoint[0] - (GameState.screenWidth >> 1) + 20, screenPoint[1] + (GameState.screenHeight >> 1) - 30, 5, 5);
                }
                else
                {
                    if (missiles[i].model.getPosition(1) > 5.5F && missiles[i].model.getPosition(2) > -6F)
                        GameState.bufferGraphics.fillRect(screenPoint[0] - (GameState.screenWidth >> 1) + 20, screenPoint[1] + (GameState.screenHeight >> 1) - 25, 5, 5);
                }
            }

        if (level > 1 && missiles[6].state == 1)
        {
            screenPoint = Resources.projectPointAtDepth(missiles[6].model.getPosition(0), missiles[6].model.getPosition(1), missiles[6].model.getPosition(2));

            if (missiles[6].model.getPosition(1) < 5.5F)
            {
                if (missiles[6].model.getPosition(2) > -8F)
                    GameState.bufferGraphics.fillRect(screenPoint[0] - (GameState.screenWidth >> 1) + 20, screenPoint[1] + (GameState.screenHeight >> 1) - 30, 5, 5);
            }
            else
            {
                if (missiles[6].model.getPosition(1) > 5.5F && missiles[6].model.getPosition(2) > -6F)
                    GameState.bufferGraphics.fillRect(screenPoint[0] - (GameState.screenWidth >> 1) + 20, screenPoint[1] + (GameState.screenHeight >> 1) - 25, 5, 5);
            }
        }

        // show the score popup above recently destroyed enemies
        for (int i = 0; i < 6; i++)
        {
            screenPoint = Resources.projectPointPlain(missiles[i].model.getPosition(0), missiles[i].model.getPosition(1), missiles[i].model.getPosition(2));

            if (missiles[i].state == 2 && missiles[i].model.animTime < 2000)
            {
                GameState.bufferGraphics.drawRegion(BitmapFont.sheet, 115, 0, 10, 14, 0, screenPoint[0] - 50, screenPoint[1] - 35, 0);

                GameState.font.drawNumberRightAligned(targetScore, screenPoint[0], screenPoint[1] - 35);
            }
        }

        if (level > 1)
        {
            screenPoint = Resources.projectPointPlain(missiles[6].model.getPosition(0), missiles[6].model.getPosition(1), missiles[6].model.getPosition(2));

            if (missiles[6].state == 2 && missiles[6].model.animTime < 2000)
            {
                GameState.bufferGraphics.drawRegion(BitmapFont.sheet, 115, 0, 10, 14, 0, screenPoint[0] - 50, screenPoint[1] - 35, 0);

                GameState.font.drawNumberRightAligned(targetScore, screenPoint[0], screenPoint[1] - 35);
            }
        }

        // boss health bar
        if (enemiesLeft == 1)
        {
            // screenPoint still holds the last projectPointPlain result above, which is the boss:
            // slot 6 when level > 1, slot 5 on level 1.
            GameState.bufferGraphics.setColor(16711680);

            // The bar width follows missilePower. At 100 it is 52 px, filling the border; at 40 it
            // is 22 px.
            GameState.bufferGraphics.fillRect(screenPoint[0] + 15, screenPoint[1] - 20, (missilePower >> 1) + 2, 4);

            // border
            GameState.bufferGraphics.setColor(16764159);

            GameState.bufferGraphics.drawRect(screenPoint[0] + 15, screenPoint[1] - 20, 52, 4);
        }
    }

    /**
     * Renders the 3D frame into the back buffer: background, scene, enemies, trails, effects and
     * rocket. Death is handled here: once health or fuel runs out, the slowed death animation
     * plays and the game returns to the menu. releaseTarget runs in finally, so the graphics
     * target is freed even when rendering throws.
     */
    public final void onEnter()
    {
        try
        {
            GameState.graphics3D.bindTarget(GameState.bufferGraphics);

            GameState.graphics3D.clear(GameState.background);

            scene.render();

            // Slot 5 renders on every level because it is the boss on level 1 and a wave enemy
            // otherwise.
            missiles[0].render();
            missiles[1].render();
            missiles[2].render();
            missiles[3].render();
            missiles[4].render();
            missiles[5].render();

            if (level > 1)
                missiles[6].render();

            // Trails, bomb and seeker move inside updateTrails while they are being drawn, so
            // their motion advances once per rendered frame.
            updateTrails();

            effectCycler.render();

            // The three tiers cover every case. With fuel left, health above 20 animates normally,
            // and health from 0.8 up to 20 also runs explosions. Health at or below 0.8, or empty
            // fuel, plays the death animation. For example, health 20.5 falls in the second tier.
            if (health > 20F && fuelLevel > 0)
            {
                // healthy rocket -> just animate it
                if (MissileGame.rocket.animTime > 400)
                    MissileGame.rocket.animTime = 100;

                MissileGame.rocket.animate();

                MissileGame.rocket.animTime += GameState.frameDelta;
            } else if (health < 21F && health > 0.8F && fuelLevel > 0)
            {
                if (MissileGame.rocket.animTime > 400)
                    MissileGame.rocket.animTime = 100;

                MissileGame.rocket.animate();

                MissileGame.rocket.animTime += GameState.frameDelta;

                updateExplosions();
            } else if (health <= 0.8F || fuelLevel <= 0) {
                // The death animation runs at half speed. For example, a 60 ms frame adds 30 to
                // the clock, so from 400 the clock reads 430.
                short t1 = MissileGame.rocket.animTime;
                t1 = (short) (t1 + GameState.frameDelta * 0.5F);
                MissileGame.rocket.animTime = t1;

                MissileGame.rocket.animate();

                updateExplosions();

                // Return to menu
                if (MissileGame.rocket.animTime > 1400) {
                    MusicPlayer.stopMusic();

                    MenuScene.state = 2;
                    MenuScene.menuIndex = 10;

                    MissileGame.rocket.animTime = 100;

                    GameState.spareByteA = 22;
                    GameState.spareByteB = 51;
                    rollSteps = 0;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombAmmo = 0;
                    seekerAmmo = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    // Makes startStage step 125 clear ammo and upgrades before the next start.
                    needsReset = true;

                    GameScreen.stateIndex = 3;
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("Object" + ex);
        }
        finally
        {
            GameState.graphics3D.releaseTarget();
        }
    }

    /**
     * Handles keys with both device codes and the MIDP Canvas codes 50, 52, 53, 54, 56, 35 and 42
     * (KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM8, KEY_POUND and KEY_STAR). Movement keys
     * only set flags that steerRocket applies on the next update.
     */
    public final void onKeyPressed(int i)
    {
        switch (i)
        {
            case -22:
            case -7:
                MusicPlayer.stopMusic();

                GameState.spareByteA = 69;
                GameState.spareByteB = 69;

                MenuScene.state = 0;
                MenuScene.menuIndex = 0;

                GameScreen.stateIndex = 3;

                // Clears the movement flags so that a held key does not carry over into the next
                // play.
                thrustUp = false;
                turnLeft = false;
                turnRight = false;
                return;

            case -21:
            case -6:
                return;

            case -5:
            case 53:
                // Starts a burst only if none is running; a held fire key does not restart one.
                // The trailLimit choice matches the touch fire path in paint.
                if (!trailActive && health > 0.0F)
                {
                    trailActive = true;

                    if (trailCount == 6)
                    {
                        trailCount = 6;

                        trailLimit = 12;
                    }
                    else if (trailCount == 12)
                        trailLimit = 6;
                }

                if (trailStart >= 12)
                {
                    trailStart = 0;
                    trailCount = 0;
                    return;
                }
                break;

            case -4:
            case 54:
                // Dead rockets ignore steering and thrust, because each case needs health above 0.
                if (health > 0.0F)
                {
                    turnRight = true;
                    return;
                }
                break;

            case -3:
            case 52:
                if (health > 0.0F)
                {
                    turnLeft = true;
                    return;
                }
                break;

            case -2:
            case 56:
                return;

            case -1:
            case 50:
                if (health > 0.0F)
                {
                    thrustUp = true;
                    return;
                }
                break;

            // KEY_POUND launches a seeker and KEY_STAR drops a bomb, with the same ammo rules as
            // the on-screen buttons.
            case 35:
                if (hasSeekers && seekerReady)
                {
                    seekerTarget = findTarget();
                    seeker.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
                    seekerAmmo--;

                    if (seekerAmmo != 0)
                    {
                        seekerFlying = true;
                        return;
                    }

                    seekerFlying = false;
                    hasSeekers = false;
                    seekerAmmo = 0;
                    return;
                }
                break;

            case 42:
                if (hasBombs && bombReady)
                {
                    bomb.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
                    bombAmmo--;

                    if (bombAmmo != 0)
                    {
                        bombFlying = true;
                        return;
                    }

                    hasBombs = false;
                    bombReady = false;
                    bombAmmo = 0;
                    bombFlying = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only the three movement keys do anything on release; fire is not held, because emitTrail
     * ends each burst itself.
     */
    public final void onKeyReleased(int i)
    {
        switch (i)
        {
            case -7:
                return;

            case -6:
                return;

            case -4:
            case 54:
                turnRight = false;
                break;

            case -3:
            case 52:
                turnLeft = false;
                return;

            case -1:
            case 50:
                thrustUp = false;
                return;

            default:
                break;
        }
    }

    /**
     * Places the next trail at the rocket's x and z at a fixed height of 6.0, or 5.8 at low
     * altitude. With the shot upgrade it places a pair 0.08 either side of the rocket, the right
     * one at slot trailCount + 12. When trailCount reaches trailLimit, the burst ends.
     */
    private final void emitTrail()
    {
        if (trailCount < trailLimit)
        {
            if (shotUpgrade == 0 || singleShot)
            {
                if (lowAltitude)
                {
                    trails[trailCount++].setPosition(rocket.getPosition(0), 5.8F, rocket.getPosition(2));
                    return;
                }

                trails[trailCount++].setPosition(rocket.getPosition(0), 6.0F, rocket.getPosition(2));
                return;
            }

            if (!singleShot)
            {
                // twin shot: the second trail lives 12 slots further
                if (lowAltitude)
                {
                    trails[trailCount].setPosition(rocket.getPosition(0) - 0.08F, 5.8F, rocket.getPosition(2));

                    trails[trailCount + 12].setPosition(rocket.getPosition(0) + 0.08F, 5.8F, rocket.getPosition(2));

                    trailCount++;
                    return;
                }

                trails[trailCount].setPosition(rocket.getPosition(0) - 0.08F, 6.0F, rocket.getPosition(2));

                trails[trailCount + 12].setPosition(rocket.getPosition(0) + 0.08F, 6.0F, rocket.getPosition(2));

                trailCount++;
                return;
            }
        } else
        {
            trailActive = false;
        }
    }

    /**
     * Advances each live trail by (0, 0, -7) and renders it, together with its twin when upgraded.
     * A trail past z = -5.5 raises trailStart. Because trails are emitted in order, the oldest
     * ones leave the window first.
     */
    private void updateTrails()
    {
        for (int i = trailStart; i < trailCount; i++)
        {
            trails[i].advance(0.0F, 0.0F, -7F);

            if (shotUpgrade != 0)
                trails[i + 12].advance(0.0F, 0.0F, -7F);

            trails[i].render();

            if (shotUpgrade != 0)
                trails[i + 12].render();

            if (trails[i].getPosition(2) < -5.5F)
                trailStart++;
        }

        // A flying bomb drops 0.007 and moves forward 0.15 per frame. Starting from z 0 it passes
        // -6 on the 41st frame and returns to the rocket, ready again.
        if (bombFlying)
        {
            bombReady = false;
            bomb.translate(0.0F, -0.007F, -0.15F);
            bomb.animTime += GameState.frameDelta;
            bomb.animate();
            if (bomb.getPosition(2) < -6F)
            {
                bombFlying = false;
                bombReady = true;
                bomb.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
            }
        }
        if (seekerFlying)
        {
            seekerReady = false;
            // For a valid target, reachedTarget both moves the seeker and reports arrival, so this
            // call is what moves it each frame.
            if (seekerTarget > -1)
            {
                if (reachedTarget(missiles[seekerTarget].model))
                {
                    seekerFlying = false;
                    seekerReady = true;
                    seeker.setPosition(0.0F, 8F, 0.0F);
                }
            } else
            if (seekerTarget == -1)
            {
                // no target: fly straight ahead
                seeker.translate(0.0F, 0.0F, -0.2F);
                seeker.animTime += GameState.frameDelta;
                seeker.animate();
                if (seeker.animTime >= 200)
                    seeker.animTime = 0;
                if (seeker.getPosition(2) < -3.5F)
                {
                    seekerFlying = false;
                    seekerTarget = 0;
                    seekerReady = true;
                    seeker.setPosition(0.0F, 8F, 0.0F);
                }
            }
            seeker.render();
            // A seeker that leaves the box z from -5.5 to 0, or drops below height 5, is parked at
            // (0, 8, 0) and becomes ready again.
            if (seeker.getPosition(2) < -5.5F || seeker.getPosition(2) > 0.0F || seeker.getPosition(1) < 5F)
            {
                seekerFlying = false;
                seekerTarget = 0;
                seekerReady = true;
                seeker.setPosition(0.0F, 8F, 0.0F);
            }
        }
    }

    /**
     * Tests the enemy against each live trail and, when extraTrailHits is set, against the slot 8
     * higher. A trail that hits is moved to z -15, past the -5.5 line, so updateTrails retires it.
     * Bombs can hit only on levels 3 to 5 and seekers only on levels 4 and 5.
     */
    private void checkMissileHit(int missileIdx)
    {
        // check if the enemy was hit by any trail
        for (int i = trailStart; i < trailCount; i++)
        {
            if (extraTrailHits && missiles[missileIdx].checkHit(i + 8))
                trails[i + 8].setPosition(0.0F, 6F, -15F);
            if (missiles[missileIdx].checkHit(i))
                trails[i].setPosition(0.0F, 6F, -15F);
        }

        if (bombFlying && (level == 3 || level == 4 || level == 5))
        {
            missiles[missileIdx].hitByBomb();
            // State 2 after the hit check means the bomb destroyed this enemy, so the bomb returns
            // to the rocket and can be dropped again.
            if (missiles[missileIdx].state == 2)
            {
                bombFlying = false;
                bombReady = true;
                bomb.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
            }
            // When only one enemy is left the bomb is kept ready, as long as none is in flight.
            if (shotLimit == 1 && !bombFlying)
                bombReady = true;
        }
        if (seekerFlying && (level == 4 || level == 5))
        {
            missiles[missileIdx].hitBySeeker();
            // A seeker that destroys its target is returned to the rocket, and seekers stay
            // enabled.
            if (missiles[missileIdx].state == 2)
            {
                seekerFlying = false;
                hasSeekers = true;
                seekerReady = true;
                seeker.setPosition(rocket.getPosition(0), rocket.getPosition(1), rocket.getPosition(2));
            }
            if (shotLimit == 1 && !seekerFlying)
            {
                seekerReady = true;
                hasSeekers = true;
            }
        }
    }

    /**
     * The three effects are created on first use. startStage nulls them, so each run starts
     * fresh.
     */
    private final void updateExplosions()
    {
        if (explosionOne == null)
        {
            System.out.println();

            // All three effects are built together, so a null explosionOne means none exist yet.
            explosionOne = new ContrailEffect();
            explosionTwo = new ContrailEffect();
            explosionThree = new ContrailEffect();
        }

        // update the three effects
        explosionOne.update();
        explosionTwo.update();
        explosionThree.update();
    }

    /**
     * Each turn step moves the rocket 0.1 sideways, tilts it 2° and shifts the camera 0.03. At the
     * ±8 clamp the rocket has moved 0.8 and the camera 0.24. Thrust pulls the rocket forward 0.03
     * per frame to z -0.5; without thrust it drifts back to z 0.
     */
    private final void steerRocket()
    {
        if (turnLeft && rollSteps > -8)
        {
            rollSteps--;

            // Move and tilt the rocket left, shift the camera with it
            rocket.translate(-0.1F, 0.0F, 0.0F);
            rocket.rotate(-2F, 0.0F, -0.3F, 1.0F);
            CameraController.addMatrixElement(3, -0.03F);
            CameraController.applyCamera();
        }

        if (turnRight && rollSteps < 8)
        {
            rollSteps++;

            // Move and tilt the rocket right, shift the camera with it
            rocket.translate(0.1F, 0.0F, 0.0F);
            rocket.rotate(2F, 0.0F, -0.3F, 1.0F);
            CameraController.addMatrixElement(3, 0.03F);
            CameraController.applyCamera();
        }

        // spawn another trail particle while firing
        if (trailActive)
            emitTrail();

        // move the rocket forward while thrusting, back otherwise
        if (thrustUp)
        {
            // From z 0 it takes 17 frames of thrust to pass -0.5, at -0.51.
            if (rocket.getPosition(2) > -0.5F)
            {
                rocket.translate(0.0F, 0.0F, -0.03F);
                return;
            }
        }
        else if (rocket.getPosition(2) < 0.0F)
        {
            rocket.translate(0.0F, 0.0F, 0.03F);
        }
    }

    /**
     * The fly-off is chosen by the rocket's depth. Above z -0.2 it tilts and leaves, down to -2 it
     * spins, and between -2 and -3 the level is completed. Completion stops music, opens the menu
     * and disposes the level.
     */
    private final void descend()
    {
        if (rocket.getPosition(2) > -0.2F)
        {
            // 1st stage -> tilt the rocket and start flying off
            rocket.translate(0.0F, 0.0F, -0.05F);

            rocket.rotate(1F, 1.0F, 0.0F, 0.0F);

            rocket.translate(0.05F, 0.01F, -0.05F);

            rocket.rotate(-3F, 0.0F, 1.0F, 0.0F);
            return;
        }

        if (rocket.getPosition(2) > -2F)
        {
            // 2nd stage -> spin the rocket while it flies off
            spinStep--;

            // Wraps the spin back to 3 after 0, so the rocket turns between 0° and 4° per frame.
            spinStep = spinStep < 0 ? 3 : spinStep;

            rocket.rotate(1F, 1.0F, 0.0F, 0.0F);

            rocket.translate(-0.03F, 0.01F, -0.05F);

            rocket.rotate(spinStep, 0.0F, 1.0F, 0.0F);
            return;
        }

        if (rocket.getPosition(2) > -3F)
        {
            // level complete
            MusicPlayer.stopMusic();

            MenuScene.state = 1;
            MenuScene.menuIndex = 8;

            GameState.spareByteA = 22;
            GameState.spareByteB = 32;
            rollSteps = 0;

            dispose();

            GameScreen.stateIndex = 3;
        }
    }

    /**
     * Returns the highest-indexed active enemy within range (z > -6 at low altitude, z > -8
     * otherwise), or -1 when none qualify. Scanning up to slot 6 means the boss slot wins when it
     * is in range.
     */
    private static int findTarget()
    {
        int i = -1;

        // picks the last active enemy within range
        for (int k = 0; k <= 6; k++)
            if (lowAltitude)
            {
                if (missiles[k].model.getPosition(2) > -6F && missiles[k].state == 1)
                {
                    rocket.getPosition(0);
                    missiles[k].model.getPosition(0);
                    rocket.getPosition(0);
                    missiles[k].model.getPosition(0);
                    rocket.getPosition(2);
                    missiles[k].model.getPosition(2);
                    rocket.getPosition(0);
                    missiles[k].model.getPosition(2);
                    i = k;
                }
            }else
            if (!lowAltitude && missiles[k].model.getPosition(2) > -8F && missiles[k].state == 1)
            {
                rocket.getPosition(0);
                missiles[k].model.getPosition(0);
                rocket.getPosition(0);
                missiles[k].model.getPosition(0);
                rocket.getPosition(2);
                missiles[k].model.getPosition(2);
                rocket.getPosition(0);
                missiles[k].model.getPosition(2);
                i = k;
            }

        return i;
    }

    /**
     * Moves the seeker 20% of the x gap and 10% of the y and z gaps, so it closes in more slowly
     * as it nears the target. Arrival uses only the horizontal squared distance measured before
     * the move. For example, gaps of 0.1 in both x and z give 0.02, which counts as reached.
     */
    private static boolean reachedTarget(Model3D target)
    {
        float dx = target.getPosition(0) - seeker.getPosition(0);
        float dy = target.getPosition(1) - seeker.getPosition(1);
        float dz = target.getPosition(2) - seeker.getPosition(2);

        float distanceSquared = dx * dx + dz * dz;

        // steer the seeker towards the target
        seeker.translate(0.2F * dx, 0.1F * dy, 0.1F * dz);

        if (0.020000001F >= distanceSquared)
            return true;
        else
            return false;
    }

    /**
     * Only the top is clamped; health can go negative, and the tiers in onEnter() treat anything at
     * or below 0.8 as dead. The bar is 46 px at full health: 70 health gives 70 * 46 / 100 = 32
     * px. The bar length is floored at 0 because drawRegion gets it as a width.
     */
    public static final void adjustHealth(float f)
    {
        health += f;

        if (health > 100F)
            health = 100F;

        healthBarLength = (int)((health * 46F) / 100F);

        if (healthBarLength < 0)
            healthBarLength = 0;
    }

    /**
     * Releases the scene and every enemy built for the level, then empties the slots so that the
     * next onLeave step 65 can fill them again. Level 1 clears only slots 0 to 5, matching what it
     * built; level 0 frees only the scene.
     */
    public final void dispose()
    {
        scene.dispose();

        switch (level)
        {
            case 0:
                return;

            case 1:
                if (missiles[0] != null)
                    missiles[0].dispose();
                if (missiles[1] != null)
                    missiles[1].dispose();
                if (missiles[2] != null)
                    missiles[2].dispose();
                if (missiles[3] != null)
                    missiles[3].dispose();
                if (missiles[4] != null)
                    missiles[4].dispose();
                if (missiles[5] != null)
                    missiles[5].dispose();
                missiles[0] = null;
                missiles[1] = null;
                missiles[2] = null;
                missiles[3] = null;
                missiles[4] = null;
                missiles[5] = null;
            return;

            case 2:
                if (missiles[0] != null)
                    missiles[0].dispose();
                if (missiles[1] != null)
                    missiles[1].dispose();
                if (missiles[2] != null)
                    missiles[2].dispose();
                if (missiles[3] != null)
                    missiles[3].dispose();
                if (missiles[4] != null)
                    missiles[4].dispose();
                if (missiles[5] != null)
                    missiles[5].dispose();
                if (missiles[6] != null)
                    missiles[6].dispose();
                missiles[0] = null;
                missiles[1] = null;
                missiles[2] = null;
                missiles[3] = null;
                missiles[4] = null;
                missiles[5] = null;
                missiles[6] = null;
            return;

            case 3:
                if (missiles[0] != null)
                    missiles[0].dispose();
                if (missiles[1] != null)
                    missiles[1].dispose();
                if (missiles[2] != null)
                    missiles[2].dispose();
                if (missiles[3] != null)
                    missiles[3].dispose();
                if (missiles[4] != null)
                    missiles[4].dispose();
                if (missiles[5] != null)
                    missiles[5].dispose();
                if (missiles[6] != null)
                    missiles[6].dispose();
                missiles[0] = null;
                missiles[1] = null;
                missiles[2] = null;
                missiles[4] = null;
                missiles[3] = null;
                missiles[5] = null;
                missiles[6] = null;
            return;

            case 4:
                if (missiles[0] != null)
                    missiles[0].dispose();
                if (missiles[1] != null)
                    missiles[1].dispose();
                if (missiles[2] != null)
                    missiles[2].dispose();
                if (missiles[3] != null)
                    missiles[3].dispose();
                if (missiles[4] != null)
                    missiles[4].dispose();
                if (missiles[5] != null)
                    missiles[5].dispose();
                if (missiles[6] != null)
                    missiles[6].dispose();
                missiles[0] = null;
                missiles[1] = null;
                missiles[2] = null;
                missiles[3] = null;
                missiles[4] = null;
                missiles[5] = null;
                missiles[6] = null;
            return;

            case 5:
                if (missiles[0] != null)
                    missiles[0].dispose();
                if (missiles[1] != null)
                    missiles[1].dispose();
                if (missiles[2] != null)
                    missiles[2].dispose();
                if (missiles[3] != null)
                    missiles[3].dispose();
                if (missiles[4] != null)
                    missiles[4].dispose();
                if (missiles[5] != null)
                    missiles[5].dispose();
                if (missiles[6] != null)
                    missiles[6].dispose();
                missiles[0] = null;
                missiles[1] = null;
                missiles[2] = null;
                missiles[3] = null;
                missiles[4] = null;
                missiles[5] = null;
                missiles[6] = null;
            break;

            default:
            break;
        }
    }
}
