package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 *	Paints a strip of icons, highlighting the selected one.
 */
public class ColumnStripPanel extends JPanel
{
	// Fields
	final ColumnData data;
	
	// Construction - pass in source data
	public ColumnStripPanel(ColumnData source)
	{
		super();
		
		// Save source data
		data = source;
	}
	
	// Public - Paint panel
	@Override
	public void paintComponent(Graphics graphics)
	{
 		try
		{
			Dimension panelSize = this.getSize();
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setColor(this.getBackground());
			g2.fillRect(0, 0, panelSize.width, panelSize.height);
			
			int x = 0;
			int padding = 5;
			for (int i = 0; i <  data.items.size(); ++i)
			{
				ToolItem toolItem = data.items.get(i);

				// Save where this will be painted
				toolItem.originX = x - padding / 2;
				toolItem.originY = x + data.iconWidth + padding / 2 + 1;
				
				// Draw background if needed to show selection
				if(i == data.selectedIndex)
				{
					g2.setColor(Color.PINK);
					g2.fillRect(x, 0, data.iconWidth, panelSize.height);
				}
				
				g2.drawImage(toolItem.icon.getImage(), x, 0, null);
				x += data.iconWidth + padding;
			}
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}
}
