/*
 * Opens a new frame titled "Report" that shows a heading label above a fixed 200 by 350 text area
 * holding the message. The constructor only calls the static report method.
 */
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/* ** ReportBox **************************
 * ** Frame for the display of data		***
 * ** about devices.						***
 * ****************************************
*/

public class ReportBox {
	
	public ReportBox(String title, String message){
		report(title, message);
	}
	
	public static void report(String title, String message){
		// Each call creates its own window, and the title argument becomes the heading label, not
		// the window title.
		JFrame frame = new JFrame("Report");
		JPanel panel = new JPanel();
		JTextArea report = new JTextArea(message);
		
		JLabel titleLabel = new JLabel(title);
		Dimension d = new Dimension(200, 350);
		report.setMinimumSize(d);
		report.setMaximumSize(d);
		report.setPreferredSize(d);
		
		Box layout = new Box(BoxLayout.Y_AXIS);
		layout.add(titleLabel);
		layout.add(report);
		panel.add(layout);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}
}
