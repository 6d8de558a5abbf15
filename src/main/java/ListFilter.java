/*
 * Accepts a name only if it ends in .wav (matched case-sensitively), whatever the directory.
 */
import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the audio files of a directory.
 */

class ListFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return(name.endsWith(".wav"));
	}
}
