import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.util.concurrent.Semaphore;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class SmsTest {

	@Test
	public void tellAFriendBySmsSendsTheLink() throws Exception {
		// The SMS centre prints what it delivers; holding that line until "PLEASE WAIT" is up keeps
		// the host from showing that form, which it queues, over the alert, which it shows at once.
		Semaphore release = new Semaphore(0);
		String[] sent = new String[1];
		System.setOut(new PrintStream(System.out) {
			public void println(String line) {
				if (line.startsWith("SMS to")) {
					sent[0] = line;
					try {
						release.acquire();
					} catch (InterruptedException e) {
					}
				}
				super.println(line);
			}
		});
		Phone.start();
		Phone.select("Tell-A-Friend by SMS");
		Phone.command("Cancel");
		Phone.select("Tell-A-Friend by SMS");
		Phone.waitFor("the phone box", () -> Phone.current() instanceof TextBox);
		((TextBox) Phone.current()).setString("5551234");
		Phone.command("OK");
		Phone.waitFor("the SMS", () -> sent[0] != null);
		assertEquals("PLEASE WAIT", Phone.current().getTitle());
		release.release();
		assertEquals("SMS sent!", Phone.alert());
		assertTrue(sent[0], sent[0].matches("SMS to sms://\\+5551234: http://\\S+/1271/\\?src=sms_friend&referrer_inst_id=2865&kuid=\\d+-\\d+"));
		Phone.screen("Playdeck");

		// A number given with its plus keeps that one plus.
		sent[0] = null;
		Phone.select("Tell-A-Friend by SMS");
		Phone.waitFor("the phone box", () -> Phone.current() instanceof TextBox);
		((TextBox) Phone.current()).setString("+5551234");
		Phone.command("OK");
		Phone.waitFor("the SMS", () -> sent[0] != null);
		Phone.screen("PLEASE WAIT");
		release.release();
		assertEquals("SMS sent!", Phone.alert());
		assertTrue(sent[0], sent[0].startsWith("SMS to sms://+5551234: "));
	}
}
