/*
 * Provides a toolbar with two exclusive radio buttons that switch a RoutingPanel between selecting
 * and adding links. Each button has separate icons for its plain and selected states, loaded from
 * paths relative to this class.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

/* ** RouteTools **************************
 * ** Toolbox for RoutingScreen			***
 * *****************************************
*/

public class RouteTools extends JToolBar{
	
	protected ButtonGroup tools;	
	protected JRadioButton 
		select = new JRadioButton("Select", new ImageIcon(getClass().getResource("img/toolbar/select.gif"))), 
		route = new JRadioButton("Route", new ImageIcon(getClass().getResource("img/toolbar/buslink.gif")));
	protected RoutingPanel p;
	
	public RouteTools(RoutingPanel myPanel){
		p = myPanel;
		
		select.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/select_on.gif")));
		route.setSelectedIcon(new ImageIcon(getClass().getResource("img/toolbar/buslink_on.gif")));
		tools = new ButtonGroup();
		// The ButtonGroup makes Select and Route mutually exclusive.
		tools.add(select); tools.add(route);
		
		RouteListener listen = new RouteListener();
		select.addActionListener(listen); route.addActionListener(listen);
		// The height is fixed at 24, and the width is whatever getWidth returns while the toolbar
		// is being built.
		this.setPreferredSize(new Dimension(this.getWidth(),24));
		this.setMaximumSize(new Dimension(this.getWidth(),24));
		add(select); add(route);
		select.setSelected(true);
	}
	
	/* -------- */
	/* Private. */
	/* -------- */
	
	private class RouteListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			System.out.println(e);
			// Select maps to RoutingPanel.SELECT and Route maps to RoutingPanel.ADDLINK.
			if (e.getSource() == select) p.changeMode(RoutingPanel.SELECT);
			else if (e.getSource() == route) p.changeMode(RoutingPanel.ADDLINK);
		}
	}
}
