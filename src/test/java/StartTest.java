/*
 * Follows a first start from the trial menu through the trial form and logo into play. It checks
 * that one play is recorded and that day 1 begins with 3 lives and no score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class StartTest {

	@Test
	public void playTrialReachesPlay() throws Exception {
		Phone.start();
		assertEquals("Play Trial|Purchase Game|Rate This Game [link]|Tell-A-Friend by SMS|Tell-A-Friend by Email|"
				+ "More Games|Other Cool Stuff [link]|Check For Lastest Version [link]|Exit|", Phone.texts(Phone.current()));
		Phone.select("Play Trial");
		assertTrue(Phone.texts(Phone.screen("Play Trial")).contains("You have 5 plays left"));
		Phone.command("OK");
		Phone.waitFor("the logo", () -> Phone.current().getClass().getName().equals("LogoCanvas"));
		Phone.waitScreen(11);
		Phone.waitFor("the game", () -> Phone.current().getClass().getName().equals("BusyBarCanvas"));
		// Fields are read in the record's order; the boolean after the seed is the trial mode,
		// followed by the play count.
		DataInputStream trial = Phone.trialRecord();
		trial.readBoolean();
		trial.readUTF();
		trial.readInt();
		assertTrue(trial.readBoolean());
		assertEquals(1, trial.readInt());
		Phone.key(49);
		Phone.waitScreen(12);
		Phone.key(53);
		Phone.waitScreen(31);
		Phone.waitScreen(90);
		assertEquals(3, Phone.num("lives"));
		assertEquals(1, Phone.num("day"));
		assertEquals(0, Phone.num("currentScore"));
	}
}
