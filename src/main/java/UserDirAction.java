/*
 * Privileged action that returns Settings.userDir when it is set and otherwise the value of
 * AppletState.findUserDir. FileBackedStream stores the result as its userDirectory.
 */
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

/**
 * An action to return the user directory.
 */
 
final class UserDirAction implements PrivilegedExceptionAction {
	final FileBackedStream owner;
	
	UserDirAction(FileBackedStream stream) {
		owner = stream;
	}

	public Object run() throws FileNotFoundException {

		return(Settings.userDir == null ? AppletState.findUserDir() : Settings.userDir);
	}
}
