/*
 * Starts RPApplet through AppletHost in a JUnit temporary folder and drives it as a page would.
 * System.out is captured in a byte buffer, so the calls the applet makes to the page script, the
 * interface applet or ARApplet are checked as printed lines. Queued calls arrive on the worker, so
 * printed lines are polled for, while the buffer, Settings and return values are asserted
 * directly. release destroys the applet the test started last and restores the console.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The applet's jobs, as the browser stand-in makes it and the page calls it.
 */

public class RPAppletTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream console;
	private RPApplet applet;

	@Before
	public void capture() {
		console = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void release() {
		if (applet != null)
			applet.destroy();
		System.setOut(console);
	}

	/** Starts the applet in the user folder, the defaults given and overridden by params */
	private RPApplet start(String... params) {
		// Overrides go in at index 5, after the defaults, and AppletHost keeps the last value for
		// each name, so interfaceMode=2 beats interfaceMode=1. The defaults also reset static
		// Settings that an earlier test changed.
		String[] all = {"interfaceMode=1", "kbitRate=128", "useInternalIndicator=false",
				"useArappletHandle=false", "userDir=" + folder.getRoot()};
		all = Arrays.copyOf(all, all.length + params.length);
		System.arraycopy(params, 0, all, 5, params.length);
		return(applet = AppletHost.start(all));
	}

	private File wav(String name, int length) throws Exception {
		byte[] data = new byte[length];
		// Seeded by length, so the same length always gives the same bytes.
		new Random(length).nextBytes(data);
		return(Files.write(new File(folder.getRoot(), name).toPath(), data).toFile());
	}

	/** Waits a bounded time for the page to get a line */
	private void awaitPrinted(String line) throws InterruptedException {
		// Waits up to 50 times for 100 ms each. Matching whole lines keeps setLevel 3 from
		// matching inside setLevel 37.
		for (int i = 0; i < 50 && !printed.toString().contains(line + System.lineSeparator()); i++)
			Thread.sleep(100);
		assertTrue(printed.toString(), printed.toString().contains(line + System.lineSeparator()));
	}

	@Test
	public void pageScriptGetsTheOpenedFile() throws Exception {
		// 16000 bytes at 128 kbit/s, which is 16000 bytes a second, makes one second, so the timer
		// reads 0:00:01.
		String file = wav("page.wav", 16000).getPath();
		start().open(file);
		awaitPrinted("confirmOpen('" + file + "','1')");
		awaitPrinted("setFilename('" + file + "')");
		awaitPrinted("setTimer_RP('0:00:01')");
	}

	@Test
	public void interfaceAppletGetsTheOpenedFile() throws Exception {
		String file = wav("interface.wav", 16000).getPath();
		start("interfaceMode=2").open(file);
		awaitPrinted("confirmOpen 1 " + file);
		awaitPrinted("setFilename " + file);
		awaitPrinted("setTimer_RP 0:00:01");
		// a call made while the worker is dispatching (here held up by the page) is sent after it
		Thread caller = new Thread(() -> applet.callQueue.setTimer_RP("0:00:02"));
		// ByteArrayOutputStream writes lock the stream, so holding its monitor stalls the worker
		// while it prints setFilename held.wav, and the second call is made during that stall.
		synchronized (printed) {
			applet.callQueue.setFilename("held.wav");
			Thread.sleep(300);
			caller.start();
			Thread.sleep(300);
		}
		awaitPrinted("setFilename held.wav");
		awaitPrinted("setTimer_RP 0:00:02");
	}

	@Test
	public void recordingLevelReachesTheIndicators() throws Exception {
		// The indicator value is asserted at once, with no wait for the queue.
		start("useInternalIndicator=true").callQueue.setRecordLevel(42);
		assertEquals(42, applet.getLevelIndicator().value);
		applet.destroy();
		// interfaceMode stays 1 from the defaults, so the page script gets the level as well as
		// ARApplet.
		start("useArappletHandle=true").callQueue.setRecordLevel(37);
		awaitPrinted("setLevel 37");
		awaitPrinted("setRecordLevel('37')");
	}

	@Test
	public void openFillsTheBufferAndTheProgress() throws Exception {
		// 465625 bytes at 1 kbit/s, which is 125 bytes a second, makes 3725 s, or 1 h, 2 min and 5
		// s.
		File file = wav("long.wav", 3725 * 125);
		start("kbitRate=1").open(file.getPath());
		assertEquals(file.length(), applet.buffer.size());
		assertArrayEquals(Files.readAllBytes(file.toPath()), applet.buffer.getBuffer(0, applet.buffer.size()));
		assertEquals(1, Settings.progressHours);
		assertEquals(2, Settings.progressMins);
		assertEquals(5, Settings.progressSecs);
		awaitPrinted("setTimer_RP('1:02:05')");
		// writing again after reading starts the buffer anew
		applet.buffer.read();
		applet.buffer.write(new byte[10], 10);
		assertEquals(10, applet.buffer.size());
	}

	@Test
	public void copyWritesTheSourceBytes() throws Exception {
		File source = wav("source.wav", 1000);
		File destination = new File(folder.getRoot(), "copy.wav");
		assertTrue(start().copy(source.getPath(), destination.getPath()));
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(destination.toPath()));
	}

	@Test
	public void listGivesTheAudioFiles() throws Exception {
		wav("one.wav", 10);
		wav("notes.txt", 10);
		// Only the .wav name is listed, and notes.txt is left out.
		assertArrayEquals(new String[] {"one.wav"}, start().listDir());
	}

	@Test
	public void verifyMatchesThePublishedChecksum() throws Exception {
		File file = wav("check.wav", 2000);
		start().open(file.getPath());
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b));
		File sum = new File(folder.getRoot(), "sum.txt");
		Files.write(sum.toPath(), hex.toString().getBytes());
		// 20 means every byte of the SHA-1 digest matches. A trailing newline still matches fully,
		// but reversed hex does not.
		assertEquals(20, applet.verify(sum.toURI().toString()));
		Files.write(sum.toPath(), (hex + "\n").getBytes());
		assertEquals(20, applet.verify(sum.toURI().toString()));
		Files.write(sum.toPath(), hex.reverse().toString().getBytes());
		assertTrue(applet.verify(sum.toURI().toString()) < 20);
	}

	@Test
	public void errorPaths() throws Exception {
		String missing = new File(folder.getRoot(), "missing.wav").getPath();
		start().open(missing);
		awaitPrinted("confirmOpen('" + missing + "','0')");
		Thread.sleep(300);
		assertFalse(printed.toString().contains("setFilename"));
		File source = wav("source.wav", 10);
		// The destination folder does not exist, so the copy fails. An absent checksum file counts
		// 0 matches.
		assertFalse(applet.copy(source.getPath(), folder.getRoot() + "/none/copy.wav"));
		assertEquals(0, applet.verify(new File(folder.getRoot(), "none.txt").toURI().toString()));
		applet.destroy();
		// A user folder that does not exist makes listDir return null.
		assertNull(start("userDir=" + folder.getRoot() + "/none").listDir());
	}
}
