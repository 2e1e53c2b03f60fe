package com.BrasaLin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** The flag icons a FlagLabel shows: a small flag of the given colour on a pole, drawn at paint time. */
public class IconLibrary
{
	protected static final Icon redFlag = new FlagIcon(Color.red);
	protected static final Icon greenFlag = new FlagIcon(Color.green.darker());
	protected static final Icon yellowFlag = new FlagIcon(Color.yellow);
	protected static final Icon blueFlag = new FlagIcon(Color.blue);

	public static Icon getRedFlagIcon() { return redFlag; }
	public static Icon getGreenFlagIcon() { return greenFlag; }
	public static Icon getYellowFlagIcon() { return yellowFlag; }
	public static Icon getBlueFlagIcon() { return blueFlag; }

	// ------------------------------------------------------------------------------------------
	/** A 16 x 16 flag: a dark pole on the left and the coloured cloth with a dark outline. */
	protected static class FlagIcon implements Icon
	{
		protected final Color color;

		protected FlagIcon(Color color) { this.color = color; }

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			g.setColor(Color.darkGray);
			g.fillRect(x + 2, y + 1, 2, 15);
			g.setColor(color);
			g.fillRect(x + 4, y + 1, 10, 7);
			g.setColor(Color.darkGray);
			g.drawRect(x + 4, y + 1, 10, 7);
		}

		public int getIconWidth() { return 16; }

		public int getIconHeight() { return 16; }
	}
}
