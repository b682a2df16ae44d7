import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 * Represents one document's frame.
 */
public class AudioWindow extends JFrame{
	
	/**
	 * The Audio which contains this project, and other open AudioWindows
	 */
	Audio audioData;
	
	/**
	 * The listener which activates events for the menu's
	 */
	MenuListener ml;
	
	/**
	 * The AudioPanel that sits inside the JScrollPane,
	 * which sits inside the JFrame which sits inside this object
	 */
	AudioPanel panel;
	
	/**
	 * The JFrame which contains this window's AudioPanel
	 */
	public JFrame frame;
	/**
	 * The scroll pane used to view the project
	 */
	JScrollPane jsp;
	
	/**
	 * The integer that represents  the file menu
	 */
	public static final int FILE_MENU = 0;
	/**
	 * The integer that represents  the Device menu
	 */
	public static final int DEVICE_MENU = 5;
	
	/**
	 * The contructor that creates a blank AudioWindow,
	 * as if opened from the New tool
	 * @param audio The audio that this window is part of
	 */
	public AudioWindow(Audio audio){
		
		//add a new panel to hold the audio project
		panel = new AudioPanel(this);
		
		//make new frame and set this frame as the panel's parent
		frame = new JFrame("Audio Devices - Untitled.xml");
		// Closing must go through AudioWindowListener so closeFile can prompt to save and can
		// cancel. Any other close operation would remove the frame before the prompt appears.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		//set the Audio this belongs to
		audioData = audio;
		// The window registers with its Audio before it is shown, so cascade and front-window
		// tracking already include it.
		audioData.addWindow(this);
		panel.setAudioData(audioData);
		//put the panel in a scroll pane
		jsp = new JScrollPane(panel);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new zoomPanel() );
		jsp.setAutoscrolls(true);
		// The scroll pane is the frame's only content. The panel scrolls inside it and the zoom
		// buttons sit in the corner where the two bars meet.
		frame.getContentPane().add(jsp);
		
		//activate the menu
		ml = new MenuListener();
		// Each window builds its own MenuListener, so enabling or disabling menus affects this
		// window's bar only.
		frame.setJMenuBar(ml.createMenuBar());
		frame.addWindowListener(new AudioWindowListener());
		
		
		// pack gives the frame its preferred size before it is placed.
		frame.pack();
		//set location
		frame.setVisible(true);
		frame.setLocationRelativeTo(null);
		// Cascade runs last so its placement replaces the centred position set just above.
		audioData.cascade(this);
		
	}
	
	public JFrame getWindow(){
		return frame;
	}
	
	/**
	 * The contructor that creates an AudioWindow,
	 * as if loading a project
	 * @param audioPanel The AudioPanel to represent, built from a file
	 * @param audio The Audio which contains this frame
	 */
	public AudioWindow(AudioPanel audioPanel, Audio audio){
		
		
		//make new frame and set this frame as the panel's parent
		panel = audioPanel;
		// The loaded panel is pointed back at this window, not at whatever built it.
		audioPanel.setWindow(this);
		frame = new JFrame("Audio Devices - "+audioPanel.getFilePath() );
		//put the panel in a scroll pane
		jsp = new JScrollPane(panel);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new zoomPanel() );
		jsp.setAutoscrolls(true);
		frame.getContentPane().add(jsp);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		// Registration and setAudioData happen before the menu exists, because menu actions and
		// the activation listener read audioData.
		audioData = audio;
		audioData.addWindow(this);
		panel.setAudioData(audio);
		//activate the menu
		ml = new MenuListener();
		frame.setJMenuBar(ml.createMenuBar());
		frame.pack();
		
		frame.addWindowListener(new AudioWindowListener());
		
		//set location
		audioData.cascade(this);
		frame.setVisible(true);
		
		
		
	}
	
	/*
	 * dimensions below 100 keep the current extent size
	 */
	public void adjustScrollBar(int w, int h){
		// Either dimension under 100 keeps the current extent. For example, w=50 and h=400 with a
		// 600x300 extent gives 600x400.
		JViewport jvp = jsp.getViewport();
		Dimension d = jvp.getExtentSize();
		int oldH = (int)d.getHeight();
		int oldW = (int)d.getWidth();
		if(h<100){h=oldH;}
		if(w<100){w=oldW;}
		d.setSize(w,h);
		jvp.setExtentSize(d);
		jsp.setViewport(jvp);
	}
	
	public void scrollTo(int x, int y){
		
	}
	
	
	public JScrollPane getScrollPane(){
		return jsp;
	}
	
	public AudioPanel getPanel(){
		return panel;
	}
	
	
	/**
	 * The object that sits in the lower right corner of the JScrollpane, and
	 * controls the zooming operation of the panel itself
	 */
	private class zoomPanel extends JPanel implements ActionListener{
		
		JButton in;
		JButton out;
		
		public zoomPanel(){
			super();
			// 32x16 leaves room for the two 16x16 buttons side by side.
			setMinimumSize(new Dimension(32,16));
			in = new JButton("+");
			in.addActionListener(this);
			in.setMaximumSize(new Dimension(16,16));
			out = new JButton("-");
			out.addActionListener(this);
			out.setMaximumSize(new Dimension(16,16));
			add(in);
			add(out);
		}
		
		/**
		 * called when button is pressed
		 */
		public void actionPerformed(ActionEvent e){
			if(e.getSource() == in){
				panel.zoomIn();
			}else if(e.getSource() == out){
				panel.zoomOut();
			}
		}
		
	}
					
	
	
		
	
	/**
	 * If the panel is saved, this closes the panel,
	 * If the panel hasnt been saved, gives option to save
	 */
	public boolean closeFile(){
		
		//check if the file has been saved
		if(panel.saveFlag){
			//prompt for save
			String path = panel.getFilePath();
			// A null path means the panel has never been written. The fallback text only labels
			// the prompt.
			if(path==null){path = "Untitled Document";}
			int answer = JOptionPane.showConfirmDialog(null,"Save "+path+" before closing?");
			if(answer==JOptionPane.YES_OPTION){
				if(doSave()){
					// The displayed window is frame. This object is itself a JFrame that neither
					// constructor shows.
					frame.dispose();
					setVisible(false);
					//just remove it from memory
					audioData.closeWindow(this);
					dispose();
				}else{
					// the save was cancelled, so the file stays open
					return false;
				}
			}else if(answer==JOptionPane.NO_OPTION){
				//just close the file
				frame.dispose();
				setVisible(false);
				//just remove it from memory
				audioData.closeWindow(this);
				dispose();	
			}else if(answer==JOptionPane.CANCEL_OPTION || answer==JOptionPane.CLOSED_OPTION){
				//need to cancel this altogether, so return false
				return false;
			}else{
				//just close the file
				frame.dispose();
				setVisible(false);
				//just remove it from memory
				audioData.closeWindow(this);
				dispose();
			}
		//if there's no need to save, just close the file
		}else{
			frame.dispose();
			setVisible(false);
			//just remove it from memory
			audioData.closeWindow(this);
			dispose();
		}
		
		return true;
	}
	
	/**
	 * tells this AudioWindow to close the file that it is viewing
	 */
	private class AudioWindowListener extends WindowAdapter{
		public void windowClosing(WindowEvent e){
			closeFile();
		}
		public void windowActivated(WindowEvent e){
			// Activation makes this the front window for application-wide actions and retargets an
			// open zoom dialog at this panel.
			audioData.setFrontWindow(getThis());
			if(audioData!=null && audioData.getZoomDialog()!=null)audioData.getZoomDialog().changeAffectedWindow(panel);
			
		}
	}	
		
	/**
	 * Inner listeners use this because a bare this there would mean the listener.
	 */
	public AudioWindow getThis(){
		return this;
	}
	
	/**
	 * The sane save that is done at the top level from the menu buttons
	 */
	public boolean doSave(){
		
		if(panel.getFilePath()==null){
			String fileName = saveFile("Audio Layout");
			if(fileName==null){return false;}
			panel.exportXML(fileName);
		}else{
			
			panel.exportXML(panel.getFilePath());
		}
		
		return true;
	}
	
	/**
	 * Disables the selected menu
	 * @param menu the integer indicator of the menu
	 */
	public void disableMenu(int menu){
		// Only DEVICE_MENU has an effect. FILE_MENU and any other value are ignored.
		if(menu==DEVICE_MENU){ml.deviceSelected(false);}
	}
	
	/**
	 * Enables a menu
	 * @param menu the integer indicator of the menu
	 */
	public void enableMenu(int menu){
		if(menu==DEVICE_MENU){ml.deviceSelected(true);}
	}
	
	
	
	
	
	
	/**
	 * The listener for all Menu Events
	 */
	private class MenuListener implements ActionListener,ItemListener{
		
		JMenuBar menuBar;
		
		JMenu file,edit,view,add,device,format,report,help;
		
		JMenuItem fileImportDevice;
		JMenuItem fileExport;
		JMenuItem fileNew ;
		JMenuItem fileSave;
		JMenuItem fileSaveAs;
		JMenuItem fileOpen;
		JMenuItem fileClose;
		JMenuItem fileQuit ;
		
		
		
		JMenuItem editCut ;
		JMenuItem editCopy;
		JMenuItem editPaste;
		JMenuItem editProperties;
		JMenuItem editClear;
		JMenuItem editRandomize;
		JMenuItem editPrefs;
		
		JMenuItem viewGrid;
		JMenuItem viewZoomIn;
		JMenuItem viewZoomOut;
		JMenuItem viewZoom;
		JMenuItem viewToolbar;
		
		JMenuItem addDevice,addCable;
		
		JMenuItem deviceAddInput,deviceAddOutput;
		JMenuItem[] deviceInputMenu,deviceOutputMenu;
		
		JMenu deviceInput,deviceOutput;
		
		JMenuItem formatLayout;
		
		JMenuItem reportCables,reportTrace;
		
		JMenuItem helpAbout;
		
		
		public MenuListener(){
			
			menuBar = new JMenuBar();
			
			file = new JMenu("File");
			edit = new JMenu("Edit");
			
			add = new JMenu("Add");
			device = new JMenu("Device");
		
			
			fileImportDevice = new JMenuItem("Import Device...");
			fileImportDevice.setMnemonic('I');
			fileImportDevice.addActionListener(this);
			
			fileExport = new JMenuItem("Export...");
			fileExport.addActionListener(this);
			fileExport.setMnemonic('E');
			
			fileNew = new JMenuItem("New",KeyEvent.VK_O);
			fileNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,java.awt.event.InputEvent.CTRL_MASK));
			// This call replaces the mnemonic given to the constructor, so N applies.
			fileNew.setMnemonic('N');
			fileNew.addActionListener(this);
			
			fileOpen = new JMenuItem("Open",KeyEvent.VK_O);
			fileOpen.addActionListener(this);
			fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,java.awt.event.InputEvent.CTRL_MASK));
			fileOpen.setMnemonic('O');
			
			fileSave = new JMenuItem("Save",KeyEvent.VK_S);
			fileSave.addActionListener(this);
			fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,java.awt.event.InputEvent.CTRL_MASK));
			fileSave.setMnemonic('S');

			
			fileSaveAs = new JMenuItem("Save As");
			fileSaveAs.addActionListener(this);
			fileSaveAs.setMnemonic('A');
			
			fileClose = new JMenuItem("Close");
			fileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,java.awt.event.InputEvent.CTRL_MASK));
			fileClose.addActionListener(this);
			
			fileQuit = new JMenuItem("Quit",KeyEvent.VK_Q);
			fileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,java.awt.event.InputEvent.CTRL_MASK));
			fileQuit.setMnemonic('Q');
			fileQuit.addActionListener(this);

			
			
			file.add(fileNew);
			file.add(fileOpen);
			file.add(fileClose);
			file.addSeparator();
			file.add(fileSave);
			file.add(fileSaveAs);
			file.addSeparator();
			file.add(fileImportDevice);
			file.add(fileExport);
			file.addSeparator();
			file.add(fileQuit);
			
		
			editProperties = new JMenuItem("Properties");
			editProperties.addActionListener(this);
			
			editCut = new JMenuItem("Cut",KeyEvent.VK_X);
			editCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
			editCut.addActionListener(this);


			editCopy = new JMenuItem("Copy",KeyEvent.VK_C);
			editCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
			editCopy.addActionListener(this);

			editPaste = new JMenuItem("Paste",KeyEvent.VK_V);
			editPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
			editPaste.addActionListener(this);

			editClear = new JMenuItem("Clear",KeyEvent.VK_DELETE);
			editClear.addActionListener(this);

			editRandomize = new JMenuItem("Randomize...",KeyEvent.VK_R);
			editRandomize.addActionListener(this);

			editPrefs = new JMenuItem("Preferences",KeyEvent.VK_P);
			editPrefs.addActionListener(this);

			
			edit.add(editCut);
			edit.add(editCopy);
			edit.add(editPaste);
			edit.addSeparator();
			edit.add(editProperties);
			
			
			
			view = new JMenu("View");
			
			viewZoom = new JMenuItem("Zoom...");
			viewZoom.addActionListener(this);
			
			viewZoomIn = new JMenuItem("Zoom In");
			viewZoomIn.addActionListener(this);
			viewZoomIn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,java.awt.event.InputEvent.CTRL_MASK));
			
			
			viewZoomOut = new JMenuItem("Zoom Out");
			viewZoomOut.addActionListener(this);
			viewZoomOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,java.awt.event.InputEvent.CTRL_MASK));
			
			viewToolbar = new JMenuItem("Toolbar");
			viewToolbar.setMnemonic('T');
			viewToolbar.addActionListener(this);
			
			view.add(viewZoom);
			view.add(viewZoomIn);
			view.add(viewZoomOut);
			view.addSeparator();
			view.add(viewToolbar);

			addDevice = new JMenuItem("Device");
			addDevice.addActionListener(this);
			addDevice.setMnemonic('D');
			addDevice.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,java.awt.event.InputEvent.CTRL_MASK));
		
			addCable = new JMenuItem("Cable");
			addCable.addActionListener(this);
			addCable.setMnemonic('C');
			addCable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,java.awt.event.InputEvent.CTRL_MASK));
						
			deviceAddInput = new JMenuItem("Add Input");
			deviceAddInput.addActionListener(this);
		
			deviceAddOutput = new JMenuItem("Add Output");
			deviceAddOutput.addActionListener(this);
		
			deviceInput = new JMenu("Add Input");
			deviceOutput = new JMenu("Add Output");
			
			add.add(addDevice);
			add.add(addCable);
			
			// Each array is indexed into ID.JACKS, so ID.JACKS needs at least nine entries. The
			// index i is passed on as the port argument.
			deviceInputMenu = new JMenuItem[9];
			deviceOutputMenu = new JMenuItem[9];
			
			for(int i=0;i<deviceInputMenu.length;i++){
				deviceInputMenu[i] = new JMenuItem(ID.JACKS[i]);
				deviceInputMenu[i].addActionListener(this);
				deviceInput.add(deviceInputMenu[i]);
				deviceOutputMenu[i] = new JMenuItem(ID.JACKS[i]);
				deviceOutputMenu[i].addActionListener(this);
				deviceOutput.add(deviceOutputMenu[i]);
			}
			
			device.add(deviceInput);
			device.add(deviceOutput);
			
			report = new JMenu("Report");
			
			reportCables = new JMenuItem("Cables");
			reportCables.addActionListener(this);
			
			reportTrace = new JMenuItem("Trace All Sources");
			reportTrace.addActionListener(this);
			
			report.add(reportCables);
			report.add(reportTrace);
			
			help = new JMenu("Help");
			
			helpAbout = new JMenuItem("About");
			helpAbout.addActionListener(this);
			
			help.add(helpAbout);
			
			format = new JMenu("Format");
			
			formatLayout = new JMenuItem("Layout...");
			formatLayout.addActionListener(this);
			
			format.add(formatLayout);
			
			
			menuBar.add(file);
			menuBar.add(edit);
			menuBar.add(view);
			menuBar.add(add);
			menuBar.add(device);
			menuBar.add(format);
			menuBar.add(report);
			menuBar.add(help);
		
		}
	
		public JMenuBar createMenuBar(){
			return menuBar;
		}
	
		/**
		 * A object is selected is selected
		 * changes menu accordingly
		 */
		public void deviceSelected(boolean state){
			// Turns the actions that need a device selection on or off together.
			device.setEnabled(state);
			fileExport.setEnabled(state);
			editCut.setEnabled(state);
			editCopy.setEnabled(state);
		}
		
		
		/**
		 * performs verious operations specific to the corrisponding button
		 */
		public void actionPerformed(ActionEvent event){
			if(event.getSource() == fileNew){
				new AudioWindow(audioData);
			}else if(event.getSource() == fileSave){
				doSave();
				if(panel.getFilePath()!=null)frame.setTitle("Audio Devices - " +  panel.getFilePath());
			}else if(event.getSource() == fileSaveAs){
				String path = panel.getFilePath();
				String fileName = saveFile(path==null ? "Audio Layout" : path.replaceAll("\\.xml$", ""));
				if(fileName!=null){panel.exportXML(fileName);}
			}else if(event.getSource() == fileOpen){
				String fileName = openFile();
				if(fileName==null)return;
				// The parsed panel opens in a new window and the current window stays open.
				XMLParser xp = new XMLParser(panel.myGraphics);
				AudioPanel ap =xp.openFile(fileName);
				
				ap.setAudioData(audioData);
				
				AudioWindow frame2 = new AudioWindow(ap,audioData);
				ap.setWindow(frame2);
				
			}else if(event.getSource() == fileClose){
				closeFile();
			}else if(event.getSource() == fileImportDevice){
				String fileName = openFile();
				panel.importFile(fileName);
			}else if(event.getSource() == fileExport){
				
				String fileName = saveFile(panel.getSelectedLabel());
						
				panel.exportSelected(fileName);
				
				
				
			}else if(event.getSource() == fileQuit){
				audioData.quit();
			}else if(event.getSource() == editCut){
				panel.cut();
			}else if(event.getSource() == editCopy){
				panel.copy();
			}else if(event.getSource() == editPaste){
				panel.paste();
			}else if(event.getSource() == viewZoom){
				audioData.getZoomDialog().show();
				audioData.getZoomDialog().changeAffectedWindow(panel);
			}else if(event.getSource() == viewZoomIn){
				panel.zoomIn();
			}else if(event.getSource() == viewZoomOut){
				panel.zoomOut();
			}else if(event.getSource() == viewToolbar){
				audioData.showToolbar();
			}else if(event.getSource() == addCable){
				panel.addCable();
			}else if(event.getSource() == addDevice){
				panel.addDevice();
			}else if(event.getSource() == deviceAddOutput){
				// The plain Add Input and Add Output items use the generic jack.
				panel.addOutputPort(ID.GENERIC);
			}else if(event.getSource() == deviceAddInput){
				panel.addInputPort(ID.GENERIC);
			}else if(event.getSource() == editProperties){
				panel.getProperties();
			}else if(event.getSource()== helpAbout){
				AboutBox.about();
			}else if(event.getSource()== reportCables){
				 new ReportBox("Cables Needed:",panel.getCableList() );
			}else if(event.getSource()== reportTrace){
				 panel.traceAllSources();
			}else if(event.getSource()== formatLayout){
				panel.getLayoutProperties();
			}
		
			// This runs after the chain for every event but matches only the jack items. One index
			// checks both the input and output lists.
			for(int i=0;i<deviceInputMenu.length;i++){
				if(event.getSource() == deviceInputMenu[i]){
					panel.addInputPort(i);
					break;
				}else if(event.getSource() == deviceOutputMenu[i]){
					panel.addOutputPort(i);
					break;
				}	
			}
				
		}
		
		public void itemStateChanged(ItemEvent e){
		}
	}
	
	
	
	/**
	 * shows an open dialog from the shared file chooser
	 * @return the path of the chosen file, or null if cancelled
	 */
	public String openFile(){
		// The chooser is shared through Audio, so filter settings made here persist into later
		// open and save dialogs in every window.
		JFileChooser chooser = audioData.getFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(new AudioFileFilter());
		
		// A null parent centres the dialog on the screen rather than on this frame.
		int ret = chooser.showOpenDialog(null);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return null;
		}
	
		File file = chooser.getSelectedFile();
	
		return file.getPath();
	}
	
	
	
	/**
	 * does a saveAS
	 * @param defaultName the suggested file name, without the .xml extension
	 * @return the name of the file to save as
	 */
	public String saveFile(String defaultName){
		JFileChooser chooser = audioData.getFileChooser();
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(new AudioFileFilter());
	
		// The suggestion gets ".xml" appended, so "Mixer" becomes "Mixer.xml". The returned path
		// is whatever the user confirms, with no extension added.
		chooser.setSelectedFile(new File(defaultName+".xml"));
		int ret = chooser.showSaveDialog(null);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		
		
		return file.getPath();
		
	}
	
}
