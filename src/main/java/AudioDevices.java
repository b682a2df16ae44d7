/*
 * Sets up one editor window around a static AudioPanel and routes menu commands to it. main
 * creates the panel, the frame and a MenuListener, whose constructor builds the menus and
 * registers itself as the action listener of each item. actionPerformed then matches the event
 * source by reference and calls the matching panel method or file dialog. openFile and saveFile
 * wrap a JFileChooser and return the chosen path, or null when the dialog is not approved. The
 * static fields are shared between main and the nested listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

/** 
 * Main class for the Audio Devices app.
 * Mostly here to create the window and menu.
 */
public class AudioDevices 
{
    static MenuListener ml;
    static AudioPanel panel;
    static JFrame frame;

    public static void main(String argv[]) {
        
	// create the panel
	panel = new AudioPanel();
	frame = new JFrame ("Audio Devices");
	frame.getContentPane().add(panel);
	ml = new MenuListener();
	frame.setJMenuBar(ml.createMenuBar());
	// pack runs after the menu bar is set, so the frame's preferred size includes the menu bar's
	// height.
	frame.pack();
	frame.setVisible(true);
	// Closing this frame ends the whole process.
	frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    }
    
    private static class MenuListener implements ActionListener, ItemListener
    {
	JMenuBar menuBar;
	JMenu file;
	JMenuItem fileOpen, fileSave, fileImportDevice, fileExport, fileQuit;
	JMenu edit;
	JMenuItem editProperties, editClear, editRandomize, editPrefs;
	JMenu view;
        JMenuItem viewZoomIn, viewZoomOut, viewZoomDefault;
        JMenuItem viewGrid;
	JMenu device;
	JMenuItem deviceAddInput, deviceAddOutput;
	JMenu deviceInput, deviceOutput;
	JMenuItem deviceInputMenu[], deviceOutputMenu[];
	JMenu report;
	JMenuItem reportCables;
	JMenu add;
	JMenuItem addDevice, addCable;
	JMenu help;
	JMenuItem helpAbout;

	public MenuListener()
	{
	    // Set up menus and menu items
	    menuBar = new JMenuBar();
	    file = new JMenu("File");
	    edit = new JMenu("Edit");
	    view = new JMenu ("View");
	    add = new JMenu("Add");
	    device = new JMenu("Device");
	    
	    fileImportDevice = new JMenuItem ("Import Device...");
	    fileImportDevice.addActionListener(this);
	    fileExport = new JMenuItem ("Export...");
	    fileExport.addActionListener(this);
	    // The int argument of JMenuItem(String, int) is the mnemonic key; Zoom Out reuses O
	    // because mnemonics apply within a single menu.
	    fileOpen = new JMenuItem ("Open", KeyEvent.VK_O);
	    fileOpen.addActionListener(this);
	    fileSave = new JMenuItem ("Export XML", KeyEvent.VK_S);
	    fileSave.addActionListener(this);
	    fileQuit = new JMenuItem ("Quit", KeyEvent.VK_Q);
	    fileQuit.addActionListener(this);
	    file.add (fileOpen);
	    file.add (fileSave);
	    file.add (fileImportDevice);
	    file.add (fileExport);
	    file.addSeparator();
	    file.add (fileQuit);
	    
	    editProperties = new JMenuItem ("Properties");
	    editProperties.addActionListener (this);
	    editClear = new JMenuItem ("Clear", KeyEvent.VK_DELETE);
	    editClear.addActionListener (this);
	    editRandomize = new JMenuItem ("Randomize...", KeyEvent.VK_R);
	    editRandomize.addActionListener (this);
	    editPrefs = new JMenuItem ("Preferences", KeyEvent.VK_P);
	    editPrefs.addActionListener (this);
	    edit.add (editProperties);
	    
	    viewGrid = new JMenuItem ("Grid", KeyEvent.VK_G);
	    viewGrid.addActionListener(this);
	    view.add(viewGrid);
	    view.addSeparator();
	    viewZoomIn = new JMenuItem ("Zoom In", KeyEvent.VK_I);
	    viewZoomIn.addActionListener(this);
	    viewZoomOut = new JMenuItem ("Zoom Out", KeyEvent.VK_O);
	    viewZoomOut.addActionListener(this);
	    viewZoomDefault = new JMenuItem ("Default Zoom", KeyEvent.VK_D);
	    viewZoomDefault.addActionListener(this);
	    view.add (viewZoomIn);
	    view.add (viewZoomOut);
	    view.add (viewZoomDefault);
	    
	    addDevice = new JMenuItem ("Device");
	    addDevice.addActionListener(this);
	    addCable = new JMenuItem ("Cable");
	    addCable.addActionListener(this);
	    deviceAddInput = new JMenuItem ("Add Input");
	    deviceAddInput.addActionListener(this);
	    deviceAddOutput = new JMenuItem ("Add Output");
	    deviceAddOutput.addActionListener(this);
	    deviceInput = new JMenu ("Add Input");
	    deviceOutput = new JMenu ("Add Output");
	    add.add(addDevice);
	    add.add(addCable);

	    // Both arrays hold nine items, built from indexes 0 to 8 of ID.JACKS, so ID.JACKS needs at
	    // least nine entries or the loop throws ArrayIndexOutOfBoundsException.
	    deviceInputMenu = new JMenuItem[9];
	    deviceOutputMenu = new JMenuItem[9];
	    for (int i = 0; i < deviceInputMenu.length; i++) {
		deviceInputMenu[i] = new JMenuItem (ID.JACKS[i]);
		deviceInputMenu[i].addActionListener(this);
		deviceInput.add(deviceInputMenu[i]);
		// Input and output items are separate objects because a Swing component can sit in only
		// one menu at a time.
		deviceOutputMenu[i] = new JMenuItem (ID.JACKS[i]);
		deviceOutputMenu[i].addActionListener(this);
		deviceOutput.add(deviceOutputMenu[i]);
	    }
	    device.add (deviceInput);
	    device.add (deviceOutput);

	    report = new JMenu ("Report");
	    reportCables = new JMenuItem ("Cables");
	    reportCables.addActionListener (this);
	    report.add (reportCables);
	    
	    help = new JMenu("Help");
	    helpAbout = new JMenuItem ("About");
	    helpAbout.addActionListener (this);
	    help.add (helpAbout);
	    
	    // Add the menus to the menu bar
	    menuBar.add(file);
	    menuBar.add(edit);
	    menuBar.add (add);
	    menuBar.add(device);
	    menuBar.add (report);
	    menuBar.add(help);

	}

	public JMenuBar createMenuBar ()
	{
	    return menuBar;
	}

	public void actionPerformed (ActionEvent e) {
	    if (e.getSource() == fileSave ) {
                // Prints the layout XML to standard output before asking where to save it.
                System.out.println (panel.getXML(""));
                // saveFile appends the ".xml" extension itself
                String fileName = saveFile ("Audio Layout");
                panel.exportXML(fileName);
            }
            else if (e.getSource() == fileOpen ) {
                String fileName = openFile();
                // The file is parsed with the main panel's graphics object, and the result is a
                // new AudioPanel shown in its own frame.
                XMLParser xp = new XMLParser(panel.myGraphics);
                AudioPanel ap = xp.openFile(fileName);
                JFrame frame2 = new JFrame (fileName);
                frame2.getContentPane().add(ap);
                frame2.pack();
                frame2.setVisible(true);
                // With EXIT_ON_CLOSE on this frame too, closing the second window also ends the
                // process, main frame included.
                frame2.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	    }
            else if (e.getSource() == fileImportDevice ) {
                String fileName = openFile();
                panel.importFile(fileName);
	    }
            else if (e.getSource() == fileExport ) {
		// The suggested file name is the selected item's label plus .xml, built by saveFile.
		String fileName = saveFile (panel.getSelectedLabel());
                panel.exportSelected (fileName);
	    }
	    else if (e.getSource() == fileQuit ) {
		System.exit(0);
	    }
	    else if (e.getSource() == addCable ) {
		panel.addCable();
	    }
	    else if (e.getSource() == addDevice ) {
		panel.addDevice();
	    }
	    
	    else if (e.getSource() == deviceAddOutput ) {
		// The plain Add Output and Add Input items always use the generic jack.
		panel.addOutputPort(ID.GENERIC);
	    }

	    else if (e.getSource() == deviceAddInput ) {
		panel.addInputPort(ID.GENERIC);
	    }
	    else if (e.getSource() == editProperties) {
		panel.getProperties();
	    }
	    
	    else if (e.getSource() == helpAbout ) {
                AboutBox.about();
            }
	    else if (e.getSource() == reportCables ) {
		System.out.println (panel.getCableList());
	    }
	    // jack type submenus: the item index is the jack type
	    for (int i = 0; i < deviceInputMenu.length; i++) {
		if (e.getSource() == deviceInputMenu[i]) {
		    panel.addInputPort (i);
		    break;
		}
		else if (e.getSource() == deviceOutputMenu[i]) {
		    panel.addOutputPort (i);
		    break;
		}
	    }
	}

	public void itemStateChanged(ItemEvent e) {
	}
    }
    
    /**
     * Only AudioFileFilter is offered because the accept-all filter is switched off. Returns null
     * when the dialog ends with anything other than approval.
     */
    public static String openFile () {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter (new AudioFileFilter());
        int ret = chooser.showOpenDialog(null);
        if(ret != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        return file.getPath();
    }

    /**
     * Keeps the accept-all filter alongside AudioFileFilter and preselects def plus .xml, e.g.
     * "Audio Layout" becomes Audio Layout.xml. The returned path is exactly the file finally
     * selected, so a name the user types replaces the suggestion as typed. Returns null when the
     * dialog is not approved.
     */
    public static String saveFile (String def) {
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter (new AudioFileFilter());
        chooser.setSelectedFile(new File (def + ".xml"));
        int ret = chooser.showSaveDialog(null);
        if(ret != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        return file.getPath();
    }    
}
