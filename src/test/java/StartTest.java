/*
 * Starts the program through Audio.main and checks what it opens, then checks AudioFileFilter.
 * Frames that existed before the call are skipped, so windows left by other tests in the same JVM
 * do not count.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest {

	@Test
	public void mainOpensWindowToolbarAndHiddenZoomDialog() throws Exception {
		List before = Arrays.asList(Frame.getFrames());
		Audio.main(new String[0]);
		// Waiting on an empty task lets the work that main queued on the event thread finish
		// first.
		SwingUtilities.invokeAndWait(() -> {});
		JFrame window = null;
		boolean toolbarShown = false, zoomHidden = false;
		for (Frame f : Frame.getFrames()) {
			if (before.contains(f)) continue;
			if (f.isVisible() && "Audio Devices - Untitled.xml".equals(f.getTitle())) window = (JFrame) f;
			if (f instanceof ToolBar) toolbarShown = f.isVisible();
			if (f instanceof ZoomDialog) zoomHidden = !f.isVisible();
		}
		assertNotNull(window);
		JMenuBar bar = window.getJMenuBar();
		String menus = "";
		for (int i = 0; i < bar.getMenuCount(); i++) menus += bar.getMenu(i).getText() + " ";
		// The menu bar must list its menus in exactly this order.
		assertEquals("File Edit View Add Device Format Report Help ", menus);
		assertTrue(toolbarShown);
		assertTrue(zoomHidden);
	}

	@Test
	public void fileFilterTakesFoldersAndXmlOnly() {
		AudioFileFilter filter = new AudioFileFilter();
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filter.accept(new File("a.xml")));
		assertFalse(filter.accept(new File("a.txt")));
	}
}
