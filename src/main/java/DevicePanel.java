/*
 * Builds a Swing property panel that edits one Device in place. The panel has a label field, three
 * flag checkboxes, a read-only ID, lists of input and output port labels, and a color button. Each
 * editor gets its own DeviceListener, and every one of them runs the same actionPerformed, which
 * uses the event source to pick the device setter to call. The port lists are filled only once, in
 * the constructor, from the device's port map. The rows are stacked in a vertical Box placed in
 * the centre of a BorderLayout.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

public class DevicePanel extends PropPanel {

    
    /**
     * The device being edited; every listener branch writes into this object directly, so edits
     * take effect without a separate apply step.
     */
    Device device;
    
    JLabel nameLabel;
    JLabel inLabel;
    JLabel outLabel;
    
    JLabel idLabel;
    JLabel id;
    
    
    JTextField nameField;
    JList inPorts;
    JList outPorts;
    JButton color;
    
    JCheckBox outputs;
    JCheckBox makesSound;
    JCheckBox records;
    
    Box nameBox;
    Box layout;
    Box inBox;
    Box outBox;
    Box portsBox;
    Box idBox;
    Box outputsBox;
    Box makesBox;
    Box recordsBox;
    

    public DevicePanel(Device d) {
        
        setLayout(new BorderLayout());
        
        device = d;
        
        layout = new Box(BoxLayout.Y_AXIS);
        
        nameLabel = new JLabel("Name: ");
        // The field has 20 columns, and a JTextField fires its ActionEvent only on Enter, so text
        // typed without pressing Enter never reaches the device label.
        nameField = new JTextField(device.getLabel(), 20);
        nameField.addActionListener(new DeviceListener());
        // Caps the field at 18 pixels high so the horizontal Box does not stretch it to fill spare
        // vertical space.
        nameField.setMaximumSize(new Dimension(200, 18));
        nameBox = new Box(BoxLayout.X_AXIS);
        nameBox.add(nameLabel);
        nameBox.add(nameField);
        // The trailing glue takes up the spare width so the label and field stay at the left edge.
        nameBox.add(Box.createHorizontalGlue());
        
        outputs = new JCheckBox("Outputs Sound", device.getIsOutput());
        outputs.addActionListener(new DeviceListener());
        outputsBox = new Box(BoxLayout.X_AXIS);
        outputsBox.add(outputs);
        outputsBox.add(Box.createHorizontalGlue());
        
        makesSound = new JCheckBox("Sound Source", device.getIsSource());
        makesSound.addActionListener(new DeviceListener());
        makesBox = new Box(BoxLayout.X_AXIS);
        makesBox.add(makesSound);
        makesBox.add(Box.createHorizontalGlue());
        
        records = new JCheckBox("Records Sound", device.getRecords());
        records.addActionListener(new DeviceListener());
        recordsBox = new Box(BoxLayout.X_AXIS);
        recordsBox.add(records);
        recordsBox.add(Box.createHorizontalGlue());
        
        
        idLabel = new JLabel("ID: ");
        // The device ID is shown as a label, so it can't be edited from this panel.
        id = new JLabel("" + device.getID());
        idBox = new Box(BoxLayout.X_AXIS);
        idBox.add(idLabel);
        idBox.add(id);
        idBox.add(Box.createHorizontalGlue());
        
        // These sizes assume getInputSize() and getOutputSize() equal the number of input and
        // output ports. More ports than that overflow the array, and fewer leave null rows in the
        // lists.
        String[] ins = new String[d.getInputSize()];
        String[] outs = new String[d.getOutputSize()];
        
        // Ports are read from the values of the device's port map in that map's iteration order,
        // which sets the order of both lists; the raw Iterator needs the cast to Port below.
        Iterator iterator = d.getPorts().values().iterator();
        
        color = new JButton("Color...");
        color.addActionListener(new DeviceListener());
        
        int inCount = 0;
        int outCount = 0;
        while (iterator.hasNext() ) {
            Port p = (Port) iterator.next();
            // Ports whose type is neither INPUT nor OUTPUT are skipped. For example, two inputs
            // and one output fill ins[0], ins[1] and outs[0].
            if (p.getType() == Port.INPUT) {
                ins[inCount] = p.getLabel();
                inCount++;
            } else if (p.getType() == Port.OUTPUT) {
                outs[outCount] = p.getLabel();
                outCount++;
            }
        }
        
        inLabel = new JLabel("Inputs:");
        // Each JList is built straight from its array, so any unfilled slot shows as an empty row.
        inPorts = new JList(ins);
        
        outLabel = new JLabel("Outputs:");
        outPorts = new JList(outs);
        
        
        // A fixed cell width keeps both lists 150 pixels wide whether their entries are short,
        // long or null.
        inPorts.setFixedCellWidth(150);
        outPorts.setFixedCellWidth(150);
        
        
        inBox = new Box(BoxLayout.Y_AXIS);
        outBox  = new Box(BoxLayout.Y_AXIS);
        
        
        outPorts.setVisibleRowCount(5);
        inPorts.setVisibleRowCount(5);
        
        
        inBox.add(inLabel);
        inBox.add(inPorts);
        inBox.add(Box.createVerticalGlue());
        
        outBox.add(outLabel);
        outBox.add(outPorts);
        outBox.add(Box.createVerticalGlue());
        
        // Each list column is given a 200 by 200 minimum size, which keeps BoxLayout from
        // shrinking it when the window is narrow.
        outBox.setMinimumSize(new Dimension(200, 200));
        inBox.setMinimumSize(new Dimension(200, 200));
        
        
        // Only the input list gets a mouse listener; clicks on the output list do nothing.
        inPorts.addMouseListener(new ListListener());
        
        portsBox = new Box(BoxLayout.X_AXIS);
        portsBox.add(inBox);
        portsBox.add(outBox);
        
        // Rows are added top to bottom: name, ID, the three flags, the port lists, then the color
        // button.
        layout.add(nameBox);
        layout.add(idBox);
        layout.add(makesBox);
        layout.add(outputsBox);
        layout.add(recordsBox);
        layout.add(portsBox);
        layout.add(color);
        
        
        add(layout, BorderLayout.CENTER);
        
    }
    
    
    private class ListListener extends MouseAdapter {
    
        public void mouseClicked(MouseEvent e) {
            // Prints the selected input index, which JList reports as -1 when nothing is selected.
            System.out.println(inPorts.getSelectedIndex());
        }
    }
    
    
    private class DeviceListener implements ActionListener {

        /**
         * The source is matched by identity against each field. Each component has its own
         * listener instance, so exactly one branch runs per event.
         */
        public void actionPerformed(ActionEvent e) {
            
            if (e.getSource() == nameField) {
                device.setLabel(nameField.getText());
            }
            
            else if (e.getSource() == color) {
                
                // The modal chooser opens on the device's current color and returns null if the
                // user cancels.
                Color newColor = JColorChooser.showDialog(DevicePanel.this, "Choose Device Color", device.getColor());
                // On cancel the old color is kept. Otherwise the color field is assigned directly,
                // with no setter call.
                if (newColor != null) device.color = newColor;
                
            } else if (e.getSource() == outputs) {
                // The checkbox state has already toggled by the time the event fires, so
                // isSelected() gives the new value.
                device.setIsOutput(outputs.isSelected());
            } else if (e.getSource() == makesSound) {
                device.setIsSource(makesSound.isSelected());
            } else if (e.getSource() == records) {
                device.setRecords(records.isSelected());
            }
            
        }
        
        
        
    }
}
