import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * An AudioSink implementation that uses a file to store the audio stream.
 * The file is alternately opened for writing and for reading.
 */

class FileBackedStream extends AudioSink {

    /**
     * State constant: ready for reading
     */
    private static final int STATE_READING  = 0;
    
    /**
     * State constant: ready for writing
     */
    private static final int STATE_WRITING  = 1;
	
	/**
     * The current state
     */
    int state = STATE_READING;
	
	/**
     * Path name of user directory
     */
    String userDirectory;
	
	/**
     * stream to write the audio buffer to
     */
    FileOutputStream outputStream;
	
	/**
     * stream to read the audio buffer from
     */
    FileInputStream inputStream;
	
	/**
     * label to identify this stream
     */
    final String label = decodeLiteral("");

	/**
     * size of the buffer
     */
    int bufferSize;

	/**
     * number of bytes written to the stream
     */
    int bytesWritten = 0;

    /**
     * Creates the stream.
     *
     * @param size              size of the buffer
     */
    public FileBackedStream(int size) {
		bufferSize = size;
		bytesWritten = 0;
		state = STATE_READING;
        try {
            userDirectory = (String)AccessController.doPrivileged(new UserDirAction(this));
        } catch (PrivilegedActionException ex) {
            System.out.println(decodeLiteral("")+ex);
        }
        reopenStream();
    }

    /**
     * Internal function to rotate the two streams. Change state, 
     * and make appropriate transitions.
     */
    private void reopenStream() {
        try {
            if (state == STATE_READING) {
                if (inputStream != null) {
                    inputStream.close();
                }
                inputStream = null;
                outputStream = openOutputStream();
                bytesWritten = 0;
                state = STATE_WRITING;
            } else if (state == STATE_WRITING) {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                outputStream = null;
                inputStream = openInputStream();
                state = STATE_READING;
            }
        } catch (IOException ioe) {
            // the error is ignored
        }
    }

	
    /**
     * Writes bytes to the stream.
     *
     * @param data              data to write to the stream
     * @param length            length of the data passed in
     */
    public int write(byte[] data, int length) {
	
 		if (state == STATE_READING) // not ready for writing, swap to writable
			reopenStream();
        try {
			if (data.length < length) {
				System.out.println(data.length);
				System.out.println(length);
			}
            outputStream.write(data, 0, length);
			outputStream.flush();
			bytesWritten += length;
			return(length);
        } catch (IOException ioe) {
			System.out.println(decodeLiteral("")+ioe);
			return(0);
        }
    }


    /**
     * Reads a byte from the stream
     */
    public int read() {
	
	if (state == STATE_WRITING) // not ready for reading, swap to readable
	    reopenStream();
	try {
	    return(inputStream.read());
	} catch (IOException ioe) {
	    System.out.println(decodeLiteral("")+ioe);
	    return(-1);
	}
    }

    /**
     * Reads bytes from the stream
     */
    public int read(byte[] buffer) {
	
	int length = 0;
	if (state == STATE_WRITING) // not ready for reading, swap to readable
	    reopenStream();
	try {
	    length = inputStream.read(buffer);
	} catch (IOException ioe) {
	    System.out.println(decodeLiteral("")+ioe);
	}
	return(length);
    }

	/**
     * Resets stream for playback.
     */
	public synchronized void restart() {
		
		if (state == STATE_WRITING) { // not ready for reading, swap to readable 
			reopenStream();
			return;
		}
		close();
		inputStream = openInputStream();
	}


    /**
     * Clears the stream and reopens it for writing.
     */
    public void reset() {
        try {
	    if (inputStream != null)
		inputStream.close();
	    if (outputStream != null)
		outputStream.close();
	    deleteFiles();
	    state = STATE_WRITING;
	    bytesWritten = 0;	    
	    outputStream = openOutputStream();
	} catch (IOException ioe) {
	    System.out.println(decodeLiteral("")+ioe);
	}
    }

    /**
     * Close the streams
     */

    public void close() {
		try { 
			if (outputStream!=null) {
				outputStream.flush();
				outputStream.close();
			}
			if (inputStream==null) 
				return;
			inputStream.close();
		} catch (IOException ioe) {
			System.out.println(decodeLiteral("")+ioe);
		} 
	}

    /**
     * Remove files when done
     */

    public void deleteAll() {
        close();
	deleteFiles();
    }

	/**
	 * Get a buffer of size byteLen, starting at startByte, from the
	 * audio buffer.
	 */
	 
	 public byte[] getBuffer(int startByte, int byteLen) {
		int read, writePos;
		byte[] buffer = new byte[byteLen];
		
		try {
			if (inputStream != null)
				inputStream.close();
			inputStream = openInputStream();
			read = 0;
			writePos = 0;
			inputStream.skip(startByte);
			while (true) {
				if (writePos==byteLen) 
					break;
				read = inputStream.read(buffer,writePos,byteLen-writePos);
				if (read == -1) // end of file reached
					break;
				writePos += read;
			}
			return(buffer);
		} catch (IOException ioe) {
			System.out.println(decodeLiteral("")+ioe);
			return(buffer);
		}
	 }

	/**
	 * Skip a number of bytes in the stream.
	 */
	 
	public long skip(long bytes) {
	
		try {
			if (state != STATE_READING) // not ready for reading
				return(0);
			return(inputStream.skip(bytes));
		} catch (IOException ioe) {
			System.out.println(decodeLiteral("")+ioe);
			return(0);
		}
	}


    /**
     * Returns the number of bytes in the stream.
     */
    public int size() {
		return(bytesWritten);
    }



    /**
     * Marks the end of the stream; does nothing in this implementation.
     */
    public void setEOF() {
    }
	
	/**
	 * Opens a stream for reading.
	 */
	 
	private FileInputStream openInputStream() {

		FileInputStream fis = null;

		String separator = System.getProperty(decodeLiteral("4`\024q\006!l\010uZ3}\027f"));
		String fname = (Settings.userDir == null ? 
				Settings.defaultDir:Settings.userDir)+separator+decodeLiteral("3|\034}G0|\036rM '\014yX");
					
		try {
			fis = (FileInputStream)AccessController.doPrivileged( 
				new OpenInputAction(this, fname));
		} catch (PrivilegedActionException pre) {
			System.out.println(decodeLiteral("")+pre);
		}
			
		return(fis);
	}
	/**
	 * Opens a stream for writing.
	 */
	 
	private FileOutputStream openOutputStream() {
	
		FileOutputStream fos = null;

		String separator = System.getProperty(decodeLiteral("4`\024q\006!l\010uZ3}\027f"));
		String fname =(Settings.userDir == null ? 
				Settings.defaultDir:Settings.userDir)+separator+decodeLiteral("3|\034}G0|\036rM '\014yX");
					
		try {
			fos = (FileOutputStream)AccessController.doPrivileged( 
				new OpenOutputAction(this,fname));
		} catch (PrivilegedActionException pre) {
			System.out.println(decodeLiteral("")+pre);
		}
			
		return(fos);
	}
	/**
	 * Deletes the audio buffer files.
	 */
	 
	private void deleteFiles() {
		
		String separator = System.getProperty(decodeLiteral("4`\024q\006!l\010uZ3}\027f"));
		String fname = (Settings.userDir == null ? 
			Settings.defaultDir:Settings.userDir)+separator+decodeLiteral("3|\034}G0|\036rM '\014yX");

		try {
			AccessController.doPrivileged( 
				new DeleteFileAction(this,fname));
		} catch (PrivilegedActionException pre) {
			System.out.println(decodeLiteral("")+pre);
		}
	}

	/**
	 * Prints the number of bytes written to the console.
	 */
	 
	public void dump() {

		System.out.println(decodeLiteral("")+bytesWritten);
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 82; break;
				case 1: key = 9; break;
				case 2: key = 120; break;
				case 3: key = 20; break;
				default: key = 40; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
