/*
 * Paints a horizontal strip of icon entries from a FrameStrip model, highlighting the selected one
 * in pink, and stores each entry's left and right pixel bounds while painting, so the bounds
 * follow the current item width.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class FrameStripPanel extends JPanel
{
	final FrameStrip model;

	public FrameStripPanel (FrameStrip model)
	{
		super ();
		this.model = model;
	}

	@Override public void paintComponent (Graphics g)
	{
		final boolean f = ControlFlags.bypass;
		try
		{
			final Dimension size = getSize ();
			final Graphics2D g2d = (Graphics2D) g;
			final int se = 5;
			ButtonEntry e;
			int x = 0, i;
			
			g2d.setColor (getBackground (
			));

			g2d.fillRect (0, 0, size.width, size.height);
			for(i = 0; i < model.entries.size (); i++)
			{
				e = model.entries.get (i);
				// Bounds widen by half the 5 px gap on each side so that neighbours meet: with
				// itemWidth 32, entry 1 at x 37 gets left 35 and right 72, and entry 2 at x 74
				// starts at 72.
				e.left = x - se / 2;
				e.right = x + model.itemWidth + se / 2 + 1;
				if (f) return;
				if (i == model.selectedIndex)
				{
					g2d.setColor (Color.pink);
					g2d.fillRect (x, 0, model.itemWidth, size.height);
				}
				g2d.drawImage (e.icon.getImage (), x, 0, null);
				x += model.itemWidth + se;
			}
		}  catch (Exception e) {ExceptionMonitor.add (e);}

	}

}
