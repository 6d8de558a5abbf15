/*
 * Holds static settings shared by every class and every applet in one JVM: RPApplet.init
 * overwrites the ones the page passes, and RPApplet.open reads the progress fields after its copy
 * finishes.
 */
import java.io.File;

/**
 * The applet's settings, read from its parameters, and the progress figures.
 */

class Settings {

	/** 1: calls go to the page's JavaScript; 2: to the interface applet */
	static int interfaceMode = 1;
	static boolean useJavaInterface = false;
	static boolean useArappletHandle = false;
	static boolean useInternalIndicator = false;

	/** folder of the audio buffer and the listed files; null for defaultDir */
	static String userDir = null;
	/**
	 * Resolves to a rpapplet folder in the system temp directory.
	 */
	static String defaultDir = new File(System.getProperty("java.io.tmpdir"), "rpapplet").getPath();
	static int kbitRate = 128;

	/** length of the opened file, and its length as time */
	static int byteCount;
	static double totalProgressSecs;
	static int progressSecs;
	static int progressMins;
	static int progressHours;
}
