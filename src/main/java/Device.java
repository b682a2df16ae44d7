/*
 * A rectangular device node that keeps its ports and busses in two TreeMaps keyed by Integer ids,
 * draws itself with its ports, and writes itself out as XML. The bounds l, t, r, b, w and h are
 * inherited fields; init sets them, move recomputes them, and drag and draw change them. Ports are
 * added under the lowest free id, and every loop over them runs in ascending id order, which sets
 * both drawing order and XML order. showStop starts a flashing overlay that each later draw call
 * advances. The one-argument drag relies on offsets that startDrag must store first.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/* A base device class
 */
public class Device extends Selectable {

	/**
	 * Drawn centred near the top of the box and written as the XML name element after XMLescape.
	 */
	String label;
	
	Rectangle rect;

	//sound device and recording device
	protected int animate=0;
	protected boolean indicating=false;
	/**
	 * Chosen by showStop and used only by the ZoomableGraphics draw; the plain Graphics draw uses
	 * a fixed blue instead.
	 */
	protected Color indicateColor;
	/**
	 * Both indicator colours have alpha 128, so the device stays visible under the overlay.
	 */
	protected static final Color soundColor=new Color(128, 128, 255,128);
	protected static final Color recordColor=new Color(255, 128, 128, 128);

	/**
	 * A TreeMap, so lastKey gives the highest id in use and values() iterates in ascending id
	 * order.
	 */
	TreeMap portIDs;//all ports keyed by id for fast lookup

	TreeMap busIDs=new TreeMap();//all busses keyed by id for fast lookup
	int busTop=0;


	Color color;
	Graf myGraphics;

	boolean selected;
	/**
	 * Offset from the device's top-left corner to the grab point, stored by startDrag and read by
	 * the two-argument drag.
	 */
	protected int xOff,yOff;




	/**
	 * Width and height come from the corners; for example x1=10 and x2=110 give w=100. A new,
	 * empty port map replaces any earlier one.
	 */
	public void init(String name, int x1, int y1, int x2, int y2, Graf g) {
		selected=false;
		l=x1;
		r=x2;
		t=y1;
		b=y2;
		w=r-l;
		h=b-t;
		label=name;
		rect=new Rectangle(l,t,r-l,b-t);
		selectType=ID.DEVICE;
		portIDs=new TreeMap();
		myGraphics=g;
	}


	/**
	 * The new bus gets the lowest free bus id, the same way ports do in addPort.
	 */
	public Bus addBus(String name){
		Bus bus=new Bus(name);
		addBus(bus,true);
		return bus;
	}
	public void addBus(Bus bus, int id){
		addBus(bus,true);
		bus.setID(id);
	}
	public TreeMap getBusses(){
		return busIDs;
	}
	/**
	 * Copies the busses into a new list in ascending id order, so changing the list leaves busIDs
	 * unchanged.
	 */
	public LinkedList getBussesAsList(){
		LinkedList ret=new LinkedList();
		Iterator i=busIDs.values().iterator();
		while(i.hasNext()){
			ret.add(i.next());
		}
		return ret;
	}
	/**
	 * If the device neither outputs nor records, indicateColor keeps its previous value, yet the
	 * flash still starts.
	 */
	public void showStop(){
		indicating=true;
		System.out.println(getIsOutput()&&getRecords());
		if(getIsOutput()&&getRecords()){
			indicateColor=combineColor(soundColor,recordColor);
		}
		else if(getIsOutput()){
			indicateColor=soundColor;
		}
		else if(getRecords()){
			indicateColor=recordColor;
		}
		animate=0;
	}
	/**
	 * Return the average of two colors
	 *
	 */
	public Color combineColor(Color color1, Color color2){
		int r1=color1.getRed();
		int g1=color1.getGreen();
		int b1=color1.getBlue();
		int a1=color1.getAlpha();

		int r2=color2.getRed();
		int g2=color2.getGreen();
		int b2=color2.getBlue();
		int a2=color2.getAlpha();

		return new Color((r1+r2)/2,(g1+g2)/2,(b1+b2)/2,(a1+a2)/2);

	}

	/**
	 * Color(int) ignores alpha, so the copy's colour is opaque. Copied ports get fresh automatic
	 * ids 0,1,2… in source order, even if the source ids have gaps. Busses are not copied, and the
	 * copy takes this device's Graf rather than d's.
	 */
	public Device copy(Device d){
		Color newColor=new Color(d.getColor().getRGB());
		Device ret=new Device(new String(d.getLabel()),d.getLeft(),d.getTop(),d.getRight(),d.getBottom(),newColor, myGraphics);
		Iterator i=d.getPorts().values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			Port copy=p.copy(p,ret);
			ret.addPort(copy);
		}
		return ret;
	}
	public Device(String name, int x1, int y1, int x2, int y2, Graf g) {
		init(name,x1,y1,x2,y2,g);
		color=Color.gray.brighter();
	}
	public Device(String name, int x1, int y1, int x2, int y2, Color c, Graf g) {
		init(name,x1,y1,x2,y2,g);
		color=c;
	}

	public Rectangle getRect() {
		return rect;
	}



	/**
	 * Matches bl by identity in each port's bus list and each bus's destinations. The inner loop
	 * breaks right after a removal, so the list iterator is not used again after the list changes.
	 * Returns true if any holder matched.
	 */
	public boolean deleteBusLink(BusLink bl){
		boolean succeeded =false;
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			ListIterator l=p.getBusses().listIterator();
			while(l.hasNext()){
				BusLink link=(BusLink)l.next();
				if(link==bl){
					p.removeLink(bl);
					succeeded=true;
					break;
				}
			}
		}
		i=busIDs.values().iterator();
		while(i.hasNext()){
			Bus bus=(Bus)i.next();
			ListIterator l=bus.getDestinations().listIterator();
			while(l.hasNext()){
				BusLink link=(BusLink)l.next();
				if(link==bl){
					bus.removeBusLink(bl);
					System.out.println(bl);
					succeeded=true;
					break;
				}
			}
		}

		return succeeded;
	}

	/**
	 * Runs the same identity search as deleteBusLink but only prints each match and removes
	 * nothing.
	 */
	public boolean reportBusLink(BusLink bl){
		boolean succeeded =false;
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			ListIterator l=p.getBusses().listIterator();
			while(l.hasNext()){
				BusLink link=(BusLink)l.next();
				if(link==bl){
					System.out.println("Link removed from "+p.getLabel()+" to "+link.getDestination().getLabel());
					succeeded=true;
					break;
				}
			}
		}
		i=busIDs.values().iterator();
		while(i.hasNext()){
			Bus bus=(Bus)i.next();
			ListIterator l=bus.getDestinations().listIterator();
			while(l.hasNext()){
				BusLink link=(BusLink)l.next();
				if(link==bl){
					System.out.println("Link removed from "+bus.getLabel()+" to "+link.getDestination().getLabel());
					succeeded=true;
					break;
				}
			}
		}

		return succeeded;
	}

	
	/**
	 * Inputs and outputs share one id space; the port's own type decides its side.
	 */
	public void addOutput(Port p){
		addPort(p,true);
	}
	public void addInput(Port p){
		addPort(p,true);
	}
	public void addPort(Port p){
		addPort(p,true);
	}
	/**
	 * autoAssign is not read. Ids {0,1,3} give lastKey 3, so the search covers 0..3 and stops at
	 * 2; ids {0,1,2} run the loop out to 3, which is one past the last key and so free.
	 */
	public void addPort(Port p, boolean autoAssign){
		int guess;
		//id assignments must be unique
		if (portIDs.size()>0){
			int highest=((Integer)portIDs.lastKey()).intValue()+1;//this is the highest possible valid id
			for(guess=0;guess<highest&&portIDs.containsKey(new Integer(guess));guess++);//find the lowest uncatched (valid id)
		}
		else{
			guess=0;
		}
		portIDs.put(new Integer(guess),p);
		p.setID(guess);
	}
	/**
	 * Adds a port under the given id instead of an automatically assigned one
	 */
	public void addPort(Port p, int id){
		addPort(p,true);
		int oldID=p.getID();//the ID assigned by the autoAssign process
		portIDs.remove(new Integer(oldID));
		portIDs.put(new Integer(id),p);
		p.setID(id);
	}
	/**
	 * Removes only the map entry; unlike removePort, any cable stays attached.
	 */
	public void deletePort(Port p){
		Integer id=new Integer(p.getID());
		portIDs.remove(id);
	}
	public void addBus(Bus bus, boolean autoAssign){
		int guess;
		//id assignments must be unique
		if (busIDs.size()>0){
			int highest=((Integer)busIDs.lastKey()).intValue()+1;//this is the highest possible valid id
			for(guess=0;guess<highest&&busIDs.containsKey(new Integer(guess));guess++);//find the lowest uncatched (valid id)
		}
		else{
			guess=0;
		}
		busIDs.put(new Integer(guess),bus);
		bus.setID(guess);
	}
	public void deleteBus(Bus bus){
		Integer id=new Integer(bus.getID());
		busIDs.remove(id);
	}

	/**
	 * Unplugs the other end of every cabled port and returns those cables for the caller to
	 * handle; the ports stay in portIDs.
	 */
	public Stack delete(){
		Stack cables=new Stack();
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			if (p.getCable()!=null){
				cables.push(p.getCable());
				removeCable(p);
			}
		}

		return cables;
	}





	public void setColor(Color c) {
		color=c;
	}
	public Color getColor() {
		return color;
	}

	/**
	 * An input port clears the cable's in end and an output port its out end. A
	 * NullPointerException, such as one from a plugged port with no cable, is printed, not thrown.
	 */
	public void removeCable(Port p) {
		Cable c=p.getCable();
		try {
			if (p.getType()==Port.INPUT&&p.getPlugged()) {

				Port otherSide=c.getIn();
				if(otherSide!=null){
					otherSide.removeCable();
				}
			} else if (p.getType()==Port.OUTPUT&&p.getPlugged()) {
				Port otherSide=c.getOut();
				if(otherSide!=null){
					otherSide.removeCable();

				}
			}
		}
		catch(NullPointerException brick){
			System.out.println(brick.getMessage());
		}
	}
	/**
	 * Removes the map entry first, then detaches the cable's other end.
	 */
	public void removePort(Port p){
		int id=p.getID();
		portIDs.remove(new Integer(id));
		removeCable(p);
	}

	//selectable implementation
	public void select(){
		selected=true;
	}
	public void deselect(){
		selected=false;
	}
	//end selectable implementation



	public JPopupMenu getPopup(){

		JMenu input=new JMenu("Add Input");
		JMenu output=new JMenu("Add Output");

		JMenuItem[] deviceInputMenu=new JMenuItem[9];
		JMenuItem[] deviceOutputMenu=new JMenuItem[9];

		//shared listener
		PopupListener pu=new PopupListener(this,deviceInputMenu,deviceOutputMenu);

		// Builds nine input and nine output items from the first nine ID.JACKS entries; an item's
		// index becomes the jack index of the port it creates.
		for(int i=0;i<deviceInputMenu.length;i++){
			deviceInputMenu[i]=new JMenuItem(ID.JACKS[i]);
			deviceInputMenu[i].addActionListener(pu);
			input.add(deviceInputMenu[i]);

			deviceOutputMenu[i]=new JMenuItem(ID.JACKS[i]);
			deviceOutputMenu[i].addActionListener(pu);
			output.add(deviceOutputMenu[i]);

		}

		JPopupMenu menu = new JPopupMenu("Popup");


		JMenuItem properties=new JMenuItem("Device Properties...");
		properties.addActionListener(pu);
		menu.add(properties);

		JMenuItem routing=new JMenuItem("Edit Routing...");
		routing.addActionListener(pu);
		menu.add(routing);

		menu.addSeparator();

		menu.add(input);
		menu.add(output);

		return menu;
	}
	/**
	 * One interface class to provide actions for all the items on the device popup menu
	 *
	 */
	private class PopupListener implements ActionListener{

		private Device me;
		private JMenuItem[] in;
		private JMenuItem[] out;

		public PopupListener(Device d, JMenuItem[] inItems, JMenuItem[] outItems){
			me=d;
			in=inItems;
			out=outItems;

		}

		/**
		 * The two dialog items are matched by command text and the jack items by source identity.
		 * The new port is added under the lowest free id before rename is called.
		 */
		public void actionPerformed(ActionEvent e){
			if (e.getActionCommand().compareTo("Device Properties...")==0){
				PropBox p=new PropBox(new DevicePanel(me));
			}
			else if(e.getActionCommand().compareTo("Edit Routing...")==0){
				// label here is the enclosing Device's field, the same device as me when the
				// listener comes from getPopup.
				PropBox p=new PropBox(new RoutingPanel(me),label+" Routing",true);
			}
			for(int i=0;i<in.length; i++){
				// Jack items are matched by source identity: an in item adds an input port, an out
				// item an output port.
				if(e.getSource()==in[i]){
					Port p=new Port(Port.INPUT,"Input",me,i);
					addInput(p);
					p.rename();

				}
				else if(e.getSource()==out[i]){
					Port p=new Port(Port.OUTPUT,"Output",me,i);

					addOutput(p);
					p.rename();



				}

			}
		}
	}

	/**
	 * returns the compliment of the input color
	 */
	public Color invertColor(Color c){
		int r=255-c.getRed();
		int g=255-c.getGreen();
		int b=255-c.getBlue();

		Color avg;
		if (r+b+g<384){
			avg=Color.black;
		}
		else{
			avg=Color.white;
		}
		int rAvg=(r+avg.getRed())/2;
		int gAvg=(g+avg.getGreen())/2;
		int bAvg=(b+avg.getBlue())/2;
		return new Color(rAvg,gAvg,bAvg);
	}
	/**
	 * Four 10x10 translucent squares in the device's corners, in unzoomed coordinates.
	 */
	public void drawHandles(ZoomableGraphics g){
		g.setColor(new Color(0,0,0,128));
		g.fillRect(l,t,10,10);
		g.fillRect(r-10,t,10,10);
		g.fillRect(l,b-10,10,10);
		g.fillRect(r-10,b-10,10,10);
	}

	/**
	 * Widens or heightens the device to at least 40 units; this changes r and b but not rect.
	 */
	public void draw(ZoomableGraphics g, Graf graf){
		g.setFontSizeRelative(12);
		if (r-l<40){
			w=40;
			r=l+w;
		}
		if(b-t <40){
			h=40;
			b=t+h;
		}
		g.setColor(color);
		g.fillRect(l,t,w,h);
		g.setColor(Color.black);
		g.drawRect(l,t,w,h);
		int labelWidth=g.getFontMetrics(g.getFont()).stringWidth(label);
		// The measured label width is in zoomed pixels, so unZoom converts it before centring it
		// in model units.
		int labelOffset=l+(w/2)-g.unZoom(labelWidth)/2;
		g.setColor(Color.white);
		g.setColor(invertColor(color));
		g.drawString(label,labelOffset,t+12);
		int rowHeight=g.getFontMetrics().getHeight()+2;
		g.setColor(Color.red);
		Iterator i=portIDs.values().iterator();
		// Port rows are placed in zoomed screen coordinates, so their size does not change with
		// zoom. Outputs stack down the right edge and inputs down the left.
		int inHeight=g.zoom(t)+rowHeight-2;
		int outHeight=g.zoom(t)+rowHeight-2;

		while(i.hasNext()){
			Port port=(Port)i.next();

			if (port.getType()==Port.OUTPUT){
				//so ports stay the same size

				port.draw(g,graf,g.zoom(r)+2,outHeight);

				outHeight+=rowHeight;


			}
			else if(port.getType()==Port.INPUT){

				port.draw(g,graf,g.zoom(l)-2,inHeight);
				inHeight+=rowHeight;
			}

		}

		//here is the highest level of the device where
		//we can animate the whole thing
		//sound device and recording device
		if(indicating){
			// animate is incremented before the test, so the overlay shows at values 1–9, 30–39,
			// 60–69 and so on; after the 300th call it reaches 301 and indicating turns off.
			animate++;
			if(animate>300){
				indicating=false;
			}
			else{
				if((animate/10)%3==0){//show the indicator for 10 of every 30 frames
					g.setColor(indicateColor);
					g.fillRect(l,t,w,h);
				}
			}
		}

	}

	/**
	 * The unzoomed drawing; the first port row starts two row heights below the top.
	 */
	public void draw(Graphics g, Graf graf){

		if (r-l<40){
			w=40;
			r=l+w;
		}
		if(b-t <40){
			h=40;
			b=t+h;
		}
		g.setColor(color);
		g.fillRect(l,t,w,h);
		g.setColor(Color.black);
		g.drawRect(l,t,w,h);
		int labelWidth=g.getFontMetrics(g.getFont()).stringWidth(label);
		int labelOffset=l+(w/2)-labelWidth/2;
		g.setColor(Color.white);
		g.setColor(invertColor(color));
		g.drawString(label,labelOffset,t+12);
		int rowHeight=g.getFontMetrics().getHeight()+2;
		g.setColor(Color.red);
		Iterator i=portIDs.values().iterator();
		int inHeight=t+rowHeight+rowHeight-2;
		int outHeight=t+rowHeight+rowHeight-2;

		while(i.hasNext()){
			Port port=(Port)i.next();
			if (port.getType()==Port.OUTPUT){


				port.draw(g,graf,r+2,outHeight);

				outHeight+=rowHeight;


			}
			else if(port.getType()==Port.INPUT){

				port.draw(g,graf,l-2,inHeight);
				inHeight+=rowHeight;
			}

		}

		//here is the highest level of the device where
		//we can animate the whole thing
		//sound device and recording device
		if(indicating){
			animate++;
			if(animate>300){
				indicating=false;
			}
			else{
				if((animate/10)%3==0){//show the indicator for 10 of every 30 frames
					g.setColor(new Color(0,0,255,100));
					g.fillRect(l,t,w,h);
				}
			}
		}

	}
	/**
	 * Prints every port's label and id before the lookup; returns null if no port has that id.
	 */
	public Port getPort(int id){

		//for troubleshooting
		System.out.println("\n\n"+label+ " **************************************** PORT DUMP: "+"");
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			System.out.println(p.getLabel()+": "+p.getID());
		}
		System.out.println("************************************");


		return (Port)portIDs.get(new Integer(id));
	}

	public Bus getBus(int id){
		return (Bus)busIDs.get(new Integer(id));
	}
	/**
	 * Returns the first hit in ascending id order, or null if none.
	 */
	public Port tryToSelectPort(int x, int y){
		Iterator i=portIDs.values().iterator();

		while(i.hasNext()){
			Port p=(Port)i.next();

			if(p.isInMe(x,y)){
				return p;
			}
		}
		return null;
	}
	public Port tryToSelectOutPort(int x, int y){
		Iterator i=portIDs.values().iterator();

		while(i.hasNext()){
			Port p=(Port)i.next();

			if(p.isInMe(x,y)&&p.getType()==Port.OUTPUT){
				return p;
			}
		}
		return null;
	}

	public Port tryToSelectInPort(int x, int y){
		Iterator i=portIDs.values().iterator();

		while(i.hasNext()){
			Port p=(Port)i.next();

			if(p.isInMe(x,y)&&p.getType()==Port.INPUT){
				return p;
			}
		}
		return null;
	}
	public String getLabel(){
		return label;
	}
	public void setLabel(String in){
		label=in;
	}
	/**
	 * The parameters hide the stored offsets. The clamp keeps l+w at least 5; for example w=100
	 * and x-xOff=-120 give l=-95.
	 */
	public void drag(int x, int y, int xOff, int yOff){
		l=x-xOff;
		if(l+w<5){
			l=5-w;
		}
		t=y-yOff;
		if(t+h<5){
			t=5-h;
		}
		move();
	}
	/**
	 * Reads xOff and yOff, so startDrag must run first for the same grab.
	 */
	public void drag(int x, int y){
		l=x-xOff;
		if(l+w<5){
			l=5-w;
		}
		t=y-yOff;
		if(t+h<5){
			t=5-h;
		}
		move();
	}
	public void startDrag(int x, int y){
		xOff=x-l;
		yOff=y-t;
	}
	public int getInputSize(){
		Iterator i=portIDs.values().iterator();
		int ret=0;
		while(i.hasNext()){
			Port p=(Port)i.next();
			if(p.getType()==Port.INPUT){
				ret++;
			}
		}
		return ret;
	}
	public int getOutputSize(){
		Iterator i=portIDs.values().iterator();
		int ret=0;
		while(i.hasNext()){
			Port p=(Port)i.next();
			if(p.getType()==Port.OUTPUT){
				ret++;
			}
		}
		return ret;
	}

	public TreeMap getPorts(){
		return portIDs;
	}
	public Graf getGraphics(){
		return myGraphics;
	}




	/**
	 * Keeps the size and moves the right and bottom edges to follow left and top before resetRect.
	 */
	public void move(){
		b=t+h;
		r=l+w;
		resetRect();


	}

	/**
	 * o is the indent prefix. Output ports, then a busses element, then input ports are all
	 * written inside a single ports element, and the flags are written as empty elements.
	 */
	public String getXML(String o){
		String ret=XMLoffset(o,"<device>\n");
		ret=ret+XMLoffset(o,"\t<name>"+XMLescape(label)+"</name>\n");
		ret=ret+XMLoffset(o,"\t<id>"+id+"</id>\n");
		ret=ret+XMLoffset(o,"\t<color>"+color.getRGB()+"</color>\n");
		ret=ret+XMLoffset(o,"\t<left>"+l+"</left>\n");
		ret=ret+XMLoffset(o,"\t<top>"+t+"</top>\n");
		ret=ret+XMLoffset(o,"\t<right>"+r+"</right>\n");
		ret=ret+XMLoffset(o,"\t<bottom>"+b+"</bottom>\n");
		if(getIsOutput()){
			ret=ret+XMLoffset(o,"\t<outputs/>\n");
		}
		if(getIsSource()){
			ret=ret+XMLoffset(o,"\t<source/>\n");
		}
		if(getRecords()){
			ret=ret+XMLoffset(o,"\t<records/>\n");
		}
		ret=ret+XMLoffset(o,"\t<ports>\n");
		LinkedList outs=new LinkedList();
		LinkedList ins=new LinkedList();
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			if(p.getType()==Port.OUTPUT){
				outs.add(p);
			}
			else if(p.getType()==Port.INPUT){
				ins.add(p);
			}
		}
		ListIterator il=outs.listIterator();
		while(il.hasNext()){
			Port p=(Port)il.next();
			ret=ret+p.getXML(o+"\t")+"\n";
		}
		ret=ret+XMLoffset(o,"\t<busses>\n");
		Iterator ib=busIDs.values().iterator();
		while(ib.hasNext()){
			Bus bus=(Bus)ib.next();
			ret=ret+bus.getXML(o+"\t")+"\n";
		}
		ret=ret+XMLoffset(o,"\t</busses>\n");
		il=ins.listIterator();
		while(il.hasNext()){
			Port p=(Port)il.next();
			ret=ret+p.getXML(o+"\t")+"\n";
		}
		ret=ret+XMLoffset(o,"\t</ports>\n");



		ret=ret+XMLoffset(o,"</device>");
		return ret;
	}

	public String toString(){
		String s="DEVICE\n"+super.toString();
		s=s+"\nLabel: "+label;
		s=s+"\nColor: "+color;
		s=s+"\nID: "+id;
		Iterator i=portIDs.values().iterator();
		while(i.hasNext()){
			Port p=(Port)i.next();
			s=s+p;
		}
		return s;
	}
	/**
	 * Links in to b as a source and adds out as one of b's destinations.
	 */
	public void connectViaBus(Port in, Bus b, Port out){
		in.addBus(b);
		b.addDestination(out);
	}
	/**
	 * Writes the unindented XML; an IOException is passed to Audio.showError with the file name
	 * and message.
	 */
	public void exportXML(String fileName){
		String data=getXML("");
		try(FileWriter out=new FileWriter(fileName);
			BufferedWriter fileOut=new BufferedWriter(out)){
			// Lines are rewritten with newLine, so the file uses the platform line separator and
			// has no newline after the last line. Both writers are closed even if a write fails.
			String[] tokens=data.split("\n");
			for(int i=0; i<tokens.length;i++){
				fileOut.write(tokens[i],0,tokens[i].length());
				if(i!=tokens.length-1){
					fileOut.newLine();
				}
			}
		}
		catch(IOException e){
			Audio.showError("Can't write file", "Couldn't write to file "+fileName+", the file might be locked or in use.\n\n"+e.getMessage(), null);
		}
	}



}
