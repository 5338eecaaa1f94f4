/**
 * Callback that sets the shop's purchaseState to 2 when executed.
 */
final class SetMenuTwoAction
	implements Callback
{

	SetMenuTwoAction(UpgradeShop upgradeshop)
	{
		shop = upgradeshop;
	}

	public final void execute()
	{
		shop.purchaseState = 2;
	}

	private UpgradeShop shop;
}
