/*
 * Pins down the numeric rules behind editing: how ids are reused, how zoom is clamped and stepped,
 * how cable bend points merge and are hit, the smallest resize, and how the parser keeps saved
 * ids. Each test builds its items directly with the EditorJobsTest helpers and checks exact
 * values.
 */
import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Test;

/** The rules that the editor's jobs rest on. */
public class EditorRulesTest extends EditorTestSupport {

	@Test
	public void newItemsTakeTheLowestFreeId() throws Exception {
		onEdt(() -> {
			AudioPanel p = openWindow().getPanel();
			Device[] d = new Device[3];
			for (int i = 0; i < 3; i++) d[i] = EditorJobsTest.device(p, "D" + i, 20, 20);
			// With devices 0, 1 and 2, deleting 1 leaves a gap that the next device fills before
			// numbering goes on at 3; cables, ports and busses below follow the same rule.
			p.deleteDevice(d[1]);
			assertEquals(1, EditorJobsTest.device(p, "again", 20, 20).getID());
			assertEquals(3, EditorJobsTest.device(p, "last", 20, 20).getID());

			Port out = EditorJobsTest.port(d[0], Port.OUTPUT, "Out", ID.XLR);
			Port in = EditorJobsTest.port(d[2], Port.INPUT, "In", ID.XLR);
			Cable[] c = new Cable[3];
			for (int i = 0; i < 3; i++) c[i] = EditorJobsTest.cable(p, out, in);
			p.deleteCable(c[0]);
			assertEquals(0, EditorJobsTest.cable(p, out, in).getID());
			assertEquals(3, EditorJobsTest.cable(p, out, in).getID());

			Device mixer = EditorJobsTest.device(p, "Mixer", 20, 20);
			Port[] ports = new Port[3];
			for (int i = 0; i < 3; i++) ports[i] = EditorJobsTest.port(mixer, Port.INPUT, "In" + i, ID.XLR);
			mixer.removePort(ports[2]);
			mixer.removePort(ports[0]);
			assertEquals(0, EditorJobsTest.port(mixer, Port.OUTPUT, "Out", ID.XLR).getID());
			assertEquals(2, EditorJobsTest.port(mixer, Port.OUTPUT, "Out", ID.XLR).getID());

			Bus a = mixer.addBus("A");
			mixer.addBus("B");
			mixer.deleteBus(a);
			assertEquals(0, mixer.addBus("C").getID());
			assertEquals(2, mixer.addBus("D").getID());
		});
	}

	@Test
	public void zoomIsClampedAndSteppedInQuarters() throws Exception {
		onEdt(() -> {
			AudioPanel p = openWindow().getPanel();
			p.zoomTo(20);
			// Zoom is held between 25 and 800 percent, and a step past either end does nothing.
			assertEquals(800, p.getZoomAsPercent());
			p.zoomIn();
			assertEquals(800, p.getZoomAsPercent());
			p.zoomTo(0.1);
			assertEquals(25, p.getZoomAsPercent());
			p.zoomOut();
			assertEquals(25, p.getZoomAsPercent());
			p.zoomTo(1.1);
			p.zoomIn();
			assertEquals(125, p.getZoomAsPercent());
			p.zoomTo(1.1);
			p.zoomOut();
			assertEquals(75, p.getZoomAsPercent());
		});
	}

	@Test
	public void bendPointsMergeEndsStayAndSteepSegmentsAreHit() throws Exception {
		onEdt(() -> {
			AudioPanel p = openWindow().getPanel();
			Port out = EditorJobsTest.port(EditorJobsTest.device(p, "A", 20, 20), Port.OUTPUT, "Out", ID.XLR);
			Port in = EditorJobsTest.port(EditorJobsTest.device(p, "B", 400, 20), Port.INPUT, "In", ID.XLR);
			Cable c = EditorJobsTest.cable(p, out, in);
			out.setSize(100, 50, 120, 60);
			in.setSize(380, 50, 400, 60);
			c.setEndPoints();
			c.addPoint(0, 200, 100);
			c.addPoint(1, 209, 91);
			c.addPoint(2, 210, 100);
			c.checkDelete(c.getHandles()[1]);
			// The middle bend at (209, 91) lies within a few pixels of both neighbours, so
			// checkDelete drops it and keeps (200, 100) and (210, 100) between the two ends.
			assertEquals(4, c.points.size());
			assertEquals(new Point(200, 100), c.points.get(1));
			assertEquals(new Point(210, 100), c.points.get(2));
			c.addPoint(0, 125, 58);
			c.checkDelete(c.getHandles()[1]);
			// A bend at (125, 58) beside the start (120, 55), the right middle of the out port,
			// must not remove that end.
			assertEquals(new Point(120, 55), c.points.getFirst()); // the ends stay
			assertEquals(5, c.points.size());
			c.addPoint(3, 210, 300);
			// A point one pixel off the vertical segment from (210, 100) to (210, 300) still
			// counts as a hit on segment 3.
			assertTrue(c.isInMe(211, 200)); // a vertical segment
			assertEquals(3, c.getLineClicked(211, 200));
		});
	}

	@Test
	public void resizeRefusesLessThanFifty() {
		Device d = new Device("Mixer", 0, 0, 100, 100, null);
		Handle corner = new Handle(90, 90, 100, 100, false, false, true, true);
		corner.drag(d, 30, 80, 0, 0);
		// A width that would fall below 50 is refused and stays 100, while the height still
		// changes, here to 90.
		assertEquals(100, d.getWidth());
		assertEquals(90, d.getHeight());
	}

	@Test
	public void parserRestoresPortsLinksAndDestinationsByTheirIds() throws Exception {
		onEdt(() -> {
			AudioPanel p = openWindow().getPanel();
			Device mixer = EditorJobsTest.device(p, "Mixer", 20, 20);
			Device empty = EditorJobsTest.device(p, "Empty", 200, 20);
			Port[] ports = new Port[3];
			for (int i = 0; i < 3; i++) ports[i] = EditorJobsTest.port(mixer, i % 2, "P" + i, i);
			mixer.removePort(ports[0]);
			mixer.deleteBus(mixer.addBus("Gone"));
			mixer.addBus("Gone");
			// The ports hold ids 1 and 2, and Main sits at bus id 1 after the freed id 0 is
			// reused, so the parser has to restore items by their saved ids, not their order.
			mixer.connectViaBus(ports[2], mixer.addBus("Main"), ports[1]);
			XMLParser parser = new XMLParser(p.myGraphics);
			assertEquals(EditorJobsTest.describePorts(mixer), EditorJobsTest.describePorts(parser.parseString(mixer.getXML(""))));
			assertEquals(0, parser.parseString(empty.getXML("")).getPorts().size());
		});
	}
}
