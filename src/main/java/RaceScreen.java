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
    static Vector cyclists;
    static Vector carts;
    static Vector trucks;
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
        int[] offsets = new int[4];
        offsets[1] = 2;
        offsets[2] = 1;
        offsets[3] = 6;
        racerIds = offsets;
        highestTrack = 2;
        // The starting track is picked at random here. The selector below handles dust images
        // only for tracks 3, 4 and 7 to 10.
        trackIndex = GameData.randomInt(1, 11);
        playerPlace = 0;
        hazards = new Vector();
        racers = new Vector();
        rivals = new Vector();
        walkers = new Vector();
        cyclists = new Vector();
        carts = new Vector();
        trucks = new Vector();
        dustMarks = new Vector();
        track = new Track();
    }

    public RaceScreen()
    {
        // Both orders start as the identity {0, 1, 2, 3}.
        int[] order = new int[4];
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;
        countryIndex = order;
        int[] order2 = new int[4];
        order2[1] = 1;
        order2[2] = 2;
        order2[3] = 3;
        bikeIndex = order2;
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
            IntTriple sp2 = (IntTriple) dustMarks.elementAt(i);
            // Only dust marks from 90 px left of the camera to 60 px past the right screen edge are
            // drawn. The same window is used for hazards and for respawning roadside objects.
            if(Game.cameraX - 90 < sp2.x && Game.cameraX + GameScreen.screenWidth + 60 > sp2.x)
            {
                Graphics g2 = g;
                IntTriple sp = sp2;
                if(trackIndex == 9 || trackIndex == 10)
                {
                    // The dust sheet holds 8x3 frames stacked vertically, and each frame lasts 6
                    // ticks. frame runs 0..23 before update() removes the mark, so this selects
                    // frames 0..3; for example frame 14 gives source y 3 * 2 = 6.
                    g2.drawRegion(ImageBank.dustImage4, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x, sp.y, 0);
                } else
                if(trackIndex == 7 || trackIndex == 8)
                {
                    g2.drawRegion(ImageBank.dustImage5, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x, sp.y, 0);
                } else
                if(trackIndex == 3 || trackIndex == 4)
                {
                    g2.drawRegion(ImageBank.dustImage2, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x, sp.y, 0);
                }
            }
        }

        for(i = 0; i < hazards.size(); i++)
        {
            ActorBase sp3 = (ActorBase) hazards.elementAt(i);
            if(Game.cameraX - 90 < sp3.posX && Game.cameraX + GameScreen.screenWidth + 60 > sp3.posX)
                sp3.render(g);
        }

        // The lap banner shows only while the camera is between x 60 and 300, which is just after
        // the start line.
        if(Game.cameraX < 300 && Game.cameraX > 60)
        {
            VehicleRenderer c2 = (VehicleRenderer) racers.elementAt(0);
            // laps counts completed laps, and lapCounts[trackIndex] is the lap total. For example,
            // with 3 laps in all and 2 done this shows FINAL LAP, and with 0 done it shows "1/3".
            if(c2.laps + 1 == Game.gameData.lapCounts[trackIndex])
                TextRenderer.titleFont.drawString(g, "FINAL LAP", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
            else
            if(c2.laps < Game.gameData.lapCounts[trackIndex])
                TextRenderer.titleFont.drawString(g, new StringBuffer(String.valueOf(c2.laps + 1)).append("/").append(Game.gameData.lapCounts[trackIndex]).toString(), Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
        }
        // Pre-start countdown: countdown 0..3 shows 3, 4..16 shows 2, 17..25 shows 1 (for example
        // (42 - 17) / 13 = 1), and 26..31 shows GO. update() starts the race when countdown passes
        // 31.
        if(raceStarted == false)
            if(countdown < 26)
                TextRenderer.titleFont.drawString(g, (new StringBuffer()).append((42 - countdown) / 13).toString(), Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2, 3);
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
        ActorBase bar = null;
        VehicleRenderer g = null;
        currentTime = System.currentTimeMillis();
        g = (VehicleRenderer) racers.elementAt(0);
        // The player update order is fixed: move by the current speed, then apply wind, input,
        // friction and steering, then the speed changes below.
        g.posX += g.speed;
        g.spawnDust();
        g.advanceFrame();
        g.updateDrawPos();
        g.updateLaneChange();
        // speedCounter is a counter. Boosting counts up. Riding faster than 10 while not in state 6 to
        // 8 counts down. At +5 speed rises by 1 (capped at 14 + upgradeStep[1]) and the boost ends.
        // At -5 speed drops by 1. Either way the counter resets.
        if(g.boosting)
            g.speedCounter++;
        else
        if(g.boosting == false && g.speed > 10 && g.state != 6 && g.state != 7 && g.state != 8)
            g.speedCounter--;
        if(g.speedCounter >= 5)
        {
            if(g.speed < 14 + Game.raceScreen.upgradeStep[1])
                g.speed++;
            g.speedCounter = 0;
            g.boosting = false;
        } else
        if(g.speedCounter <= -5)
        {
            g.speed--;
            g.speedCounter = 0;
        }
        // While pedalling under the cap of 10 + upgradeStep[0], speed rises by 1 every 5 ticks.
        if(g.pedaling && g.speed < 10 + Game.raceScreen.upgradeStep[0])
            g.pedalTicks++;
        if(g.pedalTicks == 5)
        {
            g.speed++;
            g.pedalTicks = 0;
        }
        g.updateCrash();
        g.updateWheelie();
        g.updateRampJump();
        // States 3 to 8 are fallen or recovering states. Input, collisions and the lap check are
        // skipped while in them.
        if(g.state != 3 && g.state != 4 && g.state != 5 && g.state != 6 && g.state != 7 && g.state != 8)
        {
            if(raceStarted)
            {
                if(raceFinished == false)
                {
                    bar = g;
                    // A wheelie needs state 1 or 2 and either wheelieTicks above 5 or wheelieTicks -1
                    // (the no-wheelie marker). The keys are checked in priority order, so only one
                    // action is taken per tick.
                    if(Game.keys[4] && (bar.wheelieTicks > 5 || bar.wheelieTicks == -1) && (bar.state == 2 || bar.state == 1))
                    {
                        bar.state = 2;
                        bar.wheelieTicks = 0;
                        // wheelieCount counts wheelies made in a row. Elsewhere it is reset to 0 by a
                        // crash or a fall.
                        if(raceStarted)
                            bar.wheelieCount++;
                        bar.timer = 0;
                        bar.stateTime = 0;
                        // ten wheelies in a row make the rider fall
                        if(bar.wheelieCount == 10)
                        {
                            bar.pedaling = false;
                            bar.boosting = false;
                            bar.speedCounter = 0;
                            bar.wheelieTicks = -1;
                            bar.wheelieCount = 0;
                            bar.takeDamage(bar.speed);
                            bar.speed = 0;
                            bar.ticks = 0;
                            bar.state = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                            bar.wheelieTicks = -1;
                            bar.wheelieCount = 0;
                        }
                    } else
                    if(Game.keys[2] && bar.velocityY == 0 && bar.state == 1)
                    {
                        if(bar.lane > 0)
                        {
                            bar.velocityY = -5;
                            bar.lane--;
                        }
                    } else
                    if(Game.keys[8] && bar.velocityY == 0 && bar.state == 1)
                    {
                        if(bar.lane < 3)
                        {
                            bar.velocityY = 5;
                            bar.lane++;
                        }
                    } else
                    if(Game.keys[6])
                    {
                        if(bar.pedaling == false)
                            bar.pedaling = true;
                        if(bar.state == 0)
                        {
                            bar.state = 1;
                            bar.wheelieTicks = -1;
                        }
                        // Boost starts only above speed 9 and only when speedCounter is not already
                        // positive, so holding the key does not keep resetting a boost that is
                        // building.
                        if(bar.speed > 9 && bar.speedCounter < 1)
                        {
                            bar.boosting = true;
                            bar.speedCounter = 0;
                        }
                    } else
                    if(Game.keys[5])
                    {
                        // Braking halves the speed each tick, for example 9 goes to 4, 2, 1 and
                        // then 0. At 0 the rider stops pedalling and falls back to state 0.
                        if(bar.speed > 0)
                            bar.speed /= 2;
                        if(bar.speed == 0)
                        {
                            bar.pedaling = false;
                            bar.state = 0;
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
                if(g.ticks > 9)
                {
                    bar = g;
                    for(int i = 0; i < rivals.size(); i++)
                    {
                        CharacterView sh = (CharacterView) rivals.elementAt(i);
                        if(GameData.collides(bar.posX + 1, bar.posY - 5, 14, 20, sh.posX - 5, sh.posY - 5, 14, 20) && bar.velocityY == 0 && (bar.state == 1 || bar.state == 2) && sh.state != 6 && sh.state != 7 && sh.state != 8 && sh.state != 4)
                        {
                            bar.pedaling = false;
                            bar.boosting = false;
                            bar.speedCounter = 0;
                            bar.wheelieTicks = -1;
                            bar.wheelieCount = 0;
                            bar.takeDamage(bar.speed);
                            bar.speed = 0;
                            bar.stateTime = 0;
                            bar.ticks = 0;
                            bar.state = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                        }
                    }

                    bar.checkCollisions();
                }
            }
            // Obstacles are checked only away from the 60 px ends of the track and while velocityY is
            // below 24 - 5 * upgradeStep[3].
            if(g.posX < track.levelPixelWidth - 60 && g.posX > 60 && g.velocityY < 24 - Game.raceScreen.upgradeStep[3] * 5)
                g.checkTile();
            // lap completed: wrap back to the start and keep the camera offset
            if(g.posX >= track.levelPixelWidth - 90)
            {
                // The lap wraps by track.levelPixelWidth - 90. The camera moves by the same amount so the
                // screen position of the player stays the same. For example, with length 1000, posX
                // 915 and cameraX 855, temp is 60, posX becomes 5 and cameraX becomes -55.
                int temp = g.posX - Game.cameraX;
                g.posX -= track.levelPixelWidth - 90;
                Game.cameraX = -temp + g.posX;
                g.laps++;
                if(g.laps == Game.gameData.lapCounts[trackIndex])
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
        if(raceFinished && (g.state == 0 || g.state == 1))
        {
            g.state = 2;
            if(g.pedaling == false)
                g.pedaling = true;
        }
        if(g.state == 3)
            g.shownSpeed = 0;
        // shownSpeed moves toward speed * 10 in steps of 2, and a fall (state 3) resets it to 0.
        if(g.shownSpeed < g.speed * 10)
            g.shownSpeed += 2;
        else
        if(g.shownSpeed > 0)
            g.shownSpeed -= 2;
        for(int i = 0; i < rivals.size(); i++)
        {
            CharacterView sh = (CharacterView) rivals.elementAt(i);
            sh.posX += sh.speed;
            sh.spawnDust();
            sh.updateDrawPos();
            sh.updateLaneChange();
            // Rivals use the same 5-tick speed step as the player, but their cap is their own
            // topSpeed.
            if(sh.pedaling && sh.speed < sh.topSpeed)
                sh.pedalTicks++;
            if(sh.pedalTicks == 5)
            {
                sh.speed++;
                sh.pedalTicks = 0;
            }
            sh.advanceFrame();
            sh.updateCrash();
            sh.updateRampJump();
            sh.updateWheelie();
            if(sh.state != 3 && sh.state != 4 && sh.state != 5 && sh.state != 6 && sh.state != 7 && sh.state != 8)
            {
                if(raceStarted)
                {
                    if(sh.pedaling == false)
                        sh.pedaling = true;
                    if(sh.state < 1 || sh.state > 2)
                        sh.state = 1;
                    // Rivals lift the front wheel at random, with no wheelieTicks check.
                    if(GameData.randomInt(0, 40) == 1)
                    {
                        sh.state = 2;
                        sh.wheelieTicks = 0;
                        sh.timer = 0;
                        sh.stateTime = 0;
                    }
                    // Rivals need ticks above 18 before collisions apply. A rival hitting
                    // another rival or the player only knocks down the rival itself. It never
                    // knocks down the player.
                    if(sh.ticks > 18)
                    {
                        bar = sh;
                        for(int j = 0; j < rivals.size(); j++)
                        {
                            CharacterView sh2 = (CharacterView) rivals.elementAt(j);
                            if(sh2.variant == bar.variant || !GameData.collides(bar.posX + 1, bar.posY - 5, 14, 20, sh2.posX - 5, sh2.posY - 5, 14, 20) || bar.velocityY != 0 || bar.state != 1 && bar.state != 2 || sh2.state == 6 || sh2.state == 7 || sh2.state == 8 || sh2.state == 4)
                                continue;
                            bar.pedaling = false;
                            bar.boosting = false;
                            bar.speedCounter = 0;
                            bar.wheelieTicks = -1;
                            bar.wheelieCount = 0;
                            bar.speed = 0;
                            bar.ticks = 0;
                            bar.stateTime = 0;
                            bar.state = 3;
                        }

                        VehicleRenderer p = (VehicleRenderer) racers.elementAt(0);
                        if(GameData.collides(bar.posX + 1, bar.posY - 5, 14, 20, p.posX - 5, p.posY - 5, 14, 20) && bar.velocityY == 0 && (bar.state == 1 || bar.state == 2) && p.state != 6 && p.state != 7 && p.state != 8 && p.state != 4)
                        {
                            bar.pedaling = false;
                            bar.boosting = false;
                            bar.speedCounter = 0;
                            bar.wheelieTicks = -1;
                            bar.wheelieCount = 0;
                            bar.speed = 0;
                            bar.ticks = 0;
                            bar.stateTime = 0;
                            bar.state = 3;
                        }
                        bar.checkCollisions();
                    }
                }
                // lapCounted makes sure a rival gains only one lap while it stays past the line. The
                // lap counter and the position wrap happen at separate times.
                if(sh.posX >= track.levelPixelWidth - 90 && sh.state != 8)
                {
                    if(sh.lapCounted == false)
                    {
                        sh.laps++;
                        sh.lapCounted = true;
                    }
                    // A rival that reaches the lap total takes the next free times slot. Its id is
                    // stored in finishOrder, and it is then removed from the race.
                    if(sh.laps == Game.gameData.lapCounts[trackIndex])
                    {
                        for(int j = 0; j < 4; j++)
                        {
                            if(Game.gameData.times[j] != 0L)
                                continue;
                            Game.gameData.times[j] = (currentTime - raceStartTime) / 1000L;
                            Game.gameData.finishOrder[j] = sh.variant;
                            break;
                        }

                        rivals.removeElement(sh);
                        i--;
                    }
                    // Rivals wrap back to the start only when off-screen, so they never jump
                    // position visibly.
                    if(sh.posX < Game.cameraX - 30 || sh.posX > Game.cameraX + GameScreen.screenWidth)
                    {
                        sh.posX -= track.levelPixelWidth - 90;
                        sh.lapCounted = false;
                    }
                }
                if(sh.posX < track.levelPixelWidth - 60 && sh.posX > 60 && sh.velocityY < 16)
                {
                    sh.checkTile();
                    // rival AI: change lane when something blocks the way ahead
                    if(sh.state == 1 && sh.velocityY == 0)
                    {
                        bar = sh;
                        boolean c1 = false;
                        byte cell;
                        // This reads the track cell one column ahead of the rival, with x shifted
                        // by 2 * trackIndex. The row is (posY - screenHeight + 180) / 30. For
                        // example, with screenHeight 320 and posY 200 the row is 2. Cell types 1 and
                        // 2 count as blocking.
                        if(((cell = Track.tiles[(bar.posY - GameScreen.screenHeight + 180) / 30 * Track.mapWidth + (bar.posX + (trackIndex << 1)) / 30 + 1]) == 1 || cell == 2) && bar.velocityY == 0 && GameData.randomInt(0, (trackIndex << 1) + 4) != 0)
                            c1 = true;
                        if(c1 == false)
                        {
                            for(int j = 0; j < carts.size(); j++)
                            {
                                Cart s = (Cart) carts.elementAt(j);
                                // Each check looks 20 + 3 * trackIndex px ahead in the same lane.
                                // The random roll means a rival sometimes ignores a blocker.
                                if(s.posX < bar.posX + 20 + trackIndex * 3 && s.posX > bar.posX && bar.lane == s.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    c1 = true;
                                    break;
                                }
                            }

                        }
                        if(c1 == false)
                        {
                            for(int j = 0; j < walkers.size(); j++)
                            {
                                ObstacleSprite s2 = (ObstacleSprite) walkers.elementAt(j);
                                if(s2.posX < bar.posX + 20 + trackIndex * 3 && s2.posX > bar.posX && bar.lane == s2.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    c1 = true;
                                    break;
                                }
                            }

                        }
                        if(c1 == false)
                        {
                            for(int j = 0; j < trucks.size(); j++)
                            {
                                SideCharacterView car = (SideCharacterView) trucks.elementAt(j);
                                if(car.posX < bar.posX + 20 + trackIndex * 3 && car.posX > bar.posX && bar.lane == car.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    c1 = true;
                                    break;
                                }
                            }

                        }
                        if(c1 == false)
                        {
                            for(int j = 0; j < rivals.size(); j++)
                            {
                                CharacterView sh2 = (CharacterView) rivals.elementAt(j);
                                if(sh2.variant == bar.variant || sh2.posX >= bar.posX + 20 + trackIndex * 3 || sh2.posX <= bar.posX || bar.lane != sh2.lane || GameData.randomInt(0, (trackIndex << 1) + 2) == 0)
                                    continue;
                                c1 = true;
                                break;
                            }

                        }
                        g = (VehicleRenderer) racers.elementAt(0);
                        // The look-ahead for the player is a fixed 20 px. The player only counts
                        // as blocking when upright (velocityY 0) or with velocityY above 16.
                        if(c1 == false)
                            if(g.posX < bar.posX + 20 && g.posX > bar.posX && bar.lane == g.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0 && (g.velocityY == 0 || g.velocityY > 16))
                                c1 = true;
                        if(c1 == false)
                        {
                            for(int j = 0; j < cyclists.size(); j++)
                            {
                                VehicleSprite van = (VehicleSprite) cyclists.elementAt(j);
                                if(van.posX < bar.posX + 20 + trackIndex * 3 && van.posX > bar.posX && bar.lane == van.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
                                {
                                    c1 = true;
                                    break;
                                }
                            }

                        }
                        // The edge lanes can only move inward. The middle lanes pick up or down at
                        // random, and any other roll value means no change.
                        if(c1)
                            if(bar.lane == 0)
                            {
                                bar.velocityY = 5;
                                bar.lane++;
                            } else
                            if(bar.lane == 3)
                            {
                                bar.velocityY = -5;
                                bar.lane--;
                            } else
                            if(bar.lane == 1 || bar.lane == 2)
                            {
                                int b = GameData.randomInt(0, 2);
                                if(b == 0)
                                {
                                    bar.velocityY = 5;
                                    bar.lane++;
                                } else
                                if(b == 1)
                                {
                                    bar.velocityY = -5;
                                    bar.lane--;
                                }
                            }
                    }
                }
            }
        }

        for(int i = 0; i < walkers.size(); i++)
        {
            ObstacleSprite s2 = (ObstacleSprite) walkers.elementAt(i);
            s2.frame++;
            if(s2.frame > s2.frameTable[s2.row].length - 1)
            {
                s2.frame = 0;
                if(s2.row != 2)
                    s2.offset++;
            }
            // Walkers move down one px per tick in row 0, and in row 1 during its first 20
            // frames.
            if(s2.row == 0 || s2.row == 1 && s2.frame < 20)
                s2.posY++;
            if(s2.row == 1 && s2.frame > 26)
            {
                s2.posY -= 10;
                s2.row = 0;
                s2.frame = 0;
            }
            // A walker that drifts above screenHeight - 210 is put back at screenHeight - 185.
            if(s2.posY < GameScreen.screenHeight - 210)
                s2.posY = GameScreen.screenHeight - 185;
            // The lane comes from the 30 px bands starting at screenHeight - 180. For example,
            // with screenHeight 320 and posY 200, (200 - 140) / 30 gives lane 2. Lane 5 means the
            // walker is not on the road, so nothing matches it.
            if(s2.posY > GameScreen.screenHeight - 180 && s2.row == 0)
                s2.lane = (s2.posY - (GameScreen.screenHeight - 180)) / 30;
            else
                s2.lane = 5;
            // Past screenHeight - 40 the walker switches to row 2. It respawns at the top only
            // if that happens outside the draw window.
            if(s2.posY > GameScreen.screenHeight - 40 && s2.row == 0)
            {
                s2.frame = 0;
                s2.row = 2;
                if(Game.cameraX - 90 > s2.posX || Game.cameraX + GameScreen.screenWidth + 60 < s2.posX)
                {
                    s2.posY = GameScreen.screenHeight - 185;
                    s2.row = 0;
                    s2.offset = 0;
                    s2.frame = 0;
                }
            }
        }

        for(int i = 0; i < cyclists.size(); i++)
        {
            VehicleSprite van = (VehicleSprite) cyclists.elementAt(i);
            van.column++;
            if(van.column > van.frameTable[van.row].length - 1)
                van.column = 0;
            if(van.row == 1)
            {
                if(van.column < 6)
                    van.shift--;
                else
                if(van.column > 8)
                {
                    van.row = 3;
                    van.column = 0;
                }
            }
            // Cyclists move down 2 px per tick. They respawn at the top once they are off-screen,
            // either after reaching the bottom or after row 3.
            if(van.row == 0 || van.row == 1 && van.column < 6)
                van.posY += 2;
            if(van.posY > GameScreen.screenHeight - 40)
            {
                if(van.row == 0)
                {
                    van.column = 0;
                    van.row = 2;
                }
                if(Game.cameraX - 90 > van.posX || Game.cameraX + GameScreen.screenWidth + 60 < van.posX)
                {
                    van.posY = GameScreen.screenHeight - 185;
                    van.row = 0;
                    van.shift = 0;
                    van.column = 0;
                }
            }
            if(van.row == 3 && (Game.cameraX - 90 > van.posX || Game.cameraX + GameScreen.screenWidth + 60 < van.posX))
            {
                van.posY = GameScreen.screenHeight - 185;
                van.row = 0;
                van.shift = 0;
                van.column = 0;
            }
        }

        for(int i = 0; i < carts.size(); i++)
        {
            Cart s = (Cart) carts.elementAt(i);
            // Only carts with hitState 1 count down. After 100 ticks, once outside the camera window
            // with a 30 px margin, they go back to hitState 0.
            if(s.hitState != 1)
                continue;
            s.passed++;
            if(s.passed > 100 && (Game.cameraX - 30 > s.posX || Game.cameraX + GameScreen.screenWidth + 30 < s.posX))
            {
                s.hitState = 0;
                s.passed = 0;
            }
        }

        for(int i = 0; i < trucks.size(); i++)
        {
            SideCharacterView van = (SideCharacterView) trucks.elementAt(i);
            van.advanceFrame();
            van.updateDrawPos();
            // In state 1 a truck moves 3 px per tick: right for variant 1 and left for variant 2. In state
            // 0 it waits 20 ticks before moving again.
            if(van.state == 1)
            {
                if(van.variant == 1)
                    van.posX += 3;
                else
                if(van.variant == 2)
                    van.posX -= 3;
                van.spawnDust();
            }
            if(van.state == 0)
            {
                van.waitTicks++;
                if(van.waitTicks > 20)
                {
                    van.state = 1;
                    van.waitTicks = 0;
                }
            }
            // Once a truck is more than 300 px from its startX it stops. It is put back at startX
            // only when both its start point and its current position are off-screen.
            if(GameData.abs(van.posX - van.startX) > 300)
            {
                van.state = 0;
                if((Game.cameraX - 30 > van.startX || Game.cameraX + GameScreen.screenWidth + 30 < van.startX) && (Game.cameraX - 30 > van.posX || Game.cameraX + GameScreen.screenWidth + 30 < van.posX))
                    van.posX = van.startX;
            }
        }

        for(int i = 0; i < dustMarks.size(); i++)
        {
            IntTriple sp2 = (IntTriple) dustMarks.elementAt(i);
            sp2.frame++;
            if(sp2.frame > 23)
            {
                dustMarks.removeElement(sp2);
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
                    CharacterView sh = (CharacterView) rivals.elementAt(k);
                    for(int j = 0; j < 4; j++)
                    {
                        if(Game.gameData.times[j] != 0L)
                            continue;
                        // Estimated time = elapsed seconds + remaining distance / 300. For
                        // example, with length 1090 (1000 per lap), 3 laps, laps 1 and posX 400:
                        // ((3 - 2) * 1000 + 600) / 300 = 5 extra seconds.
                        Game.gameData.times[j] = (currentTime - raceStartTime) / 1000L + ((Game.gameData.lapCounts[trackIndex] - (sh.laps + 1)) * (track.levelPixelWidth - 90) + (track.levelPixelWidth - 90 - sh.posX)) / 300;
                        Game.gameData.finishOrder[j] = sh.variant;
                        rivals.removeElement(sh);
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
                    long tempLong = 0L;
                    tempLong = Game.gameData.times[k];
                    Game.gameData.times[k] = Game.gameData.times[k + 1];
                    Game.gameData.times[k + 1] = tempLong;
                    int tempInt = Game.gameData.finishOrder[k];
                    Game.gameData.finishOrder[k] = Game.gameData.finishOrder[k + 1];
                    Game.gameData.finishOrder[k + 1] = tempInt;
                }

                if(Game.gameData.times[1] > Game.gameData.times[2])
                {
                    long tempLong = 0L;
                    tempLong = Game.gameData.times[1];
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
        g = (VehicleRenderer) racers.elementAt(0);
        // Running out of health before the finish ends the race as injured.
        if(raceFinished == false && g.health <= 0)
        {
            ResultScreen.injured = true;
            Game.cameraY = 0;
            Game.resultScreen.switchTo(1);
        }
    }
}
