import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Test helper: starts MainMidlet in MicroEmulator headless, as a phone would, and drives it as a
 * player does. The game's classes are loaded by the MIDlet's class loader, so they are reached by
 * reflection. One start per JVM.
 */
public final class Phone {

	/** Every message the host showed, such as the URLs handed to platformRequest. */
	public static final java.util.List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static MIDlet midlet;

	public static void start() throws Exception {
		Message.addListener((level, title, text, error) -> messages.add(text));
		Headless.main(new String[] {"--rms", "memory", "MainMidlet"});
		screen("Playdeck");
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game from the trial list and waits for its title screen. */
	public static void play() throws Exception {
		start();
		select("Play Trial");
		command("OK");
		waitScreen(11);
		key(49);
		waitScreen(12);
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static Class<?> game(String name) throws Exception {
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	public static Object get(String cls, String field) throws Exception {
		return game(cls).getField(field).get(null);
	}

	public static void set(String cls, String field, Object value) throws Exception {
		game(cls).getField(field).set(null, value);
	}

	/** A static int or boolean of BusyBarCanvas. */
	public static int num(String field) throws Exception {
		return number(get("BusyBarCanvas", field));
	}

	public static Object field(Object of, String field) throws Exception {
		return of.getClass().getField(field).get(of);
	}

	public static int num(Object of, String field) throws Exception {
		return number(field(of, field));
	}

	private static int number(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
	}

	public static void setField(Object of, String field, Object value) throws Exception {
		of.getClass().getField(field).set(of, value);
	}

	/** Calls the public method of that name and argument count. */
	public static Object call(Object on, String name, Object... args) throws Exception {
		Class<?> cls = on instanceof Class ? (Class<?>) on : on.getClass();
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(on instanceof Class ? null : on, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object canvas() throws Exception {
		return field(midlet, "gameCanvas");
	}

	/** Presses and releases a key and waits until the game has handled it. */
	public static void key(int code) throws Exception {
		display().keyPressed(code);
		display().keyReleased(code);
		handled();
	}

	/** Waits until the host has handled every event put before, screen changes among them. */
	public static void handled() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(done::countDown);
		done.await();
	}

	/** Waits for a list with that item, selects it and waits for the next screen. */
	public static void select(String label) throws Exception {
		Displayable list = pick(label);
		waitFor("the next screen", () -> current() != list);
	}

	/** Waits for a list with that item and selects it. */
	public static Displayable pick(String label) throws Exception {
		waitFor(label, () -> current() instanceof List
				&& ("|" + texts(current())).contains("|" + label));
		List list = (List) current();
		int i = 0;
		while (!list.getString(i).startsWith(label)) {
			i++;
		}
		list.setSelectedIndex(i, true);
		display().commandAction(List.SELECT_COMMAND, list);
		return list;
	}

	/** Waits for a screen with that command, presses its soft key and waits for the next screen. */
	public static void command(String label) throws Exception {
		Displayable on = press(label);
		waitFor("the next screen", () -> current() != on);
	}

	/** Waits for a screen with that command and presses its soft key. */
	public static Displayable press(String label) throws Exception {
		Command[] found = new Command[1];
		Displayable[] on = new Displayable[1];
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		waitFor(label, () -> {
			on[0] = current();
			for (Object c : (Vector<?>) m.invoke(on[0])) {
				if (((Command) c).getLabel().equals(label)) {
					found[0] = (Command) c;
				}
			}
			return found[0] != null;
		});
		display().commandAction(found[0], on[0]);
		return on[0];
	}

	/** Waits for an alert, dismisses it and gives its text. */
	public static String alert() throws Exception {
		waitFor("an alert", () -> current() instanceof Alert);
		Alert alert = (Alert) current();
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		waitFor("the next screen", () -> current() != alert);
		return alert.getString();
	}

	/** Waits for a screen of that title. */
	public static Displayable screen(String title) throws Exception {
		waitFor(title, () -> current() != null && title.equals(current().getTitle()));
		return current();
	}

	/** The list's items or the form's texts, one string. */
	public static String texts(Displayable d) {
		StringBuilder s = new StringBuilder();
		if (d instanceof List) {
			for (int i = 0; i < ((List) d).size(); i++) {
				s.append(((List) d).getString(i)).append('|');
			}
		} else if (d instanceof Form) {
			for (int i = 0; i < ((Form) d).size(); i++) {
				if (((Form) d).get(i) instanceof StringItem) {
					s.append(((StringItem) ((Form) d).get(i)).getText()).append('|');
				}
			}
		}
		return s.toString();
	}

	/** The trial record: closed, user id, seed, trial mode, play count, trial end, from email. */
	public static DataInputStream trialRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("k5", false);
		byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; showing " + current());
			}
			Thread.sleep(2);
		}
	}

	/** Takes every mug of those BusyBarCanvas arrays off the bar, parked and consumed. */
	public static void clear(String... kinds) throws Exception {
		for (String kind : kinds) {
			for (Object mug : (Object[]) get("BusyBarCanvas", kind)) {
				call(mug, "setHitPoint", 0, 0);
				call(mug, "setPosition", 0, 0);
				setField(mug, "consumed", true);
			}
		}
	}

	/** Sets BusyBarCanvas.frameCounter ahead, again if a tick running at that moment undid it. */
	public static void tick(int frame) throws Exception {
		waitFor("tick " + frame, () -> {
			if (num("frameCounter") < frame) {
				set("BusyBarCanvas", "frameCounter", frame);
			}
			return num("frameCounter") >= frame;
		});
	}

	public static void waitScreen(int screen) throws Exception {
		waitFor("screen " + screen, () -> num("screen") == screen);
	}
}
