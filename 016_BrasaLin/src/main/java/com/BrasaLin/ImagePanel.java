/*
 * Swing panel that shows one BufferedImage over a light yellow fill (255, 255, 200), centred on
 * each axis where the image is smaller than the panel. loadImage reads the image from a file with
 * ImageIO, setImage takes one directly and clearImage drops it, and each of them then repaints.
 * Exceptions are passed to ErrorLog.report instead of being thrown. paintComponent always paints
 * the background but draws the image only while Transform2.flowFlag is zero.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import com.ErrorLog;

public class ImagePanel extends JPanel {
	protected BufferedImage image = null;
	protected Color background;

	public ImagePanel() {
		this.background = new Color(255, 255, 200);
	}

	public void loadImage(String filename) {
		try {
			// The old image is dropped before reading, so a failed or skipped load leaves the
			// panel blank rather than showing the previous picture.
			this.image = null;
			File imgfile = new File(filename);

			try {
				if (Transform2.flowFlag != 0) {
					// This early return also skips the repaint below.
					return;
				}

				// A missing file leaves the image null without raising an exception.
				if (imgfile.exists()) {
					this.image = ImageIO.read(imgfile);
				}
			} catch (Exception e) {
				throw e;
			}

			this.repaint();
		} catch (Exception e) {
			ErrorLog.report(e);
		}

	}

	public void setImage(BufferedImage bimg) {
		try {
			this.image = bimg;
			this.repaint();
		} catch (Exception e) {
			ErrorLog.report(e);
		}

	}

	public void clearImage() {
		try {
			this.image = null;
			this.repaint();
		} catch (Exception e) {
			ErrorLog.report(e);
		}

	}

	@Override
	public void paintComponent(Graphics g) {
		int flow = Transform2.flowFlag;

		try {
			Graphics2D g2 = (Graphics2D) g;
			int w = this.getSize().width;
			int h = this.getSize().height;
			g2.setColor(this.background);
			g2.fillRect(0, 0, w, h);
			if (this.image != null) {
				if (flow != 0) {
					return;
				}

				int x = 0;
				// An image wider than the panel keeps x at 0 and is clipped at the right; if the
				// panel is 500 wide and the image 300, x is 100.
				if (w > this.image.getWidth()) {
					x = (w - this.image.getWidth()) / 2;
				}

				int y = 0;
				if (h > this.image.getHeight()) {
					y = (h - this.image.getHeight()) / 2;
				}

				g2.drawImage(this.image, x, y, null);
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}

	}
}
