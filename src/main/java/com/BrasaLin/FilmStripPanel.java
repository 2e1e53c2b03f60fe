/*
 * Paints the model's tabs as a row of icons from left to right, marking the selected one with a
 * pink column. The model is read fresh on every paint, and each entry's width and height fields
 * are rewritten from its slot position as it is drawn.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class FilmStripPanel extends JPanel {

	//----------------------------------------------------------------------------------
	// FilmStripPanel()
	//----------------------------------------------------------------------------------
	public FilmStripPanel(CardTabWidget nModel) {
		super();
		model = nModel;
	}
	
	//----------------------------------------------------------------------------------
	// paintComponent()
	//----------------------------------------------------------------------------------
	public void paintComponent(Graphics nGraphics) {
		try {
			int ty = 0;
			int tx = 0;
			// Gap in pixels between icon slots.
			int iw = 5;
			
			Dimension size = getSize();
			Graphics2D g2 = (Graphics2D)nGraphics;
			g2.setColor(getBackground());
			g2.fillRect(0,0,size.width,size.height);
			
			for (int i = 0; i < model.tabs.size(); ++i) {
				ToolbarItem entry = model.tabs.get(i);
				// horizontal bounds of this entry, including half the gap on each side
				entry.width = tx - iw/2;
				// With tabHeight 32 and iw/2 = 2 by integer division, the first entry gets width
				// -2 and height 35, and the next, at tx 37, gets 35 and 72.
				entry.height = tx + model.tabHeight + iw/2 +1;
				if (i == model.selectedIndex) {
					g2.setColor(Color.PINK);
					// The highlight is one slot wide and runs the full panel height.
					g2.fillRect(tx,ty,model.tabHeight,size.height);
				}
				g2.drawImage(entry.icon.getImage(),tx,ty,null);
				// Each slot takes tabHeight pixels plus the gap.
				tx += model.tabHeight + iw;
			}
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	final CardTabWidget model;
	
}
