/*
 * Turns sound off through the options screen and checks that the game waits there and resumes
 * afterwards. It then quits and restarts the MIDlet in the same JVM, on the same record store, to
 * check the saved setting is read back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

class OptionsTest
{
    @Test
    void soundTurnedOffStaysOffInTheGameAndAfterARestart()
    {
        MainCanvas canvas = Emulator.startGame();
        assertTrue(GameScreen.soundOn);
        // On this device SOFT2 is the options key, which pauses the game and switches to state 8.
        Emulator.press("SOFT2");
        Emulator.waitFor(() -> canvas.gameState == 8);
        Emulator.press("SELECT");
        Emulator.waitFor(() -> !GameScreen.soundOn);
        // After the frame already running ends, patrolCounter must not change while the options
        // are shown.
        Emulator.sleep(200); // the frame in play ends
        int counter = canvas.screen.patrolCounter;
        Emulator.sleep(300);
        assertEquals(counter, canvas.screen.patrolCounter); // the game waits
        Emulator.press("SOFT2");
        Emulator.waitFor(() -> canvas.gameState == 7);
        Emulator.frames(2);
        assertFalse(GameScreen.soundOn);

        // quit, then start the game again on the same record store, as a new run of it would
        canvas.quest.exit();
        // Setting soundOn back to true means the last assertion passes only if the restart reads
        // the stored 0.
        GameScreen.soundOn = true;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Emulator.waitFor(() -> Emulator.current() instanceof javax.microedition.lcdui.Alert);
        Emulator.press("SOFT2");
        Emulator.waitFor(() -> Emulator.current() instanceof MainCanvas && Emulator.canvas().gameState == 7);
        assertFalse(GameScreen.soundOn);
    }
}
