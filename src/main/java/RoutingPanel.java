/*
 * Shows a device's input ports in a left column, its output ports in a right column and its busses
 * stacked in a box between them, and lets the user link input ports to busses and busses to output
 * ports. The constructor copies every device port into ports and cross-aliases each copy with its
 * original, so the copies are drawn and hit-tested while links and bus lists belong to the
 * originals. A zero-delay Swing timer keeps following the panel size, rebuilding the selection
 * handles and repainting. paintComponent lays everything out on each call and stores bus and link
 * bounds through setSize, which the mouse and key listeners then hit-test. A 24 px strip on the
 * left holds the two tool buttons that switch between select and link mode, as keys 0 and 1 also
 * do.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class RoutingPanel extends PropPanel {

	/**
	 * Repeating timer whose AudioThread listener tracks resizes, refreshes handles and repaints.
	 */
	Timer idle;
	Graphics graphics;
	Graf myGraphics;
	/**
	 * Busses that tryToSelectBus and getTarget test against; paintComponent replaces it with the
	 * device's full list on each call.
	 */
	LinkedList showBusses;
	/**
	 * Links leaving the selected port, taken from the bus list of that port's original.
	 */
	LinkedList showRoutes;
	/**
	 * Links leaving selectedBus; paintComponent draws them all and adds any missing one of that
	 * bus.
	 */
	LinkedList outRoutes;
	/**
	 * Every link found at construction, drawn ghosted behind the live links.
	 */
	LinkedList allRoutes;
	ToolBarButton selectButton, routeButton;
	/**
	 * Indexed by mode, so tools[SELECT] and tools[ADDLINK] must match the mode constants.
	 */
	ToolBarButton[] tools = new ToolBarButton[2];

	public final static int SELECT = 0;
	public final static int ADDLINK = 1;

	public final static String[] ROUTING_TOOLS = { "select", "select_on",
			"buslink", "buslink_on" };

    // Defines the icon identifiers
    public final static int SELECT_ICON_OFF = 0;
    public final static int SELECT_ICON_ON = 1;
    public final static int ROUTE_ICON_OFF = 2;
    public final static int ROUTE_ICON_ON = 3;

    public final static int NUM_TOOLS = 4;

    /**
     * Must stay SELECT or ADDLINK, because mouseReleased uses it as an index into tools.
     */
    int mode = SELECT;
	protected boolean revertToSelect = false;


	Cursor cursor;
	/**
	 * Port copies keyed by the device port ID; TreeMap iteration in ascending ID order sets both
	 * the drawing order and which port wins a hit test.
	 */
	TreeMap ports;
	private final static int XSIZE = 600;
	private final static int YSIZE = 300;
	protected int xSize = XSIZE;
	protected int ySize = YSIZE;
	/**
	 * Vertical margins of the device box; the busses share the ySize - top - bottom pixels between
	 * them.
	 */
	protected int top = 10;
	protected int bottom = 10;
	Device device;
	/**
	 * Left x of the input column and of the output column, recomputed by findWidestPorts on every
	 * paint.
	 */
	protected int inOffset = 0;
	protected int outOffset = 0;

	Handle portHandle;
	Handle busHandle;
	/**
	 * Corner handles of the selection, indexed [row][col] with row 0 at the top and col 0 at the
	 * left.
	 */
	Handle handles[][];
	Selectable selected = null;
	Port selectedPort;
	Bus selectedBus = null;

	/**
	 * First item clicked in link mode; stays non-null until the second click, and a yellow line
	 * follows the mouse meanwhile.
	 */
	Selectable addSource = null;
	Selectable addDestination = null;
	/**
	 * Rubber-band line from the link source (xStart, yStart) to the last mouse position (xLast,
	 * yLast).
	 */
	int xLast, yLast, xStart, yStart;

	private boolean mouseDown;

	public RoutingPanel(Device dev) {
		device = dev;
		myGraphics = device.getGraphics();

		setPreferredSize(new Dimension(xSize, ySize));

		setFocusable(true);
		// Lets Tab reach RouteKeyListener instead of moving the focus.
		setFocusTraversalKeysEnabled(false);

		addMouseListener(new ClickListener());
		addMouseMotionListener(new MoveListener());
		addKeyListener(new RouteKeyListener());

		// A zero delay makes the timer fire again as soon as the event queue allows, so the panel
		// repaints continuously.
		idle = new Timer(0, new AudioThread());
		showBusses = new LinkedList();
		showRoutes = new LinkedList();
		outRoutes = new LinkedList();
		allRoutes = new LinkedList();
		ports = new TreeMap();

		changeMode(SELECT);

		// Must run before the allRoutes loop below, which walks the copies in ports.
		copyPorts();

		idle.start();
		setTimer(idle);

		selectButton = new ToolBarButton("Select Tool",
				myGraphics.getRoutingTool(SELECT_ICON_ON),
				myGraphics.getRoutingTool(SELECT_ICON_OFF), this);
		routeButton = new ToolBarButton("Route Tool",
				myGraphics.getRoutingTool(ROUTE_ICON_ON),
				myGraphics.getRoutingTool(ROUTE_ICON_OFF), this);
		tools[SELECT] = selectButton;
		tools[ADDLINK] = routeButton;

		selectButton.setSize(0, 0, 24, 24);
		routeButton.setSize(0, 24, 24, 48);

		// Gathers the links leaving each port's original, then those leaving each device bus, so a
		// link reachable both ways is added twice.
		allRoutes = new LinkedList();

		{
			Iterator iter = ports.values().iterator();
			while (iter.hasNext()) {
				Port p = (Port) iter.next();
				{
					// p is a copy, so getAlias() gives the device's own port, which holds the link
					// list.
					ListIterator linkIter = p.getAlias().getBusses()
							.listIterator();
					while (linkIter.hasNext()) {

						BusLink bl = (BusLink) linkIter.next();
						System.out.println(bl);
						// Recomputes each port link's target before it is stored for ghost
						// drawing.
						bl.recalcTarget();
						allRoutes.add(bl);
					}
				}
			}
			iter = device.getBusses().values().iterator();
			while (iter.hasNext()) {
				Bus bus = (Bus) iter.next();
				ListIterator linkIter = bus.getDestinations().listIterator();
				while (linkIter.hasNext()) {
					allRoutes.add(linkIter.next());
				}
			}
		}

		ListIterator i = showBusses.listIterator();
		while (i.hasNext()) {
			select((BusLink) i.next());
			repaint();
		}

	}

	private class AudioThread implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getWidth() != xSize || getHeight() != ySize) {
				xSize = getWidth();
				ySize = getHeight();

				// paintImmediately lays the ports out at the new size first, so the handle below
				// is built around the copy's updated bounds.
				if (selectedPort != null) {
					paintImmediately(0, 0, xSize, ySize);

					Port p = selectedPort.getAlias();
					portHandle = new Handle(p.getLeft(), p.getTop(),
							p.getRight(), p.getBottom());
				}
			}
			// Rebuilding the handles from the item's current bounds each tick keeps them on a bus
			// that paintComponent has resized.
			if (selected != null) { // makes sure the box and handles repaint
									// while moving them around
				select(selected); // this calls select on any item selected.
			}

			repaint();

		}
	}

	/**
	 * Each copy and its original point at each other through setAlias, so getAlias() moves from a
	 * drawn copy to the device port and back.
	 */
	public void copyPorts() {
		Iterator i = device.getPorts().values().iterator();
		while (i.hasNext()) {
			Port p = (Port) i.next();
			Port n = p.copy(p, device);
			n.setAlias(p);
			p.setAlias(n);
			ports.put(new Integer(p.getID()), n);
		}

	}

	/**
	 * Sets the left and right port columns from label widths. Input labels set the left column
	 * and output labels the right. Example: widest left label 60 and widest right label 80 with
	 * xSize 600 give inOffset 88 and outOffset 515.
	 */
	public void findWidestPorts(Graphics g) {
		// Only INPUT and OUTPUT ports count; other types affect neither column.
		Iterator i = ports.values().iterator();
		inOffset = 0;
		outOffset = 0;
		while (i.hasNext()) {
			Port p = (Port) i.next();
			int labelWidth = g.getFontMetrics(g.getFont()).stringWidth(
					p.getLabel());
			if (p.getType() == Port.INPUT) {
				if (labelWidth > inOffset) {
					inOffset = labelWidth;
				}
			} else if (p.getType() == Port.OUTPUT) {
				if (labelWidth > outOffset) {
					outOffset = labelWidth;
				}
			}
		}
		// Turns the widest output label width into an x coordinate counted back from the right
		// edge, so the right column moves with the panel width.
		outOffset = xSize - outOffset - 5;
		inOffset = inOffset + 28;
	}

	public void paintComponent(Graphics g) {

		g.setColor(Color.white);
		g.fillRect(0, 0, xSize, ySize);

		graphics = g;

		findWidestPorts(g);

		g.setColor(device.getColor());
		// The device box spans from just right of the input column to the output column, inside
		// the top and bottom margins.
		g.fillRect(inOffset + 4, top, outOffset - inOffset - 4, ySize - bottom
				- top);
		g.setColor(Color.black);
		g.drawRect(inOffset + 4, top, outOffset - inOffset - 4, ySize - bottom
				- top);

		int textHeight = g.getFontMetrics().getHeight();

		Iterator i = ports.values().iterator();

		// Both columns start one text line below the top margin and each port moves its own column
		// down by one line, so inputs and outputs stack independently.
		int outHeight = top + textHeight;
		int inHeight = outHeight;

		while (i.hasNext()) {
			Port port = (Port) i.next();

			if (port.getType() == Port.OUTPUT) {
				port.draw(g, myGraphics, outOffset, outHeight);
				outHeight += textHeight;
			} else if (port.getType() == Port.INPUT) {
				port.draw(g, myGraphics, inOffset, inHeight);
				inHeight += textHeight;
			}
		}

		if (portHandle != null) {
			portHandle.draw(g);
		}

		ListIterator ghosts = allRoutes.listIterator();
		while (ghosts.hasNext()) { // ghost lines
			BusLink buslink = (BusLink) ghosts.next();
			buslink.drawGhosted(g);
		}

		// Replaces any bus list built by a port click, so after this paint every device bus is
		// hit-testable again.
		showBusses = device.getBussesAsList();

		if (showBusses.size() > 0) {
			int height = ySize - bottom - top; // height available to draw the
												// busses
			int busHeight = height / showBusses.size() - 10;
			int busTop = top + 5;
			int busWidth = (int) (0.4f * (outOffset - inOffset - 4));
			int busLeft = (outOffset - inOffset - 4) / 2 - busWidth / 2
					+ inOffset;

			i = showBusses.listIterator();
			while (i.hasNext()) {
				Bus bus = (Bus) i.next();
				bus.setSize(busLeft, busTop, busLeft + busWidth, busTop
						+ busHeight);
				bus.draw(g, busLeft, busTop, busWidth, busHeight);
				busTop = busTop + busHeight + 10;
				ListIterator destIter = bus.getDestinations().listIterator();
				while (destIter.hasNext()) {
					Selectable dest = (Selectable) destIter.next();

					// Only links ending at a port get geometry here: from 3 px right of the bus's
					// middle to 3 px left of the drawn copy of the destination port.
					if (dest.getSelectType() == ID.BUS_LINK) {
						BusLink bl = (BusLink) dest;
						if (bl != null && bl.getDestination() != null
								&& bl.getDestination().getSelectType() == ID.PORT) {
							Port p = ((Port) bl.getDestination())
									.getAlias();
							int x1 = bus.getLeft() + busWidth + 3;
							int y1 = bus.getTop() + busHeight / 2;
							int x2 = p.getLeft() - 3;
							int y2 = p.getTop() + p.getHeight() / 2;

							bl.setSize(x1, y1, x2, y2);
							// Keeps outRoutes holding every port link of the selected bus,
							// including links added since the bus was clicked.
							if (selectedBus == bus && !outRoutes.contains(bl)) {
								outRoutes.add(bl);
							}
						}
					}
				}

			}
			if (busHandle != null) {
				busHandle.draw(g);
			}
			selectButton.draw(g);
			routeButton.draw(g);
		}

		ListIterator outIter = outRoutes.listIterator();
		while (outIter.hasNext()) {
			BusLink bl = (BusLink) outIter.next();
			bl.draw(g);
		}

		// Handles are drawn only for a bus or link selection; ports show portHandle instead.
		if (selected != null
				&& ((selected.getSelectType() == ID.BUS) || (selected
						.getSelectType() == ID.BUS_LINK))) {
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < 2; col++) {
					if (handles[row][col] != null) {
						handles[row][col].draw(g);

					}
				}
			}
		}
		if (addSource != null) {
			g.setColor(Color.yellow);
			g.drawLine(xStart, yStart, xLast, yLast);
		}
		// Painted after the links and rubber band so nothing shows through the toolbar strip, then
		// the buttons are drawn again on top.
		g.setColor(Color.gray.brighter());
		g.fillRect(0, 0, 26, getHeight());
		selectButton.draw(g);
		routeButton.draw(g);

		if (selected == null) {
			return;
		}
		// selected holds the port's original, so thisPort.getAlias() gives the drawn copy that the
		// line starts from; an active link is yellow and an inactive one black.
		if ((selected != null && selected.getSelectType() == ID.PORT)
				|| selectedPort != null) {
			Port thisPort;
			if (selected.getSelectType() != ID.PORT) {
				thisPort = selectedPort;
			} else {
				thisPort = ((Port) selected);
			}
			i = showRoutes.listIterator();
			while (i.hasNext()) {
				Selectable dest = (Selectable) i.next();
				if (dest.getSelectType() == ID.BUS_LINK) {
					BusLink bl = (BusLink) dest;
					Selectable linkDest = ((BusLink) dest).getDestination();
					if (linkDest.getSelectType() == ID.BUS) {
						if (((BusLink) dest).getOn()) {
							g.setColor(Color.yellow);
						} else {
							g.setColor(Color.black);
						}
						Bus bus = (Bus) linkDest;

						Port p = thisPort;
						int x1 = p.getAlias().getRight() + 3;
						int y1 = p.getAlias().getTop() + 5;
						int x2 = bus.getLeft() - 3;
						int y2 = bus.getTop() + bus.getHeight() / 2;

						bl.setSize(x1, y1, x2, y2);
						g.drawLine(x1, y1, x2, y2);

					}
				}
			}
		}

		// Drawn last so the selected link sits above all other lines.
		if (selected != null) {
			if (selected.getSelectType() == ID.BUS_LINK) {
				BusLink bl = (BusLink) selected;
				bl.draw(g, true);
			}
		}

	}

	/**
	 * Returns the first copy in ascending ID order whose bounds contain the point, or null.
	 */
	public Port tryToSelectPort(int x, int y) {
		Iterator i = ports.values().iterator();
		while (i.hasNext()) {
			Port p = (Port) i.next();
			if (p.isInMe(x, y)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Only busses in showBusses are tested, and the first hit wins.
	 */
	public Bus tryToSelectBus(int x, int y) { // Determines if a bus is selected
												// or not.
		ListIterator i = showBusses.listIterator();
		while (i.hasNext()) {
			Bus bus = (Bus) i.next();
			if (bus.isInMe(x, y)) {
				return bus;
			}
		}
		return null;
	}

	private class DragListener extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			selectButton.pressBehave(x, y);

		}
	}

	/**
	 * Handles sit at the corners, 10 px square. A bus (ID.BUS) gets all four. Other items get only
	 * the top-left and bottom-right.
	 */
	public void select(Selectable s) {
		selected = s;
		handles = new Handle[2][2];
		// Example: a bus with l 215, t 15, r 384, b 145 gets its bottom-right handle from (374,
		// 135) to (384, 145).
		int l = selected.getLeft();
		int r = selected.getRight();
		int t = selected.getTop();
		int b = selected.getBottom();

		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 2; col++) {
				handles[row][col] = null;
			}
		}
		handles[0][0] = new Handle(l, t, l + 10, t + 10);

		if (selected.getSelectType() == ID.BUS) {
			handles[0][1] = new Handle(r - 10, t, r, t + 10);
			handles[1][0] = new Handle(l, b - 10, l + 10, b);
		}
		handles[1][1] = new Handle(r - 10, b - 10, r, b);
	}

	/**
	 * A value other than SELECT or ADDLINK sets mode but leaves the cursor unchanged.
	 */
	public void changeMode(int newMode) {
		mode = newMode;
		if (newMode == SELECT) {
			cursor = new Cursor(Cursor.DEFAULT_CURSOR);
			setCursor(cursor);
		} else if (newMode == ADDLINK) {
			cursor = new Cursor(Cursor.MOVE_CURSOR);
			setCursor(cursor);
		}
	}

	/**
	 * Hit priority is busses, then ports, then the selected port's links, then the selected bus's
	 * links; the first match is returned.
	 */
	public Selectable getTarget(int x, int y) {
		ListIterator i = showBusses.listIterator();
		while (i.hasNext()) {
			Bus bus = (Bus) i.next();
			if (bus.isInMe(x, y)) {
				return bus;
			}
		}
		Iterator portIter = ports.values().iterator();
		while (portIter.hasNext()) {
			Port p = (Port) portIter.next();
			if (p.isInMe(x, y)) {
				return p;
			}
		}

		i = showRoutes.listIterator();
		while (i.hasNext()) {
			BusLink bl = (BusLink) i.next();
			if (bl.isInMe(x, y)) {
				return bl;
			}
		}

		i = outRoutes.listIterator();
		while (i.hasNext()) {
			BusLink bl = (BusLink) i.next();
			if (bl.isInMe(x, y)) {
				return bl;
			}
		}

		return null;
	}

	private class MoveListener extends MouseMotionAdapter {
		public void mouseMoved(MouseEvent e) {
			// Tracking plain moves lets the rubber-band line follow the mouse between the two link
			// clicks.
			xLast = e.getX();
			yLast = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			selectButton.pressBehave(x, y);
			routeButton.pressBehave(x, y);
		}
	}

	private class ClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// Clicks in the toolbar strip are handled by mousePressed and mouseReleased instead.
			if (x < 24)
				return;

			if (mode == SELECT) {
				boolean found = false;
				// A bus hit selects it and makes its links the outRoutes; the port test still
				// runs, so a point over both ends with the port selected.
				Bus bs = tryToSelectBus(x, y);
				if (bs != null) {
					select(bs);
					selectedBus = bs;
					outRoutes = new LinkedList();
					busHandle = new Handle(bs.getLeft(), bs.getTop(), bs
							.getRight(), bs.getBottom());
					busHandle.setColor(new Color(0, 0, 0, 50));
					ListIterator destIter = bs.getDestinations().listIterator();
					while (destIter.hasNext()) {
						BusLink bl = (BusLink) destIter.next();
						outRoutes.add(bl);
					}
					found = true;
				}
				// The copy was hit, but selected and selectedPort hold its original, whose links
				// become showRoutes and whose target busses become showBusses.
				Port p = tryToSelectPort(x, y);
				if (p != null) {
					selected = p.getAlias();
					found = true;
					selectedPort = p.getAlias();
					// Select the aliased port even if the real port was
					// clicked.
					portHandle = new Handle(p.getLeft(), p.getTop(), p
							.getRight(), p.getBottom());
					showRoutes = p.getAlias().getBusses();
					showBusses = new LinkedList();
					ListIterator i = showRoutes.listIterator();
					while (i.hasNext()) {
						Selectable dest = (Selectable) i.next();
						if (dest.getSelectType() == ID.BUS_LINK) {
							Bus bus = (Bus) ((BusLink) dest)
									.getDestination();
							showBusses.add(bus);
						}
					}
				} else if (selectedPort != null) {
					// With a port already selected, a click off the ports looks for a link, first
					// among the port's links and then among the bus's.
					ListIterator i = showRoutes.listIterator();

					while (i.hasNext()) {
						BusLink bl = (BusLink) i.next();
						bl.recalcTarget();
						if (bl.isInMe(x, y)) {
							select(bl);
							found = true;
							break;
						}
					}
					i = outRoutes.listIterator();
					while (i.hasNext()) {
						BusLink bl = (BusLink) i.next();
						bl.recalcTarget();
						if (bl.isInMe(x, y)) {
							select(bl);
							found = true;
							return;
						}
					}
				}
			} else if (mode == ADDLINK) {
				// First click: a port is preferred over a bus as the source, and the rubber band
				// starts at the port's bottom-right or at the middle of the bus's right edge.
				if (addSource == null) {
					Port p = tryToSelectPort(x, y);
					if (p != null) {
						addSource = p;
						selectedPort = p.getAlias();
						showRoutes = ((Port) addSource).getAlias().getBusses();
						xStart = p.getRight();
						yStart = p.getBottom();
					} else {
						Bus bus = tryToSelectBus(x, y);
						if (bus != null) {
							addSource = bus;
							selectedBus = bus;
							xStart = bus.getRight();
							yStart = bus.getTop() + bus.getHeight() / 2;
						}
					}
				} else {
					// Second click: a port source needs a bus and links only from an input port; a
					// bus source needs a port and links only to an output port.
					if (addSource.getSelectType() == ID.PORT) {
						Bus bus = tryToSelectBus(x, y);
						if (bus == null)
							;
						else {
							Port p = (Port) addSource; // connects the
														// addSource to the Bus.
							if (p.getType() == Port.INPUT) {
								p.getAlias().addBus(bus);
							}
						}
					} else if (addSource.getSelectType() == ID.BUS) {
						Port p = tryToSelectPort(x, y);
						if (p == null)
							;
						else {
							Bus bus = (Bus) addSource;
							if (p.getType() == Port.OUTPUT) {
								bus.addDestination(p.getAlias());
							}
						}
					}
					// Cleared on every second click, so a click that hits nothing valid cancels
					// the link.
					addSource = null;
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			mouseDown = true;

			// Presses in the strip go to both tool buttons; elsewhere the press may open a popup.
			if (x < 24) {
				selectButton.mouseDown(x, y);
				routeButton.mouseDown(x, y);
			} else {
				showPopupMenu(e);
			}

		}

		@Override
		public void mouseReleased(MouseEvent e) {
			mouseDown = false;
			int x = e.getX();
			int y = e.getY();

			// This turns the button off and changes the mode.
			if (x < 24) {
				if (selectButton.mouseUp(x, y)) {
					changeMode(SELECT);
				}
				if (routeButton.mouseUp(x, y)) {
					changeMode(ADDLINK);
				}
			} else {
				showPopupMenu(e);
			}

			// Marks the button of the current mode as selected, whether or not the release changed
			// it.
			tools[mode].select();

		}

		/**
		 * Called on both press and release because platforms differ on which event is the popup
		 * trigger; empty space gives an Add Bus menu, busses and links supply their own, and ports
		 * get none.
		 */
		public void showPopupMenu(MouseEvent e) {
			JPopupMenu menu = null;
			Selectable s;
			if (e.isPopupTrigger()) {
				s = getTarget(e.getX(), e.getY()); // s stores whatever object the mouse is
										// over
				if (s == null) {
					menu = new JPopupMenu("Popup");
					JMenuItem addBus = new JMenuItem("Add Bus");
					addBus.addActionListener(new PopupListener());
					menu.add(addBus);
				} else if (s.getSelectType() == ID.BUS) {
					menu = ((Bus) s).getPopup();
				} else if (s.getSelectType() == ID.BUS_LINK) {
					menu = ((BusLink) s).getPopup();
				}
				if (menu != null) {
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

	private class RouteTools extends JToolBar {
		protected ButtonGroup tools;

		protected JRadioButton select = new JRadioButton(new ImageIcon(
				"img/toolbar/select.gif"));

		protected JRadioButton route = new JRadioButton(new ImageIcon(
				"img/toolbar/route.gif"));

		public RouteTools() {
			tools = new ButtonGroup();
			tools.add(select);
			tools.add(route);
			add(select);
			add(route);
		}
	}

	private class PopupListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// A JMenuItem's action command defaults to its text, so this matches the Add Bus item.
			if (e.getActionCommand().compareTo("Add Bus") == 0) {
				device.addBus("New Bus");
			}
		}

	}
	
	private class RouteKeyListener implements KeyListener{
		public void keyPressed(KeyEvent event){
			int key = event.getKeyCode();
			switch(key){
				case KeyEvent.VK_0: changeMode(SELECT); break;
				case KeyEvent.VK_1: changeMode(ADDLINK); break;
				case KeyEvent.VK_R: 
					if(selected != null && selected.getSelectType() == ID.BUS){
						((Bus)selected).rename();
					} break;
				case KeyEvent.VK_I:
					if(selected != null && selected.getSelectType() == ID.BUS_LINK){
						System.out.println(showRoutes.contains(selected) + " / " + outRoutes.contains(selected));
						device.reportBusLink((BusLink)selected);
					} break;
				case KeyEvent.VK_TAB: //cycling through the buslinks
					if(showRoutes.isEmpty()) {
						break;
					}
					// Moves to the link after the selected one, wrapping to the first. Example:
					// three links with index 2 selected give (2 + 1) % 3 = 0; a selection that is
					// not a link, or not in showRoutes, starts at index 0.
					int next = 0;
					if(selected != null && selected.getSelectType() == ID.BUS_LINK) {
						next = (showRoutes.indexOf(selected) + 1) % showRoutes.size();
					}
					select((Selectable)showRoutes.get(next));
					break;
				case KeyEvent.VK_DELETE:
					// Removes the link from both lists and the device, marks it deleted, then
					// falls back to the selected port, the selected bus or nothing.
					if(selected != null && selected.getSelectType() == ID.BUS_LINK) {
						if(showRoutes.contains(selected)){
							showRoutes.remove(selected);
						}
						if(outRoutes.contains(selected)){
							outRoutes.remove(selected);
						}
						device.deleteBusLink((BusLink)selected);
						((BusLink)selected).delete(); // set dead
						if(selectedPort != null){
							selected = selectedPort;
						} else if(selectedBus != null) {
							selected = selectedBus;
						} else {
							selected = null; //reset selection
						}
					} break;
			}
		}
		public void keyTyped(KeyEvent event){
		}
		public void keyReleased(KeyEvent event){
		}
	}


}
