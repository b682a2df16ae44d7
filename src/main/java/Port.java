/*
 * Models one labelled input or output connector on a device and routes text messages through the
 * patch graph. An input port forwards a message to its own device and then to every bus link in
 * goesTo, while an output port hands it to its plugged cable. The graphical trace creates
 * SignalTracer objects from an input port to the ports reached through its buses; the draw methods
 * then animate them and, once each one finishes, pass its message to the destination port's cable.
 * Drawing also fixes the port's clickable rectangle from the label's size, and getXML serialises
 * the port with its bus links.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/* ** Port *********************************
 * ** Used by the Device class to create	***
 * ** Ports that connect to buses.			***
 * ******************************************
*/
public class Port extends Selectable {
	
	protected int type; 	// 0:= Input; 1:= Output
	protected String label;	
	protected int jack;
	/**
	 * Only INPUT and OUTPUT are tested below; a port of any other type is drawn like an output and
	 * passOnMessage does nothing with it beyond testOutput.
	 */
	public static final int UNDEFINED = -1; 
	public static final int INPUT = 0;
	public static final int OUTPUT = 1;
	
	protected Port alias; 
	// If this port has the same jack and purpose as another port, that other port would be the alias.
	// (Useful if different devices produce the same signal.)

	boolean on;
	
	/**
	 * BusLinks from this port to buses: addBus adds them, removeLink removes them, and message
	 * passing, graphical tracing and getXML walk them.
	 */
	LinkedList goesTo = new LinkedList();
	LinkedList comesFrom; 
	/**
	 * SignalTracers still moving across the screen; traceSignalGraphical replaces the whole list,
	 * so starting a new trace drops any tracer that has not finished.
	 */
	LinkedList signals = new LinkedList();
	
	Device myDevice;
	
	/**
	 * setCable and removeCable change cable and plugged together; getXML writes a cable element
	 * only when plugged is true.
	 */
	Cable cable;
	boolean plugged;
	
	public Port copy(Port p, Device d){
		// Takes its type, label and jack from p rather than from this port and attaches the result
		// to d; bus links, alias and cable are not carried over.
		Port ret = new Port(p.getType(),new String(p.getLabel()),d,p.getJack()); 
		ret.cable = null;
		return ret;
	}
	
	/**
	 * Starts the port as a one-unit rectangle at the origin; each draw call later overwrites these
	 * edges with the label's real bounds.
	 */
	public void init(){
		// Sets the port's rectangle.
		t = 0; 
		l = 0;
		h = 1;
		w = 1;
		r = 1;
		b = 1;
	}
	
	public int getType(){
		return type;
	}	
	
	public void setType(int t){
		type = t;
	}
	
	/**
	 * Only an input port starts tracers itself, one for each port found at the far end of each of
	 * its buses; an output port hands the message to its cable's graphical trace instead.
	 */
	public void traceSignalGraphical(String m){ 
		// "m" is the message to send.
		int x1, y1, x2, y2;
		System.out.println(getLabel());
		if (type == INPUT){
			ListIterator i = goesTo.listIterator();
			signals = new LinkedList();
			while (i.hasNext()){
				BusLink bl = (BusLink) i.next();
				Bus bus = (Bus) bl.getDestination();
				System.out.println(bus.getLabel());
				ListIterator j = bus.getDestinations().listIterator();
				while (j.hasNext()){
					BusLink bl2 = (BusLink) j.next();
					Port p = (Port) bl2.getDestination();
					if (p != null){ // Send out a SignalTracer.
						// Start at the right side of the Port...
						x1 = this.getRight();
						y1 = this.getTop() + this.getHeight()/2;
						// ... and end at the left side of the other Port button:
						x2 = p.getLeft();
						y2 = p.getTop() + p.getHeight()/2;
						SignalTracer st = new SignalTracer(this, p, m, x1, y1, x2, y2);
						signals.add(st);
					}
				}
			}
		} else if (cable != null) cable.traceGraphical(m);
	}
	
	public Device getParent(){
		return myDevice;
	}
	
	public Port(int inType, String inLabel, Device d){
		type = inType;
		label = inLabel;
		this.setSelectType(ID.PORT);
		myDevice = d;
		jack = ID.GENERIC;
	}
	
	public Port(int inType, String inLabel, Device d, int jackType){
		type = inType;
		label = inLabel;
		this.setSelectType(ID.PORT);
		myDevice = d;
		jack = jackType;
	}
	
	public void setAlias(Port p){
		alias = p;
	}
	
	public Port getAlias(){
		return alias;
	}
	
	@Override
	public String getLabel(){
		return label;
	}

	public void draw(Graphics g){
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int width = fm.stringWidth(label); 
	}
	
	public void draw(Graphics g, Graf graf, int x, int y){
		this.draw(g,x,y);
		// The jack goes 3 units to the right of an input label or 24 units to the left of an
		// output label; with h = 12 it is drawn at y - 9.
		if (type == INPUT) graf.drawJack(jack,g,r + 3,y - (h+2)/2 - 2);
		else graf.drawJack(jack,g,l - 24,y - (h+2)/2 - 2);
		
		if (signals != null && signals.size() > 0 && type == INPUT){
			ListIterator i = signals.listIterator();
			while (i.hasNext()){
				SignalTracer st = (SignalTracer) i.next();
				st.move();
				st.draw(g);
			}
			// Trace ended:
			for (int n = signals.size() - 1; n >= 0; n--){
				if (! ((SignalTracer) signals.get(n)).getActivated()){
					SignalTracer st = (SignalTracer) signals.get(n);
					Port p = (Port)st.getDestination();
					Cable c = p.getCable();
					// A finished tracer carries its message on through the destination port's
					// cable, if that port has one.
					if (c != null) c.traceGraphical(st.getMessage());
					signals.remove(n);
				}
			}
		}
	}
	
	public void addBus(Bus b){
		BusLink bl = new BusLink(b);
		goesTo.add(bl);
	}
	
	/**
	 * testOutput runs first for both types, so the port reacts even when the message goes no
	 * further.
	 */
	public void passOnMessage(String message){
		// Just having a message passed from elsewhere activates this port:
		testOutput(message);

		// An input first reaches its own device, whose testOutput may send the signal elsewhere,
		// and then goes out over every bus link.
		if (type == INPUT){
			// If it's an input, send message to Device that contains the port:
			myDevice.testOutput(message);	// Lighting this up might cause a signal to be passed somewhere else.
			// Then go through the port's attached BusLinks:
			if (goesTo.size() > 0){
				ListIterator i = goesTo.listIterator();
				while (i.hasNext()){
					BusLink bl = (BusLink) i.next();
					bl.passOnMessage(message);
				}
			} else {
				System.out.println("Stopped at: " + label);
			}
		} else if (type == OUTPUT){
			if (cable != null) cable.passOnMessage(message); 
			// Try to pass the message along to the cable.
			else System.out.println("Stopped at: "+ label);
		}
	}
	
	public void draw(Graphics g, int x, int y){ 
		// x and y are unzoomed units, with origin of the frame.
		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int labelWidth = fm.stringWidth(label);
		if (type == INPUT) g.setColor(Color.blue);
		else g.setColor(Color.red);
		b = y;
		// The top edge is one font height above the baseline y.
		t = b - g.getFontMetrics().getHeight();
		// Inputs are right-aligned so that the label ends at x, and outputs start at x: with x =
		// 100 and a 30-wide label, an input spans 70 to 100 and an output spans 100 to 130.
		if (type == INPUT){
			l = x - labelWidth;
			g.drawString(label,x - labelWidth,y);
		} else {
			l = x;
			g.drawString(label,x,y);
		}
		r = l + labelWidth;
		this.recalcSizes();
		this.resetRect();
	}
	
	public void draw(ZoomableGraphics g, Graf graf, int x, int y){ 
		// x and y are unzoomed units, with origin of the frame.
		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int labelWidth = fm.stringWidth(label);
		int labelHeight = g.getFontMetrics().getHeight();
		
		if (type == INPUT) g.setColor(Color.blue);
		else g.setColor(Color.red);
		b = y;
		t = b - g.getFontMetrics().getHeight(); 
		if (type == INPUT){
			l = x - labelWidth;
			g.drawStringAbsolute(label,x - labelWidth,y);
		} else {
			l = x;
			g.drawStringAbsolute(label,x,y);
		}
		// The edges are measured in zoomed screen units and then converted back to unzoomed units,
		// so the stored rectangle does not depend on the zoom level.
		l = g.unZoom(l); t = g.unZoom(t);
		r = l + g.unZoom(labelWidth);
		b = t + g.unZoom(labelHeight);
		this.recalcSizes();
		this.resetRect();
		if (type == INPUT){
			// r and l are now unzoomed, so they are zoomed again to place the jack on screen.
			graf.drawJack(jack,g,g.zoom(r + 3),y - (h+2)/2 - 2);
		} else graf.drawJack(jack,g,g.zoom(l) - 24,y - (h+2)/2 - 2);
	
		if (signals != null && signals.size() > 0 && type == INPUT){
			ListIterator i = signals.listIterator();
			while (i.hasNext()){
				SignalTracer st = (SignalTracer) i.next();
				st.move();
				st.draw(g);
			}
			// Trace ended:
			for (int n = signals.size() - 1; n >= 0; n--){
				if (! ((SignalTracer) signals.get(n)).getActivated()){
					SignalTracer st = (SignalTracer) signals.get(n);
					Port p = (Port)st.getDestination();
					Cable c = p.getCable();
					if (c != null) c.traceGraphical(st.getMessage());
					signals.remove(n);
				}
			}
		}
	}

	
	public void rename(){
		String message = "Port Name:";
        String text = JOptionPane.showInputDialog(null, message);
		// showInputDialog returns null when the user cancels, and in that case the old label is
		// kept.
		if (text != null) this.label = text;
	}
	
	public void traceSignal(){
		String message = "Signal to send:"; 
        // The dialog offers the port's label followed by " says hello." as the default message.
        String text = JOptionPane.showInputDialog(null, message, label + " says hello.");
		if (text != null) {
			System.out.println("\n\nTRACE SIGNAL: ");
			this.passOnMessage(text);
		}
	}
	
	@Override
	public String toString(){
		String cab = "";
		if (cable != null){
			cab = "Cable: " + cable.getID() + "\n";
		} else {
			cab = "Cable: None\n";
		}
		// IO shows the numeric type, 0 for input and 1 for output.
		return "PORT " + label + "\n" +
		 	"Jack: " + jackName() + "\n" +
			"IO: " + getType() + "\n" +
			"Parent: " + this.getParent().getLabel() + "\n" + 
			cab;
	}
	
	public void setLabel(String s){ label = s; }
	
	public void setCable(Cable c){
		cable = c; plugged = true;
	}
	
	public boolean getPlugged(){ return plugged; }
	
	public Cable getCable(){ return cable; }
	
	public void removeCable(){ cable = null; plugged = false; }	
	
	public void setJack(int in){ jack = in; }
	
	public int getJack(){ return jack; }
	
	public String jackToString(int in){ return ID.jackToString(in); }
	
	public String jackName(){ return ID.jackToString(jack); }
	
	public LinkedList getBusses(){ return goesTo; }
	
	public void removeLink(BusLink b){ goesTo.remove(b); }
	
	/**
	 * o is the indentation prefix for every line written; each bus link's XML is nested two tabs
	 * deeper inside the links element.
	 */
	public String getXML(String o){
		String ret = XMLoffset(o, "<port>\n");
		ret = ret + XMLoffset(o, "\t<name>" + XMLescape(label) + "</name>\n");
		ret = ret + XMLoffset(o, "\t<id>" + id + "</id>\n");
		ret = ret + XMLoffset(o, "\t<type>" + type + "</type>\n");
		ret = ret + XMLoffset(o, "\t<jack string=\"" + XMLescape(jackName()) + "\">" + jack + "</jack>\n");
		if (plugged) ret = ret + XMLoffset(o, "\t<cable>" + cable.getID() + "</cable>\n");
		ListIterator ol = goesTo.listIterator();
		ret = ret + XMLoffset(o, "\t<links>\n");		
		while (ol.hasNext()){
			BusLink bl = (BusLink) ol.next();
			ret = ret + XMLoffset(o + "\t\t", bl.getXML(o+"\t\t") + "\n");
		}
		ret = ret + XMLoffset(o, "\t</links>\n");
		ret = ret + XMLoffset(o, "</port>");
		return ret;
	}
	
	@Override
	public JPopupMenu getPopup(){
		JMenu jacks = new JMenu("Jack Type");
		// Holds one item for each entry of ID.JACKS, so the item's position is the jack number it
		// selects.
		JMenuItem[] jackMenu = new JMenuItem[9];
		PopupListener pu = new PopupListener(this,jackMenu);
		for (int i = 0; i < jackMenu.length; i++){
			jackMenu[i] = new JMenuItem(ID.JACKS[i]); 
			jackMenu[i].addActionListener(pu);
			jacks.add(jackMenu[i]);
		}
		JPopupMenu menu = new JPopupMenu("Popup");
		JMenuItem properties = new JMenuItem("Port Properties..."); properties.addActionListener(pu);
		JMenuItem trace = new JMenuItem("Trace Signal..."); trace.addActionListener(pu);
		JMenuItem traceGraphical = new JMenuItem("Trace Graphically..."); traceGraphical.addActionListener(pu);
		menu.add(properties); menu.add(trace); menu.add(traceGraphical); 
		menu.addSeparator();
		menu.add(jacks);
		return menu;
	}
	
	/* -------- */
	/* Private. */
	/* -------- */
	
	private class PopupListener implements ActionListener {
		private Port me;
		private JMenuItem[] jacks;
	
		public PopupListener(Port p, JMenuItem[] j){ me = p; jacks = j;	}
	
		public void actionPerformed(ActionEvent e) {
			// Swing uses a menu item's text as its default action command, so the handler
			// dispatches on the item labels used in getPopup.
			if (e.getActionCommand().compareTo("Port Properties...") == 0){
				PortPanel pp = new PortPanel(me);
				PropBox prop = new PropBox(pp);
			} else if (e.getActionCommand().compareTo("Trace Signal...") == 0){
			    traceSignal();
			} else if (e.getActionCommand().compareTo("Trace Graphically...") == 0){
				traceSignalGraphical("test");
			}
			// A click on jack item i sets the jack to i, which is the same index PortPanel's combo
			// box uses.
			for (int i = 0; i < jacks.length; i++){
				if (e.getSource() == jacks[i]){
					setJack(i);
				}
			}
		}
	}
}
