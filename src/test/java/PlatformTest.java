/*
 * Starts the game on MicroEmulator's default device instead of the SL45. It expects the game's
 * "Error" form, a MIDlet that exits, and no player created.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.microedition.lcdui.Form;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class PlatformTest
{
    @Test
    void otherPlatformGetsErrorFormAndExits() throws InterruptedException
    {
        // Runs the start in its own thread, which is joined after the form appears.
        Thread starter = new Thread(() -> Emulator.start("org/microemu/device/default/device.xml"));
        starter.start();
        Emulator.waitFor(() -> Emulator.current() instanceof Form && "Error".equals(Emulator.current().getTitle()));
        starter.join();
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Quest);
        assertNull(GameScreen.player);
    }
}
