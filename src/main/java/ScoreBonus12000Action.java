/**
 * Callback that adds 12000 to the shop budget, saves the game, then sets purchaseState to 1.
 */
final class ScoreBonus12000Action
	implements Callback
{

	ScoreBonus12000Action(UpgradeShop upgradeshop)
	{
		shop = upgradeshop;
	}

	public final void execute()
	{
        UpgradeShop.budget += 12000;
        SaveManager.saveGame();
        shop.purchaseState = 1;
	}

	private UpgradeShop shop;
}
