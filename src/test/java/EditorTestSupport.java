import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the editor as a user would: windows made as Audio.main makes them, menu items clicked,
 * mouse and key events dispatched to the panels, everything on the event thread.
 */
public class EditorTestSupport {

	interface Body { void run() throws Exception; }

	static void onEdt(Body body) throws Exception {
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try { body.run(); } catch (Exception e) { failure[0] = e; } catch (Error e) { error[0] = e; }
		});
		if (error[0] != null) throw error[0];
		if (failure[0] != null) throw failure[0];
	}

	/** A window with its own Audio, toolbar and hidden zoom dialog, as Audio.main makes them. */
	static AudioWindow openWindow() {
		Audio audio = new Audio();
		AudioWindow window = new AudioWindow(audio);
		audio.zoomWindow = new ZoomDialog(window.getPanel());
		audio.zoomWindow.hide();
		return window;
	}

	/** Clicks the item at the end of a path of menu texts, e.g. "Device", "Add Input", "XLR". */
	static void click(MenuElement root, String... path) {
		MenuElement element = root;
		for (String text : path) element = child(element, text);
		((AbstractButton) element).doClick();
	}

	static void click(AudioWindow window, String... path) {
		click(window.getWindow().getJMenuBar(), path);
	}

	static MenuElement child(MenuElement element, String text) {
		for (MenuElement c : element.getSubElements()) {
			MenuElement found = c instanceof JPopupMenu ? child(c, text)
				: text.equals(((AbstractButton) c).getText()) ? c : null;
			if (found != null) return found;
		}
		return null;
	}

	/** A right button press or release is the popup trigger. */
	static void mouse(Component c, int id, int x, int y, int modifiers) {
		boolean popup = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, popup,
			popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	static void click(Component c, int x, int y) {
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 0);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0);
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, 0);
	}

	/** Delivers a key press to the component's listeners, wherever the focus is. */
	static void key(Component c, int code, int modifiers) {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
			KeyEvent.CHAR_UNDEFINED));
	}

	/** Paints into an image, which gives ports their bounds and the drag box its corners. */
	static void paint(JComponent c) {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		c.paint(image.getGraphics());
	}

	static int centerX(Selectable s) { return (s.getLeft() + s.getRight()) / 2; }
	static int centerY(Selectable s) { return (s.getTop() + s.getBottom()) / 2; }

	/** The newest frame of the given class that is showing. */
	static Frame newestFrame(Class type) {
		Frame[] frames = Frame.getFrames();
		for (int i = frames.length - 1; i >= 0; i--)
			if (type.isInstance(frames[i]) && frames[i].isVisible()) return frames[i];
		return null;
	}

	static Component find(Container container, Class type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return c;
			if (c instanceof Container) {
				Component found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** What the body prints to standard output. */
	static String printed(Body body) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try { body.run(); } finally { System.setOut(old); }
		return out.toString();
	}
}
