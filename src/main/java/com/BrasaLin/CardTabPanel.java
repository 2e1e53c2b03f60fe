/*
 * Lays out a tab strip above a CardLayout area, where each tab is a ToolbarItem pairing an icon, a
 * label and a component, and the label doubles as the card name. Moving the mouse over the strip
 * sets hoverIndex, a press makes it selectedIndex and shows that card, and updateTooltip shows the
 * hovered label or else the selected one. Both indices point into tabs with -1 meaning none, so
 * adding, removing and selecting reset them with the shown card.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardTabPanel extends LinearLayoutWidget implements MouseMotionListener, MouseListener
{
	/**
	 * List order is strip order; selectedIndex and hoverIndex index into it.
	 */
	public ArrayList<ToolbarItem> tabs = new ArrayList<ToolbarItem>();
	protected int tabHeight = 24, selectedIndex = -1, hoverIndex = -1;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	protected ThumbnailStripPanel tabBar = new ThumbnailStripPanel(this);

	public CardTabPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			cardPanel.setLayout(cardLayout);
			// The strip is pinned to a height of 24 plus 2 pixels for both minimum and preferred
			// size.
			tabBar.setMinimumSize(new Dimension(24, 24 + 2));
			tabBar.setPreferredSize(new Dimension(24, 24 + 2));
			addComponent(tabBar, 0);
			addComponent(cardPanel, 10);
			tabBar.addMouseListener(this);
			tabBar.addMouseMotionListener(this);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Matches by identity, scanning from the end, and removes only one match; the selection then
	 * falls back to index 0.
	 */
	public void removeTab(JComponent comp) {
		try
		{
			for (int i = tabs.size() - 1; i >= 0; i--) {
				ToolbarItem tab = tabs.get(i);
				if (tab.component == comp) {
					tabs.remove(i);
					cardPanel.remove(comp);
					selectedIndex = 0;
					hoverIndex = -1;
					tabBar.repaint();
					updateTooltip();
					break;
				}
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * The icon is built before the tab is stored, so a failing bitmap leaves nothing added. Only
	 * the first tab is shown at once; later ones wait for a selection.
	 */
	public void addTab(ItemData bitmap, JComponent comp, String name) {
		try
		{
			ToolbarItem tab = new ToolbarItem(this);
			tab.component = comp;
			tab.icon = new javax.swing.ImageIcon(bitmap.Bitmap);
			tab.label = name;
			tab.data = bitmap;
			tabs.add(tab);
			cardPanel.add(comp, name);
			if (tabs.size() <= 1) {
				cardLayout.show(cardPanel, name);
				selectedIndex = 0;
				hoverIndex = -1;
				updateTooltip();
			}
			tabBar.repaint();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Matches by identity and shows the card keyed by the tab's label.
	 */
	public void selectTab(JComponent comp) {
		try
		{
			for (int i = tabs.size() - 1; i >= 0; i--) {
				ToolbarItem tab = tabs.get(i);
				if (tab.component == comp) {
					selectedIndex = i;
					hoverIndex = -1;
					tabBar.repaint();
					cardLayout.show(cardPanel, tab.label);
					updateTooltip();
					break;
				}
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns early on an empty list so no index is read. With selected 0 and hover 2 it shows tab
	 * 2's label; hover 0 or -1 shows the selected label.
	 */
	protected void updateTooltip() {
		try
		{
			if (tabs.size() < 1)
				return;
			ToolbarItem tab = tabs.get(selectedIndex);
			if (hoverIndex >= 0 && hoverIndex != selectedIndex) {
				ToolbarItem hover = tabs.get(hoverIndex);
				tabBar.setToolTipText(hover.label);
			}
			else
				tabBar.setToolTipText(tab.label);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		try
		{
			requestFocus();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		try
		{
			// Clearing the hover makes the tooltip fall back to the selected tab.
			hoverIndex = -1;
			updateTooltip();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		try
		{
			// A press outside every tab changes nothing.
			if (hoverIndex < 0)
				return;
			selectedIndex = hoverIndex;
			updateTooltip();
			tabBar.repaint();
			cardLayout.show(cardPanel, tabs.get(selectedIndex).label);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		try
		{
			// Hover is recomputed from scratch each move; the loop does not stop at a hit, so the
			// last matching tab wins.
			int x = e.getX();
			hoverIndex = -1;
			// a tab is hovered when the pointer lies within its horizontal bounds
			for (int i = 0; i < tabs.size(); i++) {
				ToolbarItem tab = tabs.get(i);
				if (x >= tab.width && x <= tab.height)
					hoverIndex = i;
			}
			updateTooltip();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
