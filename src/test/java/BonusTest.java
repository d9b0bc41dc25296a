import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BonusTest {

	/** Bonus time from tick 1050; the day ends with the banner, "DAY n" and the next day saved. */
	static int bonusRound(String banner, int day, int lives) throws Exception {
		Phone.tick(1040);
		Phone.waitFor("bonus time", () -> Phone.num("bonusTime") == 1
				&& "Bonus Time".equals(Phone.field(Phone.canvas(), "bannerText")));
		// Mugs left on the bar or in the air are cleared, so only the test's one can strike.
		Object bartender = Phone.get("BusyBarCanvas", "bartender");
		Phone.waitFor("the last mug", () -> Phone.num(bartender, "arrived") == 0);
		Phone.clear("mugs", "thrownBeers");
		Phone.set("BusyBarCanvas", "lives", lives);
		if (banner.equals("Extra Life")) {
			Phone.tick(1249);
		} else {
			// Once the brat throws, a mug of his meets Betty.
			Phone.waitFor("a throw", () -> (Integer) Phone.get("WeaponBar", "limitX") == 170);
			Object betty = Phone.get("BusyBarCanvas", "player");
			Object mug = ((Object[]) Phone.get("BusyBarCanvas", "thrownBeers"))[1];
			Phone.call(mug, "setHitPoint", 0, 0);
			Phone.call(mug, "setPosition", Phone.num(betty, "x"), Phone.num(betty, "y") + 20);
		}
		Phone.waitFor(banner, () -> banner.equals(Phone.field(Phone.canvas(), "bannerText")));
		Phone.waitFor("DAY " + day, () -> Phone.num("dayEndPending") == 1);
		lives = Phone.num("lives");
		Phone.waitFor("day " + day, () -> Phone.num("day") == day && Phone.num("nextDayPending") == 0);
		assertEquals(day, Phone.num(Phone.get("BusyBarCanvas", "saveData"), "soundOn"));
		assertEquals(0, Phone.num("bonusTime"));
		return lives;
	}

	@Test
	public void bonusTimeThenContinue() throws Exception {
		Phone.play();
		Phone.key(53);
		Phone.waitScreen(90);
		assertEquals(4, bonusRound("Extra Life", 2, 3));
		assertEquals(4, bonusRound("Lost Bonus", 3, 4));
		assertEquals(10, bonusRound("Extra Life", 4, 10));

		// Back at the menu, Continue comes first and resumes the saved lives, day and score.
		Object saved = Phone.get("BusyBarCanvas", "saveData");
		int lives = Phone.num(saved, "difficulty");
		int score = Phone.num(saved, "score");
		Phone.key(-6);
		Phone.key(56);
		Phone.key(53);
		Phone.waitScreen(12);
		assertEquals(0, Phone.num("newGame"));
		Phone.set("BusyBarCanvas", "lives", 0);
		Phone.set("BusyBarCanvas", "day", 0);
		Phone.key(53);
		Phone.waitScreen(90);
		assertEquals(lives, Phone.num("lives"));
		assertEquals(4, Phone.num("day"));
		assertEquals(score, Phone.num("currentScore"));

		// A program started again reads the same save.
		Object again = Phone.game("SaveData").getConstructor(String.class, String.class).newInstance(null, "");
		assertEquals(lives, Phone.num(again, "difficulty"));
		assertEquals(4, Phone.num(again, "soundOn"));
		assertEquals(score, Phone.num(again, "score"));
	}
}
