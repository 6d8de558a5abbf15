/*
 * Stand-in for the browser that loads the applet: it gives the applet its parameters
 * and the page's other applets (RPInterface, ARApplet), shows it in a Frame, and makes
 * the page's calls read from standard input, one a line: method arg arg...
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<>();
	private final Map<String, Applet> applets = new HashMap<>();

	/** Makes, starts and shows an RPApplet with parameters given as name=value */
	public static RPApplet start(String... args) {
		AppletHost host = new AppletHost();
		for (String arg : args)
			host.parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		host.applets.put("RPInterface", new RPInterface());
		host.applets.put("ARApplet", new ARApplet());
		RPApplet applet = new RPApplet();
		applet.setStub(host);
		Frame frame = new Frame("RPApplet");
		frame.add(applet);
		applet.init();
		applet.start();
		frame.setSize(300, 100);
		frame.setVisible(true);
		return(applet);
	}

	public static void main(String[] args) throws Exception {
		RPApplet applet = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+");
			for (Method method : RPApplet.class.getMethods()) {
				if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1)
					continue;
				Object result = method.invoke(applet, (Object[])Arrays.copyOfRange(words, 1, words.length));
				if (method.getReturnType() != void.class)
					System.out.println(result == null || result instanceof String[] ?
							Arrays.toString((String[])result) : result);
				break;
			}
		}
		Thread.sleep(500);	// the page stays open until the queued calls reach it
		applet.stop();
		applet.destroy();
		System.exit(0);
	}

	/**
	 * Always true, even after stop, unlike a browser, where an applet is active only between start
	 * and stop.
	 */
	public boolean isActive() { return(true); }
	public URL getDocumentBase() { return(getCodeBase()); }
	public URL getCodeBase() {
		try {
			return(new File(System.getProperty("user.dir")).toURI().toURL());
		} catch (MalformedURLException e) {
			return(null);
		}
	}
	public String getParameter(String name) { return(parameters.get(name)); }
	public AppletContext getAppletContext() { return(this); }
	public void appletResize(int width, int height) {}

	public Applet getApplet(String name) { return(applets.get(name)); }
	public Enumeration<Applet> getApplets() { return(Collections.enumeration(applets.values())); }
	/**
	 * Gives no clip or image, where a browser would load one from the URL.
	 */
	public AudioClip getAudioClip(URL url) { return(null); }
	public Image getImage(URL url) { return(null); }
	/**
	 * Ignored here, where a browser would navigate or show the status text.
	 */
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return(null); }
	public Iterator<String> getStreamKeys() { return(null); }
}
