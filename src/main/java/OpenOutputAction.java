/*
 * Privileged action that opens a FileOutputStream on the given path, creating the file or
 * truncating an existing one. A failure to open raises FileNotFoundException, which doPrivileged
 * wraps.
 */
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.PrivilegedExceptionAction;

/**
 * An action to open an audio output stream.
 */

final class OpenOutputAction implements PrivilegedExceptionAction {
    final FileBackedStream owner;
    private final String filename;

    OpenOutputAction(FileBackedStream stream, String fname) {
        owner = stream;
        filename = fname;
    }

    public Object run() throws FileNotFoundException {
        return(new FileOutputStream(filename));
    }
}
