/*
 * Ends the game by losing the last life on the spike at column 9, row 12, with a chosen score,
 * then checks which form appears. Method order matters because the hiscore entries saved by the
 * first test are still in the store in the second.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameOverTest
{
    @BeforeAll
    static void start()
    {
        Emulator.startGame();
    }

    /* Loses the last life to the e6 spike with the given score; returns the score form. */
    private static ScoreForm loseLastLife(int score)
    {
        // With one life left, the first hit ends the game.
        WalkingSprite.score = score;
        WalkingSprite.lives = 1;
        Emulator.placePlayer(9, 12);
        Emulator.waitFor(() -> Emulator.current() instanceof ScoreForm);
        return (ScoreForm) Emulator.current();
    }

    @Test
    @Order(1)
    void aTopScoreIsSavedInOrderThenANewGameStarts()
    {
        HiScores.addScore("al", 50);
        HiScores.addScore("bo", 10);
        // Scores 50 and 10 are stored, so 20 ranks second and is a top score.
        ScoreForm form = loseLastLife(20);
        assertEquals("Top score", form.getTitle());
        ((TextField) form.get(1)).setString("Zo\u00e9"); // three characters, four bytes
        Emulator.press("SOFT2");
        Emulator.waitFor(() -> "Hiscores".equals(form.getTitle()));
        String table = "1. al ... 50\n2. Zo\u00e9 ... 20\n3. bo ... 10\n";
        assertEquals(table, HiScores.formatEntries());
        // Reopening the store shows that the saved entry reached it and is read back in the same
        // order.
        HiScores.open("tsbase", 5, HiScores.ORDER_DESC); // read back from the record store
        assertEquals(table, HiScores.formatEntries());

        // SOFT1 starts a new game: 3 lives, score 0 and level 1 once a few frames have run.
        Emulator.press("SOFT1");
        Emulator.waitFor(() -> Emulator.current() instanceof MainCanvas);
        Emulator.frames(3);
        assertEquals(3, WalkingSprite.lives);
        assertEquals(0, WalkingSprite.score);
        assertEquals(1, GameScreen.level);
    }

    @Test
    @Order(2)
    void aScoreBelowFiveKeptOnesIsOnlyGameOver()
    {
        HiScores.addScore("di", 30);
        HiScores.addScore("ed", 40);
        // The stored scores are now 50, 40, 30, 20 and 10. A score of 5 is below all five kept
        // ones, so only the game-over form is shown.
        ScoreForm form = loseLastLife(5);
        assertEquals("Game over", form.getTitle());
        Emulator.press("SOFT1");
        Emulator.waitFor(() -> Emulator.current() instanceof MainCanvas);
    }
}
