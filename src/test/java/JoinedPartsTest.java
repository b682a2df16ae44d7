/*
 * Checks the places where separate parts of the editor meet: the scroll pane's corner zoom
 * buttons, the routing window opened from a device's popup, its toolbar and timer, and keyboard
 * traversal from a port to its links. editRouting opens that window through the device popup and
 * paints the RoutingPanel, so its port copies have bounds to click.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

public class JoinedPartsTest extends EditorTestSupport {

	static RoutingPanel editRouting(Device d) {
		click(d.getPopup(), "Edit Routing...");
		RoutingPanel rp = (RoutingPanel) find(((PropBox) newestFrame(PropBox.class)).getContentPane(), RoutingPanel.class);
		paint(rp);
		return rp;
	}

	@Test
	public void cornerButtonsZoomThePanel() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			JPanel corner = (JPanel) w.getScrollPane().getCorner(JScrollPane.LOWER_RIGHT_CORNER);
			((JButton) corner.getComponent(0)).doClick();
			// The first corner button zooms in one 25 percent step and the second zooms back out.
			assertEquals(125, w.getPanel().getZoomAsPercent());
			((JButton) corner.getComponent(1)).doClick();
			assertEquals(100, w.getPanel().getZoomAsPercent());
		});
	}

	@Test
	public void popupTriggerOnPressOpensAddBus() throws Exception {
		onEdt(() -> {
			Device d = new Device("Mixer", 50, 50, 150, 150, openWindow().getPanel().myGraphics);
			RoutingPanel rp = editRouting(d);
			mouse(rp, MouseEvent.MOUSE_PRESSED, 300, 150, InputEvent.BUTTON3_DOWN_MASK);
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			// The press by itself must show the popup, so the selected menu path holds only that
			// popup.
			assertEquals(1, path.length);
			click(path[0], "Add Bus");
			assertEquals(1, d.getBusses().size());
		});
	}

	@Test
	public void routingWindowHoldsItsToolbarAndStopsItsTimer() throws Exception {
		onEdt(() -> {
			Device d = new Device("Mixer", 50, 50, 150, 150, openWindow().getPanel().myGraphics);
			RoutingPanel rp = editRouting(d);
			PropBox box = (PropBox) newestFrame(PropBox.class);
			((RouteTools) find(box.getContentPane(), RouteTools.class)).route.doClick();
			assertEquals(RoutingPanel.ADDLINK, rp.mode);
			// Closing the PropBox must stop the panel's idle timer.
			box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING));
			assertFalse(rp.idle.isRunning());
		});
	}

	@Test
	public void tabSelectsTheFirstLinkOfTheSelectedPort() throws Exception {
		RoutingPanel[] rp = new RoutingPanel[1];
		Port[] in = new Port[1];
		onEdt(() -> {
			Device d = new Device("Mixer", 50, 50, 150, 150, openWindow().getPanel().myGraphics);
			in[0] = new Port(Port.INPUT, "In", d, ID.XLR);
			d.addInput(in[0]);
			Port out = new Port(Port.OUTPUT, "Out", d, ID.XLR);
			d.addOutput(out);
			d.connectViaBus(in[0], d.addBus("Main"), out);
			rp[0] = editRouting(d);
			Port copy = in[0].getAlias();
			click(rp[0], centerX(copy), centerY(copy));
			assertSame(in[0], rp[0].selected);
			rp[0].requestFocusInWindow();
		});
		// Focus arrives through later events, so the wait happens off the event thread, polling
		// every 20 ms for up to about 2 seconds.
		for (int i = 0; i < 100 && !rp[0].isFocusOwner(); i++) Thread.sleep(20);
		onEdt(() -> {
			// Dispatched as the focused panel gets it, so focus traversal sees the Tab first.
			rp[0].dispatchEvent(new KeyEvent(rp[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
			// Tab on a selected port picks the first link in that port's bus list.
			assertSame(in[0].getBusses().getFirst(), rp[0].selected);
		});
	}
}
