/*
 * A Handle whose drag also moves a caller-supplied Point to the handle's top-left plus five, so
 * the line endpoint held in that Point follows the handle.
 */
import java.awt.Point;

public class LineHandle extends Handle {

    Point point;


    public LineHandle(int x1, int y1, int x2, int y2, Point p) {    
            
    super(x1, y1, x2, y2);

    point = p;
    

    }
    public void drag(int x, int y, int xOff, int yOff) {
        l = x - xOff;
        t = y - yOff;
        move();

        point.setLocation(l + 5, t + 5);
    }

    public Point getPoint() {
        return point;
    }
}
