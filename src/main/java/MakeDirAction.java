/*
 * Privileged action that makes sure a directory exists, creating it and any missing parents
 * through mkdirs. run returns Boolean true when the path already exists or was created, and false
 * when mkdirs fails or an exception is thrown.
 */
import java.io.File;
import java.security.PrivilegedAction;

/**
 * Create a directory
 */
 
class MakeDirAction implements PrivilegedAction {

	private boolean ready;
	private File directory;

	public MakeDirAction(File dir) { 
		directory = dir;
	}
	
	public Object run() {

		try {
			// exists is also true for an ordinary file, which is reported as success without an
			// isDirectory check.
			if (directory.exists()) {
				System.out.println(decodeLiteral("")+
							directory.getName()+decodeLiteral(""));
				return(new Boolean(true));
			}
			if (!directory.mkdirs())
				return(new Boolean(false));
			System.out.println(decodeLiteral("")+
									directory.getName()+decodeLiteral(""));
		} catch (Exception e) {
			System.out.println(decodeLiteral("")+e);
			return(new Boolean(false));
		}
		return(new Boolean(true));
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 49; break;
				case 1: key = 108; break;
				case 2: key = 68; break;
				case 3: key = 91; break;
				default: key = 5; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
