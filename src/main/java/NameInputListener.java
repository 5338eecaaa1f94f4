/*
 * Handles the Ok and Cancel commands of the name-entry text box in the upgrade shop. Ok either
 * matches a fixed code string, keeps the current name, or renames the player; a rename is stored
 * in the "ten" record store and then in the full save. The result is reported through
 * shop.purchaseState, and the display always goes back to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

final class NameInputListener
	implements CommandListener
{

	NameInputListener(UpgradeShop shop, TextBox textbox)
	{
		this.shop = shop;
		this.textbox = textbox;
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command.getLabel().equals("Ok"))
		{
			// lastInput holds the typed text, which the later branches compare and may replace.
			shop.lastInput = textbox.getString();
            // cheat code: adds money and keeps the current name
            if(shop.lastInput.compareTo("PloVenMucH") == 0)
            {
                UpgradeShop.budget += 50000;
                UpgradeShop.selectedSlot = 0;
                UpgradeShop.spareCount = 1;
                // The code string is not kept as the name; lastInput is put back to the current
                // player name.
                shop.lastInput = Game.gameData.playerNames[0];
                shop.purchaseState = 0;
            } else
            if(shop.lastInput.compareTo(Game.gameData.playerNames[0]) == 0)
            {
                // Typing the current name costs nothing and sets state 2, not the rename state.
                shop.purchaseState = 2;
            } else
            {
                Game.gameData.playerNames[0] = shop.lastInput;
                // A rename takes 5000 from the budget and sets state 1.
                UpgradeShop.budget -= 5000;
                shop.purchaseState = 1;
                RecordStore rs = null;
                try
                {
                    byte[] bytes = shop.lastInput.getBytes("UTF-8");
                    rs = RecordStore.openRecordStore("ten", true);
                    // The name is always kept in record 1: a new store gets its first record
                    // added, and an existing one has record 1 overwritten.
                    if(rs.getNumRecords() > 0)
                        rs.setRecord(1, bytes, 0, bytes.length);
                    else
                        rs.addRecord(bytes, 0, bytes.length);
                    rs.closeRecordStore();
                }
                catch(Exception ex)
                {
                    // A store that opened but could not be written is closed again.
                    RecordReader.close(rs);
                    ex.printStackTrace();
                }
                // The full save also runs when the name write failed, so the budget change is
                // still stored.
                SaveManager.saveGame();
            }
        } else
        if(command.getLabel().equals("Cancel"))
            shop.purchaseState = 0;
        // This runs for any command, including labels other than Ok and Cancel.
        Display.getDisplay(TMidlet.instance).setCurrent(TMidlet.canvas);
    }

	private UpgradeShop shop;
	private final TextBox textbox;
}
