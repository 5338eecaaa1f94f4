/**
 * Callback that adds 5000 to the budget, saves, then sets purchaseState to 1.
 */
final class ScoreBonus5000Action
	implements Callback
{

	ScoreBonus5000Action(UpgradeShop upgradeshop)
	{
		shop = upgradeshop;
	}

	public final void execute()
	{
        UpgradeShop.budget += 5000;
        SaveManager.saveGame();
        shop.purchaseState = 1;
	}

	private UpgradeShop shop;
}
