/*
 * A selectable link that forwards a message string to one bus or port while switched on, and draws
 * itself as a straight line across its bounds. Both constructors zero the bounds, switch the link
 * on and build the hit polygon from those zeroed bounds. The popup's "Activated" item toggles the
 * on flag, which gates forwarding, picks the draw colour and sets the saved state. Deleting only
 * stops the line from being drawn.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A link that forwards messages to one destination while switched on. Its select type is
 * ID.BUS_LINK.
 */
public class BusLink extends Selectable {
	protected boolean on;
	protected boolean deleted=false;
	protected Selectable destination;
	/**
	 * Hit area tested by isInMe; it reflects the bounds only as of the last recalcTarget call, so
	 * it must be rebuilt after the bounds change.
	 */
	protected Polygon target;
	
	public BusLink(Selectable s) {
		destination=s;
		h=0;
		w=0;
		b=0;
		r=0;
		t=0;
		l=0;
		on=true;
		setSelectType(ID.BUS_LINK);
		
		recalcTarget();
	}

	public BusLink() {
		destination=null;
		on=true;
		h=0;
		w=0;
		b=0;
		r=0;
		t=0;
		l=0;
		setSelectType(ID.BUS_LINK);
		recalcTarget();
	}
	
	public void setDestination(Selectable s) {
		destination=s;
	}
	
	public void recalcTarget() {
		// Builds a band 3 pixels either side of the diagonal: with l=0, t=0, r=100, b=50 the
		// corners are (-3,-3), (-3,3), (103,53) and (103,47).
		int[] xPoints = {l-3, l-3, r+3, r+3};
		int[] yPoints = {t-3, t+3, b+3, b-3};
		target=new Polygon(xPoints, yPoints, xPoints.length);
	}
	
	public boolean isInMe(int x, int y) {
		return (target.contains(x,y));
	}
	
	public void delete() {
		deleted=true;
	}
	
	public boolean isMyDestination(Selectable s) {
		return (destination==s);
	}
	
	public Selectable getDestination() {
		return destination;
	}
	
	public boolean getOn() {
		return on;
	}
	
	
	

	public JPopupMenu getPopup() {
		JPopupMenu menu = new JPopupMenu("Popup");
		BusLink.PopupListener pu = new BusLink.PopupListener(this);
		JMenuItem rename = new JMenuItem("Activated");
		rename.addActionListener(pu);
		JMenuItem addOutput = new JMenuItem("Add Output");		
		menu.add(rename);
		menu.add(addOutput);
		return menu;
	}
	
	private class PopupListener implements ActionListener
	{
		private BusLink me;
		
		public PopupListener(BusLink bl) {
			me=bl;
		}
		
		
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().compareTo("Activated")==0) {
				// Flips the enclosing link's own flag, which passOnMessage, draw and getXML all
				// read.
				on=!on;
			}
		}
	}
	
	public void passOnMessage(String message) {
		System.out.println("Buslink");
		// When forwarding is allowed, a destination that is neither a bus nor a port drops the
		// message without printing anything.
		if ((destination!=null)&&(on)) {
			//Only a bus or a port can be the destination
			if (destination.getSelectType()==ID.BUS) {
				Bus d=(Bus)destination;
				d.passOnMessage(message);
			}
			else if (destination.getSelectType()==ID.PORT) {
				Port p=(Port)destination;
				p.passOnMessage(message);
			}
		}
		else {
			//no destination or the link is switched off
			System.out.println("Stopped at a bus link.");
		}
	}

	
	public void draw (Graphics g) {
		if (on) {
			g.setColor(Color.yellow);
		}
		else {
			g.setColor(Color.black);
		}
		// The colour is set even for a deleted link, but no line is drawn.
		if (!deleted) {
			g.drawLine(l, t, r, b);
		}
	}

	public void draw(Graphics g, boolean selected) {
		
		g.setColor(Color.white);
		if (!deleted) {
			g.drawLine(l, t, r, b);
		}
	}

	public void drawGhosted(Graphics g) {
		g.setColor(new Color(0,255,255,65));
		if (!deleted) {
			g.drawLine(l, t, r, b);
		}
	}

	
	public String getXML (String o) {
		String ret=XMLoffset(o,"<link>\n");
		// The destination is written as B or P plus its id, for a bus or a port; otherwise no
		// destination element is written, but the state always is.
		if ((destination!=null)&&(destination.getSelectType()==ID.BUS)) {
			ret=ret+XMLoffset(o+"\t","<destination>B"+destination.getID()+"</destination>\n");
		}
		else if ((destination!=null)&&(destination.getSelectType()==ID.PORT)) {
			ret=ret+XMLoffset(o+"\t","<destination>P"+destination.getID()+"</destination>\n");
		}
		if (on) { ret=ret+XMLoffset(o+"\t","<state>on</state>\n");}
		else { ret=ret+XMLoffset(o+"\t","<state>off</state>\n");}
		ret = ret + XMLoffset(o+"\t","</link>");

		return ret;
	}
}
