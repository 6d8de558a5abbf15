/*
 * Stand-in for the page's interface applet (interfaceMode=2): each method prints
 * its name and arguments on one line in place of updating the page.
 */

import java.applet.Applet;

public class RPInterface extends Applet {

	public void setStatus_RP(String num, String str) { print("setStatus_RP", num, str); }
	public void report_RP(String num, String str) { print("report_RP", num, str); }
	public void setRecordLevel(String val) { print("setRecordLevel", val); }
	public void setTimer_RP(String secs) { print("setTimer_RP", secs); }
	public void addName(String name) { print("addName", name); }
	public void setFilename(String file) { print("setFilename", file); }
	public void confirmOpen(String ok, String filename) { print("confirmOpen", ok, filename); }
	public void confirmRecord(String ok, String filename) { print("confirmRecord", ok, filename); }

	private static void print(String name, String... args) {
		System.out.println(name + " " + String.join(" ", args));
	}
}
