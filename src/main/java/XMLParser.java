import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Scanner;
import java.util.TreeMap;

import javax.swing.JFrame;

public class XMLParser {
	Graf myGraphics;
	TreeMap devices = new TreeMap();
	TreeMap cables = new TreeMap();

	
	public XMLParser(Graf g){
		myGraphics = g;
	}	// END: constructor -----------------------------------------------------------------------


	/*- parseString ---------------------------------------------------------------------------------
  	Parses the stems from an XML string.
  -----------------------------------------------------------------------------------------------*/
  	public Device parseString(String input){
  		// The lines go through parseLines, so only devices are built, and null is returned when
  		// the input holds none.
  		LinkedList lines = new LinkedList();
  		
  		// Split the input string into its lines
  		Scanner scan = new Scanner(input).useDelimiter("\n");
  		String line;
  		while (scan.hasNextLine()) {
			line = scan.nextLine();
			lines.addLast(line);
		}
		
		return parseLines(lines);
  	}

  /*- parseFile ----------------------------------------------------------------------------------
  	Parses the devices from an XML file.
  	Postcondition: Each device is put into the map of devices, keyed by its id.
  	This method does NOT parse cables.
  -----------------------------------------------------------------------------------------------*/
  	public Device parseFile(String fileName){
  		try{
   		
    		LinkedList list = new LinkedList();
    		// Take the lines from the file, and place it in a LinkedList.
    		File file = new File(fileName);
   			Scanner scanFile = new Scanner(file);
  			// hasNext is false once only whitespace remains, so trailing blank lines are never
  			// read.
  			while(scanFile.hasNext() == true){
    			String line = new String(scanFile.nextLine());
     
    			list.addLast(line);
  		}
  		scanFile.close();
  		
  		return parseLines(list);
  		
  		}
  		catch(FileNotFoundException e){
    	Audio.showError("Can't read file", "The file was not found.", new JFrame());
    	return null;
  		}
  		
  	}


  	/**
  	 * Only devices are built; every other line is read and dropped. Each device is stored in
  	 * devices by id, so a repeated id replaces the earlier one. Returns the last device built, or
  	 * null if there is none.
  	 */
  	public Device parseLines(LinkedList list){
  		Device device = null;
  		LinkedList deviceList = new LinkedList();
   		while(list.isEmpty()==false){
      	// Take a String from the list.
    	String s = (String)list.removeFirst();
    	// Remove any leading whitespace. (tabs, etc.)
    	s = stripLeadingWhiteSpace(s);
    	
    	// Make a new pair from the current stem.
    	XMLPair xPair = new XMLPair(s);
     
    	boolean done = false;
    	// Start of device stem.  Exclude this from the LinkedList to be sent to DeviceBuilder.
    	if(xPair.key().equals("device")){
      		// The opening device line is not passed on. Lines up to and including the closing tag
      		// are.
      		while(done==false && list.isEmpty()==false){
			// Take the next line from the file.
			String deviceLine = (String)list.removeFirst();
			// Add in the next String to the new list,
			// so that DeviceBuilder can make the current device.
			deviceList.add(deviceLine);
			// Make a new pair from the current stem.
			XMLPair yPair = new XMLPair(deviceLine);
			// if the closing device tag is encountered, stop reading lines for this device.
			if(yPair.key().equals("/device")) done = true;
      		}
      		// Once out of the loop, build the current device.
      		DeviceBuilder db = new DeviceBuilder(deviceList);
      		db.loadDevice();
      		device = db.getDevice();
      		devices.put(new Integer(device.getID()), device);
    	}
    	}
    	
    	return device;
  	} // END: parseLines


  	/**
  	 * Reads devices, cables and view settings into the parser's maps and wraps them in a new
  	 * AudioPanel. The maps are fields, so a second call on the same parser keeps what earlier
  	 * calls loaded.
  	 */
  	public AudioPanel openFile(String fileName){
  		Device device = null;
  		Cable cable = null;
  		
  		// -1 marks a setting the file did not give. A setting written as -1 is treated the same
  		// and leaves the panel's default, and zoom then falls back to 1.0.
  		double zoom = -1;
  		int yMargin = -1;
  		int xMargin = -1;
  		int width = -1;
  		int height = -1;
  		
  		
		try{
    	// linked list to house each line of the file.  Entire file is contained in this linked list.
    	LinkedList list = new LinkedList();
    	
    	// linked list to house lines between device tags only.  This will be passed to DeviceBuilder.
    	LinkedList deviceList = new LinkedList();
    	
    	LinkedList cableList = new LinkedList();
    	
    	// Take the lines from the file, and place it in a LinkedList.
    	File file = new File(fileName);
   		Scanner scanFile = new Scanner(file);
    	// hasNext is false once only whitespace remains, so trailing blank lines are never read.
    	while(scanFile.hasNext() == true){
      		// Read the next line of the file.
      		String line = new String(scanFile.nextLine());
      		// Add the line to the list.
     		list.addLast(line);
    	}
    	scanFile.close();

    	// While the list is not empty, remove each line from it 
    	// and create a device or cable from it, or read a view setting.
   		while(list.isEmpty()==false){
      	// Take a String from the list.
    		String s = (String)list.removeFirst();
    	
    	// Remove any leading whitespace. (tabs, etc.)
    	s = stripLeadingWhiteSpace(s);
    	
    	// Make a new pair from the current stem.
    	XMLPair xPair = new XMLPair(s);
    	
    	boolean done = false;
    	// Start of device stem.  Exclude this from the LinkedList to be sent to DeviceBuilder.
    	if(xPair.key().equals("device")){
      		while(done==false && list.isEmpty()==false){
			// Take the next line from the file.
			String deviceLine = (String)list.removeFirst();
			// Add in the next String to the new list,
			// so that DeviceBuilder can make the current device.
			deviceList.add(deviceLine);
			// Make a new pair from the current stem.
			XMLPair yPair = new XMLPair(deviceLine);
			// if the closing device tag is encountered, stop reading lines for this device.
			if(yPair.key().equals("/device")) done = true;
      		}
      		// Once out of the loop, build the current device.
      		DeviceBuilder db = new DeviceBuilder(deviceList);
      		db.loadDevice();
      		device = db.getDevice();
      		devices.put(new Integer(device.getID()), device);
			continue;
    	}
 		// Cables are resolved against devices already read, so device blocks must precede cable
 		// blocks.
 		if(xPair.key().equals("cable")){
      		while(done==false && list.isEmpty()==false){
				// Take the next line from the file.
				String cableLine = (String)list.removeFirst();
				// Add in the next String to the new list,
				// so that CableBuilder can make the current cable.
				cableList.add(cableLine);
				// Make a new pair from the current stem.
				XMLPair yPair = new XMLPair(cableLine);
				// if the closing cable tag is encountered, stop reading lines for this cable.
				if(yPair.key().equals("/cable")) done = true;
      	
	  		}
	  		// Once out of the loop, build the current cable.
	  		CableBuilder cb = new CableBuilder(cableList);
	  		cb.loadCable();
      		cable = cb.getCable();
      		cables.put(new Integer(cable.getID()), cable);
			continue;
    	}
 		if(xPair.key().equals("height")){
 			// A value that is not a number throws NumberFormatException, which is not caught here.
 			height = Integer.parseInt(xPair.value());
 			continue;
    	}
    	if(xPair.key().equals("width")){
 			width = Integer.parseInt(xPair.value());
 			continue;
    	}
    	if(xPair.key().equals("hview")){
 			xMargin = Integer.parseInt(xPair.value());
 			continue;
    	}
    	if(xPair.key().equals("yview")){
 			yMargin = Integer.parseInt(xPair.value());
 			continue;
    	}
    	if(xPair.key().equals("zoom")){
 			zoom = Double.parseDouble(xPair.value());
 			continue;
    	}
  		}
  		
  		
  	}
	catch(FileNotFoundException ex){
		Audio.showError("Can't find file", "Could not find " + fileName + ".", new JFrame());
		
	}
	// A panel is returned even when the file is missing, built from whatever the maps already
	// hold.
	AudioPanel ret = new AudioPanel(devices, cables);
	ret.setFilePath(fileName);
	if(height != -1) ret.setYSize(height);
	if(width != -1) ret.setXSize(width);
	if(xMargin != -1) ret.setFrameWidth(xMargin);
	if(yMargin != -1) ret.setFrameHeight(yMargin);
	if(zoom != -1) ret.zoomTo(zoom);
	else ret.zoomTo(1.0);
	return ret;
  	} // END: openFile

  

  	/**
  	 * The delimiter is a regex. For example, item(1, "4:2", ":") is "2", and item(2, "4:2", ":")
  	 * is null.
  	 */
  	public String item(int n, String in, String delimiter){
  		String[] items = in.split(delimiter);
  		if(n<items.length){
  			return items[n];
  		}
  		// Else, there are not so many delimited items in the input string.
  		else return null;
	} // END: item -------------------------------------------------------------------------------




private class CableBuilder{
	private Cable cable = new Cable();
	private LinkedList list;
	private LinkedList points;
	private boolean f[] = new boolean[NUMFLAGS];
	private static final int IDSET = 0;
	private static final int TYPESET = 1;
	private static final int LEFTSET = 2;
	private static final int RIGHTSET = 3;
	private static final int FIRSTPOINT = 4;
	private static final int LASTPOINT = 5;
	private static final int NUMFLAGS = 6;
	
	public CableBuilder(LinkedList l){
		list = l;
		points = new LinkedList();
	}
	
	public void loadCable(){
		boolean done = false;
      	while((done==false)&&(list.isEmpty()==false)){
			String d = (String)list.removeFirst();
			XMLPair yPair = new XMLPair(d);
			String yKey = stripLeadingWhiteSpace(yPair.key());
			String yValue = yPair.value();
			System.out.println(yKey+", "+yValue);
			// Each flag lets only the first occurrence of its key take effect. Later repeats match
			// no branch and are skipped.
			if(yKey.equals("id")&&(!f[IDSET])){
				cable.setID(Integer.valueOf(yValue));
				f[IDSET] = true;
				continue;
			}
			if(yKey.equals("type")&&!f[TYPESET]){
				cable.setType(Integer.valueOf(yValue));
				f[TYPESET] = true;
				continue;
			}
			if(yKey.equals("left")&&!f[LEFTSET]){
				System.out.println("LEFT!");
				// The value is "deviceID:portID", so "4:2" is port 2 of device 4. A value without
				// a colon makes item return null, which parseInt rejects.
				int deviceID = Integer.parseInt(item(0, yValue, ":"));
				int portID = Integer.parseInt(item(1, yValue, ":"));
				// The device must already be in the devices map. An unknown id gives null here,
				// and getPort then throws, so devices have to come before the cables that use them
				// in the file.
				Device portDevice = (Device)devices.get(new Integer(deviceID));
				Port thisPort = portDevice.getPort(portID);
				cable.setSource(thisPort);
				thisPort.setCable(cable);
				f[LEFTSET] = true;
				continue;
			}
			if(yKey.equals("right")&&!f[RIGHTSET]){
				System.out.println("RIGHT!");
				int deviceID = Integer.parseInt(item(0, yValue, ":"));
				int portID = Integer.parseInt(item(1, yValue, ":"));
				Device portDevice = (Device)devices.get(new Integer(deviceID));
				Port thisPort = portDevice.getPort(portID);
				cable.setDestination(thisPort);
				thisPort.setCable(cable);
				f[RIGHTSET] = true;
				continue;
			}
			if(yKey.equals("point")){
				// The value is "x,y", so "30,40" adds one point. Points are added in file order.
				int x = Integer.parseInt(item(0, yValue, ","));
				int y = Integer.parseInt(item(1, yValue, ","));
				cable.addPoint(-1, x, y);
				f[FIRSTPOINT] = true;
				continue;
			}
			if(yKey.equals("/cable")){
				done = true;
			}
		}
	}
	public Cable getCable(){
		return cable;
	}
	
}

private class BussesBuilder{
	private Device dev;
	private LinkedList busses;
	private boolean f[];
	
	private static final int NAMESET = 0;
	private static final int IDSET = 1;
	private static final int ONSET = 2;
	private static final int DESTSET = 3;
	private static final int NUMFLAGS = 4;

	public BussesBuilder(LinkedList lines, Device d){
		busses = lines;
		dev = d;
	}
	public void loadBusses(){
		boolean done = false;
		
		while(done==false && busses.isEmpty()==false){
			String b = (String)busses.removeFirst();
			XMLPair yPair = new XMLPair(b);
			String yKey = stripLeadingWhiteSpace(yPair.key());
			String yValue = yPair.value();
			if(yKey.equals("bus")){
				System.out.println("*** Making bus.");
				boolean busDone = false;
				// The "temp" label stays if no name line is given.
				Bus newBus = new Bus("temp");
				while(busses.isEmpty()==false && busDone == false){
					String busLine = (String)busses.removeFirst();
					System.out.println("*****"+" "+busLine);
					XMLPair bPair = new XMLPair(busLine);
					String bKey = stripLeadingWhiteSpace(bPair.key());
					String bValue = bPair.value();
					if(bKey.equals("name")){
						newBus.setLabel(bValue);
						continue;
					}
					if(bKey.equals("id")){
						newBus.setID(Integer.parseInt(bValue));
						continue;
					}
					if(bKey.equals("state")&&bValue.equals("on")){
						newBus.turnOn();
						continue;
					}
					if(bKey.equals("state")&&bValue.equals("off")){
						newBus.turnOff();
						continue;
					}
					if(bKey.equals("link")){
						boolean linkDone = false;
						BusLink bl = new BusLink();
						while(linkDone==false && busses.isEmpty()==false){
							String ll = (String)busses.removeFirst();
							XMLPair lPair = new XMLPair(ll);
							String lKey = lPair.key();
							String lValue = lPair.value();
							if(lKey.equals("destination")){
								System.out.println(newBus.getLabel()+ ": " + lValue);
								// The first character is dropped and the rest is a port number, so
								// "p3" gives port 3 of this device.
								String destPort = lValue.substring(1, lValue.length());
								int destination = Integer.parseInt(destPort);
								Port p = dev.getPort(destination);
								newBus.addDestination(p);
							}
							if(lKey.equals("/link")) linkDone = true;
						}
						continue;
					}
					// A bus is added under its id only when its closing tag is read. A bus cut off
					// by the end of the lines is not added.
					if(bKey.equals("/bus")){
						System.out.println("*****Done making bus: " + newBus.getLabel());
						dev.addBus(newBus, newBus.getID());
						busDone = true;
						continue;
					}
				}
				continue;
			}
			if(yKey.equals("/busses")){
				done = true;
				continue;
			}
		}
	}
}




/* *** CLASS DEFINITION ************************************************************************ DEVICEBUILDER
 * This class builds a Device from the lines between its device tags.  A LinkedList is sent to
 * DeviceBuilder, and the lines are parsed into a Device, its ports and its busses, using XML format.
 * The entire file is not sent to DeviceBuilder, only the lines of one device.
 */

private class DeviceBuilder{
  private Device dev;
  private LinkedList list;
  private LinkedList ports;
  private boolean f[];
  
  private static final int NAMESET = 0;
  private static final int IDSET = 1;
  private static final int COLORSET = 2;
  private static final int LEFTSET = 3;
  private static final int TOPSET = 4;
  private static final int RIGHTSET = 5;
  private static final int BOTTOMSET = 6;
  private static final int OUTPUTSSET = 7;
  private static final int SOURCESET = 8;
  private static final int RECORDSSET = 9;
  private static final int NUMFLAGS = 10;

  
  public DeviceBuilder(LinkedList l){
    // These defaults stay for any key the device lines leave out.
    dev = new Device("Device", 0, 0, 100, 100, Color.gray, myGraphics);
    f = new boolean[NUMFLAGS];
    list = l;
    ports = new LinkedList();
  }
  
  public void loadDevice(){
    boolean done = false;
    System.out.println("*** Making Device");
	while((done==false) && (list.isEmpty()==false)){
      String d = (String)list.removeFirst();
      XMLPair yPair = new XMLPair(d);
      String yKey = stripLeadingWhiteSpace(yPair.key());
      String yValue = yPair.value();
      // Set the name of the device
      if(yKey.equals("name")&&(!f[NAMESET])){
		dev.setLabel(yValue);
		f[NAMESET] = true;
		continue;
      }
      // Set the color of the device
      if(yKey.equals("color")&&(!f[COLORSET])){
		// Color.decode takes a decimal, 0x or # number such as "#808080". Anything else throws
		// NumberFormatException.
		dev.setColor(Color.decode(yValue));
		f[COLORSET] = true;
		continue;
      }
      // Set the id of the device
      if(yKey.equals("id")&&(!f[IDSET])){
		dev.setID(Integer.valueOf(yValue));
		f[IDSET] = true;
		continue;
      }
      // Set the left edge of the device
      if(yKey.equals("left")&&(!f[LEFTSET])){
		dev.setLeft(Integer.valueOf(yValue));
		f[LEFTSET] = true;
		continue;
      }
      // Set the top edge of the device
      if(yKey.equals("top")&&(!f[TOPSET])){
		dev.setTop(Integer.valueOf(yValue));
		f[TOPSET] = true;
		continue;
      }
     
      // Set the right edge of the device
	if(yKey.equals("right")&&(!f[RIGHTSET])){
		dev.setRight(Integer.valueOf(yValue));
		f[RIGHTSET] = true;
		continue;
	}
	// Set the bottom edge of the device
	if(yKey.equals("bottom")&&(!f[BOTTOMSET])){
		dev.setBottom(Integer.valueOf(yValue));
		f[BOTTOMSET] = true;
		continue;
	}
	// Set the Device as an output, or not...
    if(yKey.equals("outputs/")&&(!f[OUTPUTSSET])){
      // XMLKeyValue keeps the slash of a self-closing tag, so "<outputs/>" arrives as key
      // "outputs/" with an empty value that is not used.
      dev.setIsOutput(true);
      System.out.println("Outputs: "+yValue);
      f[OUTPUTSSET] = true;
      continue;
    }
    if(yKey.equals("source/")&&(!f[SOURCESET])){
      dev.setIsSource(true);
      System.out.println("Source: "+yValue);
      f[SOURCESET] = true;
      continue;
    }
    if(yKey.equals("records/")&&(!f[RECORDSSET])){
      dev.setRecords(true);
      f[RECORDSSET] = true;
      continue;
    }
	// When the <ports> tag is encountered, start loading ports.
	if(yKey.equals("ports")){
		// Header parsing stops at the ports tag. Any header key after it is read by the port loop
		// and never reaches the branches above.
		done = true;
	}
	
	}
	// Readjust each of the various side sizes of the device
	dev.recalcSizes();
	// For each port
	// Read until </port>, and send the LinkedList from <port> to </port> to
	// PortBuilder.
	done = false;
	boolean portDone = false;
	LinkedList portList = new LinkedList();
	// A port is built when the line after its closing port tag is read. That triggering line is
	// not kept; an opening port tag that is kept is skipped by PortBuilder.
	while ((done==false) && (list.isEmpty()==false)){
		String portLine = (String)list.removeFirst();
		XMLPair portPair = new XMLPair(portLine);
		if(portPair.key().equals("/ports")){
			done = true;
		}
		if(portDone){
			PortBuilder pb = new PortBuilder(portList, dev);
			pb.loadPort();
			Port newPort = pb.getPort();
			// An id still at -1 is PortBuilder's default and means the port lines gave none.
			if(newPort.getID()==-1) dev.addPort(newPort, true);
			else dev.addPort(newPort, newPort.getID());
			portList = new LinkedList();
			portDone = false;
		}
		else {
			portList.addLast(portLine);
			if(portPair.key().equals("/port")){
				portDone = true;
			}
		}
		// Busses are read here, inside the ports section. A port looks up its linked busses when
		// it is built, so the busses block must come before those ports. Busses placed after the
		// closing ports tag are never reached.
		if(portPair.key().equals("busses")){
			boolean busDone = false;
			LinkedList busList = new LinkedList();
			while((busDone==false) && (list.isEmpty()==false)){
				String busString = (String)list.removeFirst();
				XMLPair busPair = new XMLPair(busString);
				// The closing busses line is kept in busList because BussesBuilder stops on it.
				busList.addLast(busString);
				if(busPair.key().equals("/busses")){
					busDone = true;
				}
			}
			BussesBuilder bb = new BussesBuilder(busList, dev);
			bb.loadBusses();
		}
	
	}
	System.out.println("*** Done making device " + dev.getLabel());
  }
  
  public Device getDevice(){return dev;}  
} // END: DeviceBuilder ******************************************************************************



/* *** CLASS DEFINITION ************************************************************************ PORTBUILDER
 * This class builds a Port from a list of lines.  A LinkedList is sent to PortBuilder,
 * and the lines are parsed into a Port, and all of its elements, using XML format.
 
<port>
	<id>12</id>
	<name>3rd</name>
	<type>1</type>
	<jack>1</jack>
	<links>
		<link>
			<destination>b1</destination>
		</link>
	</links>
</port>
 */

private class PortBuilder{
  private Port port;
  private LinkedList list;
  private boolean f[];
  Device dev;
  
  private static final int IDSET = 0;
  private static final int NAMESET = 1;
	private static final int DEVICESET = 2;
	private static final int IOSET = 3;
	private static final int JACKSET = 4;
  private static final int NUMFLAGS = 5;
  
  public PortBuilder(LinkedList l, Device d){
    // It starts with id -1, which DeviceBuilder reads as no id given.
    port = new Port(Port.UNDEFINED, "Port", d, ID.GENERIC);
    f = new boolean[NUMFLAGS];
    f[DEVICESET] = true;
    list = l;
    dev = d;
  }
  
  public void loadPort(){
    System.out.println("*** Making port");
    boolean done = false;
	ListIterator i = list.listIterator();
    // The list must end with the closing port tag. The outer loop only stops once the list is
    // empty, and after done is set the inner loop removes nothing more.
    while(i.hasNext()){
		
      while((done==false) && (list.isEmpty()==false)){
	String d = (String)list.removeFirst();
		System.out.println("////// "+d);
	XMLPair yPair = new XMLPair(d);
	String yKey = stripLeadingWhiteSpace(yPair.key());
	String yValue = yPair.value();
	// Set the name of the port
	if(yKey.equals("name")&&(!f[NAMESET])){
		System.out.println("NAME: "+yValue);
	  port.setLabel(yValue);
	  f[NAMESET] = true;
	}
	else if(yKey.equals("id")&&(!f[IDSET])){
	 port.setID(Integer.valueOf(yValue));
	 System.out.println("ID: " + yValue);
	  f[IDSET] = true;
	}
	// Set the type of the port
	else if(yKey.equals("type")&&(!f[IOSET])){
	  port.setType(Integer.valueOf(yValue));
	  f[IOSET] = true;
	}
	// Set the jack of the port
	else if(yKey.equals("jack")&&(!f[JACKSET])){
	  port.setJack(Integer.valueOf(yValue));
	  f[JACKSET] = true;
	}
	// Link the port to each bus named as a destination under its links.
	else if(yKey.equals("links")){
		boolean doneWithLinks = false;
		
		while((doneWithLinks==false)&&(list.isEmpty()==false)){
			boolean linkDone = false;
			BusLink bl = new BusLink();
			
			String ll = (String)list.removeFirst();
			XMLPair lPair = new XMLPair(ll);
			String lKey = lPair.key();
			String lValue = lPair.value();
			
			if(lKey.equals("link")){
				
				while((linkDone==false)&&(list.isEmpty()==false)){
					String innerTag = (String)list.removeFirst();
					XMLPair innerPair = new XMLPair(innerTag);
					String innerKey = innerPair.key();
					String innerValue = innerPair.value();
					
					if(innerKey.equals("destination")){
						
						// The first character is dropped and the rest is the bus id, so "b1" is
						// bus 1. The bus must already be on the device.
						String destBus = innerValue.substring(1, innerValue.length());
						int destination = Integer.parseInt(destBus);
						Bus b = dev.getBus(destination);
						port.addBus(b);
						
					}
					if(innerKey.equals("/link")){
						
						linkDone = true;
					}
					
				}
				
			
			continue;
			}
			
			if(lKey.equals("/links")){
				
				doneWithLinks = true;
				
			}
			
		}
		
	}
	
	if(yKey.equals("/port")){done = true;}
	
	}
    }
	
	System.out.println("*** Done making port " + port.getLabel());
  }
    
  public Port getPort(){return port;}

} // END: PortBuilder *****************************************************************************



/*- stripLeadingWhiteSpace ---------------------------------------------------------------------------
  	Removes all tab characters from a String.
  <@param> the line to strip
  <@return> the stripped line
 -----------------------------------------------------------------------------------------------*/
 	public String stripLeadingWhiteSpace(String in){
 		// Spaces are kept; tabs go wherever they are, so "\t<id>\t3" becomes "<id>3".
 		String[] parse = in.split("[\t]");
 		String ret = "";
 		for (int i=0;i<parse.length;i++)
 			if (parse[i].compareTo("")!=0)
 				ret = ret + parse[i];
 	
		return ret;
	} // END: stripLeadingWhiteSpace -----------------------------------------------------------------

/*- XMLKeyValueComma ----------------------------------------------------------------------------
	Similar to XMLKeyValue, but separates elements with a comma.
 -----------------------------------------------------------------------------------------------*/
	public String XMLKeyValueComma(String in){
		// For example, "<x>5</x>" gives "(x,5)".
		String[] s = XMLKeyValue(in);
	
		return "(" + s[0] + "," + s[1] + ")";
	} // End XMLKeyValueComma -----------------------------------------------------------------------


private class XMLPair{

	String key;
	String value;
	public XMLPair(String k, String v){
		// This constructor lower-cases the key but removes no tabs.
		key = k.toLowerCase();
		value = v;
	}
	
	public XMLPair(String i){
		setFromString(i);
	}
	
	public String key(){
		return key;
	}
	
	public String value(){
		return value;
	}
	
	public void setFromString(String i){
		String[] temp = XMLKeyValue(i);
		// Keys are lower-cased, so tag matching ignores case, while values keep their case. Both
		// have their tabs removed, and the value's escaped markup characters are restored.
		key = stripLeadingWhiteSpace(temp[0].toLowerCase());
		value = stripLeadingWhiteSpace(temp[1]).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

}

/*- XMLKeyValue --------------------------------------------------------------------------------
	Splits a line into the name of its first tag and the text up to the next tag.
<side>
	<orientation>left</orientation>
	<number>N</number>
</side>

	*/

	public String[] XMLKeyValue(String in){
		// For example, "<id>12</id>" gives key "id" and value "12", "</device>" gives "/device"
		// and an empty value, and an empty line gives two empty strings.
		String[] ret = new String[2];
		String key = "";
		String value = "";
		
		boolean done = false;
		int pos = 0;
		// The key is every character up to the first '>' except '<' and '>', so any text before
		// the tag becomes part of the key.
		while(done == false){
			if(pos < in.length()){
				String s = new String(""+in.charAt(pos));
				if (s.matches("[<>]")==false){
					key = (key+s);
				}
				else{
					if(s.matches(">")) done = true;
				}
			}
			else{
				done = true;
			}
				pos++;
		}
		
		done = false;
		while(done == false){
			if(pos < in.length()){
				String s = new String(""+in.charAt(pos));
				if(s.matches("<")==false){
					value = (value+s);
				}
				else{
					done = true;
				}
			}
			else{
				done = true;
			}
				pos++;
		}
		
		// Only the text before the first space is kept, so attributes are dropped and "<port
		// id=3>" gives key "port".
		key = key.split(" ")[0];
		ret[0] = key;
		ret[1] = value;
		
		return ret;
	} // EndXMLKeyValue --------------------------------------------------------------------------
}
