import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Runner driven by a state machine; state indexes rows of bikeFrames and riderFrames, so it
 * must stay within 0 to 8.
 */
public abstract class ActorBase {

    int posX;
    int posY;

    int bikeX;
    int bikeY;

    private int shadowY;

    int speed;

    /**
     * Laps done.
     */
    int laps;
    int speedCounter;

    int velocityY;

    private int laneChangeTicks = 0;

    /**
     * Lanes run 0 to 3, and each lane is 30 pixels lower than the one before.
     */
    int lane = 0;
    int state = 0;

    int timer = 0;

    int stateTime = 0;

    int smokeFrame;

    int ticks;

    /**
     * A nonzero shield skips takeDamage and the vibration, but the crash into state 3 still
     * happens.
     */
    int shield;

    private int jumpPower = 0;

    int pedalTicks;

    /**
     * The racer slot, 0 for the player; for a car 1 or 2, its direction.
     */
    int variant;

    int health;

    /**
     * Indexed by timer, which advanceFrame wraps at the row length, so a state change must leave
     * timer inside the new row.
     */
    int[][] bikeFrames = {
        {0, 0, 0, 0},
        {0, 0, 1, 1},
        {7, 7, 7, 7},
        {2, 2, 2, 2},
        {2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6},
        {2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6},
        {7, 7, 7, 7, 7},
        {7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
        {0, 1, 8, 8, 8}
    };

    int wheelieTicks = -1;
    int wheelieCount;

    /**
     * Indexed by stateTime and wrapped at the row length. Row 4 has 16 entries, so stateTime can
     * reach 14. Row 5 has 36, so it can pass 30, which updateCrash waits for.
     */
    int[][] riderFrames = {
        {0, 0, 0, 0},
        {0, 0, 1, 1},
        {1, 1, 1, 1},
        {2, 2, 2, 2},
        {2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4},
        {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 9, 9, 10, 10, 9, 9, 8, 8, 9, 9, 10, 10, 9, 9, 8, 8},
        {1, 1, 1, 1, 1},
        {0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1},
        {11, 11, 11, 11, 11}
    };

    boolean pedaling;

    boolean boosting;

    public void render(Graphics g) {
    }

    public final void updateDrawPos() {
        // Late in the tumble (state 4 from stateTime 6) and in state 5 nothing updates, so shadowY
        // keeps the lane height from before the crash.
        if (!(state == 4 && stateTime >= 6) && state != 5) {
            bikeX = posX;
            // From stateTime 3 of state 4, bikeX still follows but bikeY and shadowY stay frozen.
            if (state == 4 && stateTime >= 3 || state == 5) {
                return;
            }
            bikeY = posY;
            shadowY = GameScreen.screenHeight - 166 + lane*30;
        }
    }

    /**
     * A lane change is 6 ticks of plus or minus 5 pixels, exactly one 30-pixel lane.
     */
    public final void updateLaneChange() {
        if (velocityY != 0){
            posY += velocityY;
            laneChangeTicks++;
        }
        if (laneChangeTicks >= 6){
            velocityY = 0;
            laneChangeTicks = 0;
            // Snaps to the lane's rest height; lane 2 rests at screenHeight - 110.
            posY = (GameScreen.screenHeight - 170) + lane * 30;
        }
    }

    public final void advanceFrame() {
        // ticks counts time out of a crash up to 20; checkTile reacts to tile 2 only once ticks
        // exceeds 18.
        if (state != 3 && state != 4 && state != 5) {
            if (ticks < 20) {
                ticks++;
            }
        }
        // timer is frozen in state 5, so the frame shown there is the one timer held when state 5
        // began.
        if (state != 5) {
            timer++;
        }
        stateTime++;
        smokeFrame++;

        if (timer > bikeFrames[state].length - 1) {
            timer = 0;
        }
        if (stateTime > riderFrames[state].length - 1) {
            stateTime = 0;
        }

        if (smokeFrame > 5) {
            smokeFrame = 0;
        }

    }

    public final void checkTile() {
        // tile under the actor
        byte tile;
        // Row = (posY - screenHeight + 180) / 30. At rest posY = screenHeight - 170 + lane*30, so
        // row = (10 + lane*30) / 30 = lane.
        if ((tile = Track.tiles[((this.posY - GameScreen.screenHeight + 180) / 30) * Track.mapWidth + (this.posX + 10) / 30]) == 2 && ticks > 18) {
            if (state == 2) {
                pedaling = false;
                boosting = false;
                speedCounter = 0;
                wheelieTicks = -1;
                wheelieCount = 0;
                if (shield == 0) {
                    // Damage is taken before speed is cleared because the damage equals the speed
                    // held.
                    takeDamage(speed);
                    Display.getDisplay(TMidlet.instance).vibrate(200);
                }
                speed = 0;

                stateTime = 0;
                ticks = 0;

                state = 3;
                return;
            }

            // Outside state 2, tile 2 takes 2 off a speed above 10 and forces a lane change unless one
            // is already running.
            if (speed > 10) {
                speed -= 2;
            }
            if (velocityY == 0) {
                if (lane == 0) {
                    velocityY = 5;
                    lane++;
                    return;
                } else if (lane == 3) {
                    velocityY = -5;
                    lane--;
                    return;
                } else if (lane == 1 || lane == 2) {
                    int direction;
                    // 0 moves down a lane, 1 moves up, any other result keeps the lane.
                    if ((direction = GameData.randomInt(0, 2)) == 0) {
                        velocityY = 5;
                        lane++;
                    } else {
                        if (direction == 1) {
                            velocityY = -5;
                            lane--;
                            return;
                        }
                        return;
                    }
                }
            }
        } else {
            if (tile == 1) {
                // In state 2, tile 1 has no effect.
                if (state != 2) {
                    // Above speed 10 tile 1 crashes the actor; from 4 to 10 it is halved, e.g. 7
                    // becomes 3.
                    if (speed > 10) {
                        pedaling = false;
                        boosting = false;
                        speedCounter = 0;
                        wheelieTicks = -1;
                        wheelieCount = 0;
                        if (shield == 0) {
                            takeDamage(speed);
                            Display.getDisplay(TMidlet.instance).vibrate(200);
                        }
                        speed = 0;
                        stateTime = 0;
                        ticks = 0;
                        state = 3;
                        return;
                    } else if (speed > 3) {
                        speed /= 2;
                    }
                }

            } else if (tile == 3) {

                // Starts the rise of state 6, which updateRampJump carries on.
                wheelieTicks = -1;
                wheelieCount = 0;
                stateTime = 0;
                ticks = 0;
                state = 6;
                return;


            } else if (tile == 4) {
                // Adds 1 to the speed per call spent on the tile in states 1 and 2.
                if (state == 1 || state == 2) {
                    speed++;
                }
            }
        }
    }

    /**
     * Crash sequence: state 3 waits until stateTime passes 2, state 4 tumbles forward, state 5
     * recovers, then state 0.
     */
    public final void updateCrash() {
        if (state == 3 && stateTime > 2) {

            state = 4;
            // Row 4 of bikeFrames has 16 entries, so this value must stay below 16.
            timer = GameData.randomInt(0, 15);
            stateTime = 0;

            return;
        } else if (state == 4) {

            // posY rises 4 pixels per tick below stateTime 4 and falls 4 per tick from 10 to 13.
            // posX gains 7 per tick until stateTime 14.
            if (stateTime < 4) {
                posY -= 4;
                posX += 7;
                return;
            } else if (stateTime < 10) {
                posX += 7;
                return;
            } else if (stateTime >= 14) {
                state = 5;
                stateTime = 0;
                return;
            } else {
                posY += 4;
                posX += 7;
            }

        } else if (state == 5) {

            // Slides back 4 pixels per tick from stateTime 18 to 29; stateTime exactly 30 does
            // nothing.
            if (stateTime > 17 && stateTime < 30) {
                posX -= 4;
                return;

            } else if (stateTime > 30) {
                // Reachable because row 5 of riderFrames lets stateTime reach 31 before
                // wrapping.
                state = 0;
                stateTime = 0;
                timer = 0;
                posY = (GameScreen.screenHeight - 170) + lane * 30;
                if (shield > 0) {
                    int direction;
                    // With a shield the actor drifts a lane after recovering. 0 moves down, or up
                    // from lane 3. 1 moves up, or down from lane 0. Other results keep the lane.
                    if ((direction = GameData.randomInt(0, 3)) == 0) {
                        if (lane == 3) {
                            velocityY = -5;
                            lane--;
                            return;
                        }
                    } else {
                        if (direction != 1) {
                            return;
                        }
                        if (lane != 0) {
                            velocityY = -5;
                            lane--;
                            return;
                        }
                    }

                    velocityY = 5;
                    lane++;
                    return;
                }
            }

        }

    }

    /**
     * wheelieTicks counts only in state 2; after 10 counts from -1 it passes 8 and the actor returns
     * to state 1.
     */
    public final void updateWheelie() {
        if (state == 2) {
            wheelieTicks++;
        }
        if (wheelieTicks > 8) {
            wheelieTicks = -1;
            wheelieCount = 0;
            state = 1;
        }

    }

    /**
     * State 6 rises 7 pixels per tick for stateTime 0 to 2. State 7 flies using jumpPower taken
     * from speed. State 8 drops 7 per tick for stateTime 0 to 2, then snaps to the lane.
     */
    public final void updateRampJump() {
        if (state != 6) {
            if (state != 7) {
                if (state != 8) {
                    return;
                } else {
                    if (stateTime < 3) {
                        posY += 7;
                        return;
                    } else {
                        state = 1;
                        stateTime = 0;
                        timer = 0;
                        // The snap absorbs any difference between the distances risen and fallen.
                        posY = (GameScreen.screenHeight - 170) + lane * 30;
                    }
                }
            } else if (jumpPower < 3) {

                // A speed below 3 at takeoff crashes the actor instead of jumping.
                pedaling = false;
                boosting = false;
                speedCounter = 0;
                wheelieTicks = -1;
                wheelieCount = 0;
                if (shield == 0) {
                    takeDamage(speed);
                    Display.getDisplay(TMidlet.instance).vibrate(200);
                }
                speed = 0;
                stateTime = 0;
                ticks = 0;
                state = 3;
            } else {
                // Example with jumpPower 12: posX gains 4 per tick. posY rises while stateTime <
                // 5, holds from 5 to 7 and falls from 8 to 11. State 8 begins at 12.
                posX += jumpPower / 3;
                if (stateTime < jumpPower / 2 - 1) {
                    posY -= 7;
                } else {
                    if (stateTime > jumpPower / 2 + 1 && stateTime < jumpPower) {
                        posY += 7;
                    } else if (stateTime >= jumpPower) {
                        state = 8;
                        stateTime = 0;
                        timer = 0;
                        return;
                    }
                }
            }
        } else if (stateTime < 3) {
            posY -= 7;
        } else {
            state = 7;
            stateTime = 0;
            timer = 0;
            // jumpPower is fixed at takeoff; speed gained in flight does not change it. It stays
            // below the length of row 7 of riderFrames, where stateTime wraps, so the flight ends.
            jumpPower = Math.min(speed, riderFrames[7].length - 1);
        }
    }

    /**
     * Actor box is 10 by 20 at (posX + 5, posY - 5). Only states 1 and 2 can be hit, and a hit
     * sets state 3, so at most one hit registers per call.
     */
    public final void checkCollisions() {
        for (int j = 0; j < RaceScreen.walkers.size(); j++) {
            ObstacleSprite walker;
            if (!GameData.collides(posX + 5, (posY - 5), 10, 20, (walker = (ObstacleSprite) RaceScreen.walkers.elementAt(j)).posX, ((walker.posY) - 10), 24, 20) || (state != 1 && state != 2) ) {
            } else {
                pedaling = false;
                boosting = false;
                speedCounter = 0;
                wheelieTicks = -1;
                wheelieCount = 0;
                if (shield == 0) {
                    takeDamage(speed);
                    Display.getDisplay(TMidlet.instance).vibrate(200);
                }
                speed = 0;

                stateTime = 0;
                ticks = 0;
                state = 3;

                walker.row = 1;
                walker.frame = 0;
            }
        }

            for (int j = 0; j < RaceScreen.carts.size(); j++) {
                Cart cart;
                // Carts count only while their hitState is 0.
                if (!GameData.collides(posX + 5, (posY - 5), 10, 20, (cart = (Cart) RaceScreen.carts.elementAt(j)).posX, (cart.posY + 10), 10, 20) || (state != 1 && state != 2) || cart.hitState != 0) {
                } else {
                    pedaling = false;
                    boosting = false;
                    speedCounter = 0;
                    wheelieTicks = -1;
                    wheelieCount = 0;
                    if (shield == 0) {
                        takeDamage(speed);
                        Display.getDisplay(TMidlet.instance).vibrate(200);
                    }
                    speed = 0;

                    stateTime = 0;
                    ticks = 0;
                    state = 3;

                    cart.hitState = 1;
                }
            }

            for (int j = 0; j < RaceScreen.cars.size(); j++) {
                SideCharacterView car;
                // Cars are ignored while a lane change is under way.
                if (!GameData.collides(posX + 5, (posY - 5), 10, 20, (car = (SideCharacterView) RaceScreen.cars.elementAt(j)).posX - 5, (car.posY - 5), 10, 20) || velocityY != 0 || (state != 1 && state != 2)) {
                } else {
                    pedaling = false;
                    boosting = false;
                    speedCounter = 0;
                    wheelieTicks = -1;
                    wheelieCount = 0;
                    if (shield == 0) {
                        takeDamage(speed);
                        Display.getDisplay(TMidlet.instance).vibrate(200);
                    }
                    speed = 0;

                    stateTime = 0;
                    ticks = 0;
                    state = 3;

                    car.state = 0;
                }
            }

            for (int j = 0; j < RaceScreen.dogs.size(); j++) {
                VehicleSprite dog;
                // Dogs in row 3 are ignored.
                if (!GameData.collides(posX + 5,(posY - 5), 10, 20, (dog = (VehicleSprite) RaceScreen.dogs.elementAt(j)).posX + 5,((dog.posY - 20)), 14, 20) || (state != 1 && state != 2) || dog.row == 3) {
                } else {
                    pedaling = false;
                    boosting = false;
                    speedCounter = 0;
                    wheelieTicks = -1;
                    wheelieCount = 0;
                    if (shield == 0) {
                        takeDamage(speed);
                        Display.getDisplay(TMidlet.instance).vibrate(200);
                    }
                    speed = 0;

                    stateTime = 0;
                    ticks = 0;
                    state = 3;

                    dog.row = 1;
                    dog.column = 0;
                }
            }

    }

    /**
     * Runs only on tracks above 2 except 5 and 6. It adds speed / 8 + 1 entries spaced 8 pixels
     * back, e.g. speed 20 gives 3 at x, x - 8 and x - 16 (x shifted 10 in state 1).
     */
    public final void spawnDust() {
        if (RaceScreen.trackIndex > 2 && RaceScreen.trackIndex != 5 && RaceScreen.trackIndex != 6) {
            if (state != 1) {
                if (state == 2) {
                    for (int i = 0; i <= speed / 8; i++) {
                        IntTriple mark;
                        (mark = new IntTriple(0)).x = posX - (i << 3);
                        mark.y = posY + 12;
                        RaceScreen.dustMarks.addElement(mark);
                    }
                }
            } else {
                for (int i = 0; i <= speed / 8; i++) {
                    IntTriple mark;
                    (mark = new IntTriple(0)).x = posX + 10 - (i << 3);
                    mark.y = posY + 12;
                    RaceScreen.dustMarks.addElement(mark);
                }
            }
        }
    }

    /**
     * Each level cuts a quarter of the damage. Level 2 at speed 10 gives 10 - 60/12 = 5, and
     * level 4 gives none. Integer division rounds the reduction down.
     */
    public final void takeDamage(int amount) {
        // the protection upgrade, the third category, reduces the damage taken
        health -= amount - (Game.raceScreen.upgradeStep[2] * 3 * amount) / 12;
        
    }

    /**
     * Crash and jump states draw the shadow at the stored shadowY; ground states 0, 1, 2 and 6 draw
     * it just below posY.
     */
    public final void renderShadow(Graphics g) {
        if (state != 1 && state != 0 && state != 2 && state != 6) {
            g.drawImage(ImageBank.shadowBallImage, posX - 3, shadowY, 0);
        } else {
            g.drawImage(ImageBank.shadowBallImage, posX - 3, posY + 8, 0);
        }
    }
}
