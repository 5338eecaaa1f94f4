/*
 * Loads a track's tile map from a resource and draws its visible columns. load fills the static
 * tiles grid, six rows of mapWidth cells, and turns certain cell values into hazard sprites
 * appended to RaceScreen lists; ActorBase.checkTile later reads the same grid by row * mapWidth +
 * column. draw walks the columns around Game.cameraX and paints each cell's value as a tile strip
 * region or a prop image, with snow layers on tracks 9 and 10. load must run before draw or
 * checkTile, since both index tiles using mapWidth.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class Track {

    /**
     * Static so ActorBase can read it without a Track reference; the cell at row r, column c sits
     * at r * mapWidth + c, with rows 0 to 5.
     */
    public static byte[] tiles;
    /**
     * Columns in the current map, set per track by load; also the row stride of tiles.
     */
    static int mapWidth;
    private static int mapHeight;
    /**
     * Map width in pixels at 30 per column; e.g. track 3 gives 350 * 30 = 10500.
     */
    int levelPixelWidth;

    private int levelPixelHeight;

    /**
     * Largest camera x that still fills the screen: levelPixelWidth - screenWidth.
     */
    int maxScrollX;

    /**
     * Column range painted by the last draw call; lastCol is exclusive.
     */
    private int firstCol;
    private int lastCol;

    public final void load() {
        // Widths cover track indexes 1 to 10; any other index matches no case and keeps the
        // mapWidth left by the previous load.
        switch (RaceScreen.trackIndex) {
            case 1:
            case 2:
                mapWidth = 400;
                break;
            case 3:
                mapWidth = 350;
                break;
            case 4:
                mapWidth = 380;
                break;
            case 5:
                mapWidth = 260;
                break;
            case 6:
            case 9:
            case 10:
                mapWidth = 320;
                break;
            case 7:
                mapWidth = 210;
                break;
            case 8:
                mapWidth = 370;
                break;
        }
        // Six rows of 30 pixels make the 180-pixel band that draw places at screenHeight - 180 and
        // that checkTile offsets by the same 180.
        mapHeight = 6;
        this.levelPixelWidth = mapWidth * 30;
        this.levelPixelHeight = mapHeight * 30;
        this.maxScrollX = this.levelPixelWidth - GameScreen.screenWidth;
        try {
            // The resource name is /map followed by the index, e.g. /map3; it is read as one byte
            // per cell, row after row.
            InputStream stream = "".getClass().getResourceAsStream("/map" + RaceScreen.trackIndex);
            // A new zeroed array each load; if reading throws, the cells not yet read stay 0,
            // which draw paints as nothing.
            tiles = new byte[mapWidth * mapHeight];
            for (int i = 0; i < mapWidth * mapHeight; i++) {
                    // read gives 0 to 255, or -1 once the stream ends; the byte cast keeps values
                    // up to 127 unchanged.
                    this.tiles[i] = (byte)stream.read();
                    // Spawn values stay in tiles after the sprite is made; i % mapWidth is the
                    // column and i / mapWidth the row. Walkers take a fixed y of screenHeight -
                    // 200 whatever their row.
                    if (this.tiles[i] == 5) {
                        ObstacleSprite walker;
                        (walker = new ObstacleSprite()).posX = i % mapWidth * 30;
                        walker.posY = GameScreen.screenHeight - 200;
                        // load only appends to the RaceScreen lists and never clears them.
                        RaceScreen.walkers.addElement(walker);
                        // The object just added to walkers is also added to hazards, so both lists
                        // refer to the same sprite.
                        RaceScreen.hazards.addElement(RaceScreen.walkers.elementAt(RaceScreen.walkers.size() - 1));
                    } else if (this.tiles[i] == 14) {
                        Cart cart;
                        (cart = new Cart()).posX = i % mapWidth * 30;
                        // Carts and cars take their lane from the cell row; e.g. a cart in row 2
                        // gets y = screenHeight - 190 + 60.
                        cart.posY = GameScreen.screenHeight - 190 + i / mapWidth * 30;
                        cart.lane = i / mapWidth;
                        RaceScreen.carts.addElement(cart);
                        RaceScreen.hazards.addElement(RaceScreen.carts.elementAt(RaceScreen.carts.size() - 1));
                    } else if (tiles[i] == 20 || tiles[i] == 21) {
                        SideCharacterView car;
                        (car = new SideCharacterView(tiles[i] - 19)).posX = i % mapWidth * 30;
                        car.startX = car.posX;
                        car.posY = GameScreen.screenHeight - 167 + i / mapWidth * 30;
                        car.lane = i / mapWidth;
                        RaceScreen.cars.addElement(car);
                        RaceScreen.hazards.addElement(RaceScreen.cars.elementAt(RaceScreen.cars.size() - 1));
                    } else if (this.tiles[i] == 26) {
                        VehicleSprite dog;
                        (dog = new VehicleSprite(GameData.randomInt(0, 2))).posX = i % mapWidth * 30;
                        dog.posY = GameScreen.screenHeight - 200;
                        RaceScreen.dogs.addElement(dog);
                        RaceScreen.hazards.addElement(RaceScreen.dogs.elementAt(RaceScreen.dogs.size() - 1));
                    }
            }
            // Skipped when an exception is thrown; the catch only prints the trace, and load
            // returns with the cells read so far.
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void draw(Graphics g) {
        // Starts three columns left of the camera's column, clamped to 0; e.g. cameraX 300 gives
        // 10 - 3 = 7. Props reach up to 50 pixels left of their own cell.
        this.firstCol = Game.cameraX / 30 - 3;

        if (this.firstCol < 0) {
            this.firstCol = 0;
        }
        // Spans the screen plus six spare columns; with screenWidth 240 and firstCol 7 it is 7 + 8
        // + 6 = 21, so columns 7 to 20 are painted. Clamped to mapWidth because it is an exclusive
        // bound.
        this.lastCol = this.firstCol + GameScreen.screenWidth / 30 + 6;

        if (this.lastCol >= mapWidth) {
            this.lastCol = mapWidth;
        }

        // Columns outer, rows inner: within a column lower rows paint over higher ones, and each
        // column paints over the one before. Positions are in level pixels (column * 30), with no
        // cameraX subtracted here.
        for (int i = this.firstCol; i < this.lastCol; i++) {
            for (int j = 0; j < mapHeight; j++) {
                int tile; // tile index, also the row offset in the tile strip image
                // Cases are the stored value minus 1, so value 0, and values 14, 20, 21 and 26
                // that load turns into sprites, match no case and leave the cell unpainted. For
                // cases 0 to 3 the same number picks the 30-pixel row of the strip, e.g. value 4
                // reads from y 90.
                switch (tile = this.tiles[j * mapWidth + i] - 1) {
                    // Values 1 and 2, the tiles checkTile treats as obstacles, use the track's own
                    // strip at row tile. Cell y = screenHeight - 180 + j*30, the same origin
                    // checkTile subtracts.
                    case 0:
                    case 1:
                        // Tracks 3 and 4, 9 and 10, and 7 and 8 each use their own obstacle strip;
                        // tracks 1, 2, 5 and 6 fall through to tileMapImage.
                        if (RaceScreen.trackIndex == 3 || RaceScreen.trackIndex == 4) {
                            g.drawRegion(ImageBank.obstacleImage, 0, tile * 30, 30, 30, 0, i * 30, GameScreen.screenHeight - 180 + j * 30, 0);
                        } else if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                            g.drawRegion(ImageBank.obstacle4Image, 0, tile * 30, 30, 30, 0, i * 30, GameScreen.screenHeight - 180 + j * 30, 0);
                        } else if (RaceScreen.trackIndex == 7 || RaceScreen.trackIndex == 8) {
                            g.drawRegion(ImageBank.obstacle5Image, 0, tile * 30, 30, 30, 0, i * 30, GameScreen.screenHeight - 180 + j * 30, 0);
                        } else {
                            g.drawRegion(ImageBank.tileMapImage, 0, tile * 30, 30, 30, 0, i * 30, GameScreen.screenHeight - 180 + j * 30, 0);
                        }
                        break;
                    // Values 3 and 4, the cells checkTile treats as the ramp start and the speed
                    // gain, always come from tileMapImage.
                    case 2:
                    case 3:
                    g.drawRegion(ImageBank.tileMapImage, 0, tile * 30, 30, 30, 0, i * 30, GameScreen.screenHeight - 180 + j * 30, 0);
                    break;
                    // Value 5 also spawns a walker in load, so that cell carries a walker and
                    // draws roadImage.
                    case 4:
                        // The road image sits 50 pixels left of and 117 pixels above the cell
                        // origin screenHeight - 180 + j*30, since -300 + 3 is 117 less than -180.
                        g.drawImage(ImageBank.roadImage, i * 30 - 50, GameScreen.screenHeight - 300 + j * 30 + 3, 0);
                        if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                            g.drawImage(ImageBank.snowRoadImage, i * 30 - 50, GameScreen.screenHeight - 300 + j * 30 + 3, 0);
                        }
                        break;
                    case 5:
                        // Props use y = screenHeight - K + j*30 + 3, which is K - 183 pixels above
                        // the cell origin; this sign's K of 352 gives 169. On tracks 9 and 10 the
                        // snow image is drawn afterwards at the same point, on top.
                        g.drawImage(ImageBank.sign1Image, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                        if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                            g.drawImage(ImageBank.snowImage, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                        }
                        break;
                    case 6:
                    g.drawImage(ImageBank.sign2Image, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowImage, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    }
                    break;
                    case 7:
                    // K of 418 puts house1 235 pixels above its cell origin; houses and trees
                    // shift 30 pixels left where signs shift 20.
                    g.drawImage(ImageBank.house1Image, i * 30 - 30, GameScreen.screenHeight - 418 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowHouseImage1, i * 30 - 30, GameScreen.screenHeight - 418 + j * 30 + 3, 0);
                    }
                    break;
                    case 8:
                    g.drawImage(ImageBank.house2Image, i * 30 - 30, GameScreen.screenHeight - 412 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                    g.drawImage(ImageBank.snowHouseImage2, i * 30 - 30, GameScreen.screenHeight - 412 + j * 30 + 3, 0);
                    }
                    break;
                    case 9:
                    g.drawImage(ImageBank.house3Image, i * 30 - 30, GameScreen.screenHeight - 387 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowHouseImage3, i * 30 - 30, GameScreen.screenHeight - 387 + j * 30 + 3, 0);
                    }
                    break;
                    case 10:
                    g.drawImage(ImageBank.house4Image, i * 30 - 30, GameScreen.screenHeight - 375 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowHouseImage4, i * 30 - 30, GameScreen.screenHeight - 375 + j * 30 + 3, 0);
                    }
                    break;
                    // Value 12 picks its image by track group: 5 and 6, then 9 and 10, then 7 and
                    // 8, then all others; the 9 and 10 tree has its own x and y offsets.
                    case 11:
                    if (RaceScreen.trackIndex == 5 || RaceScreen.trackIndex == 6) {
                        g.drawImage(ImageBank.treeImage1, i * 30 - 30, GameScreen.screenHeight - 405 + j * 30 + 3, 0);
                    } else if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.treeImage, i * 30 - 20, GameScreen.screenHeight - 368 + j * 30 + 3, 0);
                    } else if (RaceScreen.trackIndex == 7 || RaceScreen.trackIndex == 8) {
                        g.drawImage(ImageBank.palmImage1, i * 30 - 30, GameScreen.screenHeight - 405 + j * 30 + 3, 0);
                    } else {
                        g.drawImage(ImageBank.grassImage, i * 30 - 30, GameScreen.screenHeight - 360 + j * 30 + 3, 0);
                    }
                    break;
                    case 12:
                    if (RaceScreen.trackIndex == 5 || RaceScreen.trackIndex == 6) {
                        g.drawImage(ImageBank.lampImage, i * 30 - 30, GameScreen.screenHeight - 330 + j * 30 + 3, 0);
                    } else if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        // On tracks 9 and 10 the snow fence is drawn instead of the fence, not
                        // over it, and without the +3.
                        g.drawImage(ImageBank.snowFenceImage, i * 30 - 30, GameScreen.screenHeight - 345 + j * 30, 0);
                    }
                    else {
                        g.drawImage(ImageBank.fenceImage, i * 30 - 30, GameScreen.screenHeight - 345 + j * 30 + 3, 0);
                    }
                    break;
                    // Values 15 to 17 and 28 draw no snow layer on any track.
                    case 14:
                    g.drawImage(ImageBank.house5Image, i * 30 - 30, GameScreen.screenHeight - 414 + j * 30 + 3, 0);
                    break;
                    case 15:
                    g.drawImage(ImageBank.house6Image, i * 30 - 30, GameScreen.screenHeight - 420 + j * 30 + 3, 0);
                    break;
                    case 16:
                    g.drawImage(ImageBank.house7Image, i * 30 - 30, GameScreen.screenHeight - 385 + j * 30 + 3, 0);
                    break;
                    case 17:
                    // The snow cap lands 1 pixel right of and 2 pixels below the sign (x - 19 and
                    // K 352 against x - 20 and K 354).
                    g.drawImage(ImageBank.sign3Image, i * 30 - 20, GameScreen.screenHeight - 354 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowImage, i * 30 - 19, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    }
                    break;
                    case 18:
                    g.drawImage(ImageBank.sign4Image, i * 30 - 20, GameScreen.screenHeight - 354 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowImage, i * 30 - 19, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    }
                    break;
                    case 21:
                    if (RaceScreen.trackIndex == 5 || RaceScreen.trackIndex == 6) {
                        g.drawImage(ImageBank.treeImage2, i * 30 - 30, GameScreen.screenHeight - 400 + j * 30 + 3, 0);
                    } else if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.pineImage, i * 30 - 30, GameScreen.screenHeight - 360 + j * 30 + 3, 0);
                    } else if (RaceScreen.trackIndex == 7 || RaceScreen.trackIndex == 8) {
                        g.drawImage(ImageBank.palmImage2, i * 30 - 30, GameScreen.screenHeight - 415 + j * 30 + 3, 0);
                    } else {
                        g.drawImage(ImageBank.cactusImage, i * 30 - 30, GameScreen.screenHeight - 360 + j * 30 + 3, 0);
                    }
                    break;
                    case 22:
                    g.drawImage(ImageBank.chairImage, i * 30 - 20, GameScreen.screenHeight - 360 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowChairImage, i * 30 - 20, GameScreen.screenHeight - 360 + j * 30 + 3, 0);
                    }
                    break;
                    case 23:
                    g.drawImage(ImageBank.roadLampImage, i * 30 - 20, GameScreen.screenHeight - 400 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                    g.drawImage(ImageBank.snowPoleImage, i * 30 - 20, GameScreen.screenHeight - 400 + j * 30 + 3, 0);
                    }
                    break;
                    case 24:
                    g.drawImage(ImageBank.trashImage, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowTrashImage, i * 30 - 20, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    }
                    break;
                    // Tracks 5 and 6 draw a tree; every other track draws the snowman, with no
                    // snow check.
                    case 26:
                    if (RaceScreen.trackIndex == 5 || RaceScreen.trackIndex == 6) {
                        g.drawImage(ImageBank.treeImage3, i * 30 - 30, GameScreen.screenHeight - 405 + j * 30 + 3, 0);
                    } else {
                        g.drawImage(ImageBank.snowmanImage, i * 30 - 20, GameScreen.screenHeight - 358 + j * 30 + 3, 0);
                    }
                    break;
                    case 27:
                    g.drawImage(ImageBank.fountainImage, i * 30 - 20, GameScreen.screenHeight - 365 + j * 30 + 3, 0);
                    break;
                    case 28:
                    g.drawImage(ImageBank.sign5Image, i * 30 - 20, GameScreen.screenHeight - 354 + j * 30 + 3, 0);
                    if (RaceScreen.trackIndex == 9 || RaceScreen.trackIndex == 10) {
                        g.drawImage(ImageBank.snowImage, i * 30 - 19, GameScreen.screenHeight - 352 + j * 30 + 3, 0);
                    }
                    break;
                }
            }
        }

    }
}
