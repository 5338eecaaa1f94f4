/**
 * Success callback for the activation SMS: it marks the screen activated, sets the shop's spare
 * count and slot, then saves.
 */
final class ConfirmAction
    implements Callback {
    private ActivationScreen screen;

    ConfirmAction(ActivationScreen activationscreen) {
        screen = activationscreen;
    }

    public final void execute() {
        screen.state = 1;
        UpgradeShop.spareCount = 1;
        UpgradeShop.selectedSlot = 0;
        SaveManager.saveGame();
    }
}
