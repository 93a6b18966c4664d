/*
 * Tests bombs on level 1 in the emulator. Method order is fixed because the second test relies on
 * the first having used the only bomb.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BombTest
{
    @BeforeAll
    static void start()
    {
        Emulator.startGame();
    }

    @Test
    @Order(1)
    void aDroppedBombBurnsThenBlowsAwayTheEnemyAndHurtsThePlayerInReach()
    {
        // Walking onto the bomb lying at column 24, row 39 collects it.
        Emulator.placePlayer(24, 39); // on the lying bomb
        Emulator.waitFor(() -> WalkingSprite.bombs == 1);
        // Enemy 3 of level 1 is the stationary spike the bomb is dropped beside.
        PatrolSprite spike = (PatrolSprite) GameScreen.enemies.elementAt(3);
        assertTrue(spike.stationary);
        Emulator.placePlayer(12, 12); // beside the spike
        int items = GameScreen.items.size();
        // SELECT reaches keyPressed as FIRE, so dropBomb adds exactly one item.
        Emulator.press("SELECT");
        Emulator.waitFor(() -> GameScreen.items.size() == items + 1);
        AnimatedSprite bomb = (AnimatedSprite) GameScreen.items.lastElement();
        assertEquals(AnimatedSprite.frameStep, bomb.bombState);
        assertEquals(0, WalkingSprite.bombs);
        // The fuse burns to frameEnd, then the bomb leaves items, the spike leaves enemies, and
        // the player standing in reach goes from 3 lives to 2.
        Emulator.waitFor(() -> bomb.bombState == AnimatedSprite.frameEnd);
        Emulator.waitFor(() -> !GameScreen.items.contains(bomb));
        assertFalse(GameScreen.enemies.contains(spike));
        assertEquals(2, WalkingSprite.lives);
    }

    @Test
    @Order(2)
    void fireWithoutABombDropsNothing()
    {
        int items = GameScreen.items.size();
        Emulator.press("SELECT");
        // Five frames give the game thread time to handle the key before the count is compared.
        Emulator.frames(5);
        assertEquals(items, GameScreen.items.size());
    }
}
