/*
 * Loads GIF images for jack types and routing toolbar tools, and draws them by index. The
 * constructor loads all jack images from img/jacks/ and all tool images from img/toolbar/, naming
 * each file from the ID.JACKFILES or RoutingPanel.ROUTING_TOOLS strings. Every load waits on the
 * shared MediaTracker, so construction blocks until each image has finished or the wait is
 * interrupted. Drawing looks up the image by position and passes component c as the image
 * observer.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.Serializable;

public class Graf implements Serializable {
    public BufferedImage[] textures;
    public Image[] jacks;
    public Image[] routingTools;
    public MediaTracker mt;
    public Component c;

    public Graf(MediaTracker tracker, Component comp) {
        mt = tracker;
        c = comp;
        loadJacks();
        loadRoutingTools();
        textures = new BufferedImage[10];
    }
    /**
     * Positions at or past the end of the array give null, so drawing them draws nothing.
     */
    public Image getImage(int position, Image[] src) {
        if (position < src.length) return src[position];
        else return null;
    }
    public void drawImage(int position, Image[] src, Graphics g, int x, int y) {
        g.drawImage(getImage(position, src), x, y, c);
    }
    public void drawSprite(Image i, Graphics g, int x, int y) {
        g.drawImage(i, x, y, c);
    }
    public void loadJacks() {
        // There is one slot per jack code: JACK_END + 1 gives 9 slots for codes 0 to 8.
        jacks = new Image[ID.JACK_END + 1];
        for (int i = 0; i < jacks.length; i++) {
            String gifPath = "img/jacks/" + ID.JACKFILES[i] + ".gif";
            loadImage(gifPath, i, jacks);
        }
    }
    public void drawJack(int type, Graphics g, int x, int y) {
        drawImage(type, jacks, g, x, y);
    }
    public void drawJack(int type, ZoomableGraphics g, int x, int y) {
        drawImage(type, jacks, g, x, y);
    }
    public void drawImage(int position, Image[] src, ZoomableGraphics g, int x, int y) {
        // Draws onto the plain Graphics taken from the ZoomableGraphics wrapper.
        g.getGraphics().drawImage(getImage(position, src), x, y, c);
    }
    public void loadRoutingTools() {
        routingTools = new Image[RoutingPanel.NUM_TOOLS];
        for (int i = 0; i < routingTools.length; i++) {
            String gifPath = "img/toolbar/" + RoutingPanel.ROUTING_TOOLS[i] + ".gif";
            System.out.println(gifPath);
            loadImage(gifPath, i, routingTools);
        }
    }
    public Image getRoutingTool(int t) {
        if (t < routingTools.length) return routingTools[t];
        else return null;
    }
    public Image getImageFromFile(String fileName) {
        return Toolkit.getDefaultToolkit().getImage(fileName);
    }
    /**
     * Returns 0 when it loads into an empty slot, and -1 when the slot already holds an image, so
     * a slot is only ever loaded once.
     */
    public int loadImage(String fileName, int position, Image[] src) {
        if (position >= src.length) {
            Image[] newImages = new Image[src.length * 2];
            for (int i = 0; i < newImages.length; i++) if ((i < src.length) && (src[i] != null)) newImages[i] = src[i];
            src = newImages;
        }
        if (src[position] == null) {
            System.out.println(fileName);
            // The name is resolved as a classpath resource relative to this class, not as a file
            // path.
            Image icon = Toolkit.getDefaultToolkit().getImage(getClass().getResource(fileName));
            mt.addImage(icon, 0);
            try {
                // Every image is registered under tracker ID 0, so this waits for all ID-0 images
                // still loading, not only this one.
                mt.waitForID(0);
            }
            catch (InterruptedException e) {
                // If interrupted, the image is still stored even though it may not have finished
                // loading.
                System.out.println(e);
            }
            src[position] = icon;
            return 0;
        }
        return -1;
    }
}
