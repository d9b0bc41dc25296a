import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MainMidlet in MicroEmulator headless, as a phone would, and drives it as a
 * player does. The game's classes are loaded by the MIDlet's class loader, so they are reached by
 * reflection. One start per JVM.
 */
public final class Phone {

	public static void start(String... rms) throws Exception {
		String[] args = rms.length == 0 ? new String[] {"--rms", "memory", "MainMidlet"}
				: new String[] {"--rms", "memory", rms[0], rms[1], "MainMidlet"};
		Headless.main(args);
		waitFor("the trial list", () -> current() instanceof List);
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static Class<?> game(String name) throws Exception {
		return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
	}

	public static Object get(String cls, String field) throws Exception {
		return game(cls).getField(field).get(null);
	}

	public static int num(String field) throws Exception {
		return ((Number) get("BusyBarCanvas", field)).intValue();
	}

	public static void set(String cls, String field, Object value) throws Exception {
		game(cls).getField(field).set(null, value);
	}

	public static Object field(Object of, String field) throws Exception {
		Field f = of.getClass().getField(field);
		return f.get(of);
	}

	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** Waits for a list with that item, then selects it. */
	public static void select(String label) throws Exception {
		waitFor(label, () -> texts(current()).contains("|" + label) || texts(current()).startsWith(label));
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).startsWith(label)) {
				list.setSelectedIndex(i, true);
				display().commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
	}

	/** Waits for a screen with that command, then presses its soft key. */
	public static void command(String label) throws Exception {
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
	}

	/** Waits for an alert, dismisses it and gives its text. */
	public static String alert() throws Exception {
		waitFor("an alert", () -> current() instanceof Alert);
		Alert alert = (Alert) current();
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		return alert.getString();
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

	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; showing " + current());
			}
			Thread.sleep(20);
		}
	}

	public static void waitScreen(int screen) throws Exception {
		waitFor("screen " + screen, () -> num("screen") == screen);
	}
}
