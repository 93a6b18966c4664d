/*
 * Drives the game in MicroEmulator's headless runner and presses named device buttons through its
 * J2SE input method. current finds the shown Displayable through MIDletBridge. waitFor polls every
 * 20 ms and fails with an AssertionError after 20 seconds, and the other waiting helpers build on
 * it. frames counts game frames by watching patrolCounter change, so it needs a running, unpaused
 * game screen. Game state lives in static fields and is shared by every test run in the same JVM.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/*
 * Test helper: runs the game in MicroEmulator's headless emulator and presses the
 * device's buttons as a player does.
 */
class Emulator
{
    static void start(String device)
    {
        // "--rms memory" keeps the record stores in memory rather than in files.
        Headless.main(new String[] {"--usesystemclassloader", "--device", device, "--rms", "memory", "Quest"});
    }

    /* Starts the game on the SL45, closes the story and waits for level 1 to run. */
    static MainCanvas startGame()
    {
        // On the SL45 the story is shown as an Alert, and SOFT2 closes it. The game counts as
        // started once the canvas reaches state 7.
        start("sl45/device.xml");
        waitFor(() -> current() instanceof javax.microedition.lcdui.Alert);
        press("SOFT2");
        waitFor(() -> current() instanceof MainCanvas && canvas().gameState == 7);
        return canvas();
    }

    static Displayable current()
    {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Null until the MIDlet and its display exist, so waitFor conditions can poll from the
        // start.
        return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
    }

    static MainCanvas canvas()
    {
        return (MainCanvas) current();
    }

    static void press(String buttonName)
    {
        // Press and release happen at once, which is enough for keys handled in keyPressed. hold
        // and holdUntil keep a direction down across frames.
        inputMethod().buttonPressed(button(buttonName), '\0');
        inputMethod().buttonReleased(button(buttonName), '\0');
    }

    static void hold(String buttonName, int frameCount)
    {
        inputMethod().buttonPressed(button(buttonName), '\0');
        frames(frameCount);
        inputMethod().buttonReleased(button(buttonName), '\0');
    }

    static void holdUntil(String buttonName, BooleanSupplier condition)
    {
        inputMethod().buttonPressed(button(buttonName), '\0');
        waitFor(condition);
        inputMethod().buttonReleased(button(buttonName), '\0');
    }

    /* Moves the player, with the key if held, onto a floor row (12, 21, 30 or 39) at a tile column. */
    static void placePlayer(int column, int floorRow)
    {
        // hasKey is restored after place, so the player keeps the key whatever place does with it.
        boolean key = GameScreen.player.hasKey;
        // For column 24 and row 39: index 38 * 50 + 24 = 1924, x 96, and y 39 * 4 - 16 = 140,
        // which is 16 pixels above the floor row's top.
        GameScreen.player.place((floorRow - 1) * GameScreen.mapWidth + column, column * 4, floorRow * 4 - 16);
        GameScreen.player.hasKey = key;
    }

    /* Waits for the game thread to play the given number of frames. */
    static void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            // One frame is one change of patrolCounter. While the game is paused this wait times
            // out.
            int counter = canvas().screen.patrolCounter;
            waitFor(() -> canvas().screen.patrolCounter != counter);
        }
    }

    private static J2SEInputMethod inputMethod()
    {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(String name)
    {
        // Linear search by button name; an unknown name throws IllegalArgumentException carrying
        // it.
        for (Object button : DeviceFactory.getDevice().getButtons())
        {
            if (((J2SEButton) button).getName().equals(name))
            {
                return (J2SEButton) button;
            }
        }
        throw new IllegalArgumentException(name);
    }

    static void waitFor(BooleanSupplier condition)
    {
        // The deadline is 20 seconds from the first check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // An interrupt becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
