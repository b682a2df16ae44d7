import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the .xml layout files that saveFile suggests.
 */
public class AudioFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return "Audio Layouts (*.xml)";
	}
}
