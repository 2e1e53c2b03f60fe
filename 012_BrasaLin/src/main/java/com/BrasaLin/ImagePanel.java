/*
 * Shows one image on a panel filled with a pale yellow background, centering the image on each
 * axis where the panel is larger. loadImage, setImage and clearImage each replace the image field
 * and request a repaint, and paintComponent reads that field. Every method reports exceptions to
 * ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panel that displays a {@link java.awt.image.BufferedImage} centered
 * over a solid background color.
 * Supports loading from a file path or setting/clearing the image programmatically.
 */
public class ImagePanel extends JPanel {
// {{{ ImagePanel ----------------------------------------------------------------------------|

public void loadImage(String path) {
	try {
		// The old image is dropped before the file check, so a path that does not exist leaves the
		// panel blank instead of showing the previous picture.
		this.image = null;
		File file = new File(path);
		if (Transform.branchFlag) {
			return;
		}

		if (file.exists()) {
			// ImageIO.read returns null when no installed reader handles the file, and
			// paintComponent then draws only the background.
			this.image = ImageIO.read(file);
		}

		this.repaint();
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}

}

public void setImage(BufferedImage image) {
	try {
		this.image = image;
		this.repaint();
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}

}

public void clearImage() {
	try {
		this.image = null;
		this.repaint();
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}

}

@Override
public void paintComponent(Graphics graphics) {
	boolean skip = Transform.branchFlag;
	try {
		Graphics2D g = (Graphics2D)graphics;
		int x = 0;
		int y = 0;
		int width = this.getSize().width;
		int height = this.getSize().height;
		g.setColor(this.background);
		g.fillRect(0, 0, width, height);
		if (this.image != null) {
			// For example, a 400-pixel-wide panel and a 300-pixel-wide image give x = 50, while an
			// image wider than the panel keeps x = 0 and is clipped on the right.
			if (width > this.image.getWidth()) {
				x = (width - this.image.getWidth()) / 2;
			}

			if (skip) {
				return;
			}

			// Same centering rule vertically: a 300-pixel panel and a 100-pixel image give y =
			// 100.
			if (height > this.image.getHeight()) {
				y = (height - this.image.getHeight()) / 2;
			}

			g.drawImage(this.image, x, y, null);
		}

	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
// }}} paintComponent

// {{{ properties ----------------------------------------------------------------------------|

protected Color  background;
protected BufferedImage  image;
// }}} properties

// {{{ ImagePanel ----------------------------------------------------------------------------|

public ImagePanel() {
	this.background = new Color(255, 255, 200);
}
// }}} ImagePanel
}
// }}} class ImagePanel
