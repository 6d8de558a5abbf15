/*
 * Privileged action that lists the names in a directory through a ListFilter and keeps them for
 * getList, while run always returns null. When the path is missing, is not a directory, or listing
 * throws, a message is printed and names is not assigned.
 */
import java.io.File;
import java.security.PrivilegedAction;

/**
 * List a directory
 */

class ListDirAction implements PrivilegedAction {

	private boolean listed;
	private File directory;
	private String[] names;

	public ListDirAction(File dir) {
	
		directory = dir;	
	}
	
	public Object run() {

		try {
			if (!directory.exists()) {
				System.out.println(decodeLiteral("")+directory.getName()+decodeLiteral(""));
			listed = false;
			return(null);
			}
			if (!directory.isDirectory()) {
				System.out.println(decodeLiteral("")+directory.getName()+decodeLiteral(""));
			listed = false;
			return(null);
			}
			// File.list can itself return null on an I/O error.
			names = directory.list(new ListFilter());
		} catch (Exception e) {
			System.out.println(decodeLiteral("")+e);
			listed = false;
			return(null);
		}
		return(null);
	}

	/**
	 * Returns the list of names in the directory.
	 */
	 
	public String[] getList() {
	
		// Null until run has listed successfully.
		return(names);
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 30; break;
				case 1: key = 79; break;
				case 2: key = 65; break;
				case 3: key = 105; break;
				default: key = 53; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
