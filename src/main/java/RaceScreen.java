import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Race screen: runs the player, the rivals and the roadside objects each tick and draws them with
 * the camera offset. The static fields hold the state of the current race and are shared by every
 * instance.
 */
public final class RaceScreen extends GameScreen
{
    static boolean raceStarted;
    static boolean raceFinished;
    static boolean musicEnabled;
    boolean menuOpen = false;
    static int[] racerIds;
    private int countdown = 0;
    int menuChoice = 0;
    static int highestTrack;
    static int trackIndex;
    static int playerPlace;
    int[] countryIndex;
    int[] bikeIndex;
    int[] upgradeStep;
    static long raceStartTime;
    static long currentTime;
    static Vector hazards;
    static Vector racers;
    static Vector rivals;
    static Vector walkers;
    static Vector dogs;
    static Vector carts;
    static Vector cars;
    static Vector dustMarks;
    static Track track;

    static
    {
        new VehicleRenderer();
        raceStarted = false;
        raceFinished = false;
        musicEnabled = false;
        // The racer ids come out as {0, 2, 1, 6}. Index 0 is left at the array's default of
        // 0.
        racerIds = new int[4];
        racerIds[1] = 2;
        racerIds[2] = 1;
        racerIds[3] = 6;
        highestTrack = 2;
        // The starting track is picked at random here. The selector below handles dust images
        // only for tracks 3, 4 and 7 to 10.
        trackIndex = GameData.randomInt(1, 11);
        playerPlace = 0;
        hazards = new Vector();
        racers = new Vector();
        rivals = new Vector();
        walkers = new Vector();
        dogs = new Vector();
        carts = new Vector();
        cars = new Vector();
        dustMarks = new Vector();
        track = new Track();
    }

    public RaceScreen()
    {
        // Both indexes start as the identity {0, 1, 2, 3}.
        countryIndex = new int[4];
        countryIndex[1] = 1;
        countryIndex[2] = 2;
        countryIndex[3] = 3;
        bikeIndex = new int[4];
        bikeIndex[1] = 1;
        bikeIndex[2] = 2;
        bikeIndex[3] = 3;
        // upgradeStep is read by update() as bonuses: [0] raises the pedalling speed cap, [1] raises
        // the boost speed cap and [3] lowers the velocityY limit for obstacle checks. All four start at
        // 0.
        upgradeStep = new int[4];
    }

    public final void paint(Graphics g)
    {
        int i;
        // After this translate every draw call uses world coordinates. That is why the text and
        // menu below add cameraX and cameraY back on.
        g.translate(-Game.cameraX, -Game.cameraY);
        Game.scrollBackground.paint(g);
        track.draw(g);
        for(i = 0; i < dustMarks.size(); i++)
        {
            IntTriple mark = (IntTriple) dustMarks.elementAt(i);
            // Only dust marks from 90 px left of the camera to 60 px past the right screen edge are
            // drawn. The same window is used for hazards and for respawning roadside objects.
            if(Game.cameraX - 90 < mark.x && Game.cameraX + GameScreen.screenWidth + 60 > mark.x)
            {
                if(trackIndex == 9 || trackIndex == 10)
                {
                    // The dust sheet holds 8x3 frames stacked vertically, and each frame lasts 6
                    // ticks. frame runs 0..23 before update() removes the mark, so this selects
                    // frames 0..3; for example frame 14 gives source y 3 * 2 = 6.
                    g.drawRegion(ImageBank.dustImage4, 0, 3 * (mark.frame / 6), 8, 3, 0, mark.x, mark.y, 0);
                } else
                if(trackIndex == 7 || trackIndex == 8)
                {
                    g.drawRegion(ImageBank.dustImage5, 0, 3 * (mark.frame / 6), 8, 3, 0, mark.x, mark.y, 0);
                } else
                if(trackIndex == 3 || trackIndex == 4)
                {
                    g.drawRegion(ImageBank.dustImage2, 0, 3 * (mark.frame / 6), 8, 3, 0, mark.x, mark.y, 0);
                }
            }
        }

        for(i = 0; i < hazards.size(); i++)
        {
            ActorBase actor = (ActorBase) hazards.elementAt(i);
            if(Game.cameraX - 90 < actor.posX && Game.cameraX + GameScreen.screenWidth + 60 > actor.posX)
                actor.render(g);
        }

        // The lap banner shows only while the camera is between x 60 and 300, which is just after
        // the start line.
        if(Game.cameraX < 300 && Game.cameraX > 60)
        {
            VehicleRenderer player = (VehicleRenderer) racers.elementAt(0);
            // laps counts completed laps, and lapCounts[trackIndex] is the lap total. For example,
            // with 3 laps in all and 2 done this shows FINAL LAP, and with 0 done it shows "1/3".
            if(player.laps + 1 == Game.gameData.lapCounts[trackIndex])
                TextRenderer.titleFont.drawString(g, "FINAL LAP", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
            else
            if(player.laps < Game.gameData.lapCounts[trackIndex])
                TextRenderer.titleFont.drawString(g, (player.laps + 1) + "/" + Game.gameData.lapCounts[trackIndex], Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
        }
        // Pre-start countdown: countdown 0..3 shows 3, 4..16 shows 2, 17..25 shows 1 (for example
        // (42 - 17) / 13 = 1), and 26..31 shows GO. update() starts the race when countdown passes
        // 31.
        if(raceStarted == false)
            if(countdown < 26)
                TextRenderer.titleFont.drawString(g, String.valueOf((42 - countdown) / 13), Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
            else
                TextRenderer.titleFont.drawString(g, "GO", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
        Game.hud.paint(g);
        // While the menu is open, icon 2 is always drawn. The exit prompt also draws icon 5.
        if(menuOpen)
        {
            g.setColor(0x660000);
            g.fillRoundRect(Game.cameraX + GameScreen.screenWidth / 2 - 40, Game.cameraY + GameScreen.screenHeight / 4, 80, 23, 10, 10);
            if(menuChoice == 1)
            {
                TextRenderer.titleFont.drawString(g, "TẠM DỪNG", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 4, 3);
                GameScreen.drawIcon(g, 2);
            } else
            if(menuChoice == 2)
            {
                TextRenderer.titleFont.drawString(g, "THOÁT", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 4, 3);
                GameScreen.drawIcon(g, 2);
                GameScreen.drawIcon(g, 5);
            }
        } else
        {
            GameScreen.drawIcon(g, 4);
            GameScreen.drawIcon(g, 5);
        }
    }

    public final void update()
    {
        // Music restarts whenever it has stopped or a different track took over. lastTrack is set
        // to 2 so the next tick does not restart it again.
        if(musicEnabled && (MidiPlayer.playing == false || MidiPlayer.lastTrack != 2))
        {
            MidiPlayer.stopMusic();
            MidiPlayer.setVolume(3);
            MidiPlayer.playTrack("/soundgame.mid");
            MidiPlayer.lastTrack = 2;
        }
        // An open menu freezes the whole race: nothing below runs until the menu is closed.
        if(menuOpen)
        {
            if(menuChoice == 1)
            {
                if(Game.keys[12] || Game.keys[5])
                {
                    menuOpen = false;
                    menuChoice = 0;
                    Game.clearKeys();
                }
            } else
            if(menuChoice == 2)
                if(Game.keys[12])
                {
                    Game.menuScreen.switchTo(1);
                    menuOpen = false;
                    menuChoice = 0;
                    Game.clearKeys();
                } else
                if(Game.keys[13])
                {
                    menuOpen = false;
                    menuChoice = 0;
                    Game.clearKeys();
                }
            return;
        }
        currentTime = System.currentTimeMillis();
        VehicleRenderer player = (VehicleRenderer) racers.elementAt(0);
        // The player update order is fixed: move by the current speed, then leave dust, advance the
        // frames, place the bike and shadow and go on with a lane change, then the speed changes
        // below.
        player.posX += player.speed;
        player.spawnDust();
        player.advanceFrame();
        player.updateDrawPos();
        player.updateLaneChange();
        // speedCounter is a counter. Boosting counts up. Riding faster than 10 while not in state 6 to
        // 8 counts down. At +5 speed rises by 1 (capped at 14 + upgradeStep[1]) and the boost ends.
        // At -5 speed drops by 1. Either way the counter resets.
        if(player.boosting)
            player.speedCounter++;
        else
        if(player.boosting == false && player.speed > 10 && player.state != 6 && player.state != 7 && player.state != 8)
            player.speedCounter--;
        if(player.speedCounter >= 5)
        {
            if(player.speed < 14 + Game.raceScreen.upgradeStep[1])
                player.speed++;
            player.speedCounter = 0;
            player.boosting = false;
        } else
        if(player.speedCounter <= -5)
        {
            player.speed--;
            player.speedCounter = 0;
        }
        // While pedalling under the cap of 10 + upgradeStep[0], speed rises by 1 every 5 ticks.
        if(player.pedaling && player.speed < 10 + Game.raceScreen.upgradeStep[0])
            player.pedalTicks++;
        if(player.pedalTicks == 5)
        {
            player.speed++;
            player.pedalTicks = 0;
        }
        player.updateCrash();
        player.updateWheelie();
        player.updateRampJump();
        // States 3 to 8 are fallen or recovering states. Input, collisions and the lap check are
        // skipped while in them.
        if(player.state != 3 && player.state != 4 && player.state != 5 && player.state != 6 && player.state != 7 && player.state != 8)
        {
            if(raceStarted)
            {
                if(raceFinished == false)
                {
                    // A wheelie needs state 1 or 2 and either wheelieTicks above 5 or wheelieTicks -1
                    // (the no-wheelie marker). The keys are checked in priority order, so only one
                    // action is taken per tick.
                    if(Game.keys[4] && (player.wheelieTicks > 5 || player.wheelieTicks == -1) && (player.state == 2 || player.state == 1))
                    {
                        player.state = 2;
                        player.wheelieTicks = 0;
                        // wheelieCount counts wheelies made in a row. Elsewhere it is reset to 0 by a
                        // crash or a fall.
                        if(raceStarted)
                            player.wheelieCount++;
                        player.timer = 0;
                        player.stateTime = 0;
                        // ten wheelies in a row make the rider fall
                        if(player.wheelieCount == 10)
                        {
                            player.pedaling = false;
                            player.boosting = false;
                            player.speedCounter = 0;
                            player.wheelieTicks = -1;
                            player.wheelieCount = 0;
                            player.takeDamage(player.speed);
                            player.speed = 0;
                            player.ticks = 0;
                            player.state = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                            player.wheelieTicks = -1;
                            player.wheelieCount = 0;
                        }
                    } else
                    if(Game.keys[2] && player.velocityY == 0 && player.state == 1)
                    {
                        if(player.lane > 0)
                        {
                            player.velocityY = -5;
                            player.lane--;
                        }
                    } else
                    if(Game.keys[8] && player.velocityY == 0 && player.state == 1)
                    {
                        if(player.lane < 3)
                        {
                            player.velocityY = 5;
                            player.lane++;
                        }
                    } else
                    if(Game.keys[6])
                    {
                        if(player.pedaling == false)
                            player.pedaling = true;
                        if(player.state == 0)
                        {
                            player.state = 1;
                            player.wheelieTicks = -1;
                        }
                        // Boost starts only above speed 9 and only when speedCounter is not already
                        // positive, so holding the key does not keep resetting a boost that is
                        // building.
                        if(player.speed > 9 && player.speedCounter < 1)
                        {
                            player.boosting = true;
                            player.speedCounter = 0;
                        }
                    } else
                    if(Game.keys[5])
                    {
                        // Braking halves the speed each tick, for example 9 goes to 4, 2, 1 and
                        // then 0. At 0 the rider stops pedalling and falls back to state 0.
                        if(player.speed > 0)
                            player.speed /= 2;
                        if(player.speed == 0)
                        {
                            player.pedaling = false;
                            player.state = 0;
                        }
                    } else
                    if(Game.keys[12])
                    {
                        Game.raceScreen.menuOpen = true;
                        Game.raceScreen.menuChoice = 1;
                        Game.clearKeys();
                    } else
                    if(Game.keys[13])
                    {
                        Game.raceScreen.menuOpen = true;
                        Game.raceScreen.menuChoice = 2;
                        Game.clearKeys();
                    }
                }
                // Rival collisions are checked only once ticks is above 9, which gives a grace
                // period after each crash. The boxes are 14x20 offset by +1/-5 on the player and
                // -5/-5 on the rival. Rivals in state 4 or 6 to 8 cannot be hit.
                if(player.ticks > 9)
                {
                    for(int i = 0; i < rivals.size(); i++)
                    {
                        CharacterView rival = (CharacterView) rivals.elementAt(i);
                        if(GameData.collides(player.posX + 1, player.posY - 5, 14, 20, rival.posX - 5, rival.posY - 5, 14, 20) && player.velocityY == 0 && (player.state == 1 || player.state == 2) && rival.state != 6 && rival.state != 7 && rival.state != 8 && rival.state != 4)
                        {
                            player.pedaling = false;
                            player.boosting = false;
                            player.speedCounter = 0;
                            player.wheelieTicks = -1;
                            player.wheelieCount = 0;
                            player.takeDamage(player.speed);
                            player.speed = 0;
                            player.stateTime = 0;
                            player.ticks = 0;
                            player.state = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                        }
                    }

                    player.checkCollisions();
                }
            }
            // Obstacles are checked only away from the 60 px ends of the track and while velocityY is
            // below 24 - 5 * upgradeStep[3].
            if(player.posX < track.levelPixelWidth - 60 && player.posX > 60 && player.velocityY < 24 - Game.raceScreen.upgradeStep[3] * 5)
                player.checkTile();
            // lap completed: wrap back to the start and keep the camera offset
            if(player.posX >= track.levelPixelWidth - 90)
            {
                // The lap wraps by track.levelPixelWidth - 90. The camera moves by the same amount so the
                // screen position of the player stays the same. For example, with length 1000, posX
                // 915 and cameraX 855, temp is 60, posX becomes 5 and cameraX becomes -55.
                int temp = player.posX - Game.cameraX;
                player.posX -= track.levelPixelWidth - 90;
                Game.cameraX = -temp + player.posX;
                player.laps++;
                if(player.laps == Game.gameData.lapCounts[trackIndex])
                {
                    // The finish order is the order in which times slots get filled. The first
                    // slot still at 0 takes this racer, and playerPlace is 1-based (slot 0 gives
                    // place 1).
                    for(int i = 0; i < 4; i++)
                    {
                        if(Game.gameData.times[i] != 0L)
                            continue;
                        Game.gameData.times[i] = (currentTime - raceStartTime) / 1000L;
                        Game.gameData.finishOrder[i] = 0;
                        playerPlace = i + 1;
                        break;
                    }

                    raceFinished = true;
                }
            }
        }
        // After the finish the rider is forced into state 2 and keeps pedalling.
        if(raceFinished && (player.state == 0 || player.state == 1))
        {
            player.state = 2;
            if(player.pedaling == false)
                player.pedaling = true;
        }
        if(player.state == 3)
            player.shownSpeed = 0;
        // shownSpeed moves toward speed * 10 in steps of 2, and a fall (state 3) resets it to 0.
        if(player.shownSpeed < player.speed * 10)
            player.shownSpeed += 2;
        else
        if(player.shownSpeed > 0)
            player.shownSpeed -= 2;
        for(int i = 0; i < rivals.size(); i++)
        {
            CharacterView rival = (CharacterView) rivals.elementAt(i);
            rival.posX += rival.speed;
            rival.spawnDust();
            rival.updateDrawPos();
            rival.updateLaneChange();
            // Rivals use the same 5-tick speed step as the player, but their cap is their own
            // topSpeed.
            if(rival.pedaling && rival.speed < rival.topSpeed)
                rival.pedalTicks++;
            if(rival.pedalTicks == 5)
            {
                rival.speed++;
                rival.pedalTicks = 0;
            }
            rival.advanceFrame();
            rival.updateCrash();
            rival.updateRampJump();
            rival.updateWheelie();
            if(rival.state != 3 && rival.state != 4 && rival.state != 5 && rival.state != 6 && rival.state != 7 && rival.state != 8)
            {
                if(raceStarted)
                {
                    if(rival.pedaling == false)
                        rival.pedaling = true;
                    if(rival.state < 1 || rival.state > 2)
                        rival.state = 1;
                    // Rivals lift the front wheel at random, with no wheelieTicks check.
                    if(GameData.randomInt(0, 40) == 1)
                    {
                        rival.state = 2;
                        rival.wheelieTicks = 0;
                        rival.timer = 0;
                        rival.stateTime = 0;
                    }
                    // Rivals need ticks above 18 before collisions apply. A rival hitting
                    // another rival or the player only knocks down the rival itself. It never
                    // knocks down the player.
                    if(rival.ticks > 18)
                    {
                        for(int j = 0; j < rivals.size(); j++)
                        {
                            CharacterView other = (CharacterView) rivals.elementAt(j);
                            if(other.variant == rival.variant || !GameData.collides(rival.posX + 1, rival.posY - 5, 14, 20, other.posX - 5, other.posY - 5, 14, 20) || rival.velocityY != 0 || rival.state != 1 && rival.state != 2 || other.state == 6 || other.state == 7 || other.state == 8 || other.state == 4)
                                continue;
                            rival.pedaling = false;
                            rival.boosting = false;
                            rival.speedCounter = 0;
                            rival.wheelieTicks = -1;
                            rival.wheelieCount = 0;
                            rival.speed = 0;
                            rival.ticks = 0;
                            rival.stateTime = 0;
                            rival.state = 3;
                        }

                        if(GameData.collides(rival.posX + 1, rival.posY - 5, 14, 20, player.posX - 5, player.posY - 5, 14, 20) && rival.velocityY == 0 && (rival.state == 1 || rival.state == 2) && player.state != 6 && player.state != 7 && player.state != 8 && player.state != 4)
                        {
                            rival.pedaling = false;
                            rival.boosting = false;
                            rival.speedCounter = 0;
                            rival.wheelieTicks = -1;
                            rival.wheelieCount = 0;
                            rival.speed = 0;
                            rival.ticks = 0;
                            rival.stateTime = 0;
                            rival.state = 3;
                        }
                        rival.checkCollisions();
                    }
                }
                // lapCounted makes sure a rival gains only one lap while it stays past the line. The
                // lap counter and the position wrap happen at separate times.
                if(rival.posX >= track.levelPixelWidth - 90 && rival.state != 8)
                {
                    if(rival.lapCounted == false)
                    {
                        rival.laps++;
                        rival.lapCounted = true;
                    }
                    // A rival that reaches the lap total takes the next free times slot. Its id is
                    // stored in finishOrder, and it is then removed from the race.
                    if(rival.laps == Game.gameData.lapCounts[trackIndex])
                    {
                        for(int j = 0; j < 4; j++)
                        {
                            if(Game.gameData.times[j] != 0L)
                                continue;
                            Game.gameData.times[j] = (currentTime - raceStartTime) / 1000L;
                            Game.gameData.finishOrder[j] = rival.variant;
                            break;
                        }

                        rivals.removeElement(rival);
                        i--;
                    }
                    // Rivals wrap back to the start only when off-screen, so they never jump
                    // position visibly.
                    if(rival.posX < Game.cameraX - 30 || rival.posX > Game.cameraX + GameScreen.screenWidth)
                    {
                        rival.posX -= track.levelPixelWidth - 90;
                        rival.lapCounted = false;
                    }
                }
                if(rival.posX < track.levelPixelWidth - 60 && rival.posX > 60 && rival.velocityY < 16)
                {
                    rival.checkTile();
                    // rival AI: change lane when something blocks the way ahead
                    if(rival.state == 1 && rival.velocityY == 0)
                    {
                        boolean blocked = false;
                        byte cell;
                        // This reads the track cell one column ahead of the rival, with x shifted
                        // by 2 * trackIndex. The row is (posY - screenHeight + 180) / 30. For
                        // example, with screenHeight 320 and posY 200 the row is 2. Cell types 1 and
                        // 2 count as blocking.
                        if(((cell = Track.tiles[(rival.posY - GameScreen.screenHeight + 180) / 30 * Track.mapWidth + (rival.posX + (trackIndex << 1)) / 30 + 1]) == 1 || cell == 2) && rival.velocityY == 0 && GameData.randomInt(0, (trackIndex << 1) + 4) != 0)
                            blocked = true;
                        if(blocked == false)
                        {
                            for(int j = 0; j < carts.size(); j++)
                            {
                                Cart cart = (Cart) carts.elementAt(j);
                                // Each check looks 20 + 3 * trackIndex px ahead in the same lane.
                                // The random roll means a rival sometimes ignores a blocker.
                                if(cart.posX < rival.posX + 20 + trackIndex * 3 && cart.posX > rival.posX && rival.lane == cart.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    blocked = true;
                                    break;
                                }
                            }

                        }
                        if(blocked == false)
                        {
                            for(int j = 0; j < walkers.size(); j++)
                            {
                                ObstacleSprite walker = (ObstacleSprite) walkers.elementAt(j);
                                if(walker.posX < rival.posX + 20 + trackIndex * 3 && walker.posX > rival.posX && rival.lane == walker.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    blocked = true;
                                    break;
                                }
                            }

                        }
                        if(blocked == false)
                        {
                            for(int j = 0; j < cars.size(); j++)
                            {
                                SideCharacterView car = (SideCharacterView) cars.elementAt(j);
                                if(car.posX < rival.posX + 20 + trackIndex * 3 && car.posX > rival.posX && rival.lane == car.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    blocked = true;
                                    break;
                                }
                            }

                        }
                        if(blocked == false)
                        {
                            for(int j = 0; j < rivals.size(); j++)
                            {
                                CharacterView other = (CharacterView) rivals.elementAt(j);
                                if(other.variant == rival.variant || other.posX >= rival.posX + 20 + trackIndex * 3 || other.posX <= rival.posX || rival.lane != other.lane || GameData.randomInt(0, (trackIndex << 1) + 2) == 0)
                                    continue;
                                blocked = true;
                                break;
                            }

                        }
                        player = (VehicleRenderer) racers.elementAt(0);
                        // The look-ahead for the player is a fixed 20 px. The player only counts
                        // as blocking when upright (velocityY 0) or with velocityY above 16.
                        if(blocked == false)
                            if(player.posX < rival.posX + 20 && player.posX > rival.posX && rival.lane == player.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0 && (player.velocityY == 0 || player.velocityY > 16))
                                blocked = true;
                        if(blocked == false)
                        {
                            for(int j = 0; j < dogs.size(); j++)
                            {
                                VehicleSprite dog = (VehicleSprite) dogs.elementAt(j);
                                if(dog.posX < rival.posX + 20 + trackIndex * 3 && dog.posX > rival.posX && rival.lane == dog.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    blocked = true;
                                    break;
                                }
                            }

                        }
                        // The edge lanes can only move inward. The middle lanes pick up or down at
                        // random, and any other roll value means no change.
                        if(blocked)
                            if(rival.lane == 0)
                            {
                                rival.velocityY = 5;
                                rival.lane++;
                            } else
                            if(rival.lane == 3)
                            {
                                rival.velocityY = -5;
                                rival.lane--;
                            } else
                            if(rival.lane == 1 || rival.lane == 2)
                            {
                                int direction = GameData.randomInt(0, 2);
                                if(direction == 0)
                                {
                                    rival.velocityY = 5;
                                    rival.lane++;
                                } else
                                if(direction == 1)
                                {
                                    rival.velocityY = -5;
                                    rival.lane--;
                                }
                            }
                    }
                }
            }
        }

        for(int i = 0; i < walkers.size(); i++)
        {
            ObstacleSprite walker = (ObstacleSprite) walkers.elementAt(i);
            walker.frame++;
            if(walker.frame > walker.frameTable[walker.row].length - 1)
            {
                walker.frame = 0;
                if(walker.row != 2)
                    walker.offset++;
            }
            // Walkers move down one px per tick in row 0, and in row 1 during its first 20
            // frames.
            if(walker.row == 0 || walker.row == 1 && walker.frame < 20)
                walker.posY++;
            if(walker.row == 1 && walker.frame > 26)
            {
                walker.posY -= 10;
                walker.row = 0;
                walker.frame = 0;
            }
            // A walker that drifts above screenHeight - 210 is put back at screenHeight - 185.
            if(walker.posY < GameScreen.screenHeight - 210)
                walker.posY = GameScreen.screenHeight - 185;
            // The lane comes from the 30 px bands starting at screenHeight - 180. For example,
            // with screenHeight 320 and posY 200, (200 - 140) / 30 gives lane 2. Lane 5 means the
            // walker is not on the road, so nothing matches it.
            if(walker.posY > GameScreen.screenHeight - 180 && walker.row == 0)
                walker.lane = (walker.posY - (GameScreen.screenHeight - 180)) / 30;
            else
                walker.lane = 5;
            // Past screenHeight - 40 the walker switches to row 2. It respawns at the top only
            // if that happens outside the draw window.
            if(walker.posY > GameScreen.screenHeight - 40 && walker.row == 0)
            {
                walker.frame = 0;
                walker.row = 2;
                if(Game.cameraX - 90 > walker.posX || Game.cameraX + GameScreen.screenWidth + 60 < walker.posX)
                {
                    walker.posY = GameScreen.screenHeight - 185;
                    walker.row = 0;
                    walker.offset = 0;
                    walker.frame = 0;
                }
            }
        }

        for(int i = 0; i < dogs.size(); i++)
        {
            VehicleSprite dog = (VehicleSprite) dogs.elementAt(i);
            dog.column++;
            if(dog.column > dog.frameTable[dog.row].length - 1)
                dog.column = 0;
            if(dog.row == 1)
            {
                if(dog.column < 6)
                    dog.shift--;
                else
                if(dog.column > 8)
                {
                    dog.row = 3;
                    dog.column = 0;
                }
            }
            // Dogs move down 2 px per tick. They respawn at the top once they are off-screen,
            // either after reaching the bottom or after row 3.
            if(dog.row == 0 || dog.row == 1 && dog.column < 6)
                dog.posY += 2;
            if(dog.posY > GameScreen.screenHeight - 40)
            {
                if(dog.row == 0)
                {
                    dog.column = 0;
                    dog.row = 2;
                }
                if(Game.cameraX - 90 > dog.posX || Game.cameraX + GameScreen.screenWidth + 60 < dog.posX)
                {
                    dog.posY = GameScreen.screenHeight - 185;
                    dog.row = 0;
                    dog.shift = 0;
                    dog.column = 0;
                }
            }
            if(dog.row == 3 && (Game.cameraX - 90 > dog.posX || Game.cameraX + GameScreen.screenWidth + 60 < dog.posX))
            {
                dog.posY = GameScreen.screenHeight - 185;
                dog.row = 0;
                dog.shift = 0;
                dog.column = 0;
            }
        }

        for(int i = 0; i < carts.size(); i++)
        {
            Cart cart = (Cart) carts.elementAt(i);
            // Only carts with hitState 1 count down. After 100 ticks, once outside the camera window
            // with a 30 px margin, they go back to hitState 0.
            if(cart.hitState != 1)
                continue;
            cart.passed++;
            if(cart.passed > 100 && (Game.cameraX - 30 > cart.posX || Game.cameraX + GameScreen.screenWidth + 30 < cart.posX))
            {
                cart.hitState = 0;
                cart.passed = 0;
            }
        }

        for(int i = 0; i < cars.size(); i++)
        {
            SideCharacterView car = (SideCharacterView) cars.elementAt(i);
            car.advanceFrame();
            car.updateDrawPos();
            // In state 1 a car moves 3 px per tick: right for variant 1 and left for variant 2. In state
            // 0 it waits 20 ticks before moving again.
            if(car.state == 1)
            {
                if(car.variant == 1)
                    car.posX += 3;
                else
                if(car.variant == 2)
                    car.posX -= 3;
                car.spawnDust();
            }
            if(car.state == 0)
            {
                car.waitTicks++;
                if(car.waitTicks > 20)
                {
                    car.state = 1;
                    car.waitTicks = 0;
                }
            }
            // Once a car is more than 300 px from its startX it stops. It is put back at startX
            // only when both its start point and its current position are off-screen.
            if(GameData.abs(car.posX - car.startX) > 300)
            {
                car.state = 0;
                if((Game.cameraX - 30 > car.startX || Game.cameraX + GameScreen.screenWidth + 30 < car.startX) && (Game.cameraX - 30 > car.posX || Game.cameraX + GameScreen.screenWidth + 30 < car.posX))
                    car.posX = car.startX;
            }
        }

        for(int i = 0; i < dustMarks.size(); i++)
        {
            IntTriple mark = (IntTriple) dustMarks.elementAt(i);
            mark.frame++;
            if(mark.frame > 23)
            {
                dustMarks.removeElement(mark);
                i--;
            }
        }

        Game.updateHazards(hazards);
        // The countdown counts up only before the start. It is reset to 0 at the start, and after
        // the finish it counts down.
        if(!raceStarted)
            countdown++;
        if(countdown > 31)
        {
            raceStarted = true;
            raceStartTime = System.currentTimeMillis();
            countdown = 0;
        }
        if(raceFinished)
        {
            countdown--;
            // 20 ticks after the finish, results are filled in for every rival still on the track.
            // Below -30 the screen changes.
            if(countdown == -20)
            {
                // rivals still on the track get an estimated finishing time
                for(int k = 0; k < rivals.size(); k++)
                {
                    CharacterView rival = (CharacterView) rivals.elementAt(k);
                    for(int j = 0; j < 4; j++)
                    {
                        if(Game.gameData.times[j] != 0L)
                            continue;
                        // Estimated time = elapsed seconds + remaining distance / 300. For
                        // example, with length 1090 (1000 per lap), 3 laps, laps 1 and posX 400:
                        // ((3 - 2) * 1000 + 600) / 300 = 5 extra seconds.
                        Game.gameData.times[j] = (currentTime - raceStartTime) / 1000L + ((Game.gameData.lapCounts[trackIndex] - (rival.laps + 1)) * (track.levelPixelWidth - 90) + (track.levelPixelWidth - 90 - rival.posX)) / 300;
                        Game.gameData.finishOrder[j] = rival.variant;
                        rivals.removeElement(rival);
                        k--;
                        break;
                    }

                }

                // This pass plus the compare after it sort slots 1 to 3 by time and move the
                // finishOrder with them. Slot 0 is never reordered.
                for(int k = 1; k < 3; k++)
                {
                    if(Game.gameData.times[k] <= Game.gameData.times[k + 1])
                        continue;
                    long tempLong = Game.gameData.times[k];
                    Game.gameData.times[k] = Game.gameData.times[k + 1];
                    Game.gameData.times[k + 1] = tempLong;
                    int tempInt = Game.gameData.finishOrder[k];
                    Game.gameData.finishOrder[k] = Game.gameData.finishOrder[k + 1];
                    Game.gameData.finishOrder[k + 1] = tempInt;
                }

                if(Game.gameData.times[1] > Game.gameData.times[2])
                {
                    long tempLong = Game.gameData.times[1];
                    Game.gameData.times[1] = Game.gameData.times[2];
                    Game.gameData.times[2] = tempLong;
                    int tempInt = Game.gameData.finishOrder[1];
                    Game.gameData.finishOrder[1] = Game.gameData.finishOrder[2];
                    Game.gameData.finishOrder[2] = tempInt;
                }
            } else
            if(countdown < -30)
            {
                Game.cameraY = 0;
                // When spareCount is 0, the game saves and goes to the activation screen with slot 1
                // selected. Otherwise it goes to the results.
                if(UpgradeShop.spareCount == 0)
                {
                    UpgradeShop.selectedSlot = 1;
                    Game.activationScreen.choice = 1;
                    SaveManager.saveGame();
                    Game.activationScreen.switchTo(1);
                } else
                {
                    Game.resultScreen.switchTo(1);
                }
                countdown = 0;
            }
        }
        player = (VehicleRenderer) racers.elementAt(0);
        // Running out of health before the finish ends the race as injured.
        if(raceFinished == false && player.health <= 0)
        {
            ResultScreen.injured = true;
            Game.cameraY = 0;
            Game.resultScreen.switchTo(1);
        }
    }
}
