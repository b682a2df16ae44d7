import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.LinkedList;
import java.util.ListIterator;

public class Cable extends Selectable {

	Port left, right;
	int type, handleWidth;
	Polygon target;
	double angle;
	LinkedList points;
	SignalTracer signal = null;
	Color color;

	public static final int RCA = 0;

	/**
	 * The first point sits at a's right edge and the last at b's left edge, each at its port's
	 * vertical middle. A port with top 10 and height 20 gives y 20.
	 */
	public Cable(int inType, Port a, Port b) {

		// The four sides of a Selectable
		points = new LinkedList();
		int aL = a.getRight();
		int aR = b.getLeft();
		int aT = a.getTop() + a.getHeight() / 2;
		int aB = b.getTop() + b.getHeight() / 2;
		setSize(aL, aT, aR, aB);
		points.add(new Point(aL, aT));
		points.add(new Point(aR, aB));
		resetRect();
		recalcSizes(); // Recalculate the rectangle from the points

		// The two ports that it is plugged into
		left = a;
		right = b;
		a.setCable(this);
		b.setCable(this);

		// Type of cable
		type = inType;

		// Properties of the Selectable
		setSelectType(ID.CABLE);
		handleWidth = 10;
	}

/**
 * Ports stay null and points stay empty. Set both ports and add two points before draw or getXML,
 * which call setEndPoints and read both ports.
 */
public Cable() {
	
	setSelectType(ID.CABLE);
	handleWidth = 10;
	type = ID.UNDEFINED;
	points = new LinkedList();

}

//assumes they both have jacks an maybe they shouldn't
public Cable(int inType, Port a, Port b, boolean checkJacks) {
	

	// The four sides of a Selectable
	points = new LinkedList();
	// A jack mismatch is only printed; the cable is still built and plugged in.
	if (a.getJack() != b.getJack()) {System.out.println("Jacks don't match.");}
	int aL = a.getRight();
	int aR = b.getLeft();
	int aT = a.getTop() + a.getHeight() / 2;
	int aB = b.getTop() + b.getHeight() / 2;
	setSize(aL, aT, aR, aB);
	points.add(new Point(aL, aT));
	points.add(new Point(aR, aB));
	resetRect();
	recalcSizes(); // Recalculate the rectangle from the points

	// The two ports that it is plugged into
	left = a;
	right = b;
	a.setCable(this);
	b.setCable(this);

	// Type of cable
	type = inType;

	// Properties of the Selectable
	setSelectType(ID.CABLE);
	handleWidth = 10;
}


	public Color colorFromType() {
		if (type == RCA)
			return new Color(80, 0, 0, 128);
		return new Color(0, 0, 0, 150);
	}

	public void recalcTarget() {
		int[] xPoints = { l - 3, l - 3, r + 3, r + 3 };
		int[] yPoints = { t - 3, t + 3, b + 3, b - 3 };
		target = new Polygon(xPoints, yPoints, xPoints.length);
	}

	/**
	 * Each segment gets its own 6 pixel band, so a bent cable is hit along its path rather than
	 * across its bounding box. The target field is overwritten on each test.
	 */
	public boolean isInMe(int x, int y) {
		Object[] lines = points.toArray();
		for (int i = 0; i < lines.length - 1; ++i) {
			Point p1 = (Point) lines[i];
			Point p2 = (Point) lines[i + 1];
			int x1 = (int) p1.getX();
			int y1 = (int) p1.getY();
			int x2 = (int) p2.getX();
			int y2 = (int) p2.getY();
			int[] xPoints = { x1 - 3, x1 - 3, x2 + 3, x2 + 3 };
			int[] yPoints = { y1 - 3, y1 + 3, y2 + 3, y2 - 3 };
			if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) { // steep: the band is 6 pixels wide in x
				xPoints = new int[] { x1 - 3, x1 + 3, x2 + 3, x2 - 3 };
				yPoints = new int[] { y1 - 3, y1 - 3, y2 + 3, y2 + 3 };
			}
			target = new Polygon(xPoints, yPoints, xPoints.length);
			if (target.contains(x, y))
				return true;
		}
		return false;
	}

	/**
	 * after is a segment index as returned by getLineClicked; the new point goes between points
	 * after and after+1, and its handle is returned. A negative index appends past the far end and
	 * returns null.
	 */
	public LineHandle addPoint(int after, int x, int y) {
		if (after >= 0) {
			points.add(after + 1, new Point(x, y));
			LineHandle[] lh = getHandles();
			return lh[after + 1];
		} else {
			points.addLast(new Point(x, y));
			return null;
		}
	}

	public void setType(int in) {
		type = in;
	}

	public void traceGraphical(String m) {
		// figure out where the signal should go
		// assume it starts at the pluggin ended
		int x1=l;
		int y1=t;
		int x2=r;
		int y2=b;
		signal=new SignalTracer(this,right,m,x1,y1,x2,y2);

		//split the path into evenly spaced tracer points, segment by segment
		int steps=64;
		// 64 steps are shared out per segment by integer division. Three points give 2 segments of
		// 32 steps; four points give 3 segments of 21, and the 1 step left over is never used.
		int segments=points.size()-1;
		int stepsPerSegment=steps/segments;
		
		LinkedList tracerPoints=new LinkedList();
		for (int i=0;i<points.size();++i) {
			Point p=(Point)points.get(i);
			if (i<points.size()-1){
				Point next = (Point)points.get(i+1);
				x1=(int)p.getX();
				y1=(int)p.getY();
				x2=(int)next.getX();
				y2=(int)next.getY();
				double xDelta=(double)(x2-x1)/(double)stepsPerSegment;
				double yDelta=(double)(y2-y1)/(double)stepsPerSegment;
				// Each segment starts at its first point and stops one step short of its end, so
				// the far endpoint itself is never a tracer point.
				for (int n=0;n<stepsPerSegment;++n) {
					Point thisPoint = new Point((int)(x1+n*xDelta),(int)(y1+n*yDelta));
					tracerPoints.addLast(thisPoint);
				}
			}
		}
		signal=new SignalTracer(this,right,m,tracerPoints);
	}

	/**
	 * Returns the index of the first segment whose band contains the point, or -1. This is the
	 * index addPoint expects.
	 */
	public int getLineClicked(int x, int y) {
		Object[] lines = points.toArray();
		for (int i = 0; i < lines.length - 1; ++i) {
			Point p1 = (Point) lines[i];
			Point p2 = (Point) lines[i + 1];
			int x1 = (int) p1.getX();
			int y1 = (int) p1.getY();
			int x2 = (int) p2.getX();
			int y2 = (int) p2.getY();
			int[] xPoints = { x1 - 3, x1 - 3, x2 + 3, x2 + 3 };
			int[] yPoints = { y1 - 3, y1 + 3, y2 + 3, y2 - 3 };
			if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) { // steep: the band is 6 pixels wide in x
				xPoints = new int[] { x1 - 3, x1 + 3, x2 + 3, x2 - 3 };
				yPoints = new int[] { y1 - 3, y1 - 3, y2 + 3, y2 + 3 };
			}
			target = new Polygon(xPoints, yPoints, xPoints.length);
			if (target.contains(x, y))
				return i;
		}
		return -1;
	}

	public LineHandle[] getHandles() {
		LineHandle[] lh;
		lh = new LineHandle[points.size()];
		ListIterator li = points.listIterator();
		int count = 0;
		while (li.hasNext()) {
			Point p = (Point) li.next();
			int x = (int) p.getX();
			int y = (int) p.getY();
			// A 10 by 10 handle centred on the point, given the list's own Point object.
			lh[count] = new LineHandle(x - 5, y - 5, x + 5, y + 5, p);
			++count;
		}
		return lh;
	}

	/**
	 * Removes every other point whose 10x10 area overlaps the area around
	 * the given handle's point.
	 * 
	 * 
	 * @param lh
	 *            the handle to be checked (the mouse position)
	 */
	public void checkDelete(LineHandle lh) {
		ListIterator li = points.listIterator();
		Point p = lh.getPoint();
		Rectangle rect1 = new Rectangle((int) p.getX() - 5,
				(int) p.getY() - 5, 10, 10);
		// Walks a snapshot array backwards and removes from the list, so removals do not disturb
		// the loop. Points are compared by identity, so the handle's own point stays. Two 10 by 10
		// boxes overlap only if both coordinates differ by less than 10: 9 apart is removed, 10
		// apart is kept. The first and last points are the cable's ends and are never removed.
		Object[] pt = points.toArray();
		for (int i = pt.length - 2; i >= 1; --i) {
			Point check = (Point) pt[i];
			if (check != p) {				
				Rectangle rect2 = new Rectangle((int)check.getX()-5, (int)check.getY()-5, 10, 10);
				if (rect1.intersects(rect2)) {
					points.remove(check);
				}
			}
		}
		
	}

	/**
	 * Updates the endpoints of the Cable to be fixed at the points where the
	 * Port's indicators are. In other words, if the Port moved the endpoints of
	 * the Cable follow it.
	 */
	public void setEndPoints() {
		int aL = left.getRight();
		int aR = right.getLeft();
		int aT = left.getTop() + left.getHeight() / 2;
		int aB = right.getTop() + right.getHeight() / 2;
		setSize(aL, aT, aR, aB);
		// Bend points are kept and only the first and last are replaced, so at least two points
		// are needed. This runs on every paint so the cable follows ports that moved.
		points.removeFirst();
		points.removeLast();
		points.addFirst(new Point(aL, aT));
		points.addLast(new Point(aR, aB));
	}

	public void draw(Graphics g) {
		g.setColor(colorFromType());
		setEndPoints();
		recalcTarget(); // Not needed for most lines, but we don't
						// know if we have actually intersected until we know
						// where it should be
		if (w != 0) {
			angle = Math.atan(h / w);
		}

		g.setColor(Color.orange);

		Object[] lines = points.toArray();
		for (int i = 0; i < lines.length - 1; ++i) {
			Point p1 = (Point) lines[i];
			Point p2 = (Point) lines[i + 1];
			int x1 = (int) p1.getX();
			int y1 = (int) p1.getY();
			int x2 = (int) p2.getX();
			int y2 = (int) p2.getY();
			g.drawLine(x1, y1, x2, y2);
			// Only the last segment gets an arrowhead, pointing into the right port.
			if (i == lines.length - 2) {
				drawArrow(g, x1, y1, x2, y2);
			}
		}
		if (selected) {
			LineHandle[] lh = getHandles();
			for (int i = 0; i < lh.length; ++i) {
				lh[i].draw(g);
			}
		}

		// The tracer advances one step per paint. When it finishes, the message goes to the right
		// port and the tracer is cleared; a stop is shown if the right port's parent is an output
		// or records.
		if (signal != null && signal.getActivated()) {
			signal.move();
			signal.draw(g);
			if (!signal.getActivated()) {
				// now it's done so I need to pass it on to the proper place
				// should pass it to the other point
				if (right != null) {
					right.traceSignalGraphical(signal.getMessage());
					if (right.getParent().getIsOutput()
							|| right.getParent().getRecords()) {
						right.getParent().showStop();
					}
				}
				signal = null;
			}
		}
	}
	public void draw(ZoomableGraphics g) {
		g.setColor(colorFromType());
		setEndPoints();
		recalcTarget(); // Not needed for most lines, but we don't
						// know if we have actually intersected until we know
						// where it should be
		if (w != 0) {
			angle = Math.atan(h / w);
		}

		g.setColor(Color.orange);

		Object[] lines = points.toArray();
		for (int i = 0; i < lines.length - 1; ++i) {
			Point p1 = (Point) lines[i];
			Point p2 = (Point) lines[i + 1];
			int x1 = (int) p1.getX();
			int y1 = (int) p1.getY();
			int x2 = (int) p2.getX();
			int y2 = (int) p2.getY();
			g.drawLine(x1, y1, x2, y2);
			if (i == lines.length - 2) {
				drawArrow(g, x1, y1, x2, y2);
			}
		}
		if (selected) {
			LineHandle[] lh = getHandles();
			for (int i = 0; i < lh.length; ++i) {
				lh[i].draw(g);
			}
		}

		if (signal != null && signal.getActivated()) {
			signal.move();
			signal.draw(g);
			if (!signal.getActivated()) {
				// now it's done so I need to pass it on to the proper place
				// should pass it to the other point
				if (right != null) {
					right.traceSignalGraphical(signal.getMessage());
					if (right.getParent().getIsOutput()
							|| right.getParent().getRecords()) {
						right.getParent().showStop();
					}
				}
				signal = null;
			}
		}
	}

	public void drawArrow(ZoomableGraphics g, int x1, int y1, int x2, int y2) {
		// Barbs are 20 pixels long at 18 degrees either side of the shaft, measured back from the
		// tip.
		double phi = Math.toRadians(18);
		int barb = 20;
		Graphics2D g2 = (Graphics2D) g.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		double tailX = x1;
		double tailY = y1;
		double tipX = x2;
		double tipY = y2;
		double dy = tipY - tailY;
		double dx = tipX - tailX;
		double theta = Math.atan2(dy, dx);
		double barbX = tipX - barb * Math.cos(theta + phi);
		double barbY = tipY - barb * Math.sin(theta + phi);
		g.drawLine((int) tipX, (int) tipY, (int) barbX, (int) barbY);
		barbX = tipX - barb * Math.cos(theta - phi);
		barbY = tipY - barb * Math.sin(theta - phi);

		g.drawLine((int) tailX, (int) tailY, (int) tipX, (int) tipY);
		g.drawLine((int) tipX, (int) tipY, (int) barbX, (int) barbY);
	}
	public void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
		double phi = Math.toRadians(18);
		int barb = 20;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		double tailX = x1;
		double tailY = y1;
		double tipX = x2;
		double tipY = y2;
		Line2D shaft = new Line2D.Double(tailX, tailY, tipX, tipY);
		double dy = tipY - tailY;
		double dx = tipX - tailX;
		double theta = Math.atan2(dy, dx);
		double barbX = tipX - barb * Math.cos(theta + phi);
		double barbY = tipY - barb * Math.sin(theta + phi);
		Line2D barb1 = new Line2D.Double(tipX, tipY, barbX, barbY);
		barbX = tipX - barb * Math.cos(theta - phi);
		barbY = tipY - barb * Math.sin(theta - phi);
		Line2D barb2 = new Line2D.Double(tipX, tipY, barbX, barbY);

		g2.draw(shaft);
		g2.draw(barb1);
		g2.draw(barb2);
	}

	public Port getIn() {
		return left;
	}

	public Port getOut() {
		return right;
	}

	public void setSource(Port p) {
		left = p;
	}

	public void setDestination(Port p) {
		right = p;
	}

	public void passOnMessage(String message) {
		if (right != null) {
			right.passOnMessage(message);
		} else {
			// no port at the far end
			System.out.println("Stopped at a cable.");
		}
	}

	public String toString() {
		return getXML("");
	}

	public String getXML(String o) {
		String ret = XMLoffset(o, "<cable>\n");
		ret = ret + XMLoffset(o, "\t<id>" + id + "</id>\n");
		ret = ret + XMLoffset(o, "\t<type>" + type + "</type>\n");
		// Both ports and their parents must be set; each end is written as parentID:portID.
		// toString relies on this too.
		ret = ret
				+ XMLoffset(o, "\t<left>" + left.getParent().getID() + ":"
						+ left.getID() + "</left>\n");
		ret = ret
				+ XMLoffset(o, "\t<right>" + right.getParent().getID() + ":"
						+ right.getID() + "</right>\n");
		ret = ret + XMLoffset(o, "\t<points>\n");

		ListIterator i = points.listIterator();
		while (i.hasNext()) {
			Point p = (Point) i.next();
			int x = (int) p.getX();
			int y = (int) p.getY();
			ret = ret + XMLoffset(o + "\t\t", "<point>" + x + "," + y
					+ "</point>\n");
		}
		ret = ret + XMLoffset(o, "\t</points>\n");

		ret = ret + XMLoffset(o, "</cable>");
		return ret;
	}
}
