/*
 * Shows a small floating frame of four image radio buttons (select, cable, device and zoom) for
 * picking the editing tool. The buttons share one ButtonGroup, so choosing one clears the others,
 * and the select tool starts chosen. Each click reaches the panel's own actionPerformed, which
 * passes the matching ID constant to the Audio object given to the constructor, then returns focus
 * to the front window's panel.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ToolBar extends JFrame {
    // Variables to avoid static contexts.
    Audio audioData;
    Graf graphics;
    
    // Tool Bar - for the actual work.
    public ToolBar(Audio audio) {
        audioData = audio;
        // The preferred size is what pack() uses to size the frame.
        setPreferredSize(new Dimension(48,96));
        setMaximumSize(new Dimension(48,96));
        getContentPane().add(new ToolBarButtons());
        // pack() runs before setVisible so the frame first appears at its packed size.
        pack();
        setVisible(true);
        // Closing the frame only hides it, so the same toolbar object can be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
    
    // Buttons - to control the tool bar.
    private class ToolBarButtons extends JPanel implements ActionListener {

        // Images for toolbar
        URL selectURL = getClass().getResource("img/toolbar/select.gif");
        
        /**
         * The true argument makes the select tool the one chosen at start, matching the tool state
         * the rest of the program starts in.
         */
        JRadioButton selectTool = new JRadioButton(new ImageIcon(getClass().getResource("img/toolbar/select.gif")), true);
        JRadioButton cableTool = new JRadioButton(new ImageIcon(getClass().getResource("img/toolbar/cable.gif")));
        JRadioButton deviceTool = new JRadioButton(new ImageIcon(getClass().getResource("img/toolbar/device.gif")));
        JRadioButton zoomTool = new JRadioButton(new ImageIcon(getClass().getResource("img/toolbar/zoom.gif")));
        /**
         * Adding the four buttons to this group keeps at most one of them selected at a time.
         */
        ButtonGroup tools = new ButtonGroup();
             
        // constructor for ToolBarButtons.
        public ToolBarButtons() {
                
            // Tooltips for the tool bar.
            selectTool.setToolTipText("Allows you to select cables and devices.");
            cableTool.setToolTipText("Allows you to add cables to connect devices.");
            deviceTool.setToolTipText("Allows you to create new devices by dragging.");
            zoomTool.setToolTipText("Allows you to zoom. Click to zoom in, shift-click to zoom out, and drag to zoom to a rectangle.");
            
            // Add buttons and icons.             
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            
            // The selected-state icons come from the classpath too, like the icons above.
            selectTool.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/select_on.gif")));
            // The selected icon replaces the normal one while that button is chosen, which is how
            // the active tool is shown.
            cableTool.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/cable_on.gif")));
            deviceTool.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/device_on.gif")));
            zoomTool.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/zoom_on.gif")));
            
            // Add listeners to the tools.
            selectTool.addActionListener(this);
            // The panel itself is the listener for every button, so actionPerformed tells buttons
            // apart by event source.
            cableTool.addActionListener(this);
            deviceTool.addActionListener(this);
            zoomTool.addActionListener(this);
            
            // Add the tools to the group
            tools.add(selectTool);
            // Buttons must be in the group as well as on the panel; the group handles exclusivity,
            // the panel handles display.
            tools.add(cableTool);
            tools.add(deviceTool);
            tools.add(zoomTool);
            
            // Add the tools to the panel.
            add(selectTool);
            add(cableTool);
            add(deviceTool);
            add(zoomTool);
        }
        
        // Actionlistener for all the different tools.
        private class ToolListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == selectTool) {
                    audioData.chooseTool(ID.SELECT);
                } else if(e.getSource() == cableTool) {
                    audioData.chooseTool(ID.ADD_CABLE);
                } else if(e.getSource() == deviceTool) {
                    audioData.chooseTool(ID.ADD_DEVICE);
                }
            }
        }
        
        // Chooses the tool, then gives focus back to the front window's panel.
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == selectTool) {
                audioData.chooseTool(ID.SELECT);
            } else if(e.getSource() == cableTool) {
                audioData.chooseTool(ID.ADD_CABLE);
            } else if(e.getSource() == deviceTool) {
                audioData.chooseTool(ID.ADD_DEVICE);
            } else if(e.getSource() == zoomTool) {
                audioData.chooseTool(ID.ZOOM);
            }
            audioData.getFrontWindow().getPanel().requestFocus();
        }
    }
    
}
