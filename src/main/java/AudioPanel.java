/*
 * Swing canvas for building a graph of devices, ports and cables, holding devices and cables in
 * two TreeMaps keyed by integer ID. Mouse and key listeners turn screen pixels into model units
 * with unZoom, then switch a set of boolean mode flags that the press, drag and release handlers
 * share. A zero-delay timer repaints without pause, so paintComponent draws the objects, selection
 * handles, rubber-band shapes and the fading tip and zoom notices. The current selection is either
 * `selected` or the `selectionMultiple` list. select() rebuilds the handles in zoomed screen
 * pixels, so it is called again after every move, resize or zoom. Sizing goes through setXSize and
 * setYSize, and getXML serializes the whole layout.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

// main drawing (canvas) and editing class for the device builder
// this uses boolean flags for states, similar to a state machine

public class AudioPanel extends JPanel {
    /**
     * Created in init with a zero delay, so it fires on every pass of the event queue; each firing
     * checks the viewport size and calls repaint.
     */
    Timer t;             // general purpose idle timer
    double zoom = 1.0;
    Audio audioData;
    /**
     * Keys are Integer IDs from addDevice and addCable; TreeMap iteration runs in ascending ID
     * order, which fixes both the draw order and the XML order.
     */
    TreeMap deviceIDs;
    TreeMap cableIDs;
    LinkedList selectionMultiple;
    /**
     * Dashed one-pixel stroke with 5-unit dashes and 5-unit gaps, used only for the outline of the
     * selection rubber band.
     */
    Stroke dash = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,new float[]{5.0f}, 0.0f);

    private final int WINDOW_H = 640;
    private final int WINDOW_V = 480;
    private int xSize = WINDOW_H;
    private int ySize = WINDOW_V;
    
    protected int xMargin = 0;
    protected int yMargin = 0;
    /**
     * Real sizes are in model units; xSize and ySize hold the same sizes scaled by zoom, in screen
     * pixels.
     */
    protected int xRealSize = xSize;
    protected int yRealSize = ySize;
    /**
     * Last scroll-pane size seen by the idle timer; a change triggers a resize of the canvas.
     */
    protected int xViewSize = 0;
    protected int yViewSize = 0;
    protected Selectable selected; // current selection
    protected Handle resizeHandle;
    /**
     * A 3x3 grid indexed [row][col]; select() fills only some cells, and paintComponent and
     * mousePressed skip the null ones.
     */
    protected Handle handles[][];
    LineHandle lineHandles[];
    LineHandle lineResizeHandle = null;
    /**
     * Holds the XML written by makeChange; nothing else in this class reads it.
     */
    protected String undo = new String(""); // old XML
    String tip = "Welcome to AudioDevices.";
    /**
     * Counts repaints, not milliseconds; paintComponent decrements it once per paint and fades the
     * tip as it falls.
     */
    protected int tipTimer = 1000; // tip duration
    protected int zoomTimer = 0; // zoom notice display

    // basic object lifecycle flags:
    protected boolean dragging;
    /**
     * At most one of dragging, resizing, drawing and selecting is meant to be active; mousePressed
     * sets them and mouseReleased clears them all.
     */
    protected boolean resizing;
    protected boolean drawing;
    protected boolean revertToSelect;
    protected boolean cableMove;
    protected boolean resizingLine;
    protected boolean selecting;
    protected boolean dontZoom;
    protected boolean dontDraw;
    
    Cursor cursor; // has the current cursor image
    Cursor zoomCursor;
    Cursor zoomOutCursor;
    
    int tool;
    /**
     * Offsets in model units from the grab point to the object's or handle's top-left corner, so
     * the object does not jump to the cursor while dragged.
     */
    int xDrag; // relative to the left edge of the object
    int yDrag; // relative to the top edge of the passed object
    int xLast; // where the mouse last went so we can draw lines
    int yLast;
    int xStart; // where we started a draw (an object could have changed since then)
    int yStart;
    int dragTop;
    int dragLeft;
    int dragRight;
    int dragBottom;

    /**
     * Rebuilt on every paint from the live Graphics and the current zoom; it is kept only as a
     * reference.
     */
    ZoomableGraphics myView; // ZoomableGraphics scales for us
    Graphics graf; // grab ahold of the real Graphics object
    Graf myGraphics; // our image loaders and such
    MediaTracker track; // for our image loaders and such
    /**
     * Set when a cable's end is being re-dragged to a new destination; it makes the cable tool
     * reuse this cable instead of creating a new one.
     */
    Cable moveCable; // cable to use in a reconnection
    Port sourcePort;
    Port destPort;
    String filePath; // where we were loaded or saved
    /**
     * Set by makeChange and by completed cable connections; read through getSaveFlag.
     */
    boolean saveFlag;
    // reference to the window that holds the canvas:
    protected AudioWindow myWindow;
    
    public AudioPanel() {
        init(null);
    }

    public AudioPanel(AudioWindow aw) {
        init(aw);
    }
    
    /**
     * init creates empty ID maps, and these constructors replace them with the given maps before
     * sizing the canvas to fit the loaded devices.
     */
    public AudioPanel(AudioWindow aw, TreeMap d, TreeMap c) {
        init(aw);
        deviceIDs = d;
        cableIDs = c;
        sizeToFit();
    }

    public AudioPanel(TreeMap d, TreeMap c) {
        init(null);
        deviceIDs = d;
        cableIDs = c;
        sizeToFit();
    }
    
    public void setWindow(AudioWindow aw) {
        myWindow = aw;
    }

    /**
     * Every constructor runs this first. It builds the image loader before the custom zoom
     * cursors, because both cursors read their images through it.
     */
    public void init(AudioWindow window) {
        saveFlag = false;
        myWindow = window;
        track = new MediaTracker(this); // we have to load images!
        myGraphics = new Graf(track,this); // hand our tracker to our graphics
        // load two custom cursors for zoom-in and zoom-out:
        zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(myGraphics.getImageFromFile("img/cursors/zoomin.gif"), new Point(0,0), "Zoom In");
        zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(myGraphics.getImageFromFile("img/cursors/zoomout.gif"), new Point(0,0), "Zoom Out");
        setPreferredSize( new Dimension(xSize,ySize));
        deviceIDs = new TreeMap();
        cableIDs = new TreeMap();

        cursor = new Cursor( Cursor.DEFAULT_CURSOR );
        selected = null;
        dragging = false;
        resizing = false;
        drawing = false;
        selecting = false;
        resizingLine = false;
        destPort = null;
        sourcePort = null;
        // Sets the default cursor; revertToSelect is cleared right after, so the initial select
        // tool never auto-reverts.
        chooseTool(ID.SELECT);
        revertToSelect = false;

        yLast = -1;
        xLast = -1;
        yStart = -1;
        xStart = -1;
        // Handle grid must exist before zoomTo below, since zoomTo calls select, which writes into
        // it when something is selected.
        handles = new Handle[3][3];

        addMouseListener( new EditListener() );
        addMouseMotionListener( new DragListener() );
        addKeyListener( new TypeListener() );
        // Applies the starting zoom to the real sizes, which sets xSize, ySize and the margins. It
        // also starts the 200-paint zoom notice.
        zoomTo(zoom); // initialize screen size for our current zoom

        // Repaints continuously and tracks viewport resizes; see AudioIdle.
        t = new Timer(0,new AudioIdle());
        t.start();
        setFocusable(true);
        requestFocus();
    }

    // do inverse scalings for zoom:
    public int unZoom(int i) {
        // Converts screen pixels to model units by multiplying with 1/zoom and truncating; at zoom
        // 2.0 a pixel position of 101 gives 50.
        double factor = 1/zoom;
        return (int)(i * factor);
    }
    // scale for zoom:
    public int zoom(int i) {
        // Converts model units to screen pixels with truncation; at zoom 1.25 the value 10 gives
        // 12.
        return (int)(i * zoom);
    }

    public void setAudioData(Audio a) {
        audioData = a;
    }

    /**
     * Only a device is copied, yet deleteSelected removes whatever is selected, including a
     * multiple selection.
     */
    public void cut() {
        copy();
        deleteSelected();
    }

    /**
     * Only a single selected device is put on the shared clipboard as XML; ports, cables and
     * multiple selections leave the clipboard unchanged.
     */
    public void copy() {
        if(selected == null) return;
        if(selected.getSelectType() == ID.DEVICE) {
            Device d = (Device)selected;
            String xml = d.getXML("");
            audioData.clipboard = xml;
        }
    }

    /**
     * Each paste parses the clipboard into a fresh Device, and addDevice gives it a new ID, so
     * pasting twice yields two independent devices.
     */
    public void paste() {
        if(audioData.clipboard == null) return;
        XMLParser xp = new XMLParser(myGraphics);
        Device d = xp.parseString(audioData.clipboard);
        addDevice(d);
    }

    /**
     * Same as paste, then moves the new device to the popup's click point, in model units.
     */
    public void paste(int x,int y) {
        if(audioData.clipboard == null) return;
        XMLParser xp = new XMLParser(myGraphics);
        Device d = xp.parseString(audioData.clipboard);
        addDevice(d);
        d.setLocation(x,y);
    }

    public void addDevice(Device d) {
        int guess;

        // find the lowest free ID in the map:
        if(deviceIDs.size() > 0) {
            // Scans 0..lastKey for the first gap. With keys {0,1,3} the scan stops at 2. With
            // {0,1,2} nothing is missing, so the loop ends with guess equal to 3.
            int highest = ((Integer)deviceIDs.lastKey()).intValue() + 1; // +1 because we got last key, not Nth key
            for(guess = 0;guess<highest;guess++) {
                if(!deviceIDs.containsKey(new Integer(guess))) break;
            }
        } else guess = 0;
        deviceIDs.put(new Integer(guess), d);
        d.setID(guess);
    }

    public void addCable(Cable c) {
        int guess;
        if(cableIDs.size() > 0) {
            // Same lowest-free-ID search as addDevice, run over the cable map, so cable and device
            // IDs are numbered independently.
            int highest = ((Integer)cableIDs.lastKey()).intValue() + 1; // +1 because we got last key, not Nth key
            for(guess = 0;guess<highest;guess++) {
                if(!cableIDs.containsKey(new Integer(guess))) break;
            }
        } else guess = 0;
        cableIDs.put(new Integer(guess), c);
        c.setID(guess);
    }

    /**
     * Removes only the map entry; the device's ports and cables are handled by delete, which calls
     * this.
     */
    public void deleteDevice(Device d) {
        Integer id = new Integer(d.getID());
        deviceIDs.remove(id);
    }
    
    /**
     * Detaches the cable from both of its ports before dropping its ID, so no port keeps a
     * reference to a deleted cable. A null cable, such as from a port without one, is ignored.
     */
    public void deleteCable(Cable c) {
        if(c != null) {
            if(c.getIn() != null) c.getIn().setCable(null);
            if(c.getOut() != null) c.getOut().setCable(null);
            
            Integer id = new Integer(c.getID());
            cableIDs.remove(id);
        }
    }
    
    /**
     * Walks every device flagged as a source and starts a graphical signal trace from each of its
     * output ports; input ports are skipped.
     */
    public void traceAllSources() {
        Iterator i = deviceIDs.values().iterator();
        while(i.hasNext()) {
            Device d = (Device)i.next();
            if(d.getIsSource()) {
                Iterator pl = d.getPorts().values().iterator();
                while(pl.hasNext()) {
                    Port p = (Port)pl.next();
                    if(p.getType() == Port.OUTPUT) {
                        p.traceSignalGraphical("test");
                    }
                }
            }
        }
    }

    /**
     * Timer callback: the canvas size follows the scroll-pane size, and the repaint at the end
     * drives the tip and zoom fades in paintComponent.
     */
    private class AudioIdle implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // myWindow and its scroll pane may be null, as with the no-argument constructor; the
            // resize is then skipped and only the repaint runs.
            if(myWindow != null && myWindow.getScrollPane() != null && (myWindow.getScrollPane().getWidth() != xViewSize || myWindow.getScrollPane().getHeight() != yViewSize)) {
                // viewing area changed size, sync the size of the canvas:
                xViewSize = myWindow.getScrollPane().getWidth();
                yViewSize = myWindow.getScrollPane().getHeight();
                // set new size, respecting zoom settings:
                setXSize(xRealSize);
                setYSize(yRealSize);
            }

            repaint();
        }
    }

    /**
     * Arms the two-click cable tool; revertToSelect is set after chooseTool, because chooseTool
     * clears it for this tool.
     */
    public void addCable() {
        chooseTool(ID.ADD_CABLE); // cable tool for cableMode
        showTip("Click the source port, then the destination port.");
        revertToSelect = true;
        cableMove = false;
    }

    /**
     * Arms the draw-device tool for one rectangle; mouseReleased creates the device and then
     * returns to select because revertToSelect is set here.
     */
    public void addDevice() {
        chooseTool(ID.ADD_DEVICE); // draw tool for cableMode
        showTip("Drag the mouse to draw a new device.");
        revertToSelect = true;
    }

    /**
     * Acts only in select mode with a single device selected; the new port is labeled "Input" and
     * carries the given type.
     */
    public void addInputPort(int type) {
        if(tool == ID.SELECT && selected != null && selected.getSelectType() == ID.DEVICE) {
            Port p = new Port(Port.INPUT, "Input", (Device)selected, type);
            Device d = (Device)selected;
            d.addInput(p);
        }
    }

    public void addOutputPort(int type) {
        if(tool == ID.SELECT && selected != null && selected.getSelectType() == ID.DEVICE) {
            Port p = new Port(Port.OUTPUT, "Output", (Device)selected, type);
            Device d = (Device)selected;
            d.addOutput(p);
        }
    }

    /**
     * Dispatches on the selection kind. A port is removed from its device and its cable is
     * dropped. A device's delete() returns the cables that touched it, and each is then detached
     * and removed. Clearing the parameter `s` has no effect on the caller.
     */
    public void delete(Selectable s) {
        if(s.getSelectType() == ID.PORT) {
            Port p = (Port)s;
            Cable c = p.getCable();
            Device d = p.getParent();
            d.removePort(p);
            deleteCable(c);
            s = null;
        }
        else if(s.getSelectType() == ID.CABLE) {
            Cable c = (Cable)s;
            deleteCable(c);
            s = null;
        }
        else if(s.getSelectType() == ID.DEVICE) { // Device
            Device d = (Device)s;
            // The device's own cleanup collects its cables on a stack; the device's ID is released
            // before those cables are removed.
            Stack cableStack = d.delete();
            deleteDevice(d);
            while(!cableStack.isEmpty()) {
                Cable c = (Cable)cableStack.pop();
                deleteCable(c);
            }
            s = null;
        }
    }

    /**
     * A non-empty multiple selection wins over `selected`. Every entry is cast to Device, since
     * only devices are added to that list. The list is then replaced with an empty one.
     */
    public void deleteSelected() {
        if(selectionMultiple != null && selectionMultiple.size() > 0) {
            ListIterator i = selectionMultiple.listIterator();
            while(i.hasNext()) {
                Device d = (Device)i.next();
                delete(d);
            }
            selectionMultiple = new LinkedList();
        } else if(selected != null) {
            delete(selected);
            selected = null;
        }
    }
    
    /**
     * Builds one line per cable in cable-ID order from the jack names of its two ends; when both
     * names are equal, the name appears once instead of "a -> a".
     */
    public String getCableList() {
        Iterator i = cableIDs.values().iterator();
        String ret = new String("");
        while(i.hasNext()) {
            Cable c = (Cable)i.next();
            String cableSource = c.getIn().jackName();
            String cableDest = c.getOut().jackName();
            String thisCable;
            if(cableSource.compareTo(cableDest)==0) {
                thisCable = new String(cableSource);            
            } else {
                thisCable = new String(cableSource+" -> "+cableDest);            
            }
            ret = ret + thisCable + "\n";
        }
        return ret;
    }


    /**
     * Paint order matters: background, margins, devices, handles, cables, the pending-cable line,
     * the notices, the rubber band and then the multi-selection handles, each drawn over the ones
     * before it.
     */
    public void paintComponent(Graphics graphics) {
        graf = graphics;
        ZoomableGraphics g = new ZoomableGraphics(graphics, zoom);
        myView = g;

        // paint background
        g.setColor(Color.white);
        // The white fill uses the raw Graphics with the zoomed xSize and ySize, so it covers
        // exactly the canvas area in screen pixels.
        g.getGraphics().fillRect(0,0,xSize,ySize);
        
        g.setColor(Color.gray);

        // paint the margin:
        g.fillRect(xRealSize,0,xMargin,unZoom(getHeight()));
        g.fillRect(0,yRealSize,unZoom(getWidth()),yMargin);

        // paint the objects:
        Iterator i = deviceIDs.values().iterator();
        while(i.hasNext()){
            ((Device)i.next()).draw(g,myGraphics);
        }

        // Handles were built in screen pixels by select(), so they are drawn on the raw graphics,
        // not the zooming wrapper.
        if(selected != null) { // draw the handles
            for(int row=0;row<3;row++) {
                for(int col=0;col<3;col++) {
                    if(handles[row][col] != null) {
                        handles[row][col].draw(graphics);
                    }
                }
            }
        }

        // draw cables:
        i = cableIDs.values().iterator();
        while(i.hasNext()) { // draw cables
            ((Cable)i.next()).draw(g);
        }

        // While the cable tool waits for a destination, a line runs from just right of the source
        // port's vertical middle to the last mouse position, both in model units.
        if(sourcePort != null) { // looking for a destination, draw a line from the source to the mouse
            int x1 = sourcePort.getRight() +2;
            int y1 = sourcePort.getTop() + sourcePort.getHeight()/2;
            g.drawLine(x1,y1,xLast,yLast);
        }

        // Zoom display:
        if(zoomTimer > 0) {
            zoomTimer --;
            int grayValue = zoomTimer*2;
            if(grayValue > 255) grayValue = 255;
            g.setColor(new Color(0,0,0,grayValue));
            // writing in the canvas:
            int hScroll = myWindow.getScrollPane().getHorizontalScrollBar().getValue();
            int vScroll = myWindow.getScrollPane().getVerticalScrollBar().getValue();
            int zoomInt = (int)(zoom*100);
            g.setFontSize(20);
            g.getGraphics().drawString(zoomInt+"%", hScroll+10, vScroll+24);
        }

        // text tip display:
        if(tipTimer > 0) {
            tipTimer --;
            int grayValue = tipTimer*2;
            if(grayValue > 255) grayValue = 255;
            g.setColor(new Color(0,0,0,grayValue));
            // write tip into the canvas:
            int hScroll = myWindow.getScrollPane().getHorizontalScrollBar().getValue();
            int vScroll = myWindow.getScrollPane().getVerticalScrollBar().getValue();
            g.setFontSize(12);
            g.getGraphics().drawString(tip, hScroll+10,
                                             vScroll+(int)myWindow.getScrollPane().getViewport().getExtentSize().getHeight()-10);
        }

        // Normalizes the drag so the box works in any direction; a start of 50 and a last x of 20
        // give left 20 and right 50. These drag bounds are set only here, and mouseReleased uses
        // them to create devices and to pick the zoom box.
        if((drawing || selecting) && !dontDraw) { // render dragging
            if(xLast > xStart) {
                dragLeft = xStart;
                dragRight = xLast;
            } else {
                dragLeft = xLast;
                dragRight = xStart;
            }
            if(yLast > yStart) {
                dragTop = yStart;
                dragBottom = yLast;
            } else {
                dragTop = yLast;
                dragBottom = yStart;
            }
            if(drawing) {
                
                g.setColor(new Color(200,200,200,128));
                g.fillRect(dragLeft, dragTop, dragRight-dragLeft, dragBottom - dragTop);
                g.setColor(Color.black);
                g.drawRect(dragLeft, dragTop, dragRight-dragLeft, dragBottom - dragTop);
            } else if(selecting) {
                if(tool==ID.SELECT) {
                    g.setColor(new Color(200,200,255,90)); // make selection dragger blue
                } else if(tool==ID.ZOOM) {
                    g.setColor(new Color(200,255,200,90)); // make zoom dragger green
                }
                // selection draggers still go through this:
                g.fillRect(dragLeft, dragTop, dragRight-dragLeft, dragBottom - dragTop);
                
                // The dashed outline goes through the raw Graphics2D, so its bounds are scaled by
                // zoom() by hand to match the zoomed fill.
                Rectangle2D.Double sel = new Rectangle2D.Double(zoom(dragLeft), zoom(dragTop), zoom(dragRight-dragLeft), zoom(dragBottom-dragTop));
                Graphics2D g2 = (Graphics2D)g.getGraphics();
                g2.setPaint(Color.black);
                g2.setStroke(dash);
                
                g2.draw(sel);
            }
        }

        // paint multiple selection handles:
        if(selectionMultiple != null && selectionMultiple.size() > 0) {
            i = selectionMultiple.listIterator();
            while(i.hasNext()) {
                Device d = (Device)i.next();
                d.drawHandles(g);
            }
        }


    }

    /**
     * Clamps to the ID zoom limits, restarts the zoom notice, and resizes the canvas from the
     * unchanged real sizes. It re-selects so that handle pixel positions match the new scale.
     */
    public void zoomTo(double z) {
        if(z > ID.MAX_ZOOM) z = ID.MAX_ZOOM;
        else if(z < ID.MIN_ZOOM) z = ID.MIN_ZOOM;
        zoom = z;
        zoomTimer = 200;
        setXSize(xRealSize);
        setYSize(yRealSize);

        // Calling select with a null selection still disables the device menu, so zooming with
        // nothing selected leaves that menu off.
        select(selected);
    }
    
    public void showTip(String t) {
        tip = t;
        tipTimer = 1000; // reset timer
    }

    public int getZoomAsPercent() {
        return (int)(zoom*100);
    }

    /**
     * The dialog expects a factor, not a percent: entering 1.5 gives 150%. Cancel returns null and
     * changes nothing; unparseable text shows an error.
     */
    public void setZoom() {
        String message = "Zoom to:";
        String text = JOptionPane.showInputDialog( null, message, "" + zoom );
        if(text != null) {
            double z;
            try {
                z = Double.parseDouble(text);
                zoomTo(z);
            } catch (NumberFormatException e) {
                Audio.showError("Can't read zoom fomat","Please enter a digit with 100% being 1.0.\n"+e.getMessage(),myWindow);
            }
        }
    }

    /**
     * Replaces the selection and rebuilds its handles in screen pixels from the zoomed bounds; a
     * null argument only clears the selection.
     */
    public void select(Selectable d) {
        
        try {
            // With no window, as during construction when zoomTo calls this, the lookup throws and
            // is ignored. The device menu is re-enabled only when a device is selected.
            myWindow.disableMenu(AudioWindow.DEVICE_MENU); // will be reenabled for devices
        } catch (NullPointerException e) {
            // dummy catch for init code
        }

        selected = d;
        if(d == null) return;
        
        // A single selection always discards any multiple selection.
        selectionMultiple = new LinkedList();

        selected.select();
        int l = zoom(selected.getLeft());
        int r = zoom(selected.getRight());
        int t = zoom(selected.getTop());
        int b = zoom(selected.getBottom());

        // Clears all nine cells first so that handles from an earlier selection of a different
        // kind do not remain.
        for(int row=0;row<3;row++) {
            for(int col=0;col<3;col++) {
                handles[row][col] = null;
            }
        }

        // Cables get two 10-pixel corner handles, at top-left and bottom-right. Devices get all
        // four corners and re-enable the device menu. A port gets one translucent handle spanning
        // its whole bounds.
        if(selected.getSelectType() == ID.CABLE) {
            handles[0][0] = new Handle(l, t, l+10, t+10, true, true, false, false);
            handles[2][2] = new Handle(r-10, b-10, r, b, false, false, true, true);
        } else if(selected.getSelectType() == ID.DEVICE) { // Device
            handles[0][0] = new Handle(l, t, l+10, t+10, true, true, false, false);
            handles[0][2] = new Handle(r-10, t, r, t+10, false, true, true, false);
            handles[2][0] = new Handle(l, b-10, l+10, b, true, false, false, true);
            handles[2][2] = new Handle(r-10, b-10, r, b, false, false, true, true);
            myWindow.enableMenu(AudioWindow.DEVICE_MENU);
        } else if(selected.getSelectType() == ID.PORT) { // Port
            handles[2][2] = new Handle(l, t, r, b, false, false, false, false);
            handles[2][2].setColor(new Color(0,0,0,95));
        }
    }

    private class DragListener implements MouseMotionListener
    {
        public void mouseMoved(MouseEvent e) {
            xLast = unZoom(e.getX());
            yLast = unZoom(e.getY());

        }

        /**
         * Scrolls the viewport to keep the cursor visible, then routes the motion by tool and
         * active flag; the order of the checks sets priority, with a selected cable's point
         * handles first.
         */
        public void mouseDragged(MouseEvent e) {
            Rectangle r = new Rectangle(e.getX(), e.getY(),1,1);
            scrollRectToVisible(r);
            
            int x = unZoom(e.getX());
            int y = unZoom(e.getY());
            if(tool == ID.SELECT) { // Device select
                // if we're looking at a cable, it has a different set of tools
                // from devices (drag lines is the big innovation), we check
                // for it first:
                if(selected != null && selected.getSelectType() == ID.CABLE) {
                    if(resizingLine && lineResizeHandle != null) { // we're dragging
                        lineResizeHandle.drag(x, y, 0, 0);
                    }
                }
                else if(dragging && selected != null) {
                    // Moves the object with the stored grab offset, then rebuilds its handles at
                    // the new position.
                    selected.drag(x,y,xDrag,yDrag);
                    select(selected);
                }
                else if(dragging && selectionMultiple.size() > 0) { // multiple dragging
                    // Each device moves relative to the anchor recorded by its startDrag call in
                    // mousePressed or mouseReleased.
                    ListIterator i = selectionMultiple.listIterator();
                    while(i.hasNext()) {
                        Device d = (Device)i.next();
                        d.drag(x,y);
                    }
                    
                }
                else if(resizing && selected.getSelectType() != ID.PORT) { // don't resize ports
                    // The handle sets the selectable's edges, so it is dragged in model units.
                    resizeHandle.drag(selected,x,y,xDrag,yDrag);
                    // Rebuilds the handles so they follow the new edges.
                    select(selected);
                }
                else if(selecting) {
                    // Only the end point is updated; paintComponent computes the box from xStart
                    // and yStart and this point.
                    dontDraw = false; // a real drag, show the selection box
                    xLast = x;
                    yLast = y;
                    
                }

            } else if(tool == ID.ADD_DEVICE) { // Draw Device
                xLast = x;
                yLast = y;
            } else if(tool == ID.ZOOM && selecting) { // zoom box drag
                dontDraw = false; // a real drag, show the zoom box
                xLast = x;
                yLast = y;

            }
            

        }

    } // end DragListener

    /**
     * Records that the document changed and snapshots the whole layout as XML; getXML reads
     * myWindow's scroll pane, so a window must be attached.
     */
    public void makeChange() {
        saveFlag=true;
        undo = getXML("");
    }

    private class EditListener implements MouseListener
    {
        public void mouseExited(MouseEvent e) {
        }
        public void mouseEntered(MouseEvent e) {
        }
        /**
         * Returns the first device, in ID order, whose body contains the point, and stops there.
         * Ports are checked only on devices passed before that, and a later port hit replaces an
         * earlier one.
         */
        public Selectable getTargeted(int x,int y) {
            Selectable target = null;
            Iterator i = deviceIDs.values().iterator();
            while(i.hasNext()) {
                Device d = (Device)i.next();
                if(d.isInMe(x,y)) {
                    target = d;
                    break;
                } 
                Port sPort = d.tryToSelectPort(x,y);
                if(sPort != null) {
                    // Port wins target choice otherwise selection devolves:
                    target = sPort;
                }
            }
            return target;
        }
        /**
         * Clears the suppression flag, converts to model units, and handles a popup press before
         * anything else, because some platforms trigger popups on press.
         */
        public void mousePressed(MouseEvent e) {
            requestFocus();
            dontDraw = false; // clear near zero draw
            int x = unZoom(e.getX());
            int y = unZoom(e.getY());
            if(e.isPopupTrigger() ) {
                showPopupMenu(e);
                return;
            }
            if(tool == ID.SELECT) { // Device select
                // check to see if we're in the Cable or Device.  We have to do this because line has a
                // more sophisticated interface than the regular bounding-box draggies:
                if(selected != null) {
                    if(selected.getSelectType() == ID.CABLE) { // Cable
                        resizingLine = false;
                        lineHandles = ((Cable)selected).getHandles();
                        // The first and last cable handles are skipped, so only the inner bend
                        // points can be grabbed here; the last match in the loop wins.
                        for(int i=1;i<lineHandles.length-1;i++) {
                            if(lineHandles[i].isInMe(x, y)) {
                                resizingLine = true;
                                lineResizeHandle = lineHandles[i];
                                xDrag = 0;
                                yDrag = 0;
                            }
                        }
                        if(!resizingLine) { // wasn't already editing and clicked on an old point:
                            // see if we're on a line segment:
                            int addAfter = ((Cable)selected).getLineClicked(x, y);
                            // getLineClicked returns -1 when no segment is hit; otherwise a new
                            // bend point is inserted after that segment and dragged at once.
                            if(addAfter != -1) {
                                // add a point:
                                resizingLine = true;
                                lineResizeHandle = ((Cable)selected).addPoint(addAfter, x, y);
                                xDrag = 0;
                                yDrag = 0;
                            }
                        }
                    } else { // presumably Device handles
                        resizing = false;
                        for(int i=0;i<3;i++) {
                            for(int j=0;j<3;j++) {
                                // zoom & unzoom the x,y because Handle doesn't like zoom
                                if(handles[i][j] != null && handles[i][j].isInMe(zoom(x),zoom(y))) {
                                    resizing = true;
                                    resizeHandle = handles[i][j];
                                    // port re-select special casing:
                                    if(selected.getSelectType() == ID.CABLE) { // cable source switch
                                        revertToSelect = true;
                                        sourcePort = ((Cable)selected).getIn();
                                        moveCable = (Cable)selected;
                                        tool = ID.ADD_CABLE;
                                        cableMove = true;
                                        destPort = null;
                                    }
                                }
                            }
                        }
                    }
                    // Resizing takes priority over moving: a press on a handle that also lies
                    // inside the object resizes it.
                    if(!resizing && selected.isInMe(x,y)) {
                        dragging = true;
                        xDrag = x - selected.getLeft();
                        yDrag = y - selected.getTop();
                    } else if (resizing) { // actively changing something

                        // Handles are in screen pixels, so the handle corner is unzoomed before
                        // the offset is taken in model units.
                        xDrag = x - unZoom(resizeHandle.getLeft());
                        yDrag = y - unZoom(resizeHandle.getTop());
                    }
                } else {
                    // With a multiple selection, a press inside any member starts a group drag
                    // with every member anchored at the press point. The return means a press
                    // outside the group neither drags nor starts a selection box.
                    if(selectionMultiple != null && selectionMultiple.size() > 0) { // Multiple objects selected already
                        dragging = false;
                        ListIterator i = selectionMultiple.listIterator();
                        while(i.hasNext()) {
                            Device d = (Device)i.next();
                            if(d.isInMe(x,y)) {
                                dragging = true;
                                break;
                            }
                        }
                        // prepare the objects in the selection for dragging:
                        if(dragging) {
                            i = selectionMultiple.listIterator();
                            while(i.hasNext()) {
                                Device d = (Device)i.next();
                                d.startDrag(x, y);
                            }
                        }
                        return;
                    }
                    // switch over to a selection drag:
                    selecting = true;
                    xStart = x;
                    yStart = y;
                }
            } else if(tool == ID.ADD_DEVICE) { // Draw Device tool
                xStart = x;
                yStart = y;
                drawing = true;

            } else if(tool == ID.ZOOM) { // zoom tool
                selecting = true;
                dontDraw = true; // don't draw anything yet, we're checking for a click;
                                 // a stationary click zooms in at that point
                xStart = x;
                yStart = y;

            }
        }
        /**
         * Click handling runs after press and release; in select mode it rebuilds the single
         * selection from scratch.
         */
        public void mouseClicked(MouseEvent e) {
            int x = unZoom(e.getX());
            int y = unZoom(e.getY());

            if(tool == ID.SELECT) { // Device tool
                // Devices are checked in ID order and cables afterwards, and each hit calls select
                // again, so the last object hit wins. A port under the point is selected only when
                // the click misses its device's body.
                selected = null;
                selectionMultiple = new LinkedList();

                Iterator i = deviceIDs.values().iterator();
                while(i.hasNext()) {
                    Device d = (Device)i.next();
                    if(d.isInMe(x,y)) {
                        select(d);
                    } else {
                        d.deselect();
                        Port sPort = d.tryToSelectPort(x,y);
                        if(sPort != null) {
                            select(sPort);
                        }
                    }
                }
                i = cableIDs.values().iterator();
                while(i.hasNext()) {
                    Cable c = (Cable)i.next();
                    if(c.isInMe(x,y)) {
                        select(c);
                    } else {
                        c.deselect();
                    }
                }
                // Applies the final choice once more so the handles and menu state match the
                // winner, including a null selection.
                select(selected);
            } else if(tool == ID.ADD_CABLE) { // Cable tool
                // The first click picks an output port and the second an input port. In both scans
                // the last matching device wins, because the loops do not break.
                if(sourcePort == null) { // we haven't chosen a source port yet:
                    Iterator i = deviceIDs.values().iterator();
                    while(i.hasNext()) {
                        Device d = (Device)i.next();
                        Port sPort = d.tryToSelectOutPort(x,y);
                        if(sPort != null) {
                            sourcePort = sPort;
                        }
                    }
                } else {
                    // we have a source set, choose a destination:
                    Iterator i = deviceIDs.values().iterator();
                    while(i.hasNext()) {
                        Device d = (Device)i.next();
                        Port portSelect = d.tryToSelectInPort(x,y);
                        if(portSelect != null) {
                            destPort = portSelect;
                        }
                    }
                    if(destPort != null) { // we have a destination
                        saveFlag = true;
                        // Re-drag: the cable detaches from its old destination port and is
                        // attached to the new one; its source stays the same.
                        if(cableMove) { // it's a re-drag, don't make a new cable:
                            moveCable.getOut().removeCable(); // (destination) out
                            moveCable.setDestination(destPort);
                            destPort.setCable(moveCable);
                        } else { // it's a new cable:
                            // A new cable is of the RCA type; addCable assigns its ID.
                            Cable cable = new Cable(Cable.RCA, sourcePort, destPort);
                            // IDs are assigned before the ends are set, and both ports are linked
                            // to the cable so deleteCable can detach them later.
                            addCable(cable);
                            cable.setSource(sourcePort);
                            cable.setDestination(destPort);
                            destPort.setCable(cable);
                            sourcePort.setCable(cable);
                        }
                        cableMove = false;
                        sourcePort = null;
                        destPort = null;
                        if(revertToSelect) chooseTool(ID.SELECT);
                    } else { // no destination, start over
                        // A second click that misses every input port drops the source and leaves
                        // the cable tool armed for a new first click.
                        sourcePort = null;
                    }
                }
                
            } else if(tool == ID.ZOOM) { // zoom tool
                selecting = false;

                // it's a zoom request
                xLast = yLast = 0; // reset the last mouse position
                // Shift zooms out and otherwise zooms in, in quarter steps. The scroll rectangle
                // is then built from the pre-zoom pixel position scaled by the new zoom, minus
                // half the panel size.
                if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) zoomOut();
                else zoomIn();
                
                // align screen with mouse location:

                int l = zoom(e.getX()) - getWidth()/2;
                int t = zoom(e.getY()) - getHeight()/2;
                Rectangle r = new Rectangle(l, t, getWidth()/2, getHeight()/2);
                scrollRectToVisible(r);
            }
        }

        /**
         * Right-clicking a device or port shows that object's own menu; empty canvas shows the
         * canvas menu. A click on a cable gets no menu.
         */
        public void showPopupMenu(MouseEvent e) {
            Selectable target = null;
            int x = unZoom(e.getX());
            int y = unZoom(e.getY());

            if(e.isPopupTrigger() ) {
                target = getTargeted(x, y);
                JPopupMenu menu = null;
                if(target != null) {
               
                    if(target.getSelectType() == ID.DEVICE) menu = ((Device)target).getPopup();
                    else if(target.getSelectType() == ID.PORT) menu = ((Port)target).getPopup();
                } else {
                    menu = getPopup(x,y);
                }

                if(menu != null) {
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }

        /**
         * Completes whatever mousePressed started, then clears every mode flag at the end, so each
         * gesture starts clean.
         */
        public void mouseReleased(MouseEvent e) {
            int x = unZoom(e.getX());
            int y = unZoom(e.getY());
            // Checked on release too, since some platforms raise the popup trigger here rather
            // than on press.
            showPopupMenu(e);

            // The new device's bounds come from dragLeft..dragBottom, which paintComponent last
            // computed from the drag.
            if(drawing && tool == ID.ADD_DEVICE) { // Draw Device
                addDevice(new Device("New Device", dragLeft, dragTop, dragRight, dragBottom, myGraphics));
                if(revertToSelect) chooseTool(ID.SELECT);
            }
            // After a bend point is released, the cable may remove it via checkDelete.
            if(resizingLine && lineResizeHandle != null && selected.getSelectType() == ID.CABLE) { // Cable
                ((Cable)selected).checkDelete(lineResizeHandle);
            }

            // Only devices entirely inside the box join the selection; partly covered devices are
            // left out. Each member is anchored at the release point for a later group drag.
            if(selecting && tool == ID.SELECT) { // device select

                // set up a drag box and select all things inside it:
                Rectangle select = new Rectangle(dragLeft, dragTop, dragRight - dragLeft, dragBottom - dragTop);

                selectionMultiple = new LinkedList();
                Iterator i = deviceIDs.values().iterator();
                while(i.hasNext()) {
                    Device d = (Device)i.next();
                    Rectangle rect = new Rectangle(d.getLeft(), d.getTop(), d.getWidth(), d.getHeight());

                    // The box and the device bounds are both in model units, so no zoom conversion
                    // is needed here.
                    if(select.contains(rect)) {
                        selectionMultiple.add(d);
                        // prepare the Device for dragging:
                        d.startDrag(x, y);
                    }
                }
                if(selectionMultiple.size() > 0) {
                    selected = null;
                }
            } else if (selecting && tool == ID.ZOOM) { // Zoomer (zoom tool)

                // A drag wider than 5 model units counts as a box zoom, but the zoom is applied
                // only above 10. The new zoom fits the box width to the panel: an 800-pixel panel
                // and a 200-unit box give 4.0, before clamping.
                int zoomWidth = dragRight - dragLeft;

                if(zoomWidth > 5 && !dontDraw) { // Drag-in-zoom
                    
                    
                    // The box is rescaled at the new zoom and scrolled into view; xLast and yLast
                    // are then set to the release point.
                    if(zoomWidth > 10 && xLast != yLast) {
                        double newZoom = (double)getWidth()/zoomWidth;
                        zoomTo(newZoom);
                        // take width and find screen:
                        
                        Rectangle r = new Rectangle(zoom(dragLeft), zoom(dragTop), zoom(dragRight-dragLeft), zoom(dragBottom-dragTop));
                        scrollRectToVisible(r);
                        xLast = x;
                        yLast = y;
                    }
                }
            } 
            
            // Reset runs for every tool, including after a popup was shown.
            dragging = false;
            drawing = false;
            selecting = false;
            lineResizeHandle = null;
            resizingLine = false;
            resizing = false;


        }


    } // end MouseListener
    

    /**
     * The listener keeps the model-unit click point, so "Paste" places the pasted device where the
     * menu was opened.
     */
    private JPopupMenu getPopup(int x,int y) {
        PopupListener pl = new PopupListener(x,y);
        JPopupMenu menu = new JPopupMenu("Canvas");
        JMenuItem paste = new JMenuItem("Paste");
        JMenuItem canvasProperties = new JMenuItem("Layout...");
        paste.addActionListener(pl);
        canvasProperties.addActionListener(pl);
        menu.add(paste);
        menu.addSeparator();
        menu.add(canvasProperties);

        return menu;
    }

    /**
     * Dispatches on the item text, so a renamed menu item needs the same string changed here.
     */
    private class PopupListener implements ActionListener {

        int x;
        int y;

        public PopupListener(int x1,int y1) {
            x = x1; y = y1;
        }
        public void actionPerformed(ActionEvent e) {
            if(e.getActionCommand().compareTo("Paste") == 0) paste(x,y);
            else if(e.getActionCommand().compareTo("Layout...") == 0) { getLayoutProperties(); }
        }
    }

    /**
     * Sets the tool and its cursor; the zoom tool uses the custom zoom-in image, and Shift in the
     * key listener swaps it.
     */
    public void chooseTool(int newTool) {
        tool = newTool;

        if(tool == ID.SELECT) {
            cursor = new Cursor( Cursor.DEFAULT_CURSOR );
            this.setCursor( cursor );
            
        }

        if(tool == ID.ADD_CABLE) { // add a cable
            cursor = new Cursor( Cursor.MOVE_CURSOR );
            this.setCursor( cursor );
            // The cable and device tools clear revertToSelect. Callers that want to return to select
            // afterwards must set it after this call, as addCable and addDevice do.
            revertToSelect = false;
        } else if(tool == ID.ADD_DEVICE) { // add a device
            cursor = new Cursor( Cursor.CROSSHAIR_CURSOR );
            this.setCursor( cursor );
            revertToSelect = false;
        } else if(tool == ID.ZOOM) { // zoom tool
            cursor = zoomCursor;
            this.setCursor( cursor );
        }


    }
    
    /**
     * Steps to the next quarter above zoom*4 truncated: 1.0 becomes 1.25, and 1.1 also becomes
     * 1.25.
     */
    public void zoomIn() {
        int zoomer = (int)(zoom * 4) + 1;
        zoomTo(zoomer/4.0);
    }
    
    /**
     * Steps down one quarter with a floor of 0.25 before zoomTo's own clamp: 1.0 becomes 0.75, and
     * 0.3 becomes 0.25.
     */
    public void zoomOut() {
        int zoomer = (int)(zoom * 4) - 1;
        if(zoomer < 1) zoomer = 1;
        zoomTo(zoomer/4.0);
    }

    public void getProperties() {
        getProperties(selected);
    }

    public void getLayoutProperties() {
        PropBox pb = new PropBox(new LayoutPanel(this));
        pb.setLocationRelativeTo(myWindow);
    }

    /**
     * Moves only a single selected device, by five times the step when Shift is held, and rebuilds
     * its handles at the new place.
     */
    public void nudge(int x,int y, InputEvent e) {
        if(selected != null && selected.getSelectType() == ID.DEVICE) {
            // if SHIFT pressed, nudge by more:
            if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
                x *= 5;
                y *= 5;
            }
            selected.nudge(x, y);
            select(selected);
        }
    }

    /**
     * The guard tests the current selection, not the argument. Devices and ports open their
     * property boxes; other kinds do nothing.
     */
    public void getProperties(Selectable s) {
        if(selected == null) return;
        if(s.getSelectType() == ID.DEVICE) {
            Device d = (Device)s;
            new PropBox(new DevicePanel(d));
        } else if(s.getSelectType() == ID.PORT) {
            Port p = (Port)s;
            new PropBox(new PortPanel(p));
        }
    }

    /**
     * Needs keyboard focus, which init and mousePressed request on the panel.
     */
    private class TypeListener implements KeyListener
    {
        public void keyReleased(KeyEvent k) {
            int key = k.getKeyCode();
            switch (key)
            {
                // Releasing Shift restores the zoom-in cursor that pressing Shift swapped out.
                case KeyEvent.VK_SHIFT: // back to the zoom-in cursor
                    if(tool==ID.ZOOM) {
                        cursor = zoomCursor;
                        setCursor(cursor);
                    }
                    break;
            }
        }
        
        public void keyTyped(KeyEvent k) {
        }
        /**
         * Arrow keys nudge by one model unit, or five with Shift. Keys 1 and 2 pick the cable and
         * device tools and Space returns to select, all without setting revertToSelect.
         */
        public void keyPressed(KeyEvent k) {
            int key = k.getKeyCode();
            switch (key)
            {
                case KeyEvent.VK_DELETE: deleteSelected(); break;
                case KeyEvent.VK_UP: nudge(0,-1,k); break;
                case KeyEvent.VK_DOWN: nudge(0,1,k); break;
                case KeyEvent.VK_LEFT: nudge(-1,0,k); break;
                case KeyEvent.VK_RIGHT: nudge(1,0,k); break;
                case KeyEvent.VK_1: chooseTool(ID.ADD_CABLE); break;
                case KeyEvent.VK_2: chooseTool(ID.ADD_DEVICE); break;
                case KeyEvent.VK_SHIFT: // swap zoom mode
                    if(tool==ID.ZOOM) {
                        cursor = zoomOutCursor;
                        setCursor(cursor);
                    }
                    break;
                case KeyEvent.VK_SPACE: chooseTool(ID.SELECT); break;
                // Prints the selection's XML to standard output for devices and cables; other
                // kinds print nothing.
                case KeyEvent.VK_X: if(selected == null) break;
                                    if(selected.getSelectType() == ID.DEVICE) System.out.println(((Device)selected).getXML("")); // tmp output
                                    else if(selected.getSelectType() == ID.CABLE) System.out.println(((Cable)selected).getXML("")); // tmp output
                                    break;
                case KeyEvent.VK_ADD: zoomIn(); break;
                case KeyEvent.VK_SUBTRACT: zoomOut(); break;
                case KeyEvent.VK_P: getProperties(selected); break;
            }
        }
    }
    public String getSelectedLabel() {
        if(selected == null) return null;
        if(selected.getSelectType() == ID.DEVICE) {
            return ((Device)selected).getLabel();
        } else return "Generic";
    }

    /**
     * Writes only a single selected device; a null file name or other selection kinds are ignored.
     */
    public void exportSelected(String fileName) {
        if(selected == null || fileName == null) return;
        if(selected.getSelectType() == ID.DEVICE) {
            Device d = (Device)selected;
            d.exportXML(fileName);
        }
    }

    /**
     * filePath is updated before the write, so it changes even when the write fails.
     */
    public void exportXML(String fileName) {
        filePath = fileName;
        String data = getXML("");
        try (FileWriter out = new FileWriter(fileName);
                BufferedWriter fileOut = new BufferedWriter(out)) {
            // Each line is rewritten with newLine(), so the file uses the platform line separator.
            // No separator follows the last line. Both writers are closed even if a write fails.
            String[] tokens = data.split("\n");
            for(int i=0;i<tokens.length;i++) {
                fileOut.write(tokens[i], 0, tokens[i].length());
                if(i != tokens.length-1) fileOut.newLine();
            }
        } catch (IOException e) {
            Audio.showError("Can't write file", "Couldn't write to file "+fileName+", the file might be locked or in use.\n\n"+e.getMessage(), myWindow);
        }
    }

    public void importFile(String fileName) {
        if(fileName == null) return;
        XMLParser xp = new XMLParser(myGraphics);
        Device d = xp.parseFile(fileName);
        addDevice(d);
    }

    // turns the complete file into a string
    public String getXML(String o) {
        // The header stores the real sizes, the zoom and the scroll-pane size; the argument is not
        // used.
        String ret = "<file>\n";
        ret += "<height>"+yRealSize+"</height>\n";
        ret += "<width>"+xRealSize+"</width>\n";
        ret += "<zoom>"+zoom+"</zoom>\n";
        // Reads myWindow's scroll pane directly, so serializing needs an attached window.
        ret += "<yView>"+myWindow.getScrollPane().getHeight()+"</yView>\n";
        ret += "<hView>"+myWindow.getScrollPane().getWidth()+"</hView>\n";
        Iterator i = deviceIDs.values().iterator();
        while(i.hasNext()) {
            ret += ((Device)i.next()).getXML("\t")+"\n";
        }
        // Cables follow all devices, and each element is indented by one tab.
        i = cableIDs.values().iterator();
        while(i.hasNext()) {
            ret += ((Cable)i.next()).getXML("\t")+"\n";
        }
        ret += "</file>";
        return ret;
    }

    public int getXSize() {
        return xRealSize;
    }
    public int getYSize() {
        return yRealSize;
    }
    /**
     * Sets the real width and derives the zoomed width and the margin. With an 800-pixel panel,
     * zoom 2 and a real width of 300, xSize is 600 and the margin is unZoom(200), or 100 model
     * units.
     */
    public void setXSize(int s) {
        xRealSize = s;
        xSize = (int)(xRealSize * zoom); // adjust with zoom
        xMargin = unZoom(getWidth() - xSize);
        setSize(new Dimension(xSize,this.getHeight()));
        setPreferredSize( new Dimension(xSize,this.getHeight()));
        setMaximumSize( new Dimension(xSize,this.getHeight()));
    }
    /**
     * Vertical twin of setXSize: the same real-to-zoomed conversion and margin, computed from the
     * panel's height.
     */
    public void setYSize(int s) {
        yRealSize = s;
        ySize = (int)(yRealSize * zoom);
        yMargin = unZoom(getHeight() - ySize);
        setSize(new Dimension(this.getWidth(),ySize));
        setPreferredSize( new Dimension(this.getWidth(),ySize));
        setMaximumSize( new Dimension(this.getWidth(),ySize));
    }
    public void setXMargin(int m) {
        xMargin = m;
    }
    public void setYMargin(int m) {
        yMargin = m;
    }

    public void setFilePath(String fp) {
        filePath = fp;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getSaveFlag() {
        return saveFlag;
    }

    /**
     * Changes only the preferred size, leaving the real size and margins as they are.
     */
    public void setFrameWidth(int w) {
        setPreferredSize(new Dimension(w,this.getHeight()));
    }
    public void setFrameHeight(int h) {
        setPreferredSize(new Dimension(this.getWidth(),h));
    }


    /**
     * Fits the canvas to the devices' right and bottom edges, with a floor of 150 units.
     */
    public void sizeToFit() { // scale to accomodate devices (which have x+y positions)
        int xMax = 150;
        int yMax = 150;
        Iterator i = deviceIDs.values().iterator();
        while(i.hasNext()) {
            Device d = (Device)i.next();
            if(d.getRight() > xMax) xMax = d.getRight();
            if(d.getBottom() > yMax) yMax = d.getBottom();
        }
        // Adds 80 units of padding on each axis, so the smallest canvas is 230 by 230.
        setXSize(xMax + 80);
        setYSize(yMax + 80);
    }

}
