package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The tests' own SMS line, which the phone finds by the "sms" scheme. It refuses like the bare
 * phone unless a test has let messages through, and keeps the last one sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    /**
     * How many connections the next opens may get; each open takes one, so a test gets exactly as
     * many sends as it sets.
     */
    public static volatile int allowed;
    /**
     * Volatile, so the test thread sees what the sending thread wrote.
     */
    public static volatile String address;
    public static volatile String text;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (allowed <= 0) {
            throw new ConnectionNotFoundException(name);
        }
        allowed--;
        return this;
    }

    /**
     * The type is ignored; every message is a text one.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        // The cast holds only for messages made by newMessage here.
        address = ((Text) message).to;
        text = ((Text) message).body;
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String to;
        String body;

        public void setAddress(String address) {
            to = address;
        }

        public void setPayloadText(String text) {
            body = text;
        }
    }
}
