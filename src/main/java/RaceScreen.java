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
    static int[] startOffsets;
    private int countdown = 0;
    int menuChoice = 0;
    static int raceMode;
    static int trackIndex;
    static int playerPlace;
    int[] indexOrder;
    int[] drawOrder;
    int[] countries;
    static long raceStartTime;
    static long currentTime;
    static Vector hazards;
    static Vector racers;
    static Vector rivals;
    static Vector walkers;
    static Vector cyclists;
    static Vector carts;
    static Vector trucks;
    static Vector pickups;
    static Track track;

    static
    {
        new PlayerCharacter();
        raceStarted = false;
        raceFinished = false;
        musicEnabled = false;
        // The starting offsets come out as {0, 2, 1, 6}. Index 0 is left at the array's default of
        // 0.
        int[] offsets = new int[4];
        offsets[1] = 2;
        offsets[2] = 1;
        offsets[3] = 6;
        startOffsets = offsets;
        raceMode = 2;
        // The starting track is picked at random here. The selector below handles pickup images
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
        pickups = new Vector();
        track = new Track();
    }

    public RaceScreen()
    {
        // Both orders start as the identity {0, 1, 2, 3}.
        int[] order = new int[4];
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;
        indexOrder = order;
        int[] order2 = new int[4];
        order2[1] = 1;
        order2[2] = 2;
        order2[3] = 3;
        drawOrder = order2;
        // countries is read by update() as bonuses: [0] raises the pedalling speed cap, [1] raises
        // the boost speed cap and [3] lowers the rot limit for obstacle checks. All four start at
        // 0.
        countries = new int[4];
    }

    public final void paint(Graphics g)
    {
        int i;
        // After this translate every draw call uses world coordinates. That is why the text and
        // menu below add cameraX and cameraY back on.
        g.translate(-GamePanel.cameraX, -GamePanel.cameraY);
        GamePanel.scrollBackground.paint(g);
        track.paint(g);
        for(i = 0; i < pickups.size(); i++)
        {
            Pickup sp2 = (Pickup) pickups.elementAt(i);
            // Only pickups from 90 px left of the camera to 60 px past the right screen edge are
            // drawn. The same window is used for hazards and for respawning roadside objects.
            if(GamePanel.cameraX - 90 < sp2.x2 && GamePanel.cameraX + GameScreen.screenWidth + 60 > sp2.x2)
            {
                Graphics g2 = g;
                Pickup sp = sp2;
                if(trackIndex == 9 || trackIndex == 10)
                {
                    // The pickup sheet holds 8x3 frames stacked vertically, and each frame lasts 6
                    // ticks. frame runs 0..23 before update() removes the pickup, so this selects
                    // frames 0..3; for example frame 14 gives source y 3 * 2 = 6.
                    g2.drawRegion(ImageBank.carImage4, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x2, sp.y2, 0);
                } else
                if(trackIndex == 7 || trackIndex == 8)
                {
                    g2.drawRegion(ImageBank.carImage5, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x2, sp.y2, 0);
                } else
                if(trackIndex == 3 || trackIndex == 4)
                {
                    g2.drawRegion(ImageBank.carImage2, 0, 3 * (sp.frame / 6), 8, 3, 0, sp.x2, sp.y2, 0);
                }
            }
        }

        for(i = 0; i < hazards.size(); i++)
        {
            Base2D sp3 = (Base2D) hazards.elementAt(i);
            if(GamePanel.cameraX - 90 < sp3.x2 && GamePanel.cameraX + GameScreen.screenWidth + 60 > sp3.x2)
                sp3.draw(g);
        }

        // The lap banner shows only while the camera is between x 60 and 300, which is just after
        // the start line.
        if(GamePanel.cameraX < 300 && GamePanel.cameraX > 60)
        {
            PlayerCharacter c2 = (PlayerCharacter) racers.elementAt(0);
            // place counts completed laps, and obstacleWeights[trackIndex] is used as the lap
            // total. For example, with 3 laps and place 2 this shows FINAL LAP, and with place 0
            // it shows "1/3".
            if(c2.place + 1 == GamePanel.gameData.obstacleWeights[trackIndex])
                FontMetrics.font.drawCentered(g, "FINAL LAP", GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 2, 3);
            else
            if(c2.place < GamePanel.gameData.obstacleWeights[trackIndex])
                FontMetrics.font.drawCentered(g, new StringBuffer(String.valueOf(c2.place + 1)).append("/").append(GamePanel.gameData.obstacleWeights[trackIndex]).toString(), GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 2, 3);
        }
        // Pre-start countdown: countdown 0..3 shows 3, 4..16 shows 2, 17..25 shows 1 (for example
        // (42 - 17) / 13 = 1), and 26..31 shows GO. update() starts the race when countdown passes
        // 31.
        if(raceStarted == false)
            if(countdown < 26)
                FontMetrics.font.drawCentered(g, (new StringBuffer()).append((42 - countdown) / 13).toString(), GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 2, 3);
            else
                FontMetrics.font.drawCentered(g, "GO", GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 2, 3);
        GamePanel.hud.paint(g);
        // While the menu is open, icon 2 is always drawn. The exit prompt also draws icon 5.
        if(menuOpen)
        {
            g.setColor(0x660000);
            g.fillRoundRect(GamePanel.cameraX + GameScreen.screenWidth / 2 - 40, GamePanel.cameraY + GameScreen.screenHeight / 4, 80, 23, 10, 10);
            if(menuChoice == 1)
            {
                FontMetrics.font.drawCentered(g, "TẠM DỪNG", GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 4, 3);
                GameScreen.drawIcon(g, 2);
            } else
            if(menuChoice == 2)
            {
                FontMetrics.font.drawCentered(g, "THOÁT", GamePanel.cameraX + GameScreen.screenWidth / 2, GamePanel.cameraY + GameScreen.screenHeight / 4, 3);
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
                if(GamePanel.keys[12] || GamePanel.keys[5])
                {
                    menuOpen = false;
                    menuChoice = 0;
                    GamePanel.resume();
                }
            } else
            if(menuChoice == 2)
                if(GamePanel.keys[12])
                {
                    GamePanel.menuScreen.goTo(1);
                    menuOpen = false;
                    menuChoice = 0;
                    GamePanel.resume();
                } else
                if(GamePanel.keys[13])
                {
                    menuOpen = false;
                    menuChoice = 0;
                    GamePanel.resume();
                }
            return;
        }
        Base2D bar = null;
        PlayerCharacter g = null;
        currentTime = System.currentTimeMillis();
        g = (PlayerCharacter) racers.elementAt(0);
        // The player update order is fixed: move by the current speed, then apply wind, input,
        // friction and steering, then the speed changes below.
        g.x2 += g.velocity2;
        g.handleWind();
        g.processInput();
        g.applyFriction();
        g.maintainStraight();
        // co_rot is a counter. Boosting counts up. Riding faster than 10 while not in facing 6 to
        // 8 counts down. At +5 speed rises by 1 (capped at 14 + countries[1]) and the boost ends.
        // At -5 speed drops by 1. Either way the counter resets.
        if(g.enhanced)
            g.co_rot++;
        else
        if(g.enhanced == false && g.velocity2 > 10 && g.facing != 6 && g.facing != 7 && g.facing != 8)
            g.co_rot--;
        if(g.co_rot >= 5)
        {
            if(g.velocity2 < 14 + GamePanel.raceScreen.countries[1])
                g.velocity2++;
            g.co_rot = 0;
            g.enhanced = false;
        } else
        if(g.co_rot <= -5)
        {
            g.velocity2--;
            g.co_rot = 0;
        }
        // While pedalling under the cap of 10 + countries[0], speed rises by 1 every 5 ticks.
        if(g.pedaling && g.velocity2 < 10 + GamePanel.raceScreen.countries[0])
            g.pedalTicks++;
        if(g.pedalTicks == 5)
        {
            g.velocity2++;
            g.pedalTicks = 0;
        }
        g.updateSpeed();
        g.updateBalance();
        g.updateWheels();
        // Facings 3 to 8 are fallen or recovering states. Input, collisions and the lap check are
        // skipped while in them.
        if(g.facing != 3 && g.facing != 4 && g.facing != 5 && g.facing != 6 && g.facing != 7 && g.facing != 8)
        {
            if(raceStarted)
            {
                if(raceFinished == false)
                {
                    bar = g;
                    // A jump needs facing 1 or 2 and either jumpDelay above 5 or jumpDelay -1 (the
                    // not-jumping marker). The keys are checked in priority order, so only one
                    // action is taken per tick.
                    if(GamePanel.keys[4] && (bar.jumpDelay > 5 || bar.jumpDelay == -1) && (bar.facing == 2 || bar.facing == 1))
                    {
                        bar.facing = 2;
                        bar.jumpDelay = 0;
                        // sprite2 counts jumps made in a row. Elsewhere it is reset to 0 by a
                        // crash or a fall.
                        if(raceStarted)
                            bar.sprite2++;
                        bar.x = 0;
                        bar.xVelocity = 0;
                        // ten jumps in a row make the rider fall
                        if(bar.sprite2 == 10)
                        {
                            bar.pedaling = false;
                            bar.enhanced = false;
                            bar.co_rot = 0;
                            bar.jumpDelay = -1;
                            bar.sprite2 = 0;
                            bar.negateSpeed(bar.velocity2);
                            bar.velocity2 = 0;
                            bar.recovery = 0;
                            bar.facing = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                            bar.jumpDelay = -1;
                            bar.sprite2 = 0;
                        }
                    } else
                    if(GamePanel.keys[2] && bar.rot == 0 && bar.facing == 1)
                    {
                        if(bar.lane > 0)
                        {
                            bar.rot = -5;
                            bar.lane--;
                        }
                    } else
                    if(GamePanel.keys[8] && bar.rot == 0 && bar.facing == 1)
                    {
                        if(bar.lane < 3)
                        {
                            bar.rot = 5;
                            bar.lane++;
                        }
                    } else
                    if(GamePanel.keys[6])
                    {
                        if(bar.pedaling == false)
                            bar.pedaling = true;
                        if(bar.facing == 0)
                        {
                            bar.facing = 1;
                            bar.jumpDelay = -1;
                        }
                        // Boost starts only above speed 9 and only when co_rot is not already
                        // positive, so holding the key does not keep resetting a boost that is
                        // building.
                        if(bar.velocity2 > 9 && bar.co_rot < 1)
                        {
                            bar.enhanced = true;
                            bar.co_rot = 0;
                        }
                    } else
                    if(GamePanel.keys[5])
                    {
                        // Braking halves the speed each tick, for example 9 goes to 4, 2, 1 and
                        // then 0. At 0 the rider stops pedalling and falls back to facing 0.
                        if(bar.velocity2 > 0)
                            bar.velocity2 /= 2;
                        if(bar.velocity2 == 0)
                        {
                            bar.pedaling = false;
                            bar.facing = 0;
                        }
                    } else
                    if(GamePanel.keys[12])
                    {
                        GamePanel.raceScreen.menuOpen = true;
                        GamePanel.raceScreen.menuChoice = 1;
                        GamePanel.resume();
                    } else
                    if(GamePanel.keys[13])
                    {
                        GamePanel.raceScreen.menuOpen = true;
                        GamePanel.raceScreen.menuChoice = 2;
                        GamePanel.resume();
                    }
                }
                // Rival collisions are checked only once recovery is above 9, which gives a grace
                // period after each crash. The boxes are 14x20 offset by +1/-5 on the player and
                // -5/-5 on the rival. Rivals in facing 4 or 6 to 8 cannot be hit.
                if(g.recovery > 9)
                {
                    bar = g;
                    for(int i = 0; i < rivals.size(); i++)
                    {
                        Steed sh = (Steed) rivals.elementAt(i);
                        if(GameData.collides(bar.x2 + 1, bar.y2 - 5, 14, 20, sh.x2 - 5, sh.y2 - 5, 14, 20) && bar.rot == 0 && (bar.facing == 1 || bar.facing == 2) && sh.facing != 6 && sh.facing != 7 && sh.facing != 8 && sh.facing != 4)
                        {
                            bar.pedaling = false;
                            bar.enhanced = false;
                            bar.co_rot = 0;
                            bar.jumpDelay = -1;
                            bar.sprite2 = 0;
                            bar.negateSpeed(bar.velocity2);
                            bar.velocity2 = 0;
                            bar.xVelocity = 0;
                            bar.recovery = 0;
                            bar.facing = 3;
                            Display.getDisplay(TMidlet.instance).vibrate(100);
                        }
                    }

                    bar.handleBouncing();
                }
            }
            // Obstacles are checked only away from the 60 px ends of the track and while rot is
            // below 24 - 5 * countries[3].
            if(g.x2 < track.length - 60 && g.x2 > 60 && g.rot < 24 - GamePanel.raceScreen.countries[3] * 5)
                g.checkObstacles();
            // lap completed: wrap back to the start and keep the camera offset
            if(g.x2 >= track.length - 90)
            {
                // The lap wraps by track.length - 90. The camera moves by the same amount so the
                // screen position of the player stays the same. For example, with length 1000, x2
                // 915 and cameraX 855, temp is 60, x2 becomes 5 and cameraX becomes -55.
                int temp = g.x2 - GamePanel.cameraX;
                g.x2 -= track.length - 90;
                GamePanel.cameraX = -temp + g.x2;
                g.place++;
                if(g.place == GamePanel.gameData.obstacleWeights[trackIndex])
                {
                    // The finish order is the order in which times slots get filled. The first
                    // slot still at 0 takes this racer, and playerPlace is 1-based (slot 0 gives
                    // place 1).
                    for(int i = 0; i < 4; i++)
                    {
                        if(GamePanel.gameData.times[i] != 0L)
                            continue;
                        GamePanel.gameData.times[i] = (currentTime - raceStartTime) / 1000L;
                        GamePanel.gameData.scores[i] = 0;
                        playerPlace = i + 1;
                        break;
                    }

                    raceFinished = true;
                }
            }
        }
        // After the finish the rider is forced into facing 2 and keeps pedalling.
        if(raceFinished && (g.facing == 0 || g.facing == 1))
        {
            g.facing = 2;
            if(g.pedaling == false)
                g.pedaling = true;
        }
        if(g.facing == 3)
            g.sprite3 = 0;
        // sprite3 moves toward velocity2 * 10 in steps of 2, and a fall (facing 3) resets it to 0.
        if(g.sprite3 < g.velocity2 * 10)
            g.sprite3 += 2;
        else
        if(g.sprite3 > 0)
            g.sprite3 -= 2;
        for(int i = 0; i < rivals.size(); i++)
        {
            Steed sh = (Steed) rivals.elementAt(i);
            sh.x2 += sh.velocity2;
            sh.handleWind();
            sh.applyFriction();
            sh.maintainStraight();
            // Rivals use the same 5-tick speed step as the player, but their cap is their own
            // topSpeed.
            if(sh.pedaling && sh.velocity2 < sh.topSpeed)
                sh.pedalTicks++;
            if(sh.pedalTicks == 5)
            {
                sh.velocity2++;
                sh.pedalTicks = 0;
            }
            sh.processInput();
            sh.updateSpeed();
            sh.updateWheels();
            sh.updateBalance();
            if(sh.facing != 3 && sh.facing != 4 && sh.facing != 5 && sh.facing != 6 && sh.facing != 7 && sh.facing != 8)
            {
                if(raceStarted)
                {
                    if(sh.pedaling == false)
                        sh.pedaling = true;
                    if(sh.facing < 1 || sh.facing > 2)
                        sh.facing = 1;
                    // Rivals jump at random, with no jumpDelay check.
                    if(GameData.randomInt(0, 40) == 1)
                    {
                        sh.facing = 2;
                        sh.jumpDelay = 0;
                        sh.x = 0;
                        sh.xVelocity = 0;
                    }
                    // Rivals need recovery above 18 before collisions apply. A rival hitting
                    // another rival or the player only knocks down the rival itself. It never
                    // knocks down the player.
                    if(sh.recovery > 18)
                    {
                        bar = sh;
                        for(int j = 0; j < rivals.size(); j++)
                        {
                            Steed sh2 = (Steed) rivals.elementAt(j);
                            if(sh2.id == bar.id || !GameData.collides(bar.x2 + 1, bar.y2 - 5, 14, 20, sh2.x2 - 5, sh2.y2 - 5, 14, 20) || bar.rot != 0 || bar.facing != 1 && bar.facing != 2 || sh2.facing == 6 || sh2.facing == 7 || sh2.facing == 8 || sh2.facing == 4)
                                continue;
                            bar.pedaling = false;
                            bar.enhanced = false;
                            bar.co_rot = 0;
                            bar.jumpDelay = -1;
                            bar.sprite2 = 0;
                            bar.velocity2 = 0;
                            bar.recovery = 0;
                            bar.xVelocity = 0;
                            bar.facing = 3;
                        }

                        PlayerCharacter p = (PlayerCharacter) racers.elementAt(0);
                        if(GameData.collides(bar.x2 + 1, bar.y2 - 5, 14, 20, p.x2 - 5, p.y2 - 5, 14, 20) && bar.rot == 0 && (bar.facing == 1 || bar.facing == 2) && p.facing != 6 && p.facing != 7 && p.facing != 8 && p.facing != 4)
                        {
                            bar.pedaling = false;
                            bar.enhanced = false;
                            bar.co_rot = 0;
                            bar.jumpDelay = -1;
                            bar.sprite2 = 0;
                            bar.velocity2 = 0;
                            bar.recovery = 0;
                            bar.xVelocity = 0;
                            bar.facing = 3;
                        }
                        bar.handleBouncing();
                    }
                }
                // passed makes sure a rival gains only one lap while it stays past the line. The
                // lap counter and the position wrap happen at separate times.
                if(sh.x2 >= track.length - 90 && sh.facing != 8)
                {
                    if(sh.passed == false)
                    {
                        sh.place++;
                        sh.passed = true;
                    }
                    // A rival that reaches the lap total takes the next free times slot. Its id is
                    // stored in scores, and it is then removed from the race.
                    if(sh.place == GamePanel.gameData.obstacleWeights[trackIndex])
                    {
                        for(int j = 0; j < 4; j++)
                        {
                            if(GamePanel.gameData.times[j] != 0L)
                                continue;
                            GamePanel.gameData.times[j] = (currentTime - raceStartTime) / 1000L;
                            GamePanel.gameData.scores[j] = sh.id;
                            break;
                        }

                        rivals.removeElement(sh);
                    }
                    // Rivals wrap back to the start only when off-screen, so they never jump
                    // position visibly.
                    if(sh.x2 < GamePanel.cameraX - 30 || sh.x2 > GamePanel.cameraX + GameScreen.screenWidth)
                    {
                        sh.x2 -= track.length - 90;
                        sh.passed = false;
                    }
                }
                if(sh.x2 < track.length - 60 && sh.x2 > 60 && sh.rot < 16)
                {
                    sh.checkObstacles();
                    // rival AI: change lane when something blocks the way ahead
                    if(sh.facing == 1 && sh.rot == 0)
                    {
                        bar = sh;
                        boolean c1 = false;
                        byte cell;
                        // This reads the track cell one column ahead of the rival, with x shifted
                        // by 2 * trackIndex. The row is (y2 - screenHeight + 180) / 30. For
                        // example, with screenHeight 320 and y2 200 the row is 2. Cell types 1 and
                        // 2 count as blocking.
                        if(((cell = Track.cells[(bar.y2 - GameScreen.screenHeight + 180) / 30 * Track.columns + (bar.x2 + (trackIndex << 1)) / 30 + 1]) == 1 || cell == 2) && bar.rot == 0 && GameData.randomInt(0, (trackIndex << 1) + 4) != 0)
                            c1 = true;
                        if(c1 == false)
                        {
                            for(int j = 0; j < carts.size(); j++)
                            {
                                Enemy s = (Enemy) carts.elementAt(j);
                                // Each check looks 20 + 3 * trackIndex px ahead in the same lane.
                                // The random roll means a rival sometimes ignores a blocker.
                                if(s.x2 < bar.x2 + 20 + trackIndex * 3 && s.x2 > bar.x2 && bar.lane == s.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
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
                                Walker s2 = (Walker) walkers.elementAt(j);
                                if(s2.x2 < bar.x2 + 20 + trackIndex * 3 && s2.x2 > bar.x2 && bar.lane == s2.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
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
                                Car car = (Car) trucks.elementAt(j);
                                if(car.x2 < bar.x2 + 20 + trackIndex * 3 && car.x2 > bar.x2 && bar.lane == car.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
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
                                Steed sh2 = (Steed) rivals.elementAt(j);
                                if(sh2.id == bar.id || sh2.x2 >= bar.x2 + 20 + trackIndex * 3 || sh2.x2 <= bar.x2 || bar.lane != sh2.lane || GameData.randomInt(0, (trackIndex << 1) + 2) == 0)
                                    continue;
                                c1 = true;
                                break;
                            }

                        }
                        g = (PlayerCharacter) racers.elementAt(0);
                        // The look-ahead for the player is a fixed 20 px. The player only counts
                        // as blocking when upright (rot 0) or with rot above 16.
                        if(c1 == false)
                            if(g.x2 < bar.x2 + 20 && g.x2 > bar.x2 && bar.lane == g.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0 && (g.rot == 0 || g.rot > 16))
                                c1 = true;
                        if(c1 == false)
                        {
                            for(int j = 0; j < cyclists.size(); j++)
                            {
                                HorseSneaker van = (HorseSneaker) cyclists.elementAt(j);
                                if(van.x2 < bar.x2 + 20 + trackIndex * 3 && van.x2 > bar.x2 && bar.lane == van.lane && GameData.randomInt(0, (trackIndex << 1) + 2) != 0)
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
                                bar.rot = 5;
                                bar.lane++;
                            } else
                            if(bar.lane == 3)
                            {
                                bar.rot = -5;
                                bar.lane--;
                            } else
                            if(bar.lane == 1 || bar.lane == 2)
                            {
                                int b = GameData.randomInt(0, 2);
                                if(b == 0)
                                {
                                    bar.rot = 5;
                                    bar.lane++;
                                } else
                                if(b == 1)
                                {
                                    bar.rot = -5;
                                    bar.lane--;
                                }
                            }
                    }
                }
            }
        }

        for(int i = 0; i < walkers.size(); i++)
        {
            Walker s2 = (Walker) walkers.elementAt(i);
            s2.animFrame++;
            if(s2.animFrame > s2.animFrames[s2.stage].length - 1)
            {
                s2.animFrame = 0;
                if(s2.stage != 2)
                    s2.frameCounter++;
            }
            // Walkers move down one px per tick in stage 0, and in stage 1 during its first 20
            // frames.
            if(s2.stage == 0 || s2.stage == 1 && s2.animFrame < 20)
                s2.y2++;
            if(s2.stage == 1 && s2.animFrame > 26)
            {
                s2.y2 -= 10;
                s2.stage = 0;
                s2.animFrame = 0;
            }
            // A walker that drifts above screenHeight - 210 is put back at screenHeight - 185.
            if(s2.y2 < GameScreen.screenHeight - 210)
                s2.y2 = GameScreen.screenHeight - 185;
            // The lane comes from the 30 px bands starting at screenHeight - 180. For example,
            // with screenHeight 320 and y2 200, (200 - 140) / 30 gives lane 2. Lane 5 means the
            // walker is not on the road, so nothing matches it.
            if(s2.y2 > GameScreen.screenHeight - 180 && s2.stage == 0)
                s2.lane = (s2.y2 - (GameScreen.screenHeight - 180)) / 30;
            else
                s2.lane = 5;
            // Past screenHeight - 40 the walker switches to stage 2. It respawns at the top only
            // if that happens outside the draw window.
            if(s2.y2 > GameScreen.screenHeight - 40 && s2.stage == 0)
            {
                s2.animFrame = 0;
                s2.stage = 2;
                if(GamePanel.cameraX - 90 > s2.x2 || GamePanel.cameraX + GameScreen.screenWidth + 60 < s2.x2)
                {
                    s2.y2 = GameScreen.screenHeight - 185;
                    s2.stage = 0;
                    s2.frameCounter = 0;
                    s2.animFrame = 0;
                }
            }
        }

        for(int i = 0; i < cyclists.size(); i++)
        {
            HorseSneaker van = (HorseSneaker) cyclists.elementAt(i);
            van.animFrame++;
            if(van.animFrame > van.animFrames[van.stage].length - 1)
                van.animFrame = 0;
            if(van.stage == 1)
            {
                if(van.animFrame < 6)
                    van.animFrame2--;
                else
                if(van.animFrame > 8)
                {
                    van.stage = 3;
                    van.animFrame = 0;
                }
            }
            // Cyclists move down 2 px per tick. They respawn at the top once they are off-screen,
            // either after reaching the bottom or after stage 3.
            if(van.stage == 0 || van.stage == 1 && van.animFrame < 6)
                van.y2 += 2;
            if(van.y2 > GameScreen.screenHeight - 40)
            {
                if(van.stage == 0)
                {
                    van.animFrame = 0;
                    van.stage = 2;
                }
                if(GamePanel.cameraX - 90 > van.x2 || GamePanel.cameraX + GameScreen.screenWidth + 60 < van.x2)
                {
                    van.y2 = GameScreen.screenHeight - 185;
                    van.stage = 0;
                    van.animFrame2 = 0;
                    van.animFrame = 0;
                }
            }
            if(van.stage == 3 && (GamePanel.cameraX - 90 > van.x2 || GamePanel.cameraX + GameScreen.screenWidth + 60 < van.x2))
            {
                van.y2 = GameScreen.screenHeight - 185;
                van.stage = 0;
                van.animFrame2 = 0;
                van.animFrame = 0;
            }
        }

        for(int i = 0; i < carts.size(); i++)
        {
            Enemy s = (Enemy) carts.elementAt(i);
            // Only carts in state 1 count down. After 100 ticks, once outside the camera window
            // with a 30 px margin, they go back to state 0.
            if(s.state != 1)
                continue;
            s.passed++;
            if(s.passed > 100 && (GamePanel.cameraX - 30 > s.x2 || GamePanel.cameraX + GameScreen.screenWidth + 30 < s.x2))
            {
                s.state = 0;
                s.passed = 0;
            }
        }

        for(int i = 0; i < trucks.size(); i++)
        {
            Car van = (Car) trucks.elementAt(i);
            van.processInput();
            van.applyFriction();
            // In facing 1 a truck moves 3 px per tick: right for id 1 and left for id 2. In facing
            // 0 it waits 20 ticks before moving again.
            if(van.facing == 1)
            {
                if(van.id == 1)
                    van.x2 += 3;
                else
                if(van.id == 2)
                    van.x2 -= 3;
                van.handleWind();
            }
            if(van.facing == 0)
            {
                van.passed++;
                if(van.passed > 20)
                {
                    van.facing = 1;
                    van.passed = 0;
                }
            }
            // Once a truck is more than 300 px from its start p_x it stops. It is put back at p_x
            // only when both its start point and its current position are off-screen.
            if(GameData.abs(van.x2 - van.p_x) > 300)
            {
                van.facing = 0;
                if((GamePanel.cameraX - 30 > van.p_x || GamePanel.cameraX + GameScreen.screenWidth + 30 < van.p_x) && (GamePanel.cameraX - 30 > van.x2 || GamePanel.cameraX + GameScreen.screenWidth + 30 < van.x2))
                    van.x2 = van.p_x;
            }
        }

        for(int i = 0; i < pickups.size(); i++)
        {
            Pickup sp2 = (Pickup) pickups.elementAt(i);
            sp2.frame++;
            if(sp2.frame > 23)
                pickups.removeElement(sp2);
        }

        GamePanel.updateHazards(hazards);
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
                    Steed sh = (Steed) rivals.elementAt(k);
                    for(int j = 0; j < 4; j++)
                    {
                        if(GamePanel.gameData.times[j] != 0L)
                            continue;
                        // Estimated time = elapsed seconds + remaining distance / 300. For
                        // example, with length 1090 (1000 per lap), 3 laps, place 1 and x2 400:
                        // ((3 - 2) * 1000 + 600) / 300 = 5 extra seconds.
                        GamePanel.gameData.times[j] = (currentTime - raceStartTime) / 1000L + ((GamePanel.gameData.obstacleWeights[trackIndex] - (sh.place + 1)) * (track.length - 90) + (track.length - 90 - sh.x2)) / 300;
                        GamePanel.gameData.scores[j] = sh.id;
                        rivals.removeElement(this);
                        break;
                    }

                }

                // This pass plus the compare after it sort slots 1 to 3 by time and move the
                // scores with them. Slot 0 is never reordered.
                for(int k = 1; k < 3; k++)
                {
                    if(GamePanel.gameData.times[k] <= GamePanel.gameData.times[k + 1])
                        continue;
                    long tempLong = 0L;
                    tempLong = GamePanel.gameData.times[k];
                    GamePanel.gameData.times[k] = GamePanel.gameData.times[k + 1];
                    GamePanel.gameData.times[k + 1] = tempLong;
                    int tempInt = GamePanel.gameData.scores[k];
                    GamePanel.gameData.scores[k] = GamePanel.gameData.scores[k + 1];
                    GamePanel.gameData.scores[k + 1] = tempInt;
                }

                if(GamePanel.gameData.times[1] > GamePanel.gameData.times[2])
                {
                    long tempLong = 0L;
                    tempLong = GamePanel.gameData.times[1];
                    GamePanel.gameData.times[1] = GamePanel.gameData.times[2];
                    GamePanel.gameData.times[2] = tempLong;
                    int tempInt = GamePanel.gameData.scores[1];
                    GamePanel.gameData.scores[1] = GamePanel.gameData.scores[2];
                    GamePanel.gameData.scores[2] = tempInt;
                }
            } else
            if(countdown < -30)
            {
                GamePanel.cameraY = 0;
                // When spareCount is 0, the game saves and goes to the upgrade shop with slot 1
                // selected. Otherwise it goes to screenB.
                if(GameState.spareCount == 0)
                {
                    GameState.selectedSlot = 1;
                    GamePanel.upgradeShop.spareCount = 1;
                    SaveManager.saveGame();
                    GamePanel.upgradeShop.goTo(1);
                } else
                {
                    GamePanel.screenB.goTo(1);
                }
                countdown = 0;
            }
        }
        g = (PlayerCharacter) racers.elementAt(0);
        // Running out of fuel before the finish ends the race as injured.
        if(raceFinished == false && g.fuel <= 0)
        {
            CertificateScreen.injured = true;
            GamePanel.cameraY = 0;
            GamePanel.screenB.goTo(1);
        }
    }
}
