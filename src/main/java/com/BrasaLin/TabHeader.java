package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The strip of tab buttons of a VerticalTabPane: each tab's icon side by side, the selected one
 * on a highlight; it records each tab's horizontal extent, which the pane reads to find the tab
 * under the mouse (022's ThumbnailStripPanel for 017's pane).
 */
public class TabHeader extends JPanel
{
	final VerticalTabPane owner;

	public TabHeader(VerticalTabPane owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void paintComponent(Graphics g_)
	{
		try
		{
			Dimension size = this.getSize();
			Graphics2D g = (Graphics2D) g_;

			g.setColor(this.getBackground());
			g.fillRect(0, 0, size.width, size.height);

			int x = 0;
			int space = 5;

			for (int i = 0; i < owner.tabs.size(); i++)
			{
				ToolbarItem t = owner.tabs.get(i);
				t.width = x - space / 2;
				t.height = x + owner.buttonSize + space / 2 + 1;

				if (i == owner.selectedIndex)
				{
					g.setColor(Color.PINK);
					g.fillRect(x, 0, owner.buttonSize, size.height);
				}
				g.drawImage(t.icon.getImage(), x, 0, null);
				x += owner.buttonSize + space;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
