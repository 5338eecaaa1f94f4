/**
 * Callback that sets the given ActivationScreen's state to 2 when executed.
 */
final class SetActivationStateAction
	implements Callback
{

	SetActivationStateAction(ActivationScreen screen)
	{
		this.screen = screen;
	}

	public final void execute()
	{
		screen.state = 2;
	}

	private ActivationScreen screen;
}
