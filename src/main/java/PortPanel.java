/*
 * Builds an editor window body for one Port that shows its name, ID, direction, sound-output flag
 * and jack type. Edits go straight to the port: the name is set when Enter is pressed in the
 * field, and the flag and jack are set as soon as they change. A Swing Timer created with no delay
 * keeps setting the combo box back to the port's current jack, so jack changes made from the
 * port's popup menu also show up here. PropBox reads this timer through getTimer and stops it when
 * the window closes.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

/* ** PortPanel ******************************
 * ** For changing properties on a Port.	***
 * ** used with JFrame PropBox.				***
 * *******************************************
*/

public class PortPanel extends PropPanel{
	
	Device device;
	Port port;
	
	JLabel nameLabel, typeLabel, ioLabel, ioType, jackType, jackLabel, idLabel;
	JTextField nameField;
	JComboBox jacks;
	JCheckBox outputs;
	Box nameBox, layout, typeBox, ioBox, jackBox, idBox, outputsBox;
	
	
	public PortPanel(Port p){
		// The timer is kept in the field t inherited from PropPanel, which lets PropBox stop it
		// later.
		t = new Timer(0, new UpdateThread());
		setLayout(new BorderLayout());
		port = p;
		layout = new Box(BoxLayout.Y_AXIS);	
		
		if (p.getType() == Port.INPUT) ioType = new JLabel("Input"); 
		else ioType = new JLabel("Output");
		ioLabel = new JLabel("I/O: ");
		ioBox = new Box(BoxLayout.X_AXIS); 
		ioBox.add(ioLabel); ioBox.add(ioType); ioBox.add(Box.createHorizontalGlue());
		
		idLabel = new JLabel("ID: " + port.getID());
		idBox = new Box(BoxLayout.X_AXIS);
		idBox.add(idLabel); idBox.add(Box.createHorizontalGlue());
		
		// The combo box index is the jack number, so port.getJack() must be a valid index into
		// ID.JACKS.
		jacks = new JComboBox(ID.JACKS); jacks.setSelectedIndex(port.getJack());
		jacks.addActionListener(new JackBoxListener());
		
		// getIsOutput and setIsOutput are called on the port but are not declared in Port itself.
		outputs = new JCheckBox("Outputs Sound", port.getIsOutput());
		outputs.addActionListener(new PortListener());
		
		outputsBox = new Box(BoxLayout.X_AXIS);
		outputsBox.add(outputs); outputsBox.add(Box.createHorizontalGlue());
		
		jackType = new JLabel(port.jackToString(port.getJack()));
		jackLabel = new JLabel("Jack Type: ");
		jackBox = new Box(BoxLayout.X_AXIS); 
		jackBox.add(jackLabel); jackBox.add(jacks); jackBox.add(Box.createHorizontalGlue());
		
		nameLabel = new JLabel("Name: ");
		nameField = new JTextField(port.getLabel(),20);
		nameField.addActionListener(new PortListener());
		nameField.setMaximumSize(new Dimension(200, 18));
		nameBox = new Box(BoxLayout.X_AXIS);	
		nameBox.add(nameLabel); nameBox.add(nameField); nameBox.add(Box.createHorizontalGlue());
		
		layout.add(nameBox);
		layout.add(idBox);
		layout.add(ioBox);
		layout.add(outputsBox);
		layout.add(jackBox);
		add(layout, BorderLayout.CENTER);
		
		t.start();
	}
	
	private class PortListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		    // A text field fires an action event only when Enter is pressed, so the name changes
		    // only on Enter.
		    if (e.getSource() == nameField){
		    	System.out.println(port);
		    	port.setLabel(nameField.getText());
		    } else if (e.getSource() == outputs){
		    	port.setIsOutput(outputs.isSelected());
		    }
		}
	}
	
	private class JackBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		    port.setJack(jacks.getSelectedIndex());
		}
	}
	
	private class UpdateThread implements ActionListener { // Keeps the jack selection in sync with the port.
		public void actionPerformed(ActionEvent e) {
		    // Runs on each timer tick on the Swing event thread.
		    jacks.setSelectedIndex(port.getJack());
		}
	}
}
