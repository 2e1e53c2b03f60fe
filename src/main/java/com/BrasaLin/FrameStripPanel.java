package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

//! The panel used to hold and paint the main frame strip panel.
/*!
 * Image frames are evenly spaced along a JPanel.
 * The selected image frame is drawn with a pink background.
 */
public class FrameStripPanel extends JPanel
{
	final ThumbnailStrip frames;		//! The frame list holding the frames being painted, in order.


//  Public Methods

	//! The panel used to hold and paint the frame strip.
	/*!
	 * \param frameList The frame list holding the frames being painted, in order.
	 */
	public FrameStripPanel (ThumbnailStrip frameList)
	{
		super();
		frames = frameList;
	}


	//! Paint the frame strip panel.
	/*!
	 * Draw the frame images that are on the frame strip.  If a frame is selected, draw a pink background around the frame.
	 * \param g The Graphics object used for painting the frames.
	 */
	@Override
	public void paintComponent (Graphics g)
	{
		int x, i;
		int blankSpace = 5;

		try
		{
			Dimension d = FrameStripPanel.this.getSize();
			Graphics2D g2d = (Graphics2D)g;
			g2d.setColor(this.getBackground());
			g2d.fillRect(0, 0, d.width, d.height);

			// Paint the frames on the screen, recording each frame's horizontal extent.
			x = 0;
			for (i = 0; i < frames.thumbnails.size(); i ++)
			{
				Thumbnail te = frames.thumbnails.get(i);
				te.startX = x - (blankSpace / 2);
				te.endX = x + frames.thumbnailWidth + (blankSpace / 2) + 1;
				if (i == frames.currentIndex)
				{
					g2d.setColor(Color.PINK);
					g2d.fillRect(x, 0, frames.thumbnailWidth, d.height);
				}
				g2d.drawImage(te.icon.getImage(), x, 0, null);
				x += (frames.thumbnailWidth + blankSpace);
			}
		}
		catch (Exception ex)  {  ExceptionMonitor.add(ex);  }
	}
}
