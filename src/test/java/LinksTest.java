/*
 * Checks that every link on the trial menu and on its More Games list passes the expected URL to
 * the host. It also checks that the email form refuses to send without an address, sends when
 * given one, and keeps the sender for next time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LinksTest {

	static final String SITE = "http://www.playdeck.example";

	static void handsOn(String url) throws Exception {
		// The host hands each URL on from a thread of its own.
		Phone.waitFor(url, () -> !Phone.messages.isEmpty());
		// The whole message list must equal this one entry, so a second or stray message fails
		// here.
		assertEquals("[MIDlet requests that the device handle the following URL: " + url + "]", Phone.messages.toString());
		// Emptied so that the next wait only ends on the next URL.
		Phone.messages.clear();
	}

	static void link(String label, String url) throws Exception {
		Phone.pick(label);
		handsOn(url);
	}

	@Test
	public void linksAndEmailGoToThePhone() throws Exception {
		Phone.start();
		java.io.DataInputStream trial = Phone.trialRecord();
		trial.readBoolean();
		// Most URLs end with this pair; the id is the trial record's string after its first
		// boolean.
		String ids = "referrer_inst_id=2865&kuid=" + trial.readUTF();

		link("Rate This Game", SITE + "/wap/review_edit.html?product_id=1271&instance_id=2865");
		link("Other Cool Stuff", SITE + "/wap/other.html?" + ids);
		link("Check For Lastest Version", SITE + "/wapdir/Application/1271/?src=check_latest&" + ids);
		String[] paths = {"/wapdir/Applications/Games/?sort=Featured", "/wapdir/Applications/Games/?sort=New",
				"/wapdir/Applications/Games/?sort=Rating", "/wapdir/Applications/Games/?sort=Popularity",
				"/wap/filters.html?ptype=Application&rcat=Games", "/wap/index.html?gnor=", "/wap/online.html?gnor="};
		String[] labels = {"Featured", "New", "Top Rated", "Popular", "Categories", "Search", "Online"};
		Phone.select("More Games");
		Phone.screen("MORE GAMES");
		// Labels and paths pair up by index.
		for (int i = 0; i < 7; i++) {
			link(labels[i], SITE + paths[i] + "&" + ids);
		}
		Phone.select("Back");
		Phone.screen("Playdeck");

		// Email: OK with no address does nothing; with one it hands on the page and keeps From.
		Phone.select("Tell-A-Friend by Email");
		Form form = (Form) Phone.screen("SEND EMAIL:");
		// Pressed with no address entered; handled() lets the host finish before the check that
		// the form is still shown.
		Phone.press("OK");
		Phone.handled();
		assertEquals(form, Phone.current());
		((TextField) form.get(0)).setString("friend@example.com");
		((TextField) form.get(1)).setString("me@example.com");
		Phone.command("OK");
		assertEquals("Sending email!", Phone.alert());
		Phone.screen("Playdeck");
		// Checked only after the menu is back, since the URL is handed on from a thread of its
		// own.
		handsOn(SITE + "/wap/email.html?to=friend@example.com&from=me@example.com&" + ids);
		Phone.select("Tell-A-Friend by Email");
		assertEquals("me@example.com", ((TextField) ((Form) Phone.screen("SEND EMAIL:")).get(1)).getString());
		Phone.command("Cancel");
		assertTrue(Phone.texts(Phone.screen("Playdeck")).startsWith("Play Trial"));
	}
}
