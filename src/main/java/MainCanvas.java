/*
 * A canvas that paints the loading screen, the options screen or the game's last frame, chosen by
 * paintMode and gameState. It routes keys to the game or to the options, and keeps the sound and
 * vibration settings as record 1 of an RMS store. The constructor reads that record if the store
 * exists. Otherwise settings stays null until createRecordStores writes defaults. showNotify
 * starts a RenderThread on the first show and later resumes the game thread, while hideNotify
 * pauses it. screen is a public field this class only reads, so the game parts of paint and
 * showNotify check it for null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// The canvas of the game: the loading screen, the game's frames, the options and the keys.
public class MainCanvas extends Canvas
{
    // gameState while the options screen is shown (7 is playing)
    private static final int OPTIONS_STATE = 8;
    // the soft key under the options label
    private static final int OPTIONS_KEY = -7;
    // the store of the settings: sound, vibration
    private static final String SETTINGS_STORE = "settings";

    public final Quest quest;
    public GameScreen screen;
    /**
     * Two bytes, sound then vibration, with 1 meaning on. Null until read or created, and
     * keyPressed writes byte 0 when leaving the options.
     */
    public byte[] settings;
    public boolean loaded = false;
    public int paintMode = 0;
    /**
     * Each frame adds 6 pixels to the 60-pixel loading bar, so 10 frames fill it: 5 frames draw 30
     * pixels, half the bar.
     */
    public int loadingFrames = 0;
    public int gameState = 0;

    private RenderThread renderThread;
    private Thread loaderThread;
    private int frameDelay = 100;

    public MainCanvas(Quest quest)
    {
        this.quest = quest;
        RecordStore store = null;
        try
        {
            // With create set to false, opening fails when no store exists yet. The exception is
            // swallowed and settings stays null.
            store = RecordStore.openRecordStore(SETTINGS_STORE, false);
            settings = store.getRecord(1);
        }
        catch (Exception e)
        {// no settings yet: GameLoaderThread creates them
        }
        // Runs after the try, so the store is closed whether or not the read succeeded, and a null
        // store is skipped.
        closeStore(store);
    }

    /*
     * Create the settings store: sound and vibration on
     */
    public void createRecordStores()
    {
        // Defaults are sound on and vibration on.
        settings = new byte[] {1, 1};
        saveSettings();
    }

    private void saveSettings()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(SETTINGS_STORE, true);
            // The first record added to a new store gets ID 1, which is the ID the constructor
            // reads and later saves overwrite.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(settings, 0, settings.length);
            }
            else
            {
                store.setRecord(1, settings, 0, settings.length);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        closeStore(store);
    }

    /**
     * Close errors are swallowed, so a failed close never reaches the caller.
     */
    private static void closeStore(RecordStore store)
    {// also after a failed read or write
        try
        {
            if (store != null)
            {
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void setLoaderThread(MainCanvas owner, Thread thread)
    {
        owner.loaderThread = thread;
    }

    public static Thread getLoaderThread(MainCanvas owner)
    {
        return owner.loaderThread;
    }

    public static int getFrameDelay(MainCanvas owner)
    {
        return owner.frameDelay;
    }

    public void paint(Graphics g)
    {
        // Mode 0 draws the intro image only once images[0] is loaded; before that only the white
        // screen and the bar appear.
        if (paintMode == 0)
        {// loading: the intro image and a progress bar
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (GameScreen.images[0] != null)
            {
                g.drawImage(GameScreen.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0);
            g.drawRect(20, 72, 60, 4);
            g.fillRect(20, 72, 6 * loadingFrames, 4);
        }
        else if (gameState == OPTIONS_STATE)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(GameScreen.images[8], 10, 30, Graphics.TOP | Graphics.LEFT);
            // Image 9 is shown while sound is on and image 10 while it is off, so the toggle in
            // keyPressed shows after a repaint.
            g.drawImage(GameScreen.images[GameScreen.soundOn ? 9 : 10], 22, 30, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameScreen.images[6], 70, 71, Graphics.TOP | Graphics.LEFT);
        }
        else if (screen != null && screen.sceneImage != null)
        {// the game's last frame
            // Before a screen or scene image exists, nothing is drawn in this branch.
            g.drawImage(screen.sceneImage.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode)
    {
        if (gameState == 7)
        {
            // The options key pauses the game thread and clears gameAction so the player does not
            // keep moving when play resumes.
            if (keyCode == OPTIONS_KEY)
            {
                GameScreen.getThread(screen).pause();
                GameScreen.gameAction = 0;
                gameState = OPTIONS_STATE;
                repaint();
            }
            else if (getGameAction(keyCode) == FIRE)
            {
                // FIRE drops a bomb and is never stored as gameAction.
                dropBomb();
            }
            else
            {
                // Any other key, including one with no game action (0), replaces the held action.
                GameScreen.gameAction = getGameAction(keyCode);
            }
        }
        else if (gameState == OPTIONS_STATE)
        {
            if (keyCode == OPTIONS_KEY)
            {
                // Sound is written only when leaving the options, so repeated toggles cost one
                // store write. settings[1] is saved unchanged.
                settings[0] = (byte) (GameScreen.soundOn ? 1 : 0);
                saveSettings();
                gameState = 7;
                GameScreen.getThread(screen).wakeUp();
            }
            else if (getGameAction(keyCode) == FIRE)
            {
                // Other keys are ignored in the options state.
                GameScreen.soundOn = !GameScreen.soundOn;
                repaint();
            }
        }
    }

    protected void keyReleased(int keyCode)
    {
        // Clears only when the released key is the held action: after pressing LEFT and then
        // RIGHT, releasing LEFT keeps RIGHT.
        if (gameState == 7 && getGameAction(keyCode) == GameScreen.gameAction)
        {
            GameScreen.gameAction = 0;
        }
    }

    /*
     * Drop a carried bomb at the player's feet, its fuse burning
     */
    private void dropBomb()
    {
        // Without a carried bomb, FIRE does nothing. BombTest checks this after its one bomb is
        // used.
        if (WalkingSprite.bombs > 0)
        {
            try
            {
                // The bomb starts at the player's position moved 4 pixels left and 8 up, with the
                // fuse count 30 and animation on.
                AnimatedSprite bomb = new AnimatedSprite(GameScreen.player.getXPosition() - 4,
                        GameScreen.player.getYPosition() - 8, 24, 24, 6, AnimatedSprite.bombImage);
                bomb.setCollisionRectangle(8, 16, 5, 8);
                bomb.state = AnimatedSprite.stateBomb;
                bomb.bombState = AnimatedSprite.frameStep;
                bomb.fuseTicks = 30;
                bomb.animated = true;
                bomb.show();
                // It is added both to the manager, so it is drawn, and to items, where BombTest
                // sees it until it has burned out.
                GameScreen.objectManager.addObject(bomb);
                GameScreen.items.addElement(bomb);
                // Decremented last, so a failure while building the bomb keeps the count.
                WalkingSprite.bombs--;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    protected void showNotify()
    {
        // renderThread is null only before the first show, so loading starts once.
        if (renderThread == null)
        {// shown for the first time: load the game
            renderThread = new RenderThread(this);
            renderThread.start();
        }
        else if (gameState == 7 && screen != null && GameScreen.getThread(screen) != null)
        {
            // Resumes only while playing, so returning to the options screen leaves the game
            // paused.
            GameScreen.getThread(screen).wakeUp();
        }
    }

    protected void hideNotify()
    {
        if (screen != null && GameScreen.getThread(screen) != null)
        {
            // Pauses in any state, including the options screen, where the thread is already
            // paused.
            GameScreen.getThread(screen).pause();
        }
    }
}
