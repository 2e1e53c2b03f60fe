/*
 * Paints the tabs of a CardTabPanel as a horizontal strip of icons, each slot tabHeight wide with
 * 5 pixels between slots, and fills the selected slot pink.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ThumbnailStripPanel extends JPanel{
final CardTabPanel model;

	public ThumbnailStripPanel(CardTabPanel m)
	{
		super();
		model = m;
	}
	
	@Override
	public void paintComponent(Graphics g_)
	{
		try
		{
		Dimension size = this.getSize();
		Graphics2D g = (Graphics2D)g_;
		
		g.setColor(this.getBackground());
		g.fillRect(0, 0, size.width, size.height);
		
		int x2 = 0;
		int space = 5;
		
		for(int i=0;i<model.tabs.size();i++)
		{
			ToolbarItem t = model.tabs.get(i);
			// remember the horizontal extent of the item
			t.width = x2-space/2;
			t.height = x2 + model.tabHeight + space/2+1;
			
			if(i == model.selectedIndex)
			{
				g.setColor(Color.PINK);
				g.fillRect(x2, 0, model.tabHeight, size.height);
			}
			g.drawImage(t.icon.getImage(), x2, 0, null);
			x2 += model.tabHeight;
			x2 += space;
		}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
