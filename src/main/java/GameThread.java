/*
 * Runs the game loop on its own thread, one pass per frame. Each pass waits while paused, resolves
 * patrol hits, collects or steps items, ticks bombs and torches, then draws the world and status
 * bar into the owner's off-screen scene image and blits it. It then handles a completed level,
 * moves patrols on their own period and sleeps out the rest of the frame delay. All state is
 * shared through static fields of GameScreen and WalkingSprite and fields of the owner, so the UI
 * thread and this loop work on the same lists and counters. When lives reach zero the thread
 * pauses itself, resets to level 1 and shows a score form.
 */
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Graphics;

/**
 * Extends Thread so the loop runs apart from the UI thread; it is started once and then stopped
 * and resumed between frames with pause and wakeUp.
 */
public class GameThread
extends Thread {

    /**
     * Screen whose scene image, flags and counters the loop reads and writes, and the argument
     * passed to the GameScreen static accessors.
     */
    private final GameScreen owner;

    /**
     * Checked at the start of each frame, where the thread blocks while it is true, and again just
     * before the blit, so a frame finished after pausing is drawn but not shown.
     */
    boolean paused;

    public GameThread(GameScreen aGameScreen)
    {
        owner = aGameScreen;
    }

    /**
     * Must be synchronized because notify needs the monitor that run waits on; the flag is cleared
     * first so the woken wait loop sees false and exits instead of waiting again.
     */
    public synchronized void wakeUp()
    {
        paused = false;
        notify();
    }

    /**
     * Does not stop the loop at once: the current frame runs to its end and the thread blocks at
     * the next frame's paused check.
     */
    public void pause()
    {
        paused = true;
    }

    public void run()
    {
        while (true)
        {
            while (WalkingSprite.lives > 0)
            {
                synchronized (this)
                {
                    // A loop rather than a single check, so a wakeup with the flag still set just
                    // waits again; interrupts are swallowed so they cannot end the thread.
                    while (paused)
                        try {
                            wait();
                        } catch (InterruptedException _ex) { }
                }

                if (WalkingSprite.score < 0)
                {
                    WalkingSprite.score = 0;
                }

                // Start time of the frame, used at the end to work out how long to sleep.
                final long frameStart = System.currentTimeMillis();

                GameScreen.setPhase(owner, 2);

                // patrols touching the player cost a life
                for (int t = GameScreen.enemies.size() - 1;
                     t >= 0; t--) {
                    PatrolSprite aPatrol = (PatrolSprite)GameScreen.enemies.elementAt(t);
                    // Setting invulnerableTicks to 20 on the first hit makes the first condition
                    // false for the remaining patrols, so at most one life is lost per frame even
                    // when several patrols touch the player.
                    if (GameScreen.player.invulnerableTicks == 0 && GameScreen.player.isCollidingWith(aPatrol) && WalkingSprite.lives > 0) {
                        if (GameScreen.vibrate) {
                            try {
                                // Any failure of the vibrator call is caught so the frame carries
                                // on without it.
                                Vibrator.triggerVibrator(80);
                            } catch (Exception exception) {
                            }
                        }
                        if (GameScreen.soundOn) {
                            GameScreen.hitSound.play();
                        }
                        WalkingSprite.lives--;
                        GameScreen.player.invulnerableTicks = 20;
                    }
                }

                // blink the player while invulnerable
                if (GameScreen.player.invulnerableTicks > 0)
                {
                    // Counts down one tick per frame and flips visibility each time, so 20 ticks
                    // give 20 frames of flicker; at zero the player is forced visible so it never
                    // stays hidden after the blink ends.
                    GameScreen.player.invulnerableTicks--;
                    if (GameScreen.player.blinkHidden) {
                        GameScreen.player.setVisible(false);
                    } else {
                        GameScreen.player.setVisible(true);
                    }
                    GameScreen.player.blinkHidden = !GameScreen.player.blinkHidden;
                    if (GameScreen.player.invulnerableTicks == 0) {
                        GameScreen.player.setVisible(true);
                    }
                }

                owner.sceneImage.clear((byte)0);
                // Player movement runs only while a game action is held.
                if (GameScreen.gameAction != 0) {
                    GameScreen.player.updateMovement();
                }

                // Walks the list backwards so removeElementAt(t) only shifts entries that were
                // already visited.
                for (int t = GameScreen.items.size() - 1;
                     t >= 0; t--) {
                    AnimatedSprite aGraphic = (AnimatedSprite)GameScreen.items.elementAt(t);

                    // Item pickups are checked only when the tick has reached readyTick; setting
                    // exitReached then resets the tick after the loop. With readyTick 3 the tick
                    // goes 1, 2, 3 (check, reset to 0, incremented to 1), so pickups are checked
                    // every third frame, while animation below runs every frame.
                    if (GameScreen.getTick(owner) >= owner.readyTick) {
                        owner.exitReached = true;
                        if (GameScreen.player.isCollidingWith(aGraphic)) {
                            // The three treasure sizes are worth 1, 2 and 3 points, and each is
                            // removed from the object manager, hidden and dropped from the list.
                            if (aGraphic.state == AnimatedSprite.stateSmallTreasure) {
                                if (GameScreen.soundOn) {
                                    GameScreen.coinSound.play();
                                }
                                WalkingSprite.score++;
                                GameScreen.objectManager.deleteObject(aGraphic);
                                aGraphic.hide();
                                GameScreen.items.removeElementAt(t);
                            } else if (aGraphic.state == AnimatedSprite.stateMediumTreasure) {
                                if (GameScreen.soundOn) {
                                    GameScreen.coinSound.play();
                                }
                                WalkingSprite.score += 2;
                                GameScreen.objectManager.deleteObject(aGraphic);
                                aGraphic.hide();
                                GameScreen.items.removeElementAt(t);
                            } else if (aGraphic.state == AnimatedSprite.stateLargeTreasure) {
                                if (GameScreen.soundOn) {
                                    GameScreen.coinSound.play();
                                }
                                WalkingSprite.score += 3;
                                GameScreen.objectManager.deleteObject(aGraphic);
                                aGraphic.hide();
                                GameScreen.items.removeElementAt(t);
                            } else if (aGraphic.state == AnimatedSprite.stateHidden) {
                                if (GameScreen.soundOn) {
                                    GameScreen.coinSound.play();
                                }
                                // Unlike treasure, this item stays in the object manager: it is
                                // set to frame 2 and moved to the torch list, where it keeps
                                // animating but can no longer be collected.
                                WalkingSprite.score += 5;
                                aGraphic.setFrame(2);
                                GameScreen.torches.addElement(aGraphic);
                                GameScreen.items.removeElementAt(t);
                            } else
                            if (aGraphic.state == AnimatedSprite.stateKey) {
                                if (GameScreen.soundOn) {
                                    GameScreen.bonusSound.play();
                                }
                                WalkingSprite.score += 3;
                                GameScreen.objectManager.deleteObject(aGraphic);
                                aGraphic.hide();
                                // The key flag is what lets the door case below complete the
                                // level.
                                GameScreen.player.hasKey = true;
                                GameScreen.items.removeElementAt(t);
                            } else if (aGraphic.state == AnimatedSprite.stateBomb && aGraphic.bombState == AnimatedSprite.frameStart && WalkingSprite.bombs < WalkingSprite.MAX_BOMBS) {
                                if (GameScreen.soundOn) {
                                    GameScreen.keySound.play();
                                }
                                GameScreen.objectManager.deleteObject(aGraphic);
                                aGraphic.hide();
                                WalkingSprite.bombs++;
                                GameScreen.items.removeElementAt(t);
                            }
                            else if (GameScreen.player.invulnerableTicks == 0 && aGraphic.state == AnimatedSprite.stateBomb && aGraphic.bombState == AnimatedSprite.frameEnd) {
                                // Touching an exploding bomb costs a life with the same 20
                                // invulnerable ticks as a patrol hit, but the bomb itself is left
                                // to finish its explosion.
                                if (WalkingSprite.lives > 0) {
                                    if (GameScreen.vibrate) {
                                        try {
                                            Vibrator.triggerVibrator(80);
                                        } catch (Exception exception) {
                                        }
                                    }
                                    WalkingSprite.lives--;
                                    GameScreen.player.invulnerableTicks = 20;
                                }
                            } else
                            if (aGraphic.state == AnimatedSprite.stateDoor && GameScreen.player.hasKey) {
                                if (GameScreen.soundOn) {
                                    GameScreen.jumpSound.play();
                                }
                                WalkingSprite.score += 5;
                                aGraphic.hide();
                                owner.levelComplete = true;
                            }
                        }
                    }
                    if (aGraphic.animated) {
                        if (aGraphic.state == AnimatedSprite.stateBomb) {

                            // A lit bomb animates and burns its fuse; when fuseTicks reaches zero
                            // it switches to the explosion, widens its collision box to 24 by 24
                            // as the blast area, reuses fuseTicks as 10, and joins hitSprites so
                            // patrols can be caught by it.
                            if (aGraphic.bombState == AnimatedSprite.frameStep) {
                                // count down the fuse, then start the explosion
                                aGraphic.animateCycle();
                                aGraphic.fuseTicks--;
                                if (aGraphic.fuseTicks <= 0) {
                                    aGraphic.bombState = AnimatedSprite.frameEnd;
                                    aGraphic.frame = AnimatedSprite.frameEnd;
                                    aGraphic.setCollisionRectangle(0, 0, 24, 24);
                                    aGraphic.fuseTicks = 10;
                                    aGraphic.setFrameTiming((byte)1, (byte)0);

                                    GameScreen.hitSprites.addElement(aGraphic);
                                }
                            } else if (aGraphic.bombState == AnimatedSprite.frameEnd) {
                                // The sound plays on every frame of the explosion until the
                                // animation passes its last frame, when the bomb leaves
                                // hitSprites, the object manager and the item list.
                                if (GameScreen.soundOn) {
                                    GameScreen.fallSound.play();
                                }
                                if (aGraphic.frame > aGraphic.frameCount) {
                                    GameScreen.hitSprites.removeElement(aGraphic);
                                    GameScreen.objectManager.deleteObject(aGraphic);
                                    aGraphic.hide();
                                    GameScreen.items.removeElementAt(t);
                                } else {
                                    aGraphic.animateOnce();
                                }
                            }
                        } else {
                            // Items other than bombs just loop their animation.
                            aGraphic.animateLoop();
                        }
                    }
                }

                if (owner.exitReached) {
                    GameScreen.setTick(owner, (byte)0);
                    owner.exitReached = false;
                }

                // The tick is stored as a byte and advanced once per frame after any reset above.
                GameScreen.setTick(owner, (byte)(GameScreen.getTick(owner) + 1));
                // Torches animate every frame and are never checked for pickup.
                for (int t = GameScreen.torches.size() - 1; t >= 0; t--) {
                    AnimatedSprite aGraphic = (AnimatedSprite)GameScreen.torches.elementAt(t);
                    if (aGraphic.animated) {
                        aGraphic.animateLoop();
                    }
                }

                // The view offset is negated so world coordinates land on the scene image relative
                // to the visible window.
                GameScreen.objectManager.paint(owner.sceneImage, -GameScreen.viewX, -GameScreen.viewY);
                owner.levelSprite.setVisible(true);

                // The status bar is drawn over the painted world through the scene image's own
                // Graphics.
                GameScreen.buffer = owner.sceneImage.getImage().getGraphics();

                GameScreen.buffer.drawImage(GameScreen.images[2], 0, 0, Graphics.TOP | Graphics.LEFT);

                // remaining lives
                int startX = 90;
                for (int i = 0; i < WalkingSprite.lives; i++) {
                    GameScreen.buffer.drawImage(GameScreen.images[1], startX, 2, Graphics.TOP | Graphics.LEFT);
                    startX -= 10;
                }

                // carried bombs
                startX = 3;
                for (int i = 0; i < WalkingSprite.bombs; i++) {
                    GameScreen.buffer.drawImage(GameScreen.images[4], startX, 10, Graphics.TOP | Graphics.LEFT);
                    startX += 5;
                }

                GameScreen.buffer.setFont(GameScreen.getSmallFont(owner));
                GameScreen.buffer.drawString(String.valueOf(WalkingSprite.score), 23, 2, Graphics.TOP | Graphics.LEFT);


                if (GameScreen.player.hasKey) {
                    GameScreen.buffer.drawImage(GameScreen.images[3], 55, 4, Graphics.TOP | Graphics.LEFT);
                }
                GameScreen.buffer.drawImage(GameScreen.images[5], 70, 71, Graphics.TOP | Graphics.LEFT);

                // With no lives left, the frame is covered with white and the game-over image.
                if (WalkingSprite.lives <= 0) {
                    GameScreen.buffer.setColor(0xffffff);
                    GameScreen.buffer.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
                    GameScreen.buffer.setColor(0);
                    GameScreen.buffer.drawImage(GameScreen.images[12], 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                // Below level 10 a completed level shows the level banner and a loading note; at
                // level 10 a full-screen final image is shown instead.
                if (owner.levelComplete && GameScreen.level < 10) {
                    GameScreen.buffer.drawImage(GameScreen.images[11], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen.buffer.setFont(GameScreen.getBigFont(owner));
                    GameScreen.buffer.setColor(0xffffff);
                    GameScreen.buffer.fillRect(0, 0, GameScreen.viewWidth, GameScreen.getBigFont(owner).getHeight());
                    GameScreen.buffer.setColor(0);

                    GameScreen.buffer.drawString((new StringBuffer("Level ")).append(GameScreen.level).append(
                            " completed").toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen.buffer.drawString("Loading...", 20, 60, Graphics.TOP | Graphics.LEFT);
                    GameScreen.buffer.setFont(GameScreen.getSmallFont(owner));
                } else
                if (owner.levelComplete && GameScreen.level == 10) {
                    GameScreen.buffer.setColor(0xffffff);
                    GameScreen.buffer.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
                    GameScreen.buffer.setColor(0);
                    GameScreen.buffer.drawImage(GameScreen.images[13], 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                if (!paused) {
                    owner.sceneImage.blitToScreen(0, 0);
                }
                // The level advances only after the blit, so the completion message is on screen
                // while the next level is set up; at level 10 a two second pause keeps the final
                // image visible first.
                if (owner.levelComplete && GameScreen.level < 10) {
                    owner.levelComplete = false;
                    GameScreen.advanceLevel(owner);
                } else
                if (owner.levelComplete && GameScreen.level == 10) {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception _ex) {
                    }
                    owner.levelComplete = false;
                    GameScreen.advanceLevel(owner);
                }

                // move the patrols; those caught in an explosion are removed
                if (owner.patrolCounter >= owner.patrolPeriod) {
                    for (int t = GameScreen.enemies.size() - 1; t >= 0; t--) {
                        PatrolSprite aPatrol = (PatrolSprite)GameScreen.enemies.elementAt(t);

                        for (int r = 0; r < GameScreen.hitSprites.size(); r++) {
                            if (aPatrol.isCollidingWith((AnimatedSprite)GameScreen.hitSprites.elementAt(r))) {
                                // The collision box is zeroed so later collision checks miss the
                                // patrol; it is removed from the manager and the enemy list, and
                                // break stops checking further explosions for it.
                                aPatrol.setCollisionRectangle(0, 0, 0, 0);
                                GameScreen.objectManager.deleteObject(aPatrol);
                                GameScreen.enemies.removeElement(aPatrol);
                                break;
                            }
                        }
                        if (aPatrol.stationary) {
                            aPatrol.animate();
                        } else {
                            aPatrol.patrol();
                        }
                    }

                    owner.patrolCounter = 0;
                }

                owner.patrolCounter++;

                // Pads the frame to the frame delay: with a delay of 100 ms and 30 ms of work the
                // thread sleeps 70 ms; a frame that runs over gets no sleep. Garbage collection is
                // run in that idle time.
                final long frameTime = System.currentTimeMillis() - frameStart;
                try {
                    if (frameTime < GameScreen.getFrameDelay(owner)) {
                        System.gc();
                        Thread.sleep(GameScreen.getFrameDelay(owner) - frameTime);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // Pausing here means that once play can resume, the next frame blocks at the paused
            // check until wakeUp is called.
            GameScreen.getThread(owner).pause();
            try {
                // Keeps the game-over image on screen for two seconds before the reset.
                Thread.sleep(2000L);
            } catch (Exception _ex) {
            }

            // no lives left: reset the game and show the result
            ScoreForm aGameOverForm;
            // The form is built before the reset, so it receives the final score; a qualifying
            // score gets the top-score title and mode 0, otherwise game over and mode 1.
            if (HiScores.qualifies(WalkingSprite.score))
            {
                aGameOverForm = new ScoreForm(GameScreen.getQuest(owner), GameScreen.getGameContext(owner), "Top score", 0, WalkingSprite.score);
            } else
            {
                aGameOverForm = new ScoreForm(GameScreen.getQuest(owner), GameScreen.getGameContext(owner), "Game over", 1, WalkingSprite.score);
            }

            // All sprite lists are emptied and the object manager reference dropped before level 1
            // is loaded and the game reset.
            GameScreen.level = 1;
            GameScreen.enemies.removeAllElements();
            GameScreen.items.removeAllElements();
            GameScreen.torches.removeAllElements();
            GameScreen.enemies.removeAllElements();
            GameScreen.hitSprites.removeAllElements();
            GameScreen.objectManager = null;
            LevelLoader.loadLevel(owner, GameScreen.level);
            GameScreen.resetGame(owner);
            System.gc();

            GameScreen.player.resetCounters();

            // Shows the result form; the outer loop then goes round again for the next game.
            GameScreen.getQuest(owner).display.setCurrent(aGameOverForm);
        }
    }

}
