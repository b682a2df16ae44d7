import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A representation of a bus, which appears in the Electrical Layout
 */
public class Bus extends Selectable{
	
	/**
	 * True if energized, false otherwise
	 */
	protected boolean on;
	/**
	 * Everywhere this bus goes
	 */
	protected LinkedList goesTo;
	
	/**
	 * The label of the bus
	 */
	String label;
	
	/**
	 * Constructs a new bus
	 * @param name The name of the bus
	 */
	public Bus(String name){
		super();
		setSelectType(ID.BUS);
		goesTo = new LinkedList();
		// New buses start energized, which getXML writes as state "on".
		on = true;
	
		label = name;
	}
	
	
	public void turnOn(){
		on = true;
	}
	
	public void turnOff(){
		on = false;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String newLabel){
		label = newLabel;
	}
	
	
	
	
	/**
	 * Add a busLink from this bus to the destination port
	 */
	public void addDestination(Port port){
		BusLink b = new BusLink(port);
		goesTo.add(b);
	}
	
	/**
	 *Remove the busLink from this bus to destination port
	 */
	public void removeDestination(Port port){
		// The iterator's remove drops every link to the port during the walk, not just the first.
		ListIterator i = goesTo.listIterator();
		while(i.hasNext()){
			BusLink b = (BusLink)i.next();
			if (b.isMyDestination(port)){
				i.remove();
			}
		}	
	}
	
	/**
	 * Removes this specific busLink from the list of all outgoing links
	 * @param bl the busLink to remove
	 */
	public void removeBusLink(BusLink bl){
		
		// Walking from the end means a removal cannot shift any index still to be visited.
		for(int i=goesTo.size()-1; i>=0; i--){
			BusLink b = (BusLink)goesTo.get(i);
			if (b == bl){
				goesTo.remove(bl);
			}
		}	
		
	}
	
	public void draw(Graphics g,int x,int y,int w,int h){
		g.setColor(Color.blue.brighter().brighter());
		g.fillRect(x,y,w,h);
		g.setColor(Color.black);
		g.drawRect(x,y,w,h);
		g.setColor(Color.white);
		// The label is centred horizontally with its baseline one font height below the top. For
		// example, x=10, w=100 and a 40-pixel label start at 40.
		int labelWidth = g.getFontMetrics(g.getFont()).stringWidth(label);
		int labelHeight = g.getFontMetrics().getHeight();
		g.drawString(label,x+(w/2)-(labelWidth/2),y+labelHeight);
		
	}
	
	
	public void turnOffDestination(Port p){
		
	}
	
	/**
	 * returns a LinkedList of BusLink items
	 */
	public LinkedList getDestinations(){return goesTo;}
	
	public JPopupMenu getPopup(){
		JPopupMenu menu = new JPopupMenu("Popup");
		PopupListener listener = new PopupListener(this);
		
		JMenuItem rename = new JMenuItem("Rename...");
		rename.addActionListener(listener);
		
		JMenuItem addOutput = new JMenuItem("Add Output");
		menu.add(rename);
		menu.add(addOutput);
		
		return menu;
		
	}
	
	private class PopupListener implements ActionListener{
		
		private Bus me;
		
		public PopupListener(Bus bus){
			me = bus;
		}
		
		public void actionPerformed(ActionEvent e){
			
			
				// A JMenuItem's action command defaults to its text, so this match depends on the
				// item still reading "Rename...".
				if(e.getActionCommand().compareTo("Rename...") == 0){
					rename();
				}
				
				
			
		}
	}
	/**
	 * Renames the bus
	 */
	public void rename(){
		String message = "Bus Name:";
		// Cancel returns null and keeps the old label. An empty entry is accepted.
		String text = JOptionPane.showInputDialog(null,message,label);
		if(text!=null){
			label = text;
		}
	}
	
	/**
	 * Prints the label and passes the message on to every outgoing link
	 */
	public void passOnMessage(String message){
		System.out.println(label);
		// A bus with no outgoing links ends the trace and reports where it stopped.
		if(goesTo.size()>0){
			ListIterator i = goesTo.listIterator();
			while(i.hasNext()){
				BusLink b = (BusLink)i.next();
				b.passOnMessage(message);
			}
		}else{
			System.out.println("Stopped at: " + label);
		}
	}
	
	/**
	 * Returns the XML representation of this bus
	 */
	public String getXML(String indent){
		
		// Each element is shifted by indent. Each link's XML is built with two extra tabs so it
		// nests inside the links element.
		String ret = XMLoffset(indent,"<bus>\n");
		ret += XMLoffset(indent,"\t<name>"+XMLescape(label)+"</name>\n");
		ret += XMLoffset(indent,"\t<id>"+getID()+"</id>\n");
		if(on){
			ret+=XMLoffset(indent,"\t<state>on</state>\n");
		}else{
			ret+=XMLoffset(indent,"\t<state>off</state>\n");
		}
		ret+=XMLoffset(indent,"\t<links>\n");
		ListIterator i = goesTo.listIterator();
		while(i.hasNext()){
			BusLink bl = (BusLink)i.next();
			ret+= XMLoffset(indent,bl.getXML("\t\t"))+"\n"; 
			
		}
		ret+="</links>\n";
		ret+="</bus>";
		return ret;
	}
	
	
}
