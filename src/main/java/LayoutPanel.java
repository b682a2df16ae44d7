/*
 * Shows the audio panel's width and height in text fields and applies a new value when the user
 * presses Enter. Input is parsed as an int and applied only if it is greater than 200. Text that
 * isn't a valid int is ignored, and the field keeps whatever was typed. The constructor attaches
 * LayoutListener to both fields.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayoutPanel extends PropPanel {

    
    Device device;
    AudioPanel ap;
    
    JLabel widthLabel;
    JLabel heightLabel;
    
    
    JTextField widthField;
    JTextField heightField;
    JComboBox jacks;
    
    Box layout;
    Box widthBox;
    Box heightBox;
    

    public LayoutPanel(AudioPanel audioPanel) {
        
        setLayout(new BorderLayout());
        
        ap = audioPanel;
        
        layout = new Box(BoxLayout.Y_AXIS);
        
        widthLabel = new JLabel("Width: ");
        // Both fields start from the audio panel's size at the time the panel is built.
        widthField = new JTextField(""+ap.getXSize());
        widthField.addActionListener(new LayoutListener());
        widthBox = new Box(BoxLayout.X_AXIS);
        widthBox.add(widthLabel);
        widthBox.add(widthField);
        
        heightLabel = new JLabel("Height: ");
        heightField = new JTextField(""+ap.getYSize());
        heightField.addActionListener(new LayoutListener());
        heightBox = new Box(BoxLayout.X_AXIS);
        heightBox.add(heightLabel);
        heightBox.add(heightField);
        
        
        
        
        layout.add(widthBox);
        layout.add(heightBox);
        
        add(layout, BorderLayout.CENTER);
        
    }
    
    private class LayoutListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            
            // Entering "150" parses but is not above 200, so nothing changes; "abc" or a number
            // too big for an int throws NumberFormatException, which is caught and ignored.
            if (e.getSource() == widthField) { 
    
                try {
                    int newWidth = Integer.parseInt(widthField.getText());
                    if (newWidth > 200) ap.setXSize(newWidth);
                } catch (NumberFormatException brick)  { }
                
                
            }
            else if (e.getSource() == heightField) {

                try {
                    // The height uses the same rule as the width: only values above 200 are
                    // applied.
                    int newHeight = Integer.parseInt(heightField.getText());
                    if (newHeight > 200) ap.setYSize(newHeight);
                } catch (NumberFormatException brick)  { }
                
                
            }
            
            
        }
        
        
        
    }
    
    /**
     * Parses the width or height field under the same above-200 rule as LayoutListener.
     */
    private class PortListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            
            if (e.getSource() == widthField) { 
    
                try {
                    int newWidth = Integer.parseInt(widthField.getText());
                    if (newWidth > 200) ap.setXSize(newWidth);
                } catch (NumberFormatException brick)  { }
                
                
            }
            else if (e.getSource() == heightField) {

                try {
                    int newHeight = Integer.parseInt(heightField.getText());
                    if (newHeight > 200) ap.setYSize(newHeight);
                } catch (NumberFormatException brick)  { }
                
                
            }
            
            
        }
        
        
        
    }
    
  
   
}
