/*
 * Privileged action that opens a FileInputStream on the given path. A missing or unreadable file
 * raises FileNotFoundException, which doPrivileged wraps in PrivilegedActionException.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

/**
* An action to open an audio input stream.
*/
 
final class OpenInputAction implements PrivilegedExceptionAction {
	final FileBackedStream owner;
	private final String filename;
	
	OpenInputAction(FileBackedStream stream, String fname) {
		owner = stream;
		filename = fname;
	}

	public Object run() throws FileNotFoundException {
		return(new FileInputStream(filename));
	}
}
