/**
 * Where an audio stream is copied to.
 */

abstract class AudioSink {

	/**
	 * FileBackedStream implements this; StreamPlayer fills it when a file opens.
	 */
	public abstract int write(byte[] data, int length);

	public abstract void reset();

	public abstract void setEOF();
}
