import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	/** Moves Betty with 2 and 8 to that lane and waits until she stands on its floor. */
	static void lane(int lane) throws Exception {
		while (Phone.num("playerLane") != lane) {
			Phone.key(Phone.num("playerLane") > lane ? 50 : 56);
		}
		Object betty = Phone.get("BusyBarCanvas", "player");
		Phone.waitFor("lane " + lane, () -> Phone.num(betty, "y") == 28 + 36 * lane);
	}

	/** The mug nearest Betty that slides along a lane. */
	static Object slidingMug() throws Exception {
		Object[] found = new Object[1];
		Phone.waitFor("a sliding mug", () -> {
			found[0] = null;
			for (Object mug : (Object[]) Phone.get("BusyBarCanvas", "mugs")) {
				if (Phone.num(mug, "consumed") == 0 && Phone.num(mug, "hitX") == 2 && Phone.num(mug, "x") < 100
						&& (found[0] == null || Phone.num(mug, "x") > Phone.num(found[0], "x"))) {
					found[0] = mug;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void catchMissThrowAndGetFired() throws Exception {
		Phone.play();
		Phone.key(53);
		Phone.waitScreen(90);
		Phone.waitFor("play to begin", () -> Phone.num("frameCounter") > 36);
		lane(1);
		lane(2);

		// A mug Betty meets scores one.
		lane((Phone.num(slidingMug(), "y") - 42) / 36);
		Phone.waitFor("a catch", () -> Phone.num("currentScore") == 1);

		// A mug that slides past costs a life.
		int missed = (Phone.num(slidingMug(), "y") - 42) / 36;
		int before = Phone.num("lives");
		lane(missed == 0 ? 1 : missed - 1);
		Phone.waitFor("a lost life", () -> Phone.num("lives") < before);

		// The brat comes at tick 550 in the bartender's lane; 5 there throws a mug at him.
		Object bartender = Phone.get("BusyBarCanvas", "bartender");
		while (Phone.num(bartender, "lane") != Phone.num("playerLane")) {
			lane(Phone.num(bartender, "lane"));
		}
		Phone.tick(549);
		Object brat = Phone.get("BusyBarCanvas", "brat");
		Phone.waitFor("the brat", () -> (Boolean) Phone.get("KidEnemy", "waitingForLane"));
		lane(Phone.num(brat, "laneIndex"));
		Phone.waitFor("the brat in reach", () -> Phone.num(brat, "x") <= 150);
		Phone.key(53);
		Phone.waitFor("a hit", () -> Phone.num(brat, "frameIndex") == 3);
		Phone.waitFor("the brat to go", () -> !(Boolean) Phone.get("KidEnemy", "waitingForLane"));

		// Betty goes to lane 2 and stays, with lives enough that no mug slid past fires her yet.
		Phone.set("BusyBarCanvas", "lives", 9);
		lane(1);
		lane(2);

		// On his next visit, a mug sent along his lane is stolen for a life.
		Phone.tick(1645);
		Phone.waitFor("the brat", () -> (Boolean) Phone.get("KidEnemy", "waitingForLane"));
		Phone.waitFor("the brat further in", () -> Phone.num(brat, "x") <= 110);
		int lives = Phone.num("lives");
		Phone.clear("mugs");
		Object mug = ((Object[]) Phone.get("BusyBarCanvas", "mugs"))[(Phone.num(bartender, "mugIndex") + 5) % 10];
		Phone.call(mug, "setPosition", Phone.num(brat, "x") - 28, 42 + 36 * Phone.num(brat, "laneIndex"));
		Phone.call(mug, "setHitPoint", 2, 0);
		Phone.setField(mug, "frameIndex", 0);
		Phone.setField(mug, "consumed", false);
		Phone.waitFor("a theft", () -> Phone.num(brat, "frameIndex") == 2 && Phone.num("lives") < lives);
		assertEquals(1, Phone.num(mug, "consumed"));

		// Lives below zero fire Betty: the bartender comes to her row, the scores are saved and
		// the score screen follows.
		int score = Phone.num("currentScore");
		assertTrue(score > 0);
		Phone.set("BusyBarCanvas", "lives", -1);
		Phone.waitFor("fired", () -> Phone.num("fired") == 1);
		Phone.waitScreen(50);
		assertEquals(2 * 36 + 40, Phone.num(bartender, "y"));
		Object saved = Phone.get("BusyBarCanvas", "saveData");
		assertEquals(score, Phone.num(saved, "level"));
		assertEquals(score, Phone.num(saved, "lives"));
		assertEquals(score, Phone.num("lastScore"));
		Phone.key(-7);
		Phone.waitScreen(12);

		// High Score shows the saved high score and the last score.
		Phone.key(54);
		assertEquals(1, Phone.num(Phone.canvas(), "menuSelection"));
		Phone.key(53);
		Phone.waitScreen(50);
		assertEquals(score, Phone.num(saved, "level"));
		assertEquals(score, Phone.num("lastScore"));
		Phone.key(-7);
		Phone.waitScreen(12);
	}
}
