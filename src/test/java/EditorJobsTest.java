/*
 * Exercises each editing job end to end on a fresh window, with every step run on the event
 * thread. The static helpers build a known layout straight into a panel. describe and
 * describePorts flatten a panel or a device into text, so two layouts, such as one saved and one
 * reopened, compare with one string assertion. Most tests drive menus, mouse and keys, then check
 * deviceIDs, cableIDs, the selection or the tool.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** One test for each job of the editor, driven through the window's own menus and panel. */
public class EditorJobsTest extends EditorTestSupport {

	/** Player -> Mixer (In, through a bus, to Main) -> Speaker, joined by two cables. */
	static Device[] layout(AudioPanel panel) {
		// Each box is 100 by 80, so the Player spans x 20 to 120, the Mixer 200 to 300 and the
		// Speaker 400 to 500, all at y 20 to 100; tests click at (70, 60) or (250, 60) to hit the
		// Player or the Mixer.
		Device player = device(panel, "Player", 20, 20);
		Device mixer = device(panel, "Mixer", 200, 20);
		Device speaker = device(panel, "Speaker", 400, 20);
		player.setIsSource(true);
		speaker.setIsOutput(true);
		Port in = new Port(Port.INPUT, "In", mixer, ID.XLR);
		mixer.addInput(in);
		Port main = new Port(Port.OUTPUT, "Main", mixer, ID.XLR);
		mixer.addOutput(main);
		// The bus carries the Mixer's In to Main inside the device, which is the path a message
		// from the Player takes to the Speaker.
		mixer.connectViaBus(in, mixer.addBus("Main Bus"), main);
		cable(panel, port(player, Port.OUTPUT, "Out", ID.XLR), in);
		cable(panel, main, port(speaker, Port.INPUT, "In", ID.RCA));
		return new Device[] { player, mixer, speaker };
	}

	static Device device(AudioPanel panel, String name, int x, int y) {
		Device d = new Device(name, x, y, x + 100, y + 80, panel.myGraphics);
		panel.addDevice(d);
		return d;
	}

	static Port port(Device d, int type, String name, int jack) {
		Port p = new Port(type, name, d, jack);
		d.addPort(p);
		return p;
	}

	/** As the cable tool joins them. */
	static Cable cable(AudioPanel panel, Port out, Port in) {
		Cable c = new Cable(0, out, in);
		panel.addCable(c);
		return c;
	}

	/** Every device with its flags, ports, links and busses, and every cable, as text. */
	static String describe(AudioPanel panel) {
		String s = "";
		for (Object o : panel.deviceIDs.values()) {
			Device d = (Device) o;
			// Devices come in the map's iteration order and the three flags print run together, so
			// a reopened panel must hold the same ids and flags for the text to match.
			s += d.getID() + " " + d.getLabel() + " " + d.getIsSource() + d.getIsOutput() + d.getRecords() + "\n";
			s += describePorts(d);
			for (Object b : d.getBusses().values()) {
				Bus bus = (Bus) b;
				s += " bus " + bus.getID() + " " + bus.getLabel() + " to";
				for (Object l : bus.getDestinations()) s += " " + ((BusLink) l).getDestination().getID();
				s += "\n";
			}
		}
		for (Object o : panel.cableIDs.values()) {
			Cable c = (Cable) o;
			s += "cable " + c.getID() + " " + c.getIn().getParent().getID() + ":" + c.getIn().getID() + " "
				+ c.getOut().getParent().getID() + ":" + c.getOut().getID() + "\n";
		}
		return s;
	}

	static String describePorts(Device d) {
		String s = "";
		for (Object o : d.getPorts().values()) {
			Port p = (Port) o;
			s += " port " + p.getID() + " " + p.getType() + " " + p.getJack() + " " + p.getLabel();
			// The trailing boolean shows whether the port really is one end of the cable it points
			// to.
			if (p.getCable() != null) s += " cable " + p.getCable().getID() + (p.getCable().getIn() == p || p.getCable().getOut() == p);
			for (Object l : p.getBusses()) s += " to bus " + ((BusLink) l).getDestination().getID();
			s += "\n";
		}
		return s;
	}

	static File tempFile() throws Exception {
		File f = File.createTempFile("layout", ".xml");
		f.deleteOnExit();
		return f;
	}

	@Test
	public void dragAddsADeviceAndGoesBackToSelect() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			click(w, "Add", "Device");
			// The drag runs from bottom right up to top left, and the device is expected with its
			// corners normalised to (100, 100) and (200, 180).
			mouse(p, MouseEvent.MOUSE_PRESSED, 200, 180, 0);
			mouse(p, MouseEvent.MOUSE_DRAGGED, 100, 100, 0);
			paint(p);
			mouse(p, MouseEvent.MOUSE_RELEASED, 100, 100, 0);
			assertEquals(1, p.deviceIDs.size());
			Device d = (Device) p.deviceIDs.get(0);
			assertEquals("(100, 100), (200, 180)", d.toString().split("\n")[1]);
			assertEquals(0, p.tool);
		});
	}

	@Test
	public void deviceMenuAddsPortsWithTheirJacks() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			Device d = device(w.getPanel(), "Mixer", 100, 100);
			click(w.getPanel(), 150, 150);
			click(w, "Device", "Add Input", "XLR");
			click(w, "Device", "Add Output", "RCA / Phono");
			// Each line is id, type, jack and label: the XLR input gets id 0, type 0 and jack 1,
			// and the RCA / Phono output gets id 1, type 1 and jack 7, both with default names.
			assertEquals(" port 0 0 1 Input\n port 1 1 7 Output\n", describePorts(d));
		});
	}

	@Test
	public void cableToolJoinsAnOutputToAnInput() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Port out = port(device(p, "Player", 20, 20), Port.OUTPUT, "Out", ID.XLR);
			Port in = port(device(p, "Mixer", 250, 20), Port.INPUT, "In", ID.XLR);
			paint(p);
			click(w, "Add", "Cable");
			click(p, centerX(out), centerY(out));
			click(p, centerX(in), centerY(in));
			assertEquals(1, p.cableIDs.size());
			Cable c = (Cable) p.cableIDs.get(0);
			// The clicked output port is expected as the cable's in end and the input port as its
			// out end.
			assertSame(out, c.getIn());
			assertSame(in, c.getOut());
			assertSame(c, out.getCable());
			assertSame(c, in.getCable());
			assertEquals(0, p.tool);
		});
	}

	@Test
	public void selectDragNudgeAndDeleteOnTheCanvas() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device[] d = layout(p);
			Device mixer = d[1];
			click(p, 250, 60);
			assertSame(mixer, p.selected);
			mouse(p, MouseEvent.MOUSE_PRESSED, 250, 60, 0);
			mouse(p, MouseEvent.MOUSE_DRAGGED, 260, 90, 0);
			mouse(p, MouseEvent.MOUSE_RELEASED, 260, 90, 0);
			// Dragging from (250, 60) to (260, 90) moves the Mixer 10 right and 30 down, from
			// (200, 20) to (210, 50).
			assertEquals(210, mixer.getLeft());
			assertEquals(50, mixer.getTop());
			key(p, KeyEvent.VK_RIGHT, 0);
			key(p, KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
			// An arrow key nudges by 1 and Shift with an arrow by 5, so 210 becomes 211 and 50
			// becomes 45.
			assertEquals(211, mixer.getLeft());
			assertEquals(45, mixer.getTop());
			key(p, KeyEvent.VK_DELETE, 0);
			assertFalse(p.deviceIDs.containsValue(mixer));
			assertEquals(0, p.cableIDs.size());
			assertNull(((Port) d[0].getPorts().get(0)).getCable());
			p.zoomTo(2);
			// At zoom 2 the Speaker is drawn at 800 to 1000 by 40 to 200, so a click at (900, 120)
			// selects it.
			click(p, 900, 120);
			mouse(p, MouseEvent.MOUSE_PRESSED, 805, 45, 0); // the Speaker's top left handle
			mouse(p, MouseEvent.MOUSE_DRAGGED, 845, 85, 0);
			mouse(p, MouseEvent.MOUSE_RELEASED, 845, 85, 0);
			// The 40 pixel screen drag halves to 20 in the model, moving the top left corner from
			// (400, 20) to (420, 40).
			assertEquals(420, d[2].getLeft());
			assertEquals(40, d[2].getTop());
			key(p, KeyEvent.VK_DELETE, 0);
			// Nothing is asserted here: these events only have to run without throwing once the
			// resized device is gone.
			mouse(p, MouseEvent.MOUSE_PRESSED, 1000, 500, 0); // a selection box after the resize
			mouse(p, MouseEvent.MOUSE_DRAGGED, 1100, 600, 0);
			mouse(p, MouseEvent.MOUSE_RELEASED, 1100, 600, 0);
		});
	}

	@Test
	public void copyPasteAndCut() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device mixer = layout(p)[1];
			click(p, 250, 60);
			click(w, "Edit", "Copy");
			click(w, "Edit", "Paste");
			Device pasted = (Device) p.deviceIDs.get(3);
			assertEquals("Mixer", pasted.getLabel());
			// With the cable parts stripped, the original's port text shows that the copy keeps
			// every port, jack and bus link but no cable; with ids 0 to 2 taken, the copy is id 3.
			assertEquals(describePorts(mixer).replaceAll(" cable \\S+", ""), describePorts(pasted));
			click(w, "Edit", "Cut");
			// Cut takes away the original Mixer, not the pasted copy, which keeps id 3.
			assertFalse(p.deviceIDs.containsValue(mixer));
			assertSame(pasted, p.deviceIDs.get(3));
		});
	}

	@Test
	public void saveAndOpenGiveBackTheLayout() throws Exception {
		File f = tempFile();
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device mixer = layout(p)[1];
			// The ampersand and angle brackets must be escaped for the parse below to find the
			// file well formed.
			mixer.setLabel("Mix & <Main>");
			mixer.getBus(0).setLabel("L&R");
			((Port) mixer.getPorts().get(0)).setJack(ID.TRS);
			p.exportXML(f.getPath());
			assertTrue(new String(Files.readAllBytes(f.toPath())).contains("<hView>" + w.getScrollPane().getWidth() + "</hView>"));
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f); // well formed
			AudioPanel opened = new XMLParser(p.myGraphics).openFile(f.getPath());
			// Reopening must give back the same describe text, so ids, flags, ports, bus links and
			// cable ends all survive the round trip.
			assertEquals(describe(p), describe(opened));
			// a cable that lists its points before its right end
			Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()))
				.replaceAll("(?s)(\\s*<right>[^\n]*)(\\s*<points>.*?</points>)", "$2$1").getBytes());
			// The regex moves each cable's points ahead of its right element, so the parser must
			// not depend on the order of these children.
			assertEquals(describe(p), describe(new XMLParser(p.myGraphics).openFile(f.getPath())));
		});
	}

	@Test
	public void exportedDeviceImportsWithItsPorts() throws Exception {
		File f = tempFile();
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device player = layout(p)[0];
			click(p, 70, 60);
			p.exportSelected(f.getPath());
			p.importFile(f.getPath());
			// The import adds a fourth device, id 3, whose ports match the exported Player's apart
			// from the cable.
			assertEquals(4, p.deviceIDs.size());
			assertEquals(describePorts(player).replaceAll(" cable \\S+", ""), describePorts((Device) p.deviceIDs.get(3)));
		});
	}

	@Test
	public void propertyPanelsChangeDeviceAndPort() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device d = device(p, "Mixer", 100, 100);
			Port port = port(d, Port.OUTPUT, "Out", ID.XLR);
			click(p, 150, 150);
			click(w, "Edit", "Properties");
			DevicePanel dp = (DevicePanel) find(((JFrame) newestFrame(PropBox.class)).getContentPane(), DevicePanel.class);
			dp.nameField.setText("Amp");
			dp.nameField.postActionEvent();
			// Each click toggles a flag that starts false, so one click each turns output, source
			// and records on.
			dp.outputs.doClick();
			dp.makesSound.doClick();
			dp.records.doClick();
			assertEquals("Amp", d.getLabel());
			assertTrue(d.getIsOutput() && d.getIsSource() && d.getRecords());
			paint(p);
			click(p, centerX(port), centerY(port));
			click(w, "Edit", "Properties");
			PortPanel pp = (PortPanel) find(((JFrame) newestFrame(PropBox.class)).getContentPane(), PortPanel.class);
			pp.nameField.setText("Left");
			pp.nameField.postActionEvent();
			pp.jacks.setSelectedIndex(ID.SPEAKER);
			pp.outputs.doClick();
			assertEquals("Left", port.getLabel());
			assertEquals(ID.SPEAKER, port.getJack());
			assertTrue(port.getIsOutput());
		});
	}

	@Test
	public void routingPassesTheMessageThroughABus() throws Exception {
		onEdt(() -> {
			AudioPanel p = openWindow().getPanel();
			Device mixer = device(p, "Mixer", 20, 20);
			Port in = port(mixer, Port.INPUT, "In", ID.XLR);
			Port out = port(mixer, Port.OUTPUT, "Out", ID.XLR);
			Device speaker = device(p, "Speaker", 300, 20);
			speaker.setIsOutput(true);
			cable(p, out, port(speaker, Port.INPUT, "In", ID.XLR));
			// The routing window shows the device's ports through their aliases, so the clicks
			// below aim at getAlias bounds.
			RoutingPanel rp = JoinedPartsTest.editRouting(mixer);
			mouse(rp, MouseEvent.MOUSE_PRESSED, 300, 150, InputEvent.BUTTON3_DOWN_MASK);
			click(MenuSelectionManager.defaultManager().getSelectedPath()[0], "Add Bus");
			paint(rp);
			Bus bus = mixer.getBus(0);
			// With Route active, port then bus makes one link and bus then port makes another, so
			// the bus is clicked twice.
			click(rp, 12, 36); // the painted Route tool
			click(rp, centerX(in.getAlias()), centerY(in.getAlias()));
			click(rp, centerX(bus), centerY(bus));
			click(rp, centerX(bus), centerY(bus));
			click(rp, centerX(out.getAlias()), centerY(out.getAlias()));
			assertTrue(printed(() -> in.passOnMessage("hello")).contains("Speaker: \"hello\""));
			click(rp, 12, 12); // the painted Select tool
			click(rp, centerX(bus), centerY(bus));
			paint(rp);
			BusLink link = (BusLink) in.getBusses().getFirst();
			// The link is drawn from 3 pixels right of the port's alias to the vertical middle of
			// the bus.
			assertEquals(in.getAlias().getRight() + 3, link.getLeft()); // from the port on screen
			assertEquals(bus.getTop() + bus.getHeight() / 2, link.getBottom());
			click(link.getPopup(), "Activated");
			assertFalse(printed(() -> in.passOnMessage("hello")).contains("Speaker"));
			click(rp, 12, 12); // the painted Select tool
			click(rp, centerX(in.getAlias()), centerY(in.getAlias()));
			// Tab moves the selection from the port to its first link, which Delete then removes.
			key(rp, KeyEvent.VK_TAB, 0);
			assertSame(link, rp.selected);
			key(rp, KeyEvent.VK_DELETE, 0);
			assertEquals(0, in.getBusses().size());
		});
	}

	@Test
	public void traceReachesTheOutputDevice() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			Device[] d = layout(p);
			Port out = (Port) d[0].getPorts().get(0);
			assertTrue(printed(() -> out.passOnMessage("hello")).contains("Speaker: \"hello\""));
			paint(p);
			click(w, "Report", "Trace All Sources");
			for (int i = 0; i < 400 && !d[2].indicating; i++) paint(p);
			assertTrue(d[2].indicating);
		});
	}

	@Test
	public void zoomMenusDialogAndTool() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			AudioPanel p = w.getPanel();
			click(w, "View", "Zoom In");
			assertEquals(125, p.getZoomAsPercent());
			click(w, "View", "Zoom Out");
			assertEquals(100, p.getZoomAsPercent());
			click(w, "View", "Zoom...");
			p.audioData.getZoomDialog().zoomer.setValue(200);
			assertEquals(200, p.getZoomAsPercent());
			p.chooseTool(3);
			click(p, 50, 50);
			assertEquals(225, p.getZoomAsPercent());
		});
	}

	@Test
	public void layoutPanelSetsTheCanvasWidth() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			click(w, "Format", "Layout...");
			LayoutPanel lp = (LayoutPanel) find(((JFrame) newestFrame(PropBox.class)).getContentPane(), LayoutPanel.class);
			for (String width : new String[] { "300", "150", "abc" }) {
				lp.widthField.setText(width);
				lp.widthField.postActionEvent();
				// Only 300 is taken: 150 and the text abc both leave the width at 300.
				assertEquals(300, w.getPanel().getXSize());
			}
		});
	}

	@Test
	public void cableReportNamesTheJacks() throws Exception {
		onEdt(() -> {
			AudioWindow w = openWindow();
			layout(w.getPanel());
			click(w, "Report", "Cables");
			JFrame report = (JFrame) newestFrame(JFrame.class);
			// The first cable has XLR at both ends and is named once; the second names the
			// output's jack, then the input's, joined by an arrow.
			assertEquals("XLR\nXLR -> RCA / Phono\n", ((JTextArea) find(report.getContentPane(), JTextArea.class)).getText());
		});
	}

	@Test
	public void newWindowToolbarAndAbout() throws Exception {
		AudioWindow[] w = new AudioWindow[1];
		onEdt(() -> {
			w[0] = openWindow();
			click(w[0], "File", "New");
		});
		// File New opens the second window later, so the test polls off the event thread every 20
		// ms for up to about 2 seconds.
		for (int i = 0; i < 100 && w[0].audioData.getFrontWindow() == null; i++) Thread.sleep(20);
		onEdt(() -> {
			Audio audio = w[0].audioData;
			assertEquals(2, audio.windows.size());
			Iterator i = audio.windows.iterator();
			AudioPanel first = ((AudioWindow) i.next()).getPanel(), second = ((AudioWindow) i.next()).getPanel();
			((JRadioButton) ((Container) audio.toolbar.getContentPane().getComponent(0)).getComponent(3)).doClick();
			assertEquals(3, first.tool);
			assertEquals(3, second.tool);
			click(w[0], "View", "Toolbar");
			assertFalse(audio.toolbar.isVisible());
			click(w[0], "View", "Toolbar");
			assertTrue(audio.toolbar.isVisible());
			click(w[0], "Help", "About");
			assertEquals("About", newestFrame(JFrame.class).getTitle());
		});
	}
}
