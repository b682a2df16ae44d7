import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class ToolBarButton {
    
    protected boolean selected;
    String label;
    
    // Buttons get two icons - one for on, and one for off.
    Image onIcon;
    Image offIcon;
    
    // Size of each button.
    int l,t,r,b,w,h;
    
    // Parent.
    protected Component c;
    
    // true if clicked when the mouse is down. (keeps track of dragged from off the button to on.)
    protected boolean startClick;
    
    // Constructor
    public ToolBarButton(String l, Image on, Image off, Component parent) {
        onIcon = on;
        offIcon = off;
        selected = false;
        startClick = false;
        label = l;
        c = parent;
    }
    
    // Constructor
    public ToolBarButton(String l, String on, String off, Component parent) {
        // Toolkit images may still be loading at the first draw. Passing the parent as observer in
        // draw lets it repaint once they arrive.
        onIcon = Toolkit.getDefaultToolkit().getImage(on);
        offIcon = Toolkit.getDefaultToolkit().getImage(off);
        selected = false;
        startClick = false;
        label = l;
        c = parent;
    }
    
    // Behavior while pressed: selected only if the click started on the button and is still over it.
    public void pressBehave(int x, int y) {
        // Set on or off state
        selected = startClick && isInMe(x,y);
    }
    
    // Default behavior when the mouse is down.
    public boolean mouseDown(int x, int y) {
        // Set on or off state
        startClick = selected = isInMe(x,y);
        return startClick;
    }
    
    // Default behavior when the mouse is up.  Returns 
    // true iff button is selected.
    public boolean mouseUp(int x, int y) {
        // Read before clearing so that a release counts only for a press that began on the button.
        // A release outside the button leaves it unselected.
        boolean temp = startClick;
        startClick = false;
        selected = (temp && isInMe(x,y));
        return selected;
    }
    
    // Select this button.
    public void select() {
        selected = true;
    }
    
    // draw the button.
    public void draw(Graphics g) {
        if(selected) {
            g.drawImage(onIcon, l, t, c);
        } else {
            g.drawImage(offIcon, l, t, c);
        }
        g.setColor(Color.black);
        // drawRect covers w+1 by h+1 pixels, so the outline includes both edges.
        g.drawRect(l, t, w, h);
    }
    
    // Set the size of this button.
    public void setSize(int L, int T, int R, int B) {
        l = L; t = T; r = R; b = B;
        w = r-l; h = b-t;
    }
    
    // Check to see if this position is in the button.
    public boolean isInMe(int x, int y) {
        // Strict comparisons: clicks exactly on the border are outside.
        return x > l && x < r && y > t && y < b;
    }
}
