/*
 * Builds and shows a small About window with three text labels stacked vertically inside a panel,
 * in a new frame sized to fit them.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox {

    /**
     * Opens a window showing the "About" information.
     *
     */
    public static void about () {
        JFrame frame= new JFrame ("About");
        JPanel panel = new JPanel();
        // A vertical Box stacks the labels top to bottom in the order they are added.
        Box layout = new Box (BoxLayout.Y_AXIS);
        JLabel about1 = new JLabel ("Audio Devices");
        JLabel about2 = new JLabel ("v0.81 alpha");
        JLabel about3 = new JLabel ("by Alex Rowan (contact@mail.example)");
        layout.add(about1);
        layout.add(about2);
        layout.add (about3);
        panel.add(layout);
        frame.getContentPane().add(panel);
	frame.pack();
	frame.setVisible(true);
    }
    
}
