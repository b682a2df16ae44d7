/*
 * Keeps an AudioPanel's zoom in step with two linked controls: a text field that takes a whole
 * percentage and a slider. Committing a value in the field fires a "value" property change, and
 * propertyChange moves the slider while the manual flag is raised. Moving the slider fires
 * stateChanged, which reads that flag to decide how to turn the slider position into a zoom factor
 * before passing it to the panel.
 */
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

public class ZoomDialog extends JFrame implements ActionListener, ChangeListener, PropertyChangeListener{
	AudioPanel panel;
	JFormattedTextField zoomValue;
	JSlider zoomer;
	JLabel sliderLabel;
	JPanel content;
    Box layout;
    Box labelBox;
    int zoom;
    
    /**
     * Raised only while propertyChange moves the slider, so stateChanged knows the move came from
     * the text field and not from a drag.
     */
    boolean manual = false;
    
    /**
     * Bounds for typed values only; the slider has its own narrower range of 25 to 800.
     */
    static final int MINIMUM = 10;
    static final int MAXIMUM = 1600;
    
    
    /********************************************************************************
     * CONSTRUCTOR 
     ********************************************************************************/
	public ZoomDialog(AudioPanel p){
	
		panel = p;
		content = new JPanel();
		layout = new Box(BoxLayout.Y_AXIS);
		setTitle("Zoom");
		
		// Label to the left of the box
		JLabel sliderLabel = new JLabel("Zoom: ", SwingConstants.RIGHT);
		JLabel sliderLabelPost = new JLabel("%", SwingConstants.LEFT);

	    labelBox = new Box(BoxLayout.X_AXIS);
	    
	    NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	    NumberFormatter formatter = new NumberFormatter(numberFormat);
	    formatter.setMinimum(new Integer(MINIMUM));
	    formatter.setMaximum(new Integer(MAXIMUM));
	    
	    zoomValue = new JFormattedTextField(formatter);
	    zoomValue.setValue(new Integer(panel.getZoomAsPercent()));
	    zoomValue.setColumns(5);
	    zoomValue.addPropertyChangeListener(this);
	    
	    //Catch carriage returns.
	      zoomValue.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
	      // Enter beeps and reselects the text if it cannot be parsed within the bounds; otherwise
	      // commitEdit stores the value, which fires the "value" change that moves the slider.
	      zoomValue.getActionMap().put("check", new AbstractAction(){
	        public void actionPerformed(ActionEvent e){
	          if(zoomValue.isEditValid()==false){
	            Toolkit.getDefaultToolkit().beep();
	           zoomValue.selectAll();
	          } else try{
	            zoomValue.commitEdit();
	          } catch(ParseException exc){}
	        }     
	     });
	  
	    //********************************************************************************
	    // SLIDER
	    //********************************************************************************
		zoomer = new JSlider(SwingConstants.HORIZONTAL, 25, 800, panel.getZoomAsPercent());
		zoomer.addChangeListener(this);
		zoomer.setMajorTickSpacing(100);
		zoomer.setMinorTickSpacing(25);
		zoomer.setPaintTicks(true);
		zoomer.setPaintLabels(true);
		zoomer.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		
		// *** Assemble the box
		// Add the label and text field
		JPanel labelAndTextField = new JPanel();
		labelAndTextField.add(sliderLabel);
		labelAndTextField.add(zoomValue);
		labelAndTextField.add(sliderLabelPost);
		layout.add(labelAndTextField);
		// Add the slider
		layout.add(zoomer);
		
		content.add(layout);
		
		// Make the number panel start with its text selected
		zoomValue.selectAll();
		
		// Starting percentage, read from the panel when the dialog is built and not updated by the
		// listeners below.
		zoom = panel.getZoomAsPercent();
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		getContentPane().add(content);
		pack();
		show();
	} // END: constructor ----------------------------------------------------------------------------

	
	/*
	 * Use this method to change the AudioPanel affected by the zoom slider
	 */
	public void changeAffectedWindow(AudioPanel p){
		// Later slider moves and text entries zoom the new panel; the controls keep their current
		// positions.
		panel = p;
		
	}
	
	
	
	/**********************************************************************************************
	 * Zooms the panel when the slider moves
	 **********************************************************************************************/
	public void stateChanged(ChangeEvent e){
 		JSlider source = (JSlider) e.getSource();
		double zoomAdjusted;
		
		// A typed value is used exactly as a percentage, so 150 gives a zoom of 1.5.
		if(manual){
			zoomAdjusted = source.getValue()/100.0;
			System.out.println(zoomAdjusted);
		}
		else{
			// Values from a drag are snapped down to quarter steps: for example, 137 / 25 = 5.48,
			// floored to 5, then 5 / 4 gives 1.25. The text field still shows 137.
			int z = source.getValue();
			zoomValue.setValue(new Integer(z));
			// Snap the zoom to quarter steps
			zoomAdjusted = z/25.0;
			zoomAdjusted = Math.floor(zoomAdjusted)/4.0;
			zoomValue.setText(String.valueOf(z));
		}
  		panel.zoomTo(zoomAdjusted);
	}
	
	private class ZoomListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e){
			System.out.println("Dd");
			
		}
	}
	
	/*
	 * Moves the slider to a value entered in the text field.
	 */
	public void propertyChange(PropertyChangeEvent e) {
    	// Typed values above 800 or below 25 are clamped by the slider's model, so a typed 1600
    	// ends up as a zoom of 8.0.
    	if ("value".equals(e.getPropertyName())) {
	      	Number value = (Number)e.getNewValue();
	      	if (zoomer != null && value != null) {
	      		// Setting the slider value runs stateChanged at once, so the flag must be raised
	      		// before the call and lowered after it.
	      		manual = true;
	        	zoomer.setValue(value.intValue());
	        	manual = false;
	      	}
	    }
	  } // END: propertyChange
	  
	  
	  public void actionPerformed(ActionEvent e){}
	}
