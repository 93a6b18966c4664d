/*
 * Plays level 1 through to the end of the game. Method order matters because each test starts
 * where the previous one left the player, the key and the level.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest
{
    @BeforeAll
    static void start()
    {
        Emulator.startGame();
    }

    @Test
    @Order(1)
    void walkingOntoACoinScoresItAndItDisappears()
    {
        // Item 0 of level 1 is a small treasure, and walking right reaches it. It scores 1 and
        // leaves items.
        AnimatedSprite coin = (AnimatedSprite) GameScreen.items.elementAt(0);
        assertEquals(AnimatedSprite.stateSmallTreasure, coin.state);
        Emulator.holdUntil("RIGHT", () -> WalkingSprite.score > 0);
        assertEquals(1, WalkingSprite.score);
        assertFalse(GameScreen.items.contains(coin));
    }

    @Test
    @Order(2)
    void upOnALadderClimbsToTheFloorAboveAndStopsThere()
    {
        // From column 20, row 39, holding UP climbs until y is 30 * 4 - 16 = 104, the floor row
        // 30. Four more frames of UP keep y at 104.
        Emulator.placePlayer(20, 39);
        Emulator.holdUntil("UP", () -> GameScreen.player.getYPosition() == 30 * 4 - 16);
        Emulator.hold("UP", 4);
        assertEquals(30 * 4 - 16, GameScreen.player.getYPosition());
    }

    @Test
    @Order(3)
    void anEnemyCostsOneLifeThenTheBlinkingProtects()
    {
        // The spike costs one life (3 to 2). The following 15 frames cost none, and moving to
        // column 20 takes the player away from the spike.
        Emulator.placePlayer(9, 12); // under the e6 spike
        Emulator.waitFor(() -> WalkingSprite.lives == 2);
        Emulator.frames(15);
        assertEquals(2, WalkingSprite.lives);
        Emulator.placePlayer(20, 12);
    }

    @Test
    @Order(4)
    void theDoorOpensOnlyWithTheKeyAndLoadsTheNextLevel()
    {
        // The door at column 44, row 39 does nothing for 5 frames without the key. The key lies at
        // column 27, row 12.
        Emulator.placePlayer(44, 39);
        Emulator.frames(5);
        assertEquals(1, GameScreen.level);
        Emulator.placePlayer(27, 12);
        Emulator.waitFor(() -> GameScreen.player.hasKey);
        Emulator.placePlayer(44, 39);
        Emulator.waitFor(() -> GameScreen.level == 2);
        Emulator.frames(2); // the level is loaded
        assertFalse(GameScreen.player.hasKey);
        // The test expects level 2 to have two items and no enemies.
        assertEquals(2, GameScreen.items.size());
        assertTrue(GameScreen.enemies.isEmpty());
    }

    @Test
    @Order(5)
    void theTenthDoorEndsTheGame()
    {
        // Levels 2 to 10 each take the key and then the door. The tenth door finds no level 11,
        // and the form appears with level and lives back at 1 and 3.
        for (int level = 2; level <= 10; level++)
        {
            Emulator.placePlayer(27, 12);
            Emulator.waitFor(() -> GameScreen.player.hasKey);
            Emulator.placePlayer(44, 39);
            Emulator.waitFor(() -> !GameScreen.player.hasKey);
        }
        Emulator.waitFor(() -> Emulator.current() instanceof Form);
        assertEquals(1, GameScreen.level);
        assertEquals(3, WalkingSprite.lives);
    }

    @Test
    @Order(6)
    void aHiddenSpriteShownAgainCollidesAgain() throws Exception
    {
        // 432 = 6 * 24 * 24 / 8 and 24 = 3 * 8 * 8 / 8, matching the frame counts and sizes given.
        AnimatedSprite bomb = new AnimatedSprite(0, 0, 24, 24, 6, new byte[432]);
        bomb.setCollisionRectangle(8, 16, 5, 8);
        AnimatedSprite coin = new AnimatedSprite(10, 18, 8, 8, 3, new byte[24]);
        coin.show();
        bomb.hide();
        bomb.show();
        // The bomb's box at (0, 0) covers x 8 to 13 and y 16 to 24, which the coin at (10, 18)
        // overlaps after hide and show.
        assertTrue(bomb.isCollidingWith(coin));
    }
}
