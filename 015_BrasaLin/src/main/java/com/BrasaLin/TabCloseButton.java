/*
 * Draws a small close button that removes the tab whose header panel owns it. A click looks up the
 * owner's tab index and removes that tab; painting draws an X whose inset and color follow
 * ChartSettings.mode and the pressed and rollover states.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

import com.ErrorLog;

class TabCloseButton extends JButton implements ActionListener
	{
	private BasicStroke stroke = new BasicStroke(2);
	final TabHeaderPanel owner;
	
	
	public TabCloseButton(TabHeaderPanel owner)
		{
		this.owner = owner;
		
		try
			{
			int size = 17;
			this.setPreferredSize(new Dimension(size, size));
			// A plain BasicButtonUI with no filled area leaves only the painted cross; the empty
			// updateUI keeps it from being replaced.
			this.setUI(new BasicButtonUI());
			this.setContentAreaFilled(false);
			this.setFocusable(false);
			this.setBorder(BorderFactory.createEtchedBorder());
			this.setBorderPainted(false);
			this.addMouseListener(TabHeaderPanel.getMouseHandler());
			this.setRolloverEnabled(true);
			this.addActionListener(this);
			}
		catch (Exception err) { ErrorLog.report(err); }
		}
	
	
	@Override
	public void actionPerformed(ActionEvent event)
		{
		// Try to close the tab.
		try
			{
			JTabbedPane tabs = owner.tabbedPane.get();
			if (tabs == null && ChartSettings.mode == 0) return;
			// indexOfTabComponent gives -1 when the header is no longer a tab component, so
			// nothing is removed.
			int index = tabs.indexOfTabComponent(this.owner);
			if (index != -1)
				tabs.remove(index);
			}
		catch (Exception err) { ErrorLog.report(err); }
		}
	
	
	// We don't want to update UI for this button.
	@Override
	public void updateUI()
		{
		}
	
	
	// Paint the cross.
	@Override
	protected void paintComponent(Graphics g)
		{
		try
			{
			int mode = ChartSettings.mode;
			super.paintComponent(g);
			// Drawing on a copy keeps the translate and stroke out of the caller's Graphics;
			// dispose frees it.
			Graphics2D g2 = (Graphics2D)g.create();
			boolean pressed = this.getModel().isPressed();
			int delta = pressed ? 1 : 0;
			if (mode == 0)
				{
				// Shift the image for pressed buttons
				if (pressed)
					g2.translate(1, 1);
				g2.setStroke(this.stroke);
				g2.setColor(Color.BLACK);
				if (this.getModel().isRollover())
					g2.setColor(Color.MAGENTA);
				delta = 6;
				}
			// In mode 0 the inset is 6, so at the preferred 17 pixel size each stroke runs from 6
			// to 10; otherwise it runs edge to edge, inset 1 when pressed.
			g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
			g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
			g2.dispose();
			}
		catch (Exception err) { ErrorLog.report(err); }
		}
	}
