/*
 * Reads the page's parameters into the static Settings, then builds the level indicator, the call
 * queue that talks back to the page, the file-backed buffer and a StreamPlayer that fills that
 * buffer. The page then calls open, copy, listDir and verify, and each runs its file work inside a
 * privileged action object whose outcome is read afterwards. Only open answers through the call
 * queue. destroy shuts the queue and deletes the buffer's files, so init must have run first.
 */
import java.applet.Applet;
import java.io.File;
import java.io.InputStream;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The record/play applet: joins the call queue, the audio buffer and the file actions.
 */

public class RPApplet extends Applet {

	private RecordingLevelIndicatorVimas levelIndicator;
	AppletCallQueue callQueue;
	FileBackedStream buffer;
	private StreamPlayer player;

	public void init() {
		// Settings are static, so a parameter left out keeps whatever an earlier applet in the
		// same JVM set. A non-numeric interfaceMode or kbitRate makes parseInt throw out of init.
		if (getParameter("interfaceMode") != null)
			Settings.interfaceMode = Integer.parseInt(getParameter("interfaceMode"));
		if (getParameter("useJavaInterface") != null)
			Settings.useJavaInterface = Boolean.parseBoolean(getParameter("useJavaInterface"));
		if (getParameter("useArappletHandle") != null)
			Settings.useArappletHandle = Boolean.parseBoolean(getParameter("useArappletHandle"));
		if (getParameter("useInternalIndicator") != null)
			Settings.useInternalIndicator = Boolean.parseBoolean(getParameter("useInternalIndicator"));
		if (getParameter("userDir") != null)
			Settings.userDir = getParameter("userDir");
		if (getParameter("kbitRate") != null)
			Settings.kbitRate = Integer.parseInt(getParameter("kbitRate"));
		levelIndicator = new RecordingLevelIndicatorVimas();
		add(levelIndicator);
		callQueue = new AppletCallQueue(this);
		buffer = new FileBackedStream(0);
		player = new StreamPlayer(this, buffer);
	}

	public void destroy() {
		callQueue.shutdown();
		buffer.deleteAll();
	}

	public RecordingLevelIndicatorVimas getLevelIndicator() {
		return(levelIndicator);
	}

	/**
	 * Loads an audio file into the buffer and tells the page its name and length.
	 */

	public void open(String filename) {
		try {
			InputStream input = (InputStream)AccessController.doPrivileged(
				new OpenInputAction(buffer, filename));
			// Taken before play consumes the input.
			Settings.byteCount = input.available();
			player.play(input);
			input.close();
		} catch (Exception e) {
			// Any failure, whether in opening, sizing or copying, reports 0 and returns before the
			// name and timer calls.
			callQueue.confirmOpen(0, filename);
			return;
		}
		callQueue.confirmOpen(1, filename);
		callQueue.setFilename(filename);
		// A progress of 1 h, 2 min and 5 s gives 1:02:05.
		callQueue.setTimer_RP(String.format("%d:%02d:%02d", Settings.progressHours,
				Settings.progressMins, Settings.progressSecs));
	}

	/**
	 * Copies a file; true when the copy is whole.
	 */

	public boolean copy(String source, String destination) {
		FileCopier copier = new FileCopier(source, destination);
		AccessController.doPrivileged(copier);
		return(copier.getStatus());
	}

	/**
	 * Lists the audio files of the user directory; null when it is missing.
	 */

	public String[] listDir() {
		ListDirAction lister = new ListDirAction(new File(buffer.userDirectory));
		AccessController.doPrivileged(lister);
		return(lister.getList());
	}

	/**
	 * Counts the bytes of the buffer's SHA-1 that match the checksum published at url.
	 */

	public int verify(String url) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(buffer.getBuffer(0, buffer.size()));
		short[] expected = new short[digest.length];
		// Widens each signed byte to 0..255, so -1 becomes 255.
		for (int i = 0; i < digest.length; i++)
			expected[i] = (short)(digest[i] & 0xff);
		return(((Integer)AccessController.doPrivileged(new ChecksumMatcher(url, expected))).intValue());
	}
}
