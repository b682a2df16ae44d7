/*
 * Wraps a property panel in its own visible frame and stops that panel's update timer when the
 * user closes the window. The third constructor instead puts a RoutingPanel in a scroll pane under
 * a RouteTools toolbar.
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/* ** PropBox ******************************
 * ** Frame created to display various		***
 * ** property panels of devices.			***
 * ****************************************
*/

public class PropBox extends JFrame{
	
	Timer t = null;
	
	public PropBox(PropPanel panel){
		setTitle("Properties");
		getContentPane().add(panel);
		pack();
		setVisible(true);
		addWindowListener(new PropWindowListener());
		// The panel may have no timer, so t can be null, and the window listener checks for that.
		t = panel.getTimer();
	}
	
	public PropBox(PropPanel panel, String title){
		setTitle(title);
		getContentPane().add(panel);
		pack();
		setVisible(true);
		addWindowListener(new PropWindowListener());
		t = panel.getTimer();
	}
	
	public PropBox(RoutingPanel panel, String title, boolean nothingToSeeHere){
		setTitle(title);
		RouteBox r = new RouteBox(panel);
		getContentPane().add(r);
		pack();
		setVisible(true);
		addWindowListener(new PropWindowListener());
		t = panel.getTimer();
	}
	
	/* -------- */
	/* Private. */
	/* -------- */
	
	private class RouteBox extends JPanel{
		// Tools and the like.
		public RouteBox(RoutingPanel panel){
			super(new BorderLayout());
			JScrollPane sp = new JScrollPane(panel);
			
			RouteTools toolbar = new RouteTools(panel);
			add(toolbar, BorderLayout.PAGE_START);
			// The toolbar sits at the top and the scrolled routing panel in the south region.
			add(sp, BorderLayout.SOUTH);
			
		}
	}
	
	private class PropWindowListener extends WindowAdapter{
		@Override
		public void windowClosing(WindowEvent w){
			// Stopping the timer ends the panel's repeated refresh, which would otherwise keep
			// running after the window has closed.
			if (t != null) t.stop();
		}
	}
}
