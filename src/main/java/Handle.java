/*
 * A rectangular grab area with edges l, t, r, b and size w, h, drawn as a translucent black box.
 * Dragging moves the box while keeping its size, then copies the edges marked by the change flags
 * onto a Selectable. A resize is undone on any axis where the Selectable would become narrower or
 * shorter than 50. The four-argument constructor leaves all flags false, so dragging such a handle
 * moves only the handle itself.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Handle {
    int l;
    int t;
    int b;
    int r;
    int w;
    int h;
    boolean changesTop, changesLeft, changesRight, changesBottom;
    Rectangle rect;
    /**
     * The colour is black with alpha 135 out of 255, so whatever lies under the handle still shows
     * through.
     */
    Color color = new Color(0, 0, 0, 135);


    public Handle(int x1, int y1, int x2, int y2) {
        
        l = x1;
        r = x2;
        t = y1;
        b = y2;

        w = r - l;
        h = b - t;
        
        rect = new Rectangle(l, t, w, h);

    }
 
    public Handle(int x1, int y1, int x2, int y2, boolean left, boolean top, boolean right, boolean bottom) {
        
        l = x1;
        r = x2;
        t = y1;
        b = y2;
        

        w = r - l;
        h = b - t;
        
        changesLeft = left;
        changesRight = right;
        changesTop = top;
        changesBottom = bottom;
        
        rect = new Rectangle(l, t, w, h);
    }

    public void draw(Graphics g) {
        g.setColor(color);
        g.fillRect(l, t, w, h);
    }

    public void draw(ZoomableGraphics g) {
        g.setColor(color);
        g.fillRect(l, t, w, h);
    }

    public void setColor(Color c) {
        color = c;
    }

    /**
     * The offsets are where the cursor grabbed the handle. With w = 10, a cursor at x = 205 and
     * xOff = 5, l becomes 200 and r becomes 210; if changesRight is set, the selectable's right
     * edge becomes 210.
     */
    public void drag(Selectable selectable, int x, int y, int xOff, int yOff) {

        
        int saveTop = selectable.getTop();
        int saveLeft = selectable.getLeft();
        int saveBottom = selectable.getBottom();
        int saveRight = selectable.getRight();
        

        
        l = x - xOff;
        t = y - yOff;
        move();



        if (changesLeft) selectable.setLeft(l);
        if (changesRight) selectable.setRight(r);
        if (changesTop) selectable.setTop(t);
        if (changesBottom) selectable.setBottom(b);
        
        // Sizes are recalculated here so getWidth and getHeight see the new edges before the size
        // check.
        selectable.recalcSizes();
        
        // undo the resize if it would make the selectable too small
        if (selectable.getWidth() < 50) {
            selectable.setLeft(saveLeft);
            selectable.setRight(saveRight);
        }

        if (selectable.getHeight() < 50) {
            selectable.setTop(saveTop);
            selectable.setBottom(saveBottom);
        }

        // Sizes are recalculated again because the revert may have restored edges.
        selectable.recalcSizes();
        selectable.resetRect();
    }

    public void move() {
        b = t + h;
        r = l + w;

        // The rectangle is rebuilt because java.awt.Rectangle keeps its own copy of the
        // coordinates.
        rect = new Rectangle(l, t, w, h);
    }

    public boolean isInMe(int x, int y) {

        // Edges are exclusive. For a handle from (0,0) to (10,10), the point (0,5) is outside and
        // (5,5) is inside.
        if (x > l && x < r && y < b && y > t) return true; 
        else return false;

    }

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

}
