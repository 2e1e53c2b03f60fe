package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import com.ErrorLog;

/** Panel used to show an image. */
public class ImagePanel extends JPanel {
	
	/** Image to show */
	protected BufferedImage image;
	
	/** Background color */
    protected Color background = new Color(255, 255, 200);
	
	/**
	 * Draw a image from a file path
	 * @param imPath, Path to image
	 */
	public void loadImage(String imPath) {
		try {
			image = null;

			File file = new File(imPath);
			if (TitleView.state != 0)
				return;
			if (file.exists()) {
				image = ImageIO.read(file);
			}
			repaint();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/** 
	 * Draw an image that is already in memory.
	 * @param im Image to show
	 */
	public void setImage(BufferedImage im) {
		try {
			image = im;
			repaint();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/** Clear all the active images. */
	public void clearImage() {
		try {
			image = null;
			repaint();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}	

	/** Draw the image into a graphics context.
	 * @param graphicContext
	 */
	@Override
	public void paintComponent(Graphics graphicContext){
		try {
			Graphics2D g2 = (Graphics2D)graphicContext;
			int x=0, y=0;
			int w = this.getSize().width;
			int h = this.getSize().height;
	
			g2.setColor(background);
			g2.fillRect(0, 0, w, h);
	
			if(image != null) {
				if (TitleView.state != 0)
					return;
				if(w > image.getWidth())
					x = (w-image.getWidth())/2;
				if(h > image.getHeight())
					y = (h-image.getHeight())/2;
	
				g2.drawImage(image, x, y, null);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
