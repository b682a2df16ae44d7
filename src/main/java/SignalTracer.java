import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.LinkedList;

public class SignalTracer {
    /**
     * Number of move() calls in the tracing phase. The stop phase lasts three times as long.
     */
    protected final int STEPS_TO_TAKE = 65;

    // How many steps it takes to reach its destination.
    int numSteps = STEPS_TO_TAKE;
    
    // Parent of this item
    Selectable myParent;
    
    // Destination of this item.
    Selectable destination;
    
    // Position in the window
    double x,y;
    
    // How much to move the tracer by each cycle.
    double xMove,yMove;
    
    // How far the tracer has moved.
    int step = 0;
    
    // If false remove this tracer from the screen.
    boolean activated;
    
    // Mode this signal tracer is in (off, tracing or ended).
    protected int mode;
    protected final static int OFF = 0;
    protected final static int TRACING = 1;
    protected final static int ENDED = 2;
    
    // Message for the box at the destination.
    String message;
    
    // What mode we're moving in.
    int moveMode;
    public final static int POINT_TO_POINT = 0;
    public final static int FOLLOWS_PATH = 1;
    
    // Points for when we're following a path.
    LinkedList points;
    
    // Basic constructor.  Default moveMode is POINT_TO_POINT.
    public SignalTracer(Selectable s, Selectable d, String m, int x1, int y1, int x2, int y2) {
        myParent = s;
        destination = d;
        mode = TRACING;
        // Per-step offset, so that numSteps steps cover the whole line. From x1=0 to x2=130, xMove
        // is 2 and x reaches about 130 at step 65, give or take floating-point rounding.
        xMove = ((double)(x2-x1))/((double)numSteps);
        yMove = ((double)(y2-y1))/((double)numSteps);
        x = x1;
        y = y1;
        activated = true;
        moveMode = POINT_TO_POINT;
        message = m;
    }
    
    // Constructor with a Path; starts at the first point.
    public SignalTracer(Selectable s, Selectable d, String m, LinkedList p) {
        myParent = s;
        destination = d;
        mode = TRACING;
        moveMode = FOLLOWS_PATH;
        points = p;
        x = ((Point)points.getFirst()).getX();
        y = ((Point)points.getFirst()).getY();
        activated = true;
        message = m;
    }
    
    // Moves the signal tracer, and does some logic if necessary.
    public void move() {
        if (mode == TRACING) {
            // We can move.
            if (moveMode == POINT_TO_POINT) {
                x += xMove;
                y += yMove;
            } else if (moveMode == FOLLOWS_PATH && points.size() > 0) {
                // The first point is still in the list, so the first step repeats the start
                // position.
                Point p = (Point)points.removeFirst();
                x = p.getX();
                y = p.getY();
            }
            
            step ++;
            // Only an output destination gets the stop phase. Otherwise the tracer deactivates
            // with its mode left at TRACING. A null destination throws here.
            if (step >= numSteps) {
                // We're done.
                // Show the 'stop' icon if we have a box on the other side, otherwise we're done.
                if (destination.getIsOutput()) { 
                    showStop();
                } else {
                    activated = false;
                }
            }
        } else if (mode == ENDED) {
            step ++;
            // showStop reset step to 0, so the stop icon lasts numSteps*3 = 195 moves.
            if (step > numSteps*3) {
                // The stop icon has been shown long enough; turn off.
                activated = false;
                mode = OFF;
            }
        }
    }
    
    // Return true if we're useful.
    public boolean getActivated() {
        return activated;
    }
    
    // Get the current mode.
    public int getMode() {
        return mode;
    }
    
    // Change to the stop mode.
    public void showStop() {
        mode = ENDED;
        step = 0;
        activated = true;
    }
    
    // Get the destination of this particular signal.
    public Selectable getDestination() {
        return destination;
    }
    
    // Get our message
    public String getMessage() {
        return message;
    }
    
    // Draw ourselves to a regular graphics.
    public void draw(Graphics g) {
        // Casting truncates toward zero.
        int xInt = (int)x;
        int yInt = (int)y;
        if (mode == TRACING) {
            g.setColor(new Color(255, 70, 70, 160));
            g.fillRect(xInt - 5, yInt - 5, 10, 10);
            g.setColor(Color.yellow);
            g.drawRect(xInt - 5, yInt - 5, 10, 10);
        } else if (mode == ENDED) {
            // Blinks on a 40-step cycle: drawn for steps 0-9 and hidden for steps 10-39.
            if ((step/10) % 4 == 0) {
                g.setColor(new Color(0, 0, 255, 160));
                g.fillOval(xInt - 10, yInt - 10, 20, 20);
            }
        }
    }
    
    // Draws itself to a ZoomableGraphics.
    public void draw(ZoomableGraphics g) {        
        int xInt = (int)x;
        int yInt = (int)y;
        if (mode == TRACING) {
            g.setColor(new Color(255, 70, 70, 160));
            g.fillRect(xInt - 5, yInt - 5, 10, 10);
            g.setColor(Color.yellow);
            g.drawRect(xInt - 5, yInt - 5, 10, 10);
        } else if (mode == ENDED) {
            if ((step/10) % 4 == 0) {
               g.setColor(new Color(0, 0, 255, 160));
               g.fillOval(xInt - 10, yInt - 10, 20, 20);
           }
        }
    }
}
