/*
 * Makes the default directory inside a privileged action and returns its path, whether or not the
 * directory was created.
 */
import java.io.File;
import java.security.AccessController;

/**
 * The applet's folders.
 */

class AppletState {

	/**
	 * Creates the default user directory and returns its path.
	 */

	static String findUserDir() {
		AccessController.doPrivileged(new MakeDirAction(new File(Settings.defaultDir)));
		return(Settings.defaultDir);
	}
}
