/*
 * Draws a green bar from the left edge whose width is value percent of the canvas, and repaints it
 * on each setIndicatorValue.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Shows the recording level as a bar.
 */

class RecordingLevelIndicatorVimas extends Canvas {

	/** level from 0 to 100 */
	int value;

	public void setIndicatorValue(int val) {
		value = val;
		repaint();
	}

	public void paint(Graphics g) {
		g.setColor(Color.green);
		g.fillRect(0, 0, getWidth() * value / 100, getHeight());
	}
}
