/*
 * Shows one image centred on a pale yellow background, with the panel blank when no image is set.
 * loadImage reads it from a file path, setImage takes a ready image, and clearImage drops it; each
 * stores the result in the shared image field and then repaints. Exceptions are passed to
 * ExceptionMonitor rather than thrown.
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

	//----------------------------------------------------------------------------
	// loadImage()
	//----------------------------------------------------------------------------
	public void loadImage(String iLine) {
		try {
			// Cleared first so that a missing file leaves the panel blank instead of still showing
			// the previous image.
			image = null;
			File file = new File(iLine);
			if (file.exists()) {
				image = ImageIO.read(file);
			}
			repaint();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	//----------------------------------------------------------------------------
	// setImage()
	//----------------------------------------------------------------------------
	public void setImage(BufferedImage nImage) {
		try {
			image = nImage;
			repaint();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	//----------------------------------------------------------------------------
	// clearImage()
	//----------------------------------------------------------------------------
	public void clearImage() {
		try {
			image = null;
			repaint();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
		
	//------------------------------------------------------------------------------
	// paintComponent() - called by repaint
	//------------------------------------------------------------------------------
	public void paintComponent(Graphics nGraphics) {
		try {
			Graphics2D g2 = (Graphics2D)nGraphics;
			
			int ox = 0;
			int oy = 0;
			int gw = getSize().width;
			int gh = getSize().height;

			// The whole area is filled on every paint because the image may cover only part of the
			// panel.
			g2.setColor(background);
			g2.fillRect(0,0,gw,gh);
			
			if (image != null) {
				// For example, a 400-wide panel and a 300-wide image give ox = 50; an image wider
				// than the panel keeps ox at 0, so it starts at the left edge and is clipped on
				// the right.
				if (gw > image.getWidth()) ox = (gw - image.getWidth())/2;
				if (gh > image.getHeight()) oy = (gh - image.getHeight())/2;
				g2.drawImage(image,ox,oy,null);
			}
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	protected BufferedImage image;
	protected Color background = new Color(255,255,200);
	

}
