import java.awt.Rectangle;

import javax.swing.JPopupMenu;

public class Selectable {

    boolean selected;	// true if selected.
    boolean isOutput = false;
    boolean isSource = false;
    
    boolean records = false;  // true if records from source.
    
    // Variables for traces.
    boolean tracing = false;
    double traceProgress = 0;
    
    // Left, right, top, bottom.
    int l,r,t,b;
    
    // Width and height (w = r-l, h = b-t)
    int w,h;
    
    // Bounding rectangle.
    Rectangle rect;
    
    // id of the selectable.
    int id;
    
    // Type of selection needed for first selection test.
    // This is for things like cables that shouldn't
    // be selected by a 4-point selection.
    int selectType = ID.UNDEFINED;
    
    /**
     * A negative id means no id has been assigned yet.
     */
    public Selectable() {
        // default to an invalid id.
        id = -1;
    }
    
    // Called when the selectable is selected.
    public void select() {
        selected = true;
    }

    // Moving functions
    public void drag(int x, int y, int xOff, int yOff) {}
    
    // Get a label of the selectable, to test or debug.
    public String getLabel() {
        return "Unnamed";
    }
    
    // Debug: Tell the Selectable to put out information on the string message.
    public void testOutput(String message) {
        if (isOutput) {
            System.out.println(getLabel() + ": \"" + message + "\"");
        }
    }
    
    // Called to take away the selectable's select status.
    public void deselect() {
        selected = false;
    }
    
    // Sets the bounds of the Selectable.
    // Left, Top, Right, Bottom
    public void setSize(int L, int T, int R, int B) {
        // The edge setters below change only the edges. This method also refreshes the cached w, h
        // and rect, which those setters leave stale.
        l = L; r=R; t=T; b=B;
        recalcSizes();
        resetRect();
    }
        
    public void setSelectType(int in) {
        selectType = in;
    }

    public int getSelectType() {
        return selectType;
    }
        
    // Getters and Setters
    public int getLeft() {
        return l;
    }
    public int getRight() {
        return r;
    }
    public int getTop() {
        return t;
    }
    public int getBottom() {
        return b;
    }
    public void setLeft(int in) {
        l = in;
    }
    public void setRight(int in) {
        r = in;
    }
    public int getWidth() {
        return w;
    }
    public int getHeight() {
        return h;
    }
    public void setTop(int in) {
        t = in;
    }
    public void setBottom(int in) {
        b = in;
    }
    public void setLocation(int x, int y) {
        // Keeps the size from the cached w and h, so recalcSizes must follow any edge setter
        // first. The rect is not refreshed here, unlike in nudge.
        l=x; t=y; r=l+w; b=t+h;
    }
    
    public void recalcSizes() {
        w = r-l; h = b-t;        
    }
    
    // ID of the selectable
    public void setID(int in) {
        id = in;
    }

    public int getID() {
        return id;
    }

    // Reset the bounding rectangle to updated coordinates.
    public void resetRect() {
        // Recomputes w and h itself, so the rect matches the current edges even when recalcSizes
        // was skipped.
        w = r-l; h = b-t;
        rect = new Rectangle(l,t,w,h);
    }
    
    // Check to see if this position is in the Selectable (edges excluded).
    public boolean isInMe(int x, int y) {
        // Strict comparisons: with l=10 and r=20, only x from 11 to 19 counts. A selectable with
        // zero width or height contains no point.
        return (x > l && x < r && y < b && y > t);
    }
        
    // Print ourselves as a string.
    public String toString() {
        return "(" + l + ", " + t + "), (" + r + ", " + b + ")";
    }
        
    // Get our popup menu.
    public JPopupMenu getPopup() {
        return null;
    }
    
    public boolean getIsOutput() {
        return isOutput;
    }
    
    public void setIsOutput(boolean i) {
        isOutput = i;
    }
    
    public boolean getIsSource() {
        return isSource;
    }
    
    public void setIsSource(boolean i) {
        isSource = i;
    }
    
    public boolean getRecords() {
        return records;
    }
    
    public void setRecords(boolean r) {
        records = r;
    }
    
    // Retrieves output XML representing object.
    public String getXML() {
        return "<selectable>\n\t<unknown />\n</selectable>";
    }

    // Prefixes the text with the given offset for XML formatting.
    public String XMLoffset(String offset, String text) {
        return offset + text;
    }

    // Escapes the markup characters of a name or attribute, so "A & B" is written as "A &amp; B".
    public String XMLescape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
        
    // Moves the selectable by this amount.
    public void nudge(int x, int y) {
        // Moves the left and top edges, then rebuilds the right and bottom edges from the cached
        // size. With l=10 and w=30, nudge(5,0) gives l=15 and r=45.
        l += x;
        r = l + w;
        t += y;
        b = t + h;
        resetRect();
    }
        
}
