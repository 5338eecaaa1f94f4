/*
 * Runs a shop screen in which the player moves across six categories of three options each. The
 * player can spend a shared static budget on upgrade tiers, rename the racer, pick a bike brand or
 * a country, or top up the budget by SMS. Each frame, update reads the key array and moves
 * purchaseState between browsing, processing, bought and failed, and moves pickMode between none,
 * brand and country; paint draws whatever those two fields select. Each completed purchase deducts
 * from budget, records the change and calls SaveManager.saveGame. Bought and failed results return
 * to browsing after a short frame timer.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class UpgradeShop extends GameScreen {
    /**
     * Frame counter that update cycles through 0 to 5.
     */
    private static int frameIndex;
    /**
     * Static, so every shop instance reads and spends the same budget. It is checked against
     * optionCosts for every category except the last.
     */
    static int budget = 0;
    static int spareCount = 0;
    static int selectedSlot = 0;
    String[] categoryNames = new String[]{"Bản Thân", "Vận Tốc", "Tăng Tốc", "Bảo Vệ", "Tay Lái", "Nạp Beli"};
    private String[] categoryDescriptions = new String[]{"Thay đổi thông tin cá nhân", "Tăng vận tốc trung bình", "Tăng tốc độ khi tăng tốc", "Giảm chấn thương ", "Tăng khả năng tránh né", "Bổ sung ngân sách"};
    /**
     * Rows follow the order of categoryNames and columns are indexed by selectedOption, so both
     * arrays must keep six rows of three.
     */
    private String[][] optionNames = new String[][]{{"Tên tay đua", "Tên hãng xe", "Tên quốc gia"}, {"Nitro đỏ", "Nitro lam", "Nitro cam"}, {"Pô xe đỏ", "Pô xe lam", "Pô xe cam"}, {"Bảo hộ đỏ", "Bảo hộ lam", "Bảo hộ cam"}, {"Tay ga đỏ", "Tay ga lam", "Tay ga cam"}, {"5000 Beli", "12000 Beli", "20000 Beli"}};
    /**
     * Same shape as optionNames. The last row is only displayed and is never compared with budget
     * or deducted.
     */
    private int[][] optionCosts = new int[][]{{5000, 5000, 5000}, {5000, 10000, 15000}, {4000, 8000, 12000}, {6000, 12000, 20000}, {5000, 10000, 15000}, {5000, 10000, 15000}};
    private int selectedCategory = 0;
    private int selectedOption = 0;
    private int selectedChoice = 0;
    /**
     * Indexed as [category][tier]. Each paid upgrade adds 10 to its cell. update never writes row
     * 0 or the last row.
     */
    int[][] upgradeLevels = new int[][]{new int[3], new int[3], new int[3], new int[3], new int[3], new int[3]};
    // 0 browsing, 1 bought, 2 failed, -1 processing
    int purchaseState = 0;
    /**
     * Counts frames only while purchaseState is 1 or 2. Once it passes 20, the screen returns to
     * browsing.
     */
    private int stateTimer;
    // 0 none, 1 picking a bike brand, 2 picking a country
    private int pickMode = 0;
    String lastInput = "";
    /**
     * Sent as the SMS body by all three top-up options; only the address differs between them.
     */
    String buyMessage = "GO BUY 112";
    private String smsAddressA = "sms://8579";
    private String smsAddressB = "sms://8679";
    String smsAddressC = "sms://8779";

    public final void paint(Graphics graphics) {
        int index;
        int textWidth;
        int category;
        int level;
        paintWorld(graphics);
        drawFooter(graphics);
        drawPanel(graphics, Game.cameraY + 32, (screenWidth - 180) / 2, this.categoryNames[this.selectedCategory]);
        graphics.setColor(1589325);
        graphics.fillRect(Game.cameraX + screenWidth / 2 - 85, Game.cameraY + 32, 170, 120);
        // Centred by subtracting half the measured width from the screen midpoint.
        TextRenderer.titleFont.drawString(graphics, "Ngân sách: " + budget + " %", Game.cameraX + screenWidth / 2 - TextRenderer.titleFont.stringWidth("Ngân sách: " + budget + " %") / 2, Game.cameraY + 31, 0);
        if (this.purchaseState == 0) {
            for(index = 0; index < 3; ++index) {
                if (index == this.selectedOption) {
                    graphics.setColor(681863);
                    graphics.fillRect(Game.cameraX + screenWidth / 2 - 85, Game.cameraY + 50 + index * 30, 170, 25);
                }

                // The item sheet holds a 75-pixel strip per category with three 25-pixel icons, so
                // category 2, option 1 reads source y 25 + 150 = 175.
                graphics.drawRegion(ImageBank.itemImage, 0, index * 25 + this.selectedCategory * 75, 25, 25, 0, Game.cameraX + screenWidth / 2 - 80, Game.cameraY + 50 + index * 30, 0);
                if (this.selectedCategory == this.categoryNames.length - 1) {
                    TextRenderer.titleFont.drawString(graphics, "%", Game.cameraX + screenWidth / 2 - 73, Game.cameraY + 55 + index * 30, 0);
                }

                TextRenderer.titleFont.drawString(graphics, this.optionNames[this.selectedCategory][index], Game.cameraX + screenWidth / 2 - 50, Game.cameraY + 54 + index * 30, 0);
                if (this.selectedCategory != this.categoryNames.length - 1) {
                    TextRenderer.titleFont.drawString(graphics, this.optionCosts[this.selectedCategory][index] + "%", Game.cameraX + screenWidth / 2 + 40, Game.cameraY + 54 + index * 30, 0);
                } else {
                    TextRenderer.titleFont.drawString(graphics, this.optionCosts[this.selectedCategory][index] + "vnd", Game.cameraX + screenWidth / 2 + 20, Game.cameraY + 54 + index * 30, 0);
                }
            }

            graphics.setColor(7058930);
            // Categories 1 to 4 append a fixed suffix to the description. Category 0 and the last
            // category show the description alone.
            if (this.selectedCategory != 0 && this.selectedCategory != this.categoryNames.length - 1) {
                textWidth = TextRenderer.mainFont.stringWidth(this.categoryDescriptions[this.selectedCategory] + " 10 vòng");
                // Box screenWidth is at least 140 so short descriptions still get a full-size plate.
                if (textWidth < 140) {
                    textWidth = 140;
                }

                // The plate adds 15 pixels on each side. A 100-pixel text is clamped to 140,
                // giving a 170-wide plate that starts 85 pixels left of centre.
                graphics.fillRoundRect(Game.cameraX + screenWidth / 2 - textWidth / 2 - 15, Game.cameraY + 139, textWidth + 30, 20, 5, 5);
                TextRenderer.mainFont.drawString(graphics, this.categoryDescriptions[this.selectedCategory] + " 10 vòng", Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(this.categoryDescriptions[this.selectedCategory] + " 10 vòng") / 2, Game.cameraY + 141, 0);
            } else {
                textWidth = TextRenderer.mainFont.stringWidth(this.categoryDescriptions[this.selectedCategory]);
                if (textWidth < 140) {
                    textWidth = 140;
                }

                graphics.fillRoundRect(Game.cameraX + screenWidth / 2 - textWidth / 2 - 15, Game.cameraY + 139, textWidth + 30, 20, 5, 5);
                TextRenderer.mainFont.drawString(graphics, this.categoryDescriptions[this.selectedCategory], Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(this.categoryDescriptions[this.selectedCategory]) / 2, Game.cameraY + 141, 0);
            }
        } else if (this.purchaseState == 1) {
            graphics.setColor(681863);
            graphics.fillRect(Game.cameraX + screenWidth / 2 - 85, Game.cameraY + 84, 170, 25);
            TextRenderer.mainFont.drawString(graphics, "Đã mua thành công", Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth("Đã mua thành công") / 2, Game.cameraY + 87, 0);
        } else if (this.purchaseState == 2) {
            graphics.setColor(681863);
            graphics.fillRect(Game.cameraX + screenWidth / 2 - 85, Game.cameraY + 84, 170, 25);
            TextRenderer.mainFont.drawString(graphics, "Không thành công", Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth("Không thành công") / 2, Game.cameraY + 87, 0);
        } else {
            TextRenderer.mainFont.drawString(graphics, "Đang sử lý", Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth("Đang sử lý") / 2, Game.cameraY + 87, 0);
        }

        // The pick overlay shows the entry at selectedChoice from the country list or the brand
        // list, on a plate 30 pixels wider than the text.
        if (this.pickMode == 2) {
            graphics.setColor(681863);
            graphics.fillRoundRect(Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(Game.gameData.countryNames[this.selectedChoice]) / 2 - 15, Game.cameraY + 124, TextRenderer.mainFont.stringWidth(Game.gameData.countryNames[this.selectedChoice]) + 30, 25, 5, 5);
            TextRenderer.mainFont.drawString(graphics, Game.gameData.countryNames[this.selectedChoice], Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(Game.gameData.countryNames[this.selectedChoice]) / 2, Game.cameraY + 128, 0);
        } else if (this.pickMode == 1) {
            graphics.setColor(681863);
            graphics.fillRoundRect(Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(Game.gameData.bikeBrands[this.selectedChoice]) / 2 - 15, Game.cameraY + 124, TextRenderer.mainFont.stringWidth(Game.gameData.bikeBrands[this.selectedChoice]) + 30, 25, 5, 5);
            TextRenderer.mainFont.drawString(graphics, Game.gameData.bikeBrands[this.selectedChoice], Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth(Game.gameData.bikeBrands[this.selectedChoice]) / 2, Game.cameraY + 128, 0);
        }

        // The profile panel is drawn only on screens wider than 230 pixels, and only for racer
        // slot 0.
        if (screenWidth > 230) {
            index = 0;
            // Half the width of the name line, clamped to at least 40. The text lines start 10
            // pixels right of midpoint minus this value, and the head box sits just left of that
            // point.
            textWidth = TextRenderer.mainFont.stringWidth("Tay đua: " + Game.gameData.playerNames[index]) / 2;
            if (textWidth < 40) {
                textWidth = 40;
            }

            graphics.setColor(1589325);
            graphics.fillRoundRect(Game.cameraX + screenWidth / 2 - 110, Game.cameraY + 165, 220, 110, 5, 5);
            TextRenderer.mainFont.drawString(graphics, "Tay đua: " + Game.gameData.playerNames[index], Game.cameraX + screenWidth / 2 - textWidth + 10, Game.cameraY + 170, 0);
            TextRenderer.mainFont.drawString(graphics, "Quốc tịch: " + Game.gameData.countryNames[Game.raceScreen.countryIndex[index]], Game.cameraX + screenWidth / 2 - textWidth + 10, Game.cameraY + 185, 0);
            TextRenderer.mainFont.drawString(graphics, "Đội xe: " + Game.gameData.bikeBrands[Game.raceScreen.bikeIndex[index]], Game.cameraX + screenWidth / 2 - textWidth + 10, Game.cameraY + 200, 0);
            graphics.setColor(16777215);
            graphics.drawRect(Game.cameraX + screenWidth / 2 - textWidth - 24, Game.cameraY + 173, 24, 22);
            graphics.drawRegion(ImageBank.headsImage, 10, 5, 20, 20, 0, Game.cameraX + screenWidth / 2 - textWidth - 22, Game.cameraY + 175, 0);
            TextRenderer.titleFont.drawString(graphics, "Trang Bị", Game.cameraX + screenWidth / 2 - TextRenderer.mainFont.stringWidth("Trang bị") / 2, Game.cameraY + 220, 0);
            TextRenderer.mainFont.drawString(graphics, "Vận tốc:", Game.cameraX + screenWidth / 2 - 105, Game.cameraY + 240, 0);
            TextRenderer.mainFont.drawString(graphics, "Tăng tốc:", Game.cameraX + screenWidth / 2, Game.cameraY + 240, 0);
            TextRenderer.mainFont.drawString(graphics, "Bảo vệ:", Game.cameraX + screenWidth / 2 - 105, Game.cameraY + 255, 0);
            TextRenderer.mainFont.drawString(graphics, "Tay lái:", Game.cameraX + screenWidth / 2, Game.cameraY + 255, 0);

            // show the highest bought tier of each upgrade category
            for(category = 1; category < 5; ++category) {
                // Scans from tier 2 down and breaks at the first nonzero count, so only the
                // highest tier owned is shown, with its count.
                for(level = 2; level >= 0; --level) {
                    if (this.upgradeLevels[category][level] > 0) {
                        TextRenderer.titleFont.drawString(graphics, " cấp " + (level + 1) + " (" + this.upgradeLevels[category][level] + ")", Game.cameraX + screenWidth / 2 + TextRenderer.mainFont.stringWidth(this.categoryNames[category]) - category % 2 * 102, Game.cameraY + 240 + category / 3 * 15, 0);
                        break;
                    }
                }
            }
        }

        drawIcon(graphics, 1);
        drawIcon(graphics, 3);
    }

    public final void update() {
        // Wraps after 5, so the value stays within 0 to 5.
        ++frameIndex;
        if (frameIndex > 5) {
            frameIndex = 0;
        }

        // While RaceScreen.musicEnabled is true, the volume is forced to level 1 (20 on the
        // control) whenever it differs.
        if (RaceScreen.musicEnabled && MidiPlayer.volume != 1) {
            MidiPlayer.setVolume(1);
        }

        // Navigation and purchase keys act only while browsing. During -1 (text entry, pick mode
        // or a pending SMS) this block is skipped.
        if (this.purchaseState == 0) {
            if (Game.keys[4]) {
                this.selectedOption = 0;
                // Each category change resets the option to 0, so a new category always opens on
                // its first row.
                --this.selectedCategory;
                Game.clearKeys();
            } else if (Game.keys[6]) {
                this.selectedOption = 0;
                ++this.selectedCategory;
                Game.clearKeys();
            }

            // Wraps the category: left from 0 goes to 5 and right from 5 goes to 0.
            if (this.selectedCategory < 0) {
                this.selectedCategory = this.categoryNames.length - 1;
            } else if (this.selectedCategory > this.categoryNames.length - 1) {
                this.selectedCategory = 0;
            }

            if (Game.keys[2]) {
                // Unlike categories, options are clamped to 0 to 2 and do not wrap.
                if (this.selectedOption > 0) {
                    --this.selectedOption;
                }

                Game.clearKeys();
            } else if (Game.keys[8]) {
                if (this.selectedOption < 2) {
                    ++this.selectedOption;
                }

                Game.clearKeys();
            } else if (!Game.keys[5] && !Game.keys[12]) {
                // Leaving for menu screen 1 resets both selections, so the next visit starts at
                // the first category.
                if (Game.keys[13]) {
                    this.selectedOption = 0;
                    this.selectedCategory = 0;
                    this.purchaseState = 0;
                    Game.menuScreen.switchTo(1);
                    Game.clearKeys();
                }
            } else {
                // Marked as processing before branching. Each branch then sets a result or leaves
                // -1 while a text box, pick mode or SMS is pending.
                this.purchaseState = -1;
                // The last category adds funds, so it skips the budget test. A budget of 4000
                // against a cost of 5000 gives state 2 with no charge.
                if (budget < this.optionCosts[this.selectedCategory][this.selectedOption] && this.selectedCategory != this.categoryNames.length - 1) {
                    this.purchaseState = 2;
                } else if (this.selectedCategory == 0) {
                    switch (this.selectedOption) {
                        case 0:
                            TextBox nameBox;
                            (nameBox = new TextBox("nhapten:", "", 10, TextField.ANY)).addCommand(new Command("Ok", Command.OK, 1));
                            nameBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
                            nameBox.setCommandListener(new NameInputListener(this, nameBox));
                            Display.getDisplay(TMidlet.instance).setCurrent(nameBox);
                            break;
                        case 1:
                            // Options 1 and 2 only open pick mode. The 5000 charge and the save
                            // happen when the pick is confirmed below.
                            this.pickMode = 1;
                            break;
                        case 2:
                            this.pickMode = 2;
                            break;
                        default:
                    }
                } else if (this.selectedCategory == this.categoryNames.length - 1) {
                    switch (this.selectedOption) {
                        case 0:
                            // Each top-up option sends the same message to a different address,
                            // with its own pair of action objects built around this shop.
                            GameData.sendSms(this.buyMessage, this.smsAddressA, new ScoreBonus5000Action(this), new SetMenuTwoAction(this));
                            break;
                        case 1:
                            GameData.sendSms(this.buyMessage, this.smsAddressB, new ScoreBonus12000Action(this), new SetPauseTwoAction(this));
                            break;
                        case 2:
                            GameData.sendSms(this.buyMessage, this.smsAddressC, new ScoreBonus20000Action(this), new SetScreenTwoAction(this));
                    }
                } else {
                    // For example, a budget of 12000 buying category 2, option 1 (8000) leaves
                    // 4000 and raises upgradeLevels[2][1] by 10.
                    budget -= this.optionCosts[this.selectedCategory][this.selectedOption];
                    this.upgradeLevels[this.selectedCategory][this.selectedOption] += 10;
                    this.purchaseState = 1;
                    SaveManager.saveGame();
                }

                Game.clearKeys();
            }
        }

        // The timer runs only in the result states, so a pending -1 never times out here.
        if (this.purchaseState == 1 || this.purchaseState == 2) {
            ++this.stateTimer;
        }

        if (this.stateTimer > 20) {
            this.purchaseState = 0;
            this.stateTimer = 0;
        }

        // Pick mode handles its own left and right keys, because purchaseState stays -1 while
        // picking and the browsing block does not run.
        if (this.pickMode != 0) {
            if (Game.keys[4]) {
                --this.selectedChoice;
                Game.clearKeys();
            } else if (Game.keys[6]) {
                ++this.selectedChoice;
                Game.clearKeys();
            }

            // The choice wraps over 0 to 6 in both directions.
            if (this.selectedChoice < 0) {
                this.selectedChoice = 6;
            }

            if (this.selectedChoice > 6) {
                this.selectedChoice = 0;
            }

            if (Game.keys[5] || Game.keys[12]) {
                // The 5000 is charged only when the choice differs from the stored index for slot
                // 0. Picking the current value gives the failed state with no charge.
                if (this.pickMode == 1 && this.selectedChoice != Game.raceScreen.bikeIndex[0]) {
                    Game.raceScreen.bikeIndex[0] = this.selectedChoice;
                    budget -= 5000;
                    this.purchaseState = 1;
                    SaveManager.saveGame();
                } else if (this.pickMode == 2 && this.selectedChoice != Game.raceScreen.countryIndex[0]) {
                    Game.raceScreen.countryIndex[0] = this.selectedChoice;
                    budget -= 5000;
                    this.purchaseState = 1;
                    SaveManager.saveGame();
                } else {
                    this.purchaseState = 2;
                }

                // The choice is reset to 0, so the next pick always starts at the first entry
                // rather than at the racer's current one.
                this.pickMode = 0;
                this.selectedChoice = 0;
                Game.clearKeys();
            } else if (Game.keys[13]) {
                Game.clearKeys();
                this.pickMode = 0;
                this.purchaseState = 0;
            }
        }

    }
}
