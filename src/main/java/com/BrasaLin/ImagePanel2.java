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
 *	Container for displaying a BufferedImage in a panel.
 */
public class ImagePanel2 extends JPanel
{
	// Fields - color
	protected Color backgroundColor = new Color(255, 255, 200);
	
	// Fields - image data
	protected BufferedImage image;

	// Public - Load the specified image file
	public void loadImage(String filePath)
	{
		try
		{
			// Clear anything we have now
			image = null;
						
			// Read from the file, if it exists
			File file = new File(filePath);
			if(file.exists())
				image = ImageIO.read(file);
			
			// Refresh
			repaint();
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}

	// Public - Explicitly set image
	public void setImage(BufferedImage value)
	{
		try
		{
			image = value;
			repaint();
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}

	// Public - Clear image
	public void clearImage()
	{
		try
		{
			image = null;
			repaint();
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}

	// Public - Paint panel
	@Override
	public void paintComponent(Graphics graphics)
	{
		try
		{
			// Get our drawing frame
			Graphics2D g2 = (Graphics2D)graphics;
			int width = this.getSize().width;
			int height = this.getSize().height;			
	        g2.setColor(backgroundColor);
	        g2.fillRect(0, 0, width, height);

			// Paint the image
	        if(image != null)
	        {
				// Center on image width if needed
				int offsetX = 0;
				if(width > image.getWidth())
					offsetX = (width - image.getWidth()) / 2;
				
				// Center on image height if needed
				int offsetY = 0;
				if(height > image.getHeight())
					offsetY = (height - image.getHeight()) / 2;

				// Draw it
	        	g2.drawImage(image, offsetX, offsetY, null);
	        }
		}
		catch(Exception err) { ExceptionMonitor.add(err); }
	}
}
