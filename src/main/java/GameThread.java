import com.siemens.mp.game.GraphicObject;
import com.siemens.mp.game.Sprite;
import com.siemens.mp.game.Vibrator;

public class GameThread
extends Thread {

    private final GameController owner;

    boolean paused;

    public GameThread(GameController aGameController)
    {
        owner = aGameController;
    }

    public synchronized void wakeUp()
    {
        paused = false;
        notify();
    }

    public void pause()
    {
        paused = true;
    }

    public void run()
    {
        while (true)
        {
            while (GameState.initialDirection > 0)
            {
                synchronized (this)
                {
                    while (paused)
                        try {
                            wait();
                        } catch (InterruptedException _ex) { }
                }

                if (GameState.pendingHits < 0)
                {
                    GameState.pendingHits = 0;
                }

                final long frameStart = System.currentTimeMillis();

                GameController.setPhase(owner, 2);

                // patrols touching the player cost a life
                for (int t = GameController.patrols.size() - 1;
                     t >= 0; t--) {
                    Patrol aPatrol = (Patrol)GameController.patrols.elementAt(t);
                    if (GameController.player.invulnerableTicks == 0 && ((Sprite)GameController.player).isCollidingWith(aPatrol) && GameState.initialDirection > 0) {
                        if (GameController.vibrate) {
                            try {
                                Vibrator.triggerVibrator(80);
                            } catch (Exception exception) {
                            }
                        }
                        if (GameController.soundOn) {
                            GameController.hitSound.play();
                        }
                        GameState.initialDirection--;
                        GameController.player.invulnerableTicks = 20;
                    }
                }

                // blink the player while invulnerable
                if (GameController.player.invulnerableTicks > 0)
                {
                    GameController.player.invulnerableTicks--;
                    if (GameController.player.blinkHidden) {
                        ((GraphicObject)GameController.player).setVisible(false);
                    } else {
                        ((GraphicObject)GameController.player).setVisible(true);
                    }
                    GameController.player.blinkHidden = !GameController.player.blinkHidden;
                    if (GameController.player.invulnerableTicks == 0) {
                        ((GraphicObject)GameController.player).setVisible(true);
                    }
                }

                owner.offscreen.clear((byte)0);
                if (GameController.pendingPhase != 0) {
                    GameController.player.move();
                }

                for (int t = GameController.animSprites.size() - 1;
                     t >= 0; t--) {
                    GameItem aGraphic = (GameItem)GameController.animSprites.elementAt(t);

                    if (GameController.getTick(owner) >= owner.readyTick) {
                        owner.exitReached = true;
                        if (((Sprite)GameController.player).isCollidingWith(aGraphic)) {
                            if (aGraphic.type == GameItem.TYPE_SMALL_TREASURE) {
                                if (GameController.soundOn) {
                                    GameController.coinSound.play();
                                }
                                GameState.pendingHits++;
                                GameController.layer.deleteObject(aGraphic);
                                aGraphic.deactivate();
                                GameController.animSprites.removeElementAt(t);
                            } else if (aGraphic.type == GameItem.TYPE_MEDIUM_TREASURE) {
                                if (GameController.soundOn) {
                                    GameController.coinSound.play();
                                }
                                GameState.pendingHits += 2;
                                GameController.layer.deleteObject(aGraphic);
                                aGraphic.deactivate();
                                GameController.animSprites.removeElementAt(t);
                            } else if (aGraphic.type == GameItem.TYPE_LARGE_TREASURE) {
                                if (GameController.soundOn) {
                                    GameController.coinSound.play();
                                }
                                GameState.pendingHits += 3;
                                GameController.layer.deleteObject(aGraphic);
                                aGraphic.deactivate();
                                GameController.animSprites.removeElementAt(t);
                            } else if (aGraphic.type == GameItem.TYPE_CHEST) {
                                if (GameController.soundOn) {
                                    GameController.coinSound.play();
                                }
                                GameState.pendingHits += 5;
                                ((Sprite)aGraphic).setFrame(2);
                                GameController.collectedSprites.addElement(aGraphic);
                                GameController.animSprites.removeElementAt(t);
                            } else
                            if (aGraphic.type == GameItem.TYPE_KEY) {
                                if (GameController.soundOn) {
                                    GameController.bonusSound.play();
                                }
                                GameState.pendingHits += 3;
                                GameController.layer.deleteObject(aGraphic);
                                aGraphic.deactivate();
                                GameController.player.hasKey = true;
                                GameController.animSprites.removeElementAt(t);
                            } else if (aGraphic.type == GameItem.TYPE_BOMB && aGraphic.state == GameItem.STATE_LYING && GameState.pendingMoves < GameController.player.maxBombs) {
                                if (GameController.soundOn) {
                                    GameController.keySound.play();
                                }
                                GameController.layer.deleteObject(aGraphic);
                                aGraphic.deactivate();
                                GameState.pendingMoves++;
                                GameController.animSprites.removeElementAt(t);
                            }
                            else if (GameController.player.invulnerableTicks == 0 && aGraphic.type == GameItem.TYPE_BOMB && aGraphic.state == GameItem.STATE_EXPLODING) {
                                if (GameState.initialDirection > 0) {
                                    if (GameController.vibrate) {
                                        try {
                                            Vibrator.triggerVibrator(80);
                                        } catch (Exception exception) {
                                        }
                                    }
                                    GameState.initialDirection--;
                                    GameController.player.invulnerableTicks = 20;
                                }
                            } else
                            if (aGraphic.type == GameItem.TYPE_EXIT && GameController.player.hasKey) {
                                if (GameController.soundOn) {
                                    GameController.jumpSound.play();
                                }
                                GameState.pendingHits += 5;
                                aGraphic.deactivate();
                                owner.levelComplete = true;
                            }
                        }
                    }
                    if (aGraphic.active) {
                        if (aGraphic.type == GameItem.TYPE_BOMB) {

                            if (aGraphic.state == GameItem.STATE_ARMED) {
                                // count down the fuse, then start the explosion
                                aGraphic.tickFuse();
                                aGraphic.fuseTicks--;
                                if (aGraphic.fuseTicks <= 0) {
                                    aGraphic.state = GameItem.STATE_EXPLODING;
                                    aGraphic.explosionFrame = 3;
                                    ((Sprite)aGraphic).setCollisionRectangle(0, 0, 24, 24);
                                    aGraphic.fuseTicks = 10;
                                    aGraphic.setAnimation((byte)1, (byte)0);

                                    GameController.hitSprites.addElement(aGraphic);
                                }
                            } else if (aGraphic.state == GameItem.STATE_EXPLODING) {
                                if (GameController.soundOn) {
                                    GameController.fallSound.play();
                                }
                                if (aGraphic.explosionFrame > aGraphic.lastExplosionFrame) {
                                    GameController.hitSprites.removeElement(aGraphic);
                                    GameController.layer.deleteObject(aGraphic);
                                    aGraphic.deactivate();
                                    GameController.animSprites.removeElementAt(t);
                                } else {
                                    aGraphic.nextExplosionFrame();
                                }
                            }
                        } else {
                            aGraphic.animate();
                        }
                    }
                }

                if (owner.exitReached) {
                    GameController.setTick(owner, (byte)0);
                    owner.exitReached = false;
                }

                GameController.setTick(owner, (byte)(GameController.getTick(owner) + 1));
                for (int t = GameController.collectedSprites.size() - 1; t >= 0; t--) {
                    GameItem aGraphic = (GameItem)GameController.collectedSprites.elementAt(t);
                    if (aGraphic.active) {
                        aGraphic.animate();
                    }
                }

                GameController.layer.paint(owner.offscreen, -GameController.scrollX, -GameController.scrollY);
                ((GraphicObject)owner.bannerSprite).setVisible(true);

                GameController.buffer = owner.offscreen.getImage().getGraphics();

                GameController.buffer.drawImage(GameController.images[2], 0, 0, 20);

                // remaining lives
                int startX = 90;
                for (int i2 = 0; i2 < GameState.initialDirection; i2++) {
                    GameController.buffer.drawImage(GameController.images[1], startX, 2, 20);
                    startX -= 10;
                }

                // carried bombs
                startX = 3;
                for (int i2 = 0; i2 < GameState.pendingMoves; i2++) {
                    GameController.buffer.drawImage(GameController.images[4], startX, 10, 20);
                    startX += 5;
                }

                GameController.buffer.setFont(GameController.getSmallFont(owner));
                GameController.buffer.drawString(String.valueOf(GameState.pendingHits), 23, 2, 20);


                if (GameController.player.hasKey) {
                    GameController.buffer.drawImage(GameController.images[3], 55, 4, 20);
                }
                GameController.buffer.drawImage(GameController.images[5], 70, 71, 20);

                if (GameState.initialDirection <= 0) {
                    GameController.buffer.setColor(0xffffff);
                    GameController.buffer.fillRect(0, 0, 101, 80);
                    GameController.buffer.setColor(0);
                    GameController.buffer.drawImage(GameController.images[12], 0, 0, 20);
                }

                if (owner.levelComplete && GameController.level < 10) {
                    GameController.buffer.drawImage(GameController.images[11], 0, 0, 20);
                    GameController.buffer.setFont(GameController.getBigFont(owner));
                    GameController.buffer.setColor(0xffffff);
                    GameController.buffer.fillRect(0, 0, 101, GameController.getBigFont(owner).getHeight());
                    GameController.buffer.setColor(0);

                    GameController.buffer.drawString((new StringBuffer("Level ")).append(GameController.level).append(
                            " completed").toString(), 0, 0, 20);
                    GameController.buffer.drawString("Loading...", 20, 60, 20);
                    GameController.buffer.setFont(GameController.getSmallFont(owner));
                } else
                if (owner.levelComplete && GameController.level == 10) {
                    GameController.buffer.setColor(0xffffff);
                    GameController.buffer.fillRect(0, 0, 101, 80);
                    GameController.buffer.setColor(0);
                    GameController.buffer.drawImage(GameController.images[13], 0, 0, 20);
                }

                if (!paused) {
                    owner.offscreen.blitToScreen(0, 0);
                }
                if (owner.levelComplete && GameController.level < 10) {
                    owner.levelComplete = false;
                    GameController.advanceLevel(owner);
                } else
                if (owner.levelComplete && GameController.level == 10) {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception _ex) {
                    }
                    owner.levelComplete = false;
                    GameController.advanceLevel(owner);
                }

                // move the patrols; those caught in an explosion are removed
                if (owner.patrolCounter >= owner.patrolPeriod) {
                    for (int t = GameController.patrols.size() - 1; t >= 0; t--) {
                        Patrol aPatrol = (Patrol)GameController.patrols.elementAt(t);

                        for (int r = 0; r < GameController.hitSprites.size(); r++) {
                            if (((Sprite)aPatrol).isCollidingWith((GameItem)GameController.hitSprites.elementAt(r))) {
                                ((Sprite)aPatrol).setCollisionRectangle(0, 0, 0, 0);
                                GameController.layer.deleteObject(aPatrol);
                                GameController.patrols.removeElement(aPatrol);
                            }
                        }
                        if (aPatrol.forward) {
                            aPatrol.moveForward();
                        } else {
                            aPatrol.moveBackward();
                        }
                    }

                    owner.patrolCounter = 0;
                }

                owner.patrolCounter++;

                final long frameTime = System.currentTimeMillis() - frameStart;
                try {
                    if (frameTime < GameController.getFrameDelay(owner)) {
                        System.gc();
                        Thread.sleep(GameController.getFrameDelay(owner) - (int)frameTime);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            GameController.getThread(owner).pause();
            try {
                Thread.sleep(2000L);
            } catch (Exception _ex) {
            }

            // no lives left: reset the game and show the result
            GameOverForm aGameOverForm;
            if (HighScores.qualifies(GameState.pendingHits))
            {
                aGameOverForm = new GameOverForm(GameController.getDisplay(owner), GameController.getGameContext(owner), "Top score", 0, GameState.pendingHits);
            } else
            {
                aGameOverForm = new GameOverForm(GameController.getDisplay(owner), GameController.getGameContext(owner), "Game over", 1, GameState.pendingHits);
            }

            GameController.level = 1;
            GameController.patrols.removeAllElements();
            GameController.animSprites.removeAllElements();
            GameController.collectedSprites.removeAllElements();
            GameController.patrols.removeAllElements();
            GameController.hitSprites.removeAllElements();
            GameController.layer = null;
            LevelLoader.loadLevel(GameController.getLevelScreen(owner), GameController.level);
            GameController.resetGame(owner);
            System.gc();

            GameController.player.wakeUp();

            GameController.getDisplay(owner).display.setCurrent(aGameOverForm);
        }
    }

}
