import javax.swing.JPanel;
import javax.swing.Timer;

/* ** PropPanel ******************************
 * ** Base panel for property editors;		***
 * ** holds an update timer.				***
 * *******************************************
*/

public class PropPanel extends JPanel{
	
	/**
	 * Subclasses set t; it stays null if none is set.
	 */
	Timer t;
	
	public PropPanel(){}
	
	public void setTimer(Timer in){ t = in; }
	
	public Timer getTimer(){ return t; }
	
}
