/*
 * Lets callers draw in unscaled model coordinates on an AWT Graphics: each drawing method
 * multiplies every coordinate and size by the zoom factor and truncates to int before delegating.
 * Font size changes stay on the wrapped Graphics and affect later text.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ZoomableGraphics {

	public ZoomableGraphics(Graphics g, double z) {
		zoom = z;
		myGraphics = g;
	}

	/**
	 * Inverse of zoom, turning screen pixels back into model units; at zoom 2.0, 15 gives 7
	 * because the cast truncates.
	 */
	public int unZoom(int in) {
		double factor = 1/zoom;
		return (int) (in*factor);
	}
	
	public int zoom(int in) {
		return (int) (in*zoom);
	}

	public void drawRect(int l, int t, int w, int h) {
		myGraphics.drawRect((int) (l*zoom), (int) (t*zoom), (int) (w*zoom), (int) (h*zoom));
	}

	/**
	 * The last two arguments are the line's end point, not a width and height, since
	 * Graphics.drawLine takes two points.
	 */
	public void drawLine(int l, int t, int w, int h) {
		myGraphics.drawLine((int) (l*zoom), (int) (t*zoom), (int) (w*zoom), (int) (h*zoom));
	}
	
	public Font getFont() {
		return myGraphics.getFont();
	}
	
	public FontMetrics getFontMetrics() {
		return myGraphics.getFontMetrics();
	}

	public Graphics getGraphics() {
		return myGraphics;
	}

	public FontMetrics getFontMetrics(Font f) {
		return myGraphics.getFontMetrics(f);
	}

	public void fillRect(int l, int t, int w, int h) {
		myGraphics.fillRect((int) (l*zoom), (int) (t*zoom), (int) (w*zoom), (int) (h*zoom));
	}

	public void fillOval(int l, int t, int w, int h) {
		myGraphics.fillOval((int) (l*zoom), (int) (t*zoom), (int) (w*zoom), (int) (h*zoom));
	}

	public void setFontSize(int s) {
		Font old = myGraphics.getFont();
		Font font = new Font(old.getName(), old.getStyle(), s);
		myGraphics.setFont(font);
	}
	
	/**
	 * Scales the point size with zoom, so 10 at zoom 1.5 gives 15; setFontSize uses s unscaled.
	 */
	public void setFontSizeRelative(int s) {
		Font old = myGraphics.getFont();
		int size = (int)(s*zoom);
		Font font = new Font(old.getName(), old.getStyle(), size);
		myGraphics.setFont(font);
	}
	
	public void drawString(String s, int x, int y) {
		myGraphics.drawString(s, (int)(x*zoom), (int)(y*zoom));
	}	
	
	/**
	 * Skips scaling, so x and y are pixel positions on the wrapped Graphics.
	 */
	public void drawStringAbsolute(String s, int x, int y) {
		myGraphics.drawString(s, x, y);
	}

	public void setColor(Color c) {
		myGraphics.setColor(c);
	}
	double zoom;
	Graphics myGraphics;
}
