/**
 * What SmsSender runs once a message is sent or has failed.
 */
interface Callback
{
	/**
	 * Takes no arguments, so any state the callback needs it must hold itself.
	 */
	void execute();
}
