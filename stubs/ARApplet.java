/*
 * Stand-in for the page's AR applet (useArappletHandle=true): setLevel prints the
 * level it is given in place of showing it.
 */

import java.applet.Applet;

public class ARApplet extends Applet {

	public void setLevel(int level) {
		System.out.println("setLevel " + level);
	}
}
