import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

	@Test
	public void playTrialReachesPlay() throws Exception {
		Phone.start();
		List list = (List) Phone.current();
		assertEquals("Playdeck", list.getTitle());
		assertEquals("Play Trial|Purchase Game|Rate This Game [link]|Tell-A-Friend by SMS|Tell-A-Friend by Email|"
				+ "More Games|Other Cool Stuff [link]|Check For Lastest Version [link]|Exit|", Phone.texts(list));
		Phone.select("Play Trial");
		Phone.command("OK");
		Phone.waitScreen(11);
		Phone.key(49);
		Phone.waitScreen(12);
		Phone.key(53);
		Phone.waitScreen(90);
		assertEquals(3, Phone.num("lives"));
		assertEquals(1, Phone.num("day"));
		assertEquals(0, Phone.num("currentScore"));
	}
}
