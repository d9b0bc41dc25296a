import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuTest {

	static int selection() throws Exception {
		return Phone.num(Phone.canvas(), "menuSelection");
	}

	/** Moves right through the title menu to that item and selects it with 5. */
	static void menu(int item) throws Exception {
		while (selection() != item) {
			Phone.key(54);
		}
		Phone.key(53);
	}

	static String label(String items, int i) throws Exception {
		return ((String[]) Phone.field(Phone.canvas(), items))[i];
	}

	static boolean soundOn() throws Exception {
		return (Boolean) Phone.get("SoundManager", "enabled");
	}

	/** Pauses play with the left soft key and selects that pause menu item. */
	static void pauseMenu(int item) throws Exception {
		Phone.key(-6);
		assertEquals(1, Phone.num(Phone.canvas(), "pauseState"));
		for (int i = 0; i < item; i++) {
			Phone.key(56);
		}
		Phone.key(53);
	}

	@Test
	public void titleMenuPauseAndExit() throws Exception {
		Phone.play();
		Canvas canvas = (Canvas) Phone.canvas();
		assertEquals("MusicPlayer", Phone.get("BusyBarCanvas", "mediaPlayer").getClass().getName());

		// Left/right, up/down and the arrows cycle the six items.
		int[] forward = {54, 56, canvas.getKeyCode(Canvas.RIGHT), canvas.getKeyCode(Canvas.DOWN)};
		int[] back = {52, 50, canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.UP)};
		for (int i = 0; i < 4; i++) {
			Phone.key(forward[i]);
			assertEquals(i + 1, selection());
		}
		for (int i = 0; i < 4; i++) {
			Phone.key(back[i]);
			assertEquals(3 - i, selection());
		}
		Phone.key(52);
		assertEquals(5, selection());
		Phone.key(54);
		assertEquals(0, selection());

		// Sound turns off and on, with its label.
		menu(2);
		assertEquals(false, soundOn());
		assertEquals("Sound On", label("mainMenuItems", 2));
		Phone.key(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(true, soundOn());
		assertEquals("Sound Off", label("mainMenuItems", 2));

		// About has one page; Help pages down while lines remain, and up again.
		Phone.key(54);
		Phone.key(-6);
		Phone.waitScreen(42);
		Phone.key(56);
		assertEquals(0, Phone.num("helpScroll"));
		Phone.key(-7);
		Phone.waitScreen(12);
		menu(4);
		Phone.waitScreen(41);
		for (int scroll : new int[] {-120, -240, -360, -360}) {
			Phone.key(56);
			assertEquals(scroll, Phone.num("helpScroll"));
		}
		Phone.key(50);
		assertEquals(-240, Phone.num("helpScroll"));
		Phone.key(-7);
		Phone.waitScreen(12);

		// The pause menu stops time, turns sound off and on, and the right soft key resumes.
		menu(0);
		Phone.waitScreen(90);
		pauseMenu(2);
		assertEquals(false, soundOn());
		assertEquals("Sound On", label("pauseMenuItems", 2));
		Phone.key(53);
		assertEquals(true, soundOn());
		assertEquals("Sound Off", label("pauseMenuItems", 2));
		int frame = Phone.num("frameCounter");
		Thread.sleep(500);
		assertEquals(frame, Phone.num("frameCounter"));
		Phone.key(-7);
		Phone.waitFor("play to go on", () -> Phone.num("frameCounter") > frame);

		// Hidden by another screen, the game pauses until the right soft key.
		Phone.display().getDisplay().setCurrent(new Form("Call"));
		Phone.waitFor("the pause", () -> Phone.num(Phone.canvas(), "pauseState") == 2);
		Phone.display().getDisplay().setCurrent((Displayable) canvas);
		Phone.waitFor("the canvas", () -> Phone.current() == canvas);
		int paused = Phone.num("frameCounter");
		Phone.key(-7);
		Phone.waitFor("play to go on", () -> Phone.num("frameCounter") > paused);

		// New Game starts again with 3 lives; Main Menu goes back to the title menu.
		Phone.set("BusyBarCanvas", "lives", 1);
		pauseMenu(0);
		Phone.waitScreen(31);
		Phone.waitScreen(90);
		assertEquals(3, Phone.num("lives"));
		pauseMenu(1);
		Phone.waitScreen(12);

		// Exit: the credits, then the game is saved and the trial menu comes back, expired.
		Phone.set("BusyBarCanvas", "lives", 2);
		menu(5);
		Phone.waitScreen(20);
		assertEquals("Exit|Purchase Game|Rate This Game [link]|Tell-A-Friend by SMS|Tell-A-Friend by Email|More Games|"
				+ "Other Cool Stuff [link]|Check For Lastest Version [link]|", Phone.texts(Phone.screen("Playdeck")));
		Object saved = Phone.game("SaveData").getConstructor(String.class, String.class).newInstance(null, "");
		assertEquals(2, Phone.num(saved, "difficulty"));
		assertEquals(true, Phone.call(Phone.midlet, "isActive"));
		Phone.call(Phone.midlet, "savePreference", "Time is up.", true);
		assertTrue(Phone.texts(Phone.screen("Trial Expired")).startsWith("Time is up.|You can pay to get full access right now"));
		Phone.command("Exit");
		Phone.select("Exit");
		Phone.screen("Launcher");
	}
}
