/*
 * Privileged action that closes the owning FileBackedStream's input and output streams, then
 * deletes the named file and returns the result of File.delete as a Boolean.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

/**
 * An action that deletes the audio buffer.
 */
 
final class DeleteFileAction implements PrivilegedExceptionAction {
	final FileBackedStream owner;
	private final String filename;

	DeleteFileAction(FileBackedStream stream, String fname) {
	
		owner = stream;
		filename = fname;
	}

	public Object run() throws FileNotFoundException {
	
		boolean result;
		// Closing comes first because an open stream can stop the delete on some platforms. A
		// close failure is only printed, and deletion still goes ahead.
		try {
			if (owner.inputStream != null)
				owner.inputStream.close();
			if (owner.outputStream != null)
				owner.outputStream.close();
		} catch (IOException ioe) {
			System.out.println(decodeLiteral(""));
		}
		File file = new File(filename);
		// Gives false when the file is absent or cannot be removed.
		result = file.delete();
		return(new Boolean(result));
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 18; break;
				case 1: key = 53; break;
				case 2: key = 87; break;
				case 3: key = 43; break;
				default: key = 72; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
