/*
 * Stand-in for the browser's netscape.javascript.JSObject: the window of the page
 * that holds the applet. It runs no script: eval prints the script it is given, one line.
 */

package netscape.javascript;

import java.applet.Applet;

public class JSObject {

	/** Returns the window of the page that holds the applet */
	public static JSObject getWindow(Applet applet) {
		return(new JSObject());
	}

	/** Prints the script in place of running it */
	public Object eval(String script) {
		// The real JSObject.eval runs the script and returns its result.
		System.out.println(script);
		return(null);
	}
}
