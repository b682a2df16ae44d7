/*
 * Keeps the list of open AudioWindow objects and the shared toolbar and zoom windows around them.
 * main builds an Audio, which creates the file chooser and ToolBar, then opens a first window,
 * centres it, and parks the toolbar and a hidden ZoomDialog just left of it. addWindow and cascade
 * share the top/left offset so each placed window lands 16 pixels lower and further right.
 * closeWindow and quit end the process once no windows remain, and chooseTool forwards a tool
 * choice to every window's panel.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** 
 * Main class for the Audio Devices app.
 * Mostly here to keep track of windows.
 */
public class Audio 
{
    /**
     * Counts windows registered through addWindow; closeWindow exits the process once it drops to
     * zero or below.
     */
    public int windowCount = 0;    
    public ToolBar toolbar;
    public ZoomDialog zoomWindow;
    /**
     * Screen position of the most recently placed window; each placement adds 16 to both values,
     * e.g. 100,50 becomes 116,66.
     */
    public int top, left;
    public LinkedList windows;
    public AudioWindow frontWindow;
    public String clipboard = null;
    public JFileChooser jfc;
    
    public static void main(String argv[]) {        

	Audio audioData = new Audio();
	AudioWindow window = new AudioWindow (audioData);
        audioData.toolbar.show();
        
        window.getWindow().setLocationRelativeTo (null);
        Point p = window.getWindow().getLocation();
        Dimension d = audioData.toolbar.getSize();
        int x1 = (int)d.getWidth();
        
        audioData.left = (int)p.getX();
        audioData.top = (int)p.getY();
        // Subtracting the toolbar's width puts its right edge flush with the window's left edge,
        // e.g. a window at x=400 and a 120-wide toolbar give x=280.
        audioData.toolbar.setLocation (audioData.left - x1, audioData.top);
        
        audioData.zoomWindow = new ZoomDialog (window.getPanel());
        audioData.zoomWindow.hide();
        d = audioData.zoomWindow.getSize();
        x1 = (int)d.getWidth();
        audioData.zoomWindow.setLocation (audioData.left - x1, audioData.top);
        
    }
    
    public Audio() {
	windows = new LinkedList();
        jfc = new JFileChooser();
        toolbar = new ToolBar (this);
    }
    
    
    public JFileChooser getFileChooser() {
        return jfc;
    }
    
    public void showToolbar () {
        if (toolbar.isVisible())
            toolbar.hide();
        else
            toolbar.show();
    }
    
    public static void showError(String title, String message, JFrame frame)
    {
        JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
    }    
    
    public void closeWindow (AudioWindow w) {
	windowCount--;
	// The count check runs before removal, so closing the last window exits with it still in the
	// list.
	if (windowCount <= 0)
	    System.exit(0);
        windows.remove (w);
    }
    
    public ZoomDialog getZoomDialog() {
        return zoomWindow;
    }
    
    public void addWindow (AudioWindow w) {
	windowCount++;
        windows.add (w);
        top += 16;
        left += 16;
        w.getWindow().setLocation(left, top);
    }

    public void cascade (AudioWindow w) {
        top += 16;
        left += 16;
        w.getWindow().setLocation(left, top);
    }
    
    public void setFrontWindow (AudioWindow w) { 
        frontWindow = w; 
    }
    
    public AudioWindow getFrontWindow () { 
        return frontWindow;  
    }

    @Override
    public String toString() {
        String ret = "";
        ListIterator i = windows.listIterator();
        while(i.hasNext()) {
            AudioWindow aw = (AudioWindow) i.next();
            ret = ret + aw.panel.getFilePath();
        }
        return ret;
    }

    public void quit() {
        AudioWindow aw;
        while (windows.size() > 0) {
            // Windows are closed newest first; if closeFile returns false that window is put back
            // and quitting stops, leaving it and any older windows open.
            aw = (AudioWindow)windows.removeLast();
            if (!aw.closeFile()) {
                windows.addLast(aw);
                return;
            }
        }
        System.exit(0); // all windows closed; quit.
    }
    
    public void chooseTool (int toolID) {
        // inform all the windows to change their tools
        ListIterator i = windows.listIterator();
        while(i.hasNext()) {
            AudioWindow aw = (AudioWindow) i.next();
            aw.getPanel().chooseTool (toolID);
        }
    }
}
