package booking.hotel;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts HotelMidlet in headless MicroEmulator and plays a phone's keys and soft keys. */
class HotelDriver {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	HotelMidlet midlet;

	/** Starts the program and chooses a language on the splash; returns at the main menu. */
	HotelDriver(boolean romanian) throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "booking.hotel.HotelMidlet"});
		midlet = (HotelMidlet) MIDletBridge.getCurrentMIDlet();
		waitFor("Start");
		if (!romanian) {
			key(RIGHT);
		}
		key(FIRE);
		waitFor(app.hotel.canvas.MenuCanvas.class);
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, then waits until its events and paints are done. */
	void key(int code) throws Exception {
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	void keys(String digits) throws Exception {
		for (int i = 0; i < digits.length(); i++) {
			key(digits.charAt(i));
		}
	}

	/** Waits until the events queued so far, and the paints they asked for, have run. */
	void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			final Object done = new Object();
			synchronized (done) {
				display().getDisplay().callSerially(new Runnable() {
					public void run() {
						synchronized (done) {
							done.notifyAll();
						}
					}
				});
				done.wait(5000);
			}
			display().serviceRepaints();
		}
	}

	Command command(String label) {
		if (display().getCurrentUI() == null) {
			return null;
		}
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				return c;
			}
		}
		return null;
	}

	/** Chooses the soft-key command with this label on the current screen. */
	void command(int text) throws Exception {
		Displayable d = current();
		Command c = command(LocaleStrings.getString(text));
		if (c == null) {
			throw new AssertionError("no command " + LocaleStrings.getString(text) + " on " + d);
		}
		display().commandAction(c, d);
		settle();
	}

	void waitFor(String commandLabel) throws Exception {
		for (int i = 0; i < 100 && command(commandLabel) == null; i++) {
			Thread.sleep(100);
		}
	}

	Displayable waitFor(Class screen) throws Exception {
		for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
			Thread.sleep(100);
		}
		settle();
		if (!screen.isInstance(current())) {
			throw new AssertionError("expected " + screen.getName() + " but " + current() + " is shown");
		}
		return current();
	}

	/** Paints the current screen once more, on the event thread, and returns the strings it draws. */
	String text() throws Exception {
		final StringBuffer out = new StringBuffer();
		final Graphics recorder = new Graphics() {
			Font font = Font.getDefaultFont();

			public void drawString(String s, int x, int y, int anchor) {
				out.append(s).append('\n');
			}

			public void setFont(Font f) {
				font = f;
			}

			public Font getFont() {
				return font;
			}

			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int w, int h) {
			}

			public void drawRect(int x, int y, int w, int h) {
			}

			public void drawLine(int x1, int y1, int x2, int y2) {
			}

			public void drawChars(char[] c, int offset, int length, int x, int y, int anchor) {
			}

			public void drawChar(char c, int x, int y, int anchor) {
			}

			public void drawImage(Image img, int x, int y, int anchor) {
			}

			public void translate(int x, int y) {
			}
		};
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				display().paint(recorder);
			}
		});
		settle();
		return out.toString();
	}

	/** A private field of a screen, for what a paint can't show without scrolling it. */
	static Object field(Object screen, String name) throws Exception {
		Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}
}
