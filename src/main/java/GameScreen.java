/*
 * Holds the running level's shared state in static fields: the 50-by-40 tile map, the view window,
 * the sprite lists, the sounds and the fonts. Beside these it keeps per-screen counters, the
 * canvas and the game thread. preload must run first, because it creates the player and the four
 * lists that setup, advanceLevel and resetGame use. setup loads level 1 through LevelLoader and
 * recentres the view. begin then starts a GameThread and sets the canvas's gameState to 7. The
 * static accessors take the owning screen as an argument to reach its private fields.
 */
import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Sprite;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game screen: the level, its sprites and the game thread.
public class GameScreen
{
    // images loaded by Quest
    public static Image[] images = new Image[14];

    // level map: 50 x 40 tiles of 4x4 pixels
    public static byte[] tileMap = new byte[2000];
    /**
     * Row length in tiles: the tile at column c of row r is tileMap[r * 50 + c], and 50 * 40 fills
     * the 2000 bytes.
     */
    public static int mapWidth = 50;
    public static byte tileSolid = 1;
    public static byte tileFloor = 2;
    public static byte tileLadder = 3;

    // game action of the key held down (0 for none)
    public static int gameAction = 0;

    // view of the level (200x160) on the screen (101x80)
    public static int viewX = 0;
    public static int viewY = 0;
    public static int viewWidth = 101;
    public static int viewHeight = 80;
    public static int viewMinX = 0;
    public static int viewMinY = 0;
    /**
     * With 4-pixel tiles the level is 200 pixels wide, so viewX runs from 0 to 200 - 101 = 99 and
     * viewY from 0 to 160 - 80 = 80.
     */
    public static int viewMaxX = mapWidth * 4 - viewWidth;
    public static int viewMaxY = 160 - viewHeight;

    public static GraphicObjectManager objectManager;
    public static Vector enemies;
    public static Vector items;
    public static Vector torches;
    public static Vector hitSprites;
    public static WalkingSprite player;
    public static int loadError = 0;
    /**
     * One-based. setup sets it to 1 and advanceLevel increments it before loading.
     */
    public static int level = 1;

    public static boolean soundOn = true;
    public static boolean vibrate = true;
    public static Melody hitSound;
    public static Melody coinSound;
    public static Melody bonusSound;
    public static Melody keySound;
    public static Melody jumpSound;
    public static Melody fallSound;

    public static Graphics buffer;
    private static Font smallFont;
    private static Font bigFont;

    public ExtendedImage sceneImage;
    public Sprite levelSprite;
    public PatrolSprite mob;
    public AnimatedSprite item;

    public byte readyTick = 1;
    public boolean exitReached = false;
    public boolean levelComplete = false;
    /**
     * resetGame sets it to 0. The test helper counts game frames by watching it change.
     */
    public int patrolCounter = 0;
    public int patrolPeriod = 2;

    private final MainCanvas context;
    private GameThread thread;
    private byte tick = 0;
    private int frameDelay = 100;

    /**
     * config is the settings record read by MainCanvas: byte 0 is sound and byte 1 is vibration,
     * with nonzero meaning on. A null config leaves both static defaults (true), and a non-null
     * one needs at least two bytes.
     */
    public GameScreen(MainCanvas context, byte[] config)
    {
        this.context = context;
        if (config != null)
        {
            soundOn = config[0] != 0;
            vibrate = config[1] != 0;
        }
    }

    /*
     * Prepare the player, the sprite lists, the sounds and the fonts.
     */
    public static void preload()
    {
        // A failure here is only printed and leaves player unchanged (null on a first run), which
        // resetGame later dereferences.
        try
        {
            player = new WalkingSprite();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // New lists each call, so a second preload also drops every sprite that was listed.
        enemies = new Vector();
        items = new Vector();
        torches = new Vector();
        hitSprites = new Vector();

        // Each sound is two notes built by compose, a sixteenth and then an eighth: for example,
        // hitSound falls from C4 to C3 and jumpSound rises from C3 to C4.
        hitSound = compose(MelodyComposer.TONE_C4, MelodyComposer.TONE_C3);
        coinSound = compose(MelodyComposer.TONE_E3, MelodyComposer.TONE_G3);
        bonusSound = compose(MelodyComposer.TONE_G3, MelodyComposer.TONE_C4);
        keySound = compose(MelodyComposer.TONE_C3, MelodyComposer.TONE_E3);
        jumpSound = compose(MelodyComposer.TONE_C3, MelodyComposer.TONE_C4);
        fallSound = compose(MelodyComposer.TONE_G3, MelodyComposer.TONE_C3);

        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    /**
     * Uses a fresh composer per call, so one melody's notes never run into the next.
     */
    private static Melody compose(int firstTone, int secondTone)
    {
        MelodyComposer composer = new MelodyComposer();
        composer.appendNote(firstTone, MelodyComposer.TONELENGTH_1_16);
        composer.appendNote(secondTone, MelodyComposer.TONELENGTH_1_8);
        return composer.getMelody();
    }

    /*
     * Load the first level.
     */
    public void setup()
    {
        // Loading comes before resetGame, so the view is centred on the player's position after
        // the load.
        level = 1;
        LevelLoader.loadLevel(this, level);
        resetGame(this);
    }

    /*
     * Start the game thread.
     */
    public void begin()
    {
        // Creates a new thread on each call. State 7 is the one MainCanvas treats as playing, and
        // it is set before start so that keys reach the game from the first frame.
        thread = new GameThread(this);
        context.gameState = 7;
        thread.start();
    }

    /*
     * Replace the level by the next one; with no next level the game is over.
     */
    public static void advanceLevel(GameScreen owner)
    {
        // The lists are emptied before loading so the new level's sprites are not mixed with the
        // old ones.
        level++;
        enemies.removeAllElements();
        items.removeAllElements();
        torches.removeAllElements();
        hitSprites.removeAllElements();
        // With no level of this number, loadLevel returns false and lives drops to 0. resetGame
        // still runs to clear the counters.
        if (!LevelLoader.loadLevel(owner, level))
        {
            WalkingSprite.lives = 0;
        }
        resetGame(owner);
    }

    /*
     * Center the view on the player and reset the level's counters.
     */
    public static void resetGame(GameScreen owner)
    {
        // Centres, then clamps. Player x 10 gives 10 - 50 = -40, clamped to 0. Player x 180 gives
        // 130, clamped to viewMaxX 99. Y uses half of 80 and the range 0 to 80.
        viewX = Math.max(viewMinX, Math.min(viewMaxX, player.getXPosition() - viewWidth / 2));
        viewY = Math.max(viewMinY, Math.min(viewMaxY, player.getYPosition() - viewHeight / 2));
        // Clearing the action stops a direction held during a level change from carrying into the
        // new level.
        gameAction = 0;
        owner.tick = 0;
        owner.patrolCounter = 0;
        owner.exitReached = false;
        owner.levelComplete = false;
    }

    public static void setPhase(GameScreen owner, int phase)
    {
        // Writes the canvas's paintMode: 0 makes paint show the loading screen, and StartTest
        // expects 2 while playing.
        owner.context.paintMode = phase;
    }

    public static byte getTick(GameScreen owner)
    {
        return owner.tick;
    }

    public static void setTick(GameScreen owner, byte tick)
    {
        owner.tick = tick;
    }

    /**
     * The owner is ignored because the fonts are shared statics set by preload. They are null
     * before it runs.
     */
    public static Font getSmallFont(GameScreen owner)
    {
        return smallFont;
    }

    public static Font getBigFont(GameScreen owner)
    {
        return bigFont;
    }

    public static int getFrameDelay(GameScreen owner)
    {
        return owner.frameDelay;
    }

    public static GameThread getThread(GameScreen owner)
    {
        return owner.thread;
    }

    public static Quest getQuest(GameScreen owner)
    {
        return owner.context.quest;
    }

    public static MainCanvas getGameContext(GameScreen owner)
    {
        return owner.context;
    }
}
