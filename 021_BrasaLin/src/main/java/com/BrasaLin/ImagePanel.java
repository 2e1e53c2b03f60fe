package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

//! A panel capable of loading and displaying images.
public class ImagePanel extends JPanel
{
	protected BufferedImage image;	//! The image.
	protected Color backgroundColor = new Color(255, 255, 200);		//! The background color.


	//! An empty image panel.
	public ImagePanel()
	{
		super();
	}


	// Public Methods


	//! Loads an image.
	/*!
	 * \param filename The file name of the image to load.
	 */
	public void loadImage (String filename)
	{
		try
		{
			image = null;
			File imageFile = new File(filename);
			if (imageFile.exists())  image = ImageIO.read(imageFile);
			this.repaint();
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Set the image.
	/*!
	 * \param image The image.
	 */
	public void setImage (BufferedImage image)
	{
		try
		{
			this.image = image;
			repaint();
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! Clear the image.
	public void clearImage()
	{
		try
		{
			image = null;
			repaint();
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}


	//! The paint method.
	/*!
	 * \param g Graphics object to use for painting.
	 */
	@Override
	public void paintComponent (Graphics g)
	{
		int x, y;

		try
		{
			Graphics2D g2d = (Graphics2D)g;
			int width = getSize().width;
			int height = getSize().height;

			// Clear the background.
			g2d.setColor(backgroundColor);
			g2d.fillRect(0, 0, width, height);

			// Paint the image.
			if (image != null)
			{
				// Determine and set the screen coordinates for the origin of the image.
				x = 0;
				if (width > image.getWidth())  x = (width - image.getWidth()) / 2;
				y = 0;
				if (height > image.getHeight())  y = (height - image.getHeight()) / 2;

				// Paint the image.
				g2d.drawImage(image, x, y, null);
			}
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}
}
