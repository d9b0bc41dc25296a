/*
 * Drives the purchase and trial-limit paths of the trial menu, then exits and reads the saved
 * trial record back. Refused keys return to the key box, a play count of 5 turns Play Trial into
 * the expired form, and Exit leaves a closed record holding that count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class TrialTest {

	@Test
	public void purchaseTrialLimitAndExit() throws Exception {
		Phone.start();
		Phone.select("Play Trial");
		Phone.screen("Play Trial");
		Phone.command("Cancel");

		Phone.select("Purchase Game");
		assertEquals("Pay by Credit Card/PayPal|Enter Key|Back|", Phone.texts(Phone.screen("BUY GAME")));
		Phone.select("Pay by Credit Card/PayPal");
		assertTrue(Phone.texts(Phone.screen("Pay on Website")).matches(".*enter this code: 2865-01\\d+\\.\\|.*"));
		Phone.command("OK");
		// A wrong key and no key are both refused, and the key box comes back.
		((TextBox) Phone.screen("Key code")).setString("12345");
		Phone.command("OK");
		assertEquals("Invalid key.", Phone.alert());
		Phone.screen("Key code");
		((TextBox) Phone.current()).setString("");
		Phone.command("OK");
		assertEquals("Invalid key.", Phone.alert());
		Phone.screen("Key code");
		Phone.command("Cancel");
		Phone.select("Enter Key");
		Phone.screen("Key code");
		Phone.command("Cancel");
		Phone.screen("BUY GAME");
		Phone.select("Back");
		// Refused keys and backing out leave the MIDlet active.
		assertTrue((Boolean) Phone.call(Phone.midlet, "isActive"));

		// The fifth play was the last: Play Trial now shows the expired form.
		Field instance = Phone.game("TrialManager").getDeclaredField("instance");
		instance.setAccessible(true);
		Object trial = instance.get(null);
		Field playCount = trial.getClass().getDeclaredField("playCount");
		playCount.setAccessible(true);
		// The private count on the TrialManager singleton is set by reflection, so the limit is
		// reached without five real plays.
		playCount.setInt(trial, 5);
		Phone.select("Play Trial");
		assertTrue(Phone.texts(Phone.screen("Trial Expired")).startsWith("Trial expired (max plays = 5).|You must pay"));
		Phone.command("Buy Now!");
		Phone.screen("BUY GAME");
		Phone.select("Back");
		Phone.select("Play Trial");
		Phone.screen("Trial Expired");
		Phone.command("Exit");
		Phone.screen("Playdeck");

		// Exit saves the trial state, closed, and ends the MIDlet.
		Phone.select("Exit");
		Phone.screen("Launcher");
		// Read after Exit, so the record shows what the MIDlet stored on the way out: closed
		// first, then the count of 5 after the user id, seed and trial mode.
		DataInputStream saved = Phone.trialRecord();
		assertTrue(saved.readBoolean());
		saved.readUTF();
		saved.readInt();
		assertTrue(saved.readBoolean());
		assertEquals(5, saved.readInt());
		assertFalse(Phone.midlet == org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
