/*
 * Sends one text message on its own thread and then runs a success or a failure callback.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender
	implements Runnable
{

	SmsSender(String address, String text, Callback onSuccess, Callback onFailure)
	{
		this.address = address;
		this.text = text;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	public final void run()
	{
		try
		{
			// The address is both the connection string and the message's destination. Any
			// exception from open to send runs onFailure, and so does one thrown by onSuccess
			// itself.
			MessageConnection conn = (MessageConnection)Connector.open(address);
			TextMessage txt = (TextMessage)conn.newMessage("text");
			txt.setAddress(address);
			txt.setPayloadText(text);
			conn.send(txt);
			onSuccess.execute();
		}
		catch(Exception ex)
		{
			onFailure.execute();
		}
	}

	private final String address;
	private final String text;
	private final Callback onSuccess;
	private final Callback onFailure;
}
