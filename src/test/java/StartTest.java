/*
 * Starts the game and checks level 1 with 3 lives and both items and enemies. It then checks that
 * the first enemy moves, which shows the game thread runs, and that paintMode is 2 while playing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest
{
    @Test
    void storyThenLevelOneRuns()
    {
        MainCanvas canvas = Emulator.startGame();
        assertEquals(1, GameScreen.level);
        assertEquals(3, WalkingSprite.lives);
        assertTrue(GameScreen.items.size() > 0 && GameScreen.enemies.size() > 0);
        PatrolSprite enemy = (PatrolSprite) GameScreen.enemies.elementAt(0);
        int x = enemy.getXPosition();
        Emulator.waitFor(() -> enemy.getXPosition() != x);
        assertEquals(2, canvas.paintMode);
    }
}
