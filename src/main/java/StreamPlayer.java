/*
 * Hands each input to a StreamCopyThread bound to the applet and the sink, and blocks the caller
 * until that thread ends.
 */
import java.io.InputStream;

/**
 * Copies a stream into the audio buffer.
 */

class StreamPlayer {

	private RPApplet applet;
	private AudioSink sink;

	StreamPlayer(RPApplet parent, AudioSink buffer) {
		applet = parent;
		sink = buffer;
	}

	/**
	 * Copies the stream into the sink and waits until it is done.
	 */

	void play(InputStream input) throws InterruptedException {
		new StreamCopyThread(applet, this, input, sink, false).join();
	}
}
