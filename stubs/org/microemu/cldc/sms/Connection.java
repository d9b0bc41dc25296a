// Stand-in for the phone's SMS centre, which this host lacks (the copy of this class in
// microemu-jsr-120 opens no connection). MicroEmulator opens "sms://" addresses through this
// class; a text message sent here is delivered by printing its address and text to standard output.
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		final String to = address;
		return new TextMessage() {
			private String text;

			public String getAddress() {
				return to;
			}

			public Date getTimestamp() {
				return null;
			}

			public void setAddress(String address) {
			}

			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String text) {
				this.text = text;
			}
		};
	}

	public Message newMessage(String type, String address) {
		return null;
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() {
		return null;
	}

	public void send(Message message) {
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
