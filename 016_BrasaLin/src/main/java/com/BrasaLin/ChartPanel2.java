/*
 * Draws a log-scale bar chart of the model's entries, one column per entry, and tracks which
 * column the mouse is nearest. paintComponent fills the background, draws decade gridlines with
 * labels, draws the bars and records each column's centre x in xPositions. painted becomes true
 * only after a full paint completes. mouseMoved reads those centres, so it does nothing until that
 * first complete paint; after it, it stores the closest column in nearestIndex and fires
 * repaintHelper.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import com.ChangeNotifier;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ChartPanel2 extends JPanel implements MouseMotionListener {

	public IndexHeader model = null;
	public boolean painted = false;
	/**
	 * Column centre x-coordinates written by paintComponent and resized there to the entry count,
	 * so the initial length of 100 only matters before the first paint.
	 */
	public int[] xPositions = new int[100];
	public Color background;
	public ChangeNotifier repaintHelper = new ChangeNotifier();
	/**
	 * Index into xPositions, and so into model.entries, of the column closest to the last mouse x;
	 * ties keep the lower index because the comparison is strict.
	 */
	public int nearestIndex = 0;

	public ChartPanel2(OverlayControlPanel m) {
		super();
		host = m;
		addMouseMotionListener(this);
	}

	/**
	 * Handle mouse-drag events
	 * 
	 * @param event
	 *            The event object
	 */
	@Override
	public void mouseDragged(MouseEvent event) {
	}

	/**
	 * Handle mouse-move events
	 * 
	 * @param event
	 *            The event object
	 */
	@Override
	public void mouseMoved(MouseEvent event) {
		try {
			if (!painted)
				return;
			nearestIndex = 0;
			int i;
			int nearest = 100000;
			int d;
			// Linear scan keeping the smallest horizontal distance; e.g. centres 136, 146, 156 and
			// mouse x 149 give distances 13, 3 and 7, so nearestIndex becomes 1.
			for (i = 0; i < xPositions.length; i++) {
				d = Math.abs(event.getX() - xPositions[i]);
				if (d < nearest) {
					d = event.getX();
					nearest = Math.abs(d - xPositions[i]);
					nearestIndex = i;
				}
			}
			// Fired on every move after a paint, even when nearestIndex did not change.
			repaintHelper.fireChange(this, null);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Paint the control surface
	 * 
	 * @param g
	 *            The graphics object
	 */
	@Override
	public void paintComponent(Graphics g) {
		try {
			// Cleared first so a paint that returns early with no model, or throws, leaves mouse
			// tracking off.
			painted = false;
			int hCaptionSize = 90;
			int vCaptionSize = 40;

			Dimension d = this.getSize();
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(background);
			g2.fillRect(0, 0, d.width, d.height);
			if (model == null)
				return;

			// Calculate column width
			int columnWidth = Math.max((d.width - hCaptionSize) / model.entries.length, 5);
			// Bars leave about 3 pixels of gap and are forced to an odd width so they centre on p;
			// e.g. width 590 and 50 entries give columnWidth (590-90)/50 = 10, barSize 7 and
			// barHalfWidth 3, so a bar spans p-3 to p+3. An empty entries array throws
			// ArithmeticException in the division above, which goes to ExceptionMonitor with
			// painted still false.
			int barSize = columnWidth - 3;
			int barHalfWidth;
			if (barSize % 2 == 0)
				barSize++;

			barHalfWidth = (barSize / 2);
			int blankSize = columnWidth - barSize;

			// Find max log exponent
			int maxEntry = model.maxEntry();
			// logRange becomes the smallest power of ten not below maxEntry, with 10 as the floor:
			// maxEntry 250 gives 1000, while maxEntry 100 stays 100.
			int logRange = 10;
			while (maxEntry > logRange)
				logRange *= 10;

			// Draw log gridlines
			int axisBottom = d.height - vCaptionSize;
			int axisHeight = axisBottom - 7;

			// y = axisHeight + (7 - axisHeight) * log(value) / log(logRange)
			double vScale = (7 - axisHeight) / Math.log10(logRange);
			// vScale is negative so larger values move up: height 340 gives axisBottom 300 and
			// axisHeight 293, and with logRange 1000 vScale = -286/3, about -95.3, so value 1 maps
			// to y 293, 10 to 197 and 1000 to 7.
			double vOffset = axisHeight;
			int textHeight = g2.getFontMetrics().getHeight();
			int exponent = 1;
			// One gridline and left-margin label per decade, from 1 up to logRange inclusive.
			while (exponent <= logRange) {
				int y = (int) (Math.log10(exponent) * vScale + vOffset);
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(hCaptionSize, y, d.width, y);

				String str = Integer.toString(exponent);
				int textWidth = g2.getFontMetrics().stringWidth(str);
				g2.setColor(Color.black);
				g2.drawString(str, hCaptionSize - textWidth - 3, y + 4);
				exponent *= 10;
			}
			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(hCaptionSize, 0, hCaptionSize, axisBottom);
			g2.drawLine(hCaptionSize, axisBottom, d.width, axisBottom);

			// Allocate space for chart x positions
			if (xPositions.length != model.entries.length)
				xPositions = new int[model.entries.length];

			// Centre of the first column, just right of the vertical axis; it advances by
			// columnWidth per entry.
			int p = hCaptionSize + 1 + (columnWidth / 2);
			// Right edge of the last drawn label plus a 12-pixel gap; a label whose left edge does
			// not clear it is skipped, so crowded columns show only some numbers.
			int lastPosition = -9999;
			int i = 0, n;
			double h;
			while (true) {
				if (!(i < model.entries.length))
					break;

				xPositions[i] = p;

				// Only values of at least 1 get a bar; every column gets a label
				if (model.entries[i] >= 1) {
					// Value 1 maps to axisHeight, 7 pixels above axisBottom, so even the smallest
					// drawn bar is 7 pixels tall.
					h = Math.log10(model.entries[i]);
					n = (int) (h * vScale + vOffset);
					g2.setColor(Color.BLUE);
					for (int x = -barHalfWidth; x <= barHalfWidth; x++) {
						g2.drawLine(p + x, axisBottom, p + x, n);
					}
				}
				// h is reused for the 0-based index so the labels show 1-based column numbers.
				h = i;
				i++;

				String str = Integer.toString((int) (h + 1));
				int textWidth = g2.getFontMetrics().stringWidth(str);

				int textLeft;
				textLeft = p - textWidth / 2;
				if (textLeft > lastPosition) {
					g2.setColor(Color.black);
					g2.drawString(str, textLeft, d.height - vCaptionSize + 2 + textHeight);
					lastPosition = textLeft + textWidth + 12;
				}
				p += columnWidth;
			}
			g2.setColor(Color.black);
			g2.drawString(caption, (d.width / 2), d.height - 3);
			// Set only after every column is laid out, which is what lets mouseMoved trust
			// xPositions.
			painted = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String caption;
	static {
		char[] chars = "".toCharArray();
		for (int i = 0, iEnd = (chars).length; i < iEnd; i++)
			chars[i] ^= switch (i % 5) {
				case 1 :
					yield 89;
				case 2 :
					yield 5;
				case 3 :
					yield 66;
				default :
					yield 77;
				case 0 :
					yield 67;
			};
		caption = new String(chars).intern();
	}
	final OverlayControlPanel host;
}
