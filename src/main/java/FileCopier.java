/*
 * Privileged action that copies the source file into a newly created destination through a 100 KB
 * buffer, removing any existing destination first. run returns Boolean true on success and null
 * when deleting, creating or copying fails. getStatus reports the same outcome afterwards through
 * finished.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivilegedAction;

/**
 * Copies a file.
 */

class FileCopier implements PrivilegedAction {

	private boolean finished = false;
	private String source;
	private String destination;

	public FileCopier(String src, String dst) {
		source = src;
		destination = dst;
	}
	
	public Object run() {
	
		int read = 0;
		byte[] buffer;
		FileOutputStream fos;
		FileInputStream fis;
		File dstFile;
		boolean status;

		// Cleared at the start of each run so that a failed later run never reports an earlier
		// success.
		finished = false;
		try {
			dstFile = new File(destination);
			if (dstFile.exists()) {
				status = dstFile.delete();
				if (!status) {
					System.out.println(decodeLiteral("")+
								destination+decodeLiteral(""));
					return(null);
				}
			}
			status = dstFile.createNewFile();
			// The copy is registered for removal when the JVM exits, so it lasts only for this
			// session.
			dstFile.deleteOnExit();	
			if (!status) {
				System.out.println(decodeLiteral("")+destination);
				return(null);
			}
			fis = new FileInputStream(source);
			fos = new FileOutputStream(dstFile);
			buffer = new byte[100*1024]; 
			while (true) {
				read = fis.read(buffer);
				// read returns -1 only at end of file, and each pass writes exactly the bytes just
				// read.
				if (read==-1) {
					break;
				} else {
					fos.write(buffer,0,read);
				}
			}
			fis.close();
			fos.close();
			finished = true;
		} catch (IOException ioe) {
			return(null);
		}
			return(new Boolean(finished));
		
	}

	/**
	 * Tells whether copying finished.
	 * @return 		boolean - copy finished?	
	 */
	 
	public boolean getStatus() {
	
		return(finished);
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 9; break;
				case 1: key = 6; break;
				case 2: key = 5; break;
				case 3: key = 42; break;
				default: key = 119; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
