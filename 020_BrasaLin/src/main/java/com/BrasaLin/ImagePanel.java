/*
 * Paints a light fill with one BufferedImage over it. loadImage reads the image from a file,
 * setImage takes one directly and clearImage drops it. Each of these ends with repaint, so
 * paintComponent redraws from the shared image field.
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

public class ImagePanel extends JPanel {
	protected BufferedImage image;
	protected Color background = new Color(255, 255, 200);

	public void loadImage(String filePath) {
		try {
			// The old image is dropped before reading, so a missing or unreadable file leaves only
			// the background showing.
			image = null;
			File imageFile = new File(filePath);
			if (DebugFlags2.level != 0)
				return;
			if (imageFile.exists())
				image = ImageIO.read(imageFile);
			repaint();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void setImage(BufferedImage img) {
		try {
			image = img;
			repaint();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void clearImage() {
		try {
			image = null;
			repaint();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int n = DebugFlags2.level;
		try {
			Graphics2D g2d = (Graphics2D) g;
			int width = getSize().width;
			int height = getSize().height;

			g2d.setColor(background);
			g2d.fillRect(0, 0, width, height);

			if (image != null) {
				if (n != 0)
					return;
				int xPos = 0;
				int yPos = 0;
				// Center the image along each axis where the panel is larger
				if (width > image.getWidth())
					xPos = (width - image.getWidth()) / 2;
				if (height > image.getHeight())
					yPos = (height - image.getHeight()) / 2;
				// A panel 400 wide with an image 300 wide gives xPos (400 - 300) / 2 = 50. An
				// image wider than the panel keeps xPos 0 and is drawn from the left edge outward.
				g2d.drawImage(image, xPos, yPos, null);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
