/*
 * A vertically stacked widget with a custom tab strip above a CardLayout panel, so that one
 * component shows at a time. addTab records each component as a ToolbarItem in tabs and adds it as
 * a card keyed by its label. selectTab, removeTab and mouse presses change selectedIndex and show
 * the matching card. Mouse motion over the strip sets hoverIndex, and updateTooltip uses it to
 * show either the hovered or the selected tab's label.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CardTabWidget extends LinearLayoutWidget implements MouseMotionListener, MouseListener {
	/**
	 * Positions in this list are what selectedIndex and hoverIndex refer to, so its order matches
	 * the order of the strip.
	 */
	public ArrayList<ToolbarItem> tabs = new ArrayList<>();

	protected int tabHeight = 24;
	/**
	 * Stays -1 until the first addTab sets it to 0.
	 */
	protected int selectedIndex = -1;
	protected int hoverIndex = -1;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	protected FilmStripPanel tabBar = new FilmStripPanel(this);

	public CardTabWidget() {
		super(Direction.Vertical, 3, null);

		try {
			cardPanel.setLayout(this.cardLayout);

			this.tabBar.setMinimumSize((new Dimension(24, 26)));
			this.tabBar.setPreferredSize((new Dimension(24, 26)));
			addComponent(this.tabBar, 0);
			addComponent(this.cardPanel, 10);

			// Listening on the strip itself makes the x from mouseMoved relative to the strip, not
			// to this widget.
			this.tabBar.addMouseListener(this);
			this.tabBar.addMouseMotionListener(this);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void removeTab(JComponent component) {
		int flag = ExceptionMonitor.a;

		try {
			// Scans from the end and compares by identity, so only the last entry holding this
			// exact component is removed.
			for (int i = this.tabs.size() - 1; i >= 0; i--) {
				ToolbarItem tab = this.tabs.get(i);

				if (flag != 0)
					break;

				if (flag != 0 || tab.component == component) {
					this.tabs.remove(i);

					// The card is removed together with the entry so the card panel and tabs stay
					// in step.
					this.cardPanel.remove(component);

					// Selection falls back to the first tab whichever one was removed; if the list
					// is now empty, updateTooltip skips its work because of its size check.
					this.selectedIndex = 0;
					this.hoverIndex = -1;
					this.tabBar.repaint();
					updateTooltip();
					break;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void addTab(ItemData descriptor, JComponent component, String name) {
		try {
			ToolbarItem data = new ToolbarItem(this);
			data.component = component;
			data.icon = new javax.swing.ImageIcon(descriptor.Bitmap);
			data.label = name;
			data.data = descriptor;
			this.tabs.add(data);
			this.cardPanel.add(component, name);

			// Only the first tab added is shown and selected automatically; later tabs are added
			// behind it without changing selectedIndex.
			if (ExceptionMonitor.a == 0 && this.tabs.size() <= 1) {
				this.cardLayout.show(this.cardPanel, name);

				this.selectedIndex = 0;
				this.hoverIndex = -1;
				updateTooltip();
			}
			this.tabBar.repaint();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void selectTab(JComponent component) {
		int flag = ExceptionMonitor.a;

		try {
			for (int i = this.tabs.size() - 1; i >= 0; i--) {
				ToolbarItem data = this.tabs.get(i);
				if (flag != 0)
					break;
				if (flag != 0 || data.component == component) {
					this.selectedIndex = i;
					this.hoverIndex = -1;
					this.tabBar.repaint();
					// The label works as the card name because addTab registered the card under
					// the same string.
					this.cardLayout.show(this.cardPanel, data.label);
					updateTooltip();
					break;
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void updateTooltip() {
		int flag = ExceptionMonitor.a;

		try {
			if (flag != 0 || this.tabs.size() >= 1) {
				ToolbarItem data = this.tabs.get(this.selectedIndex);
				// A hovered tab other than the selected one shows its own title
				if (flag != 0 || this.hoverIndex >= 0 && this.hoverIndex != this.selectedIndex) {
					data = this.tabs.get(this.hoverIndex);
					this.tabBar.setToolTipText(data.label);
				} else {
					this.tabBar.setToolTipText(data.label);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		try {
			// Focus moves to this widget as soon as the pointer enters the strip.
			requestFocus();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		try {
			// Clearing the hover makes the tooltip fall back to the selected tab's label.
			this.hoverIndex = -1;
			updateTooltip();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		try {
			// A press acts only while a tab is hovered; with hoverIndex 2, selectedIndex becomes
			// 2, the tooltip shows tab 2's label, and its card is shown.
			if (ExceptionMonitor.a != 0 || this.hoverIndex >= 0) {
				this.selectedIndex = this.hoverIndex;
				updateTooltip();
				this.tabBar.repaint();
				this.cardLayout.show(this.cardPanel, this.tabs.get(this.selectedIndex).label);
			}
		} catch (Exception ex) {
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
		int flag = ExceptionMonitor.a;

		try {
			int x = e.getX();
			// Reset on every move so a pointer over no tab leaves -1, and if several tabs match,
			// the last one wins.
			this.hoverIndex = -1;
			for (int i = 0; i < this.tabs.size(); i++) {
				ToolbarItem tab = this.tabs.get(i);

				if (flag != 0)
					return;

				// A tab counts as hovered when x lies between its width and height fields,
				// inclusive.
				if (flag != 0 || x >= tab.width && x <= tab.height) {
					this.hoverIndex = i;
				}
			}

			updateTooltip();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
