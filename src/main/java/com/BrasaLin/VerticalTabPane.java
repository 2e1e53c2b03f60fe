/*
 * Implements a tab pane with a header strip above a CardLayout panel. Each tab is a ToolbarItem
 * holding its component, icon and label, and the label doubles as the card name. addTab, removeTab
 * and showTab change the tab list and the selected index, while the pane listens to the header's
 * mouse events: mouseMoved finds the hovered tab, mousePressed selects it and mouseExited clears
 * hover. updateTooltip keeps the header tooltip on a hovered tab's label, or otherwise on the
 * selected tab's label.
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

/**
 * Custom layout widget. Manages a row of header buttons that control which container fills the
 * remaining panel space.
 */
public class VerticalTabPane extends LinearLayoutWidget implements MouseMotionListener, MouseListener
{
    //Vars
    public ArrayList<ToolbarItem> tabs = new ArrayList<>();

    //Protected
    protected int buttonSize = 24;
    /**
     * Index into tabs of the tab whose card is shown, or -1 until the first tab is added.
     * updateTooltip reads it whenever tabs is non-empty.
     */
    protected int selectedIndex = -1;
    /**
     * The tab under the mouse in the header, or -1. Only mouseMoved sets it to a real index.
     */
    protected int hoverIndex = -1;
    protected JPanel cards = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected TabHeader header = new TabHeader(this);

    //Constructors
    public VerticalTabPane()
    {
        super(Direction.Vertical, 0x03, null);

        try
        {
            //Initialize
            this.cards.setLayout(this.cardLayout);

            //Configure
            this.header.setMinimumSize(new Dimension(this.buttonSize, this.buttonSize + 2));
            // Minimum and preferred sizes are both buttonSize by buttonSize plus 2, which is 24 by
            // 26 with the default.
            this.header.setPreferredSize(new Dimension(this.buttonSize, this.buttonSize + 2));
            this.addComponent(this.header, 0);
            this.addComponent(this.cards, 10);
            // The listeners sit on the header only, so hover and clicks are tracked only over the
            // tab strip.
            this.header.addMouseListener(this);
            this.header.addMouseMotionListener(this);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    //Public

    /**
     * Removes the specified tab from the pane.
     *
     * @param container Container to remove
     */
    public void removeTab(JComponent container)
    {
        // Tabs are matched by reference, scanning from the end, so only the last entry holding
        // this container is removed. With no match nothing changes.
        try
        {
            //Locate
            for (int i = this.tabs.size() - 1; i >= 0; i--)
            {
                ToolbarItem current = this.tabs.get(i);

                if (current.component == container)
                {
                    //Remove
                    this.tabs.remove(i);
                    this.cards.remove(container);

                    //Select first
                    this.selectedIndex = 0;
                    this.hoverIndex = -1;

                    //Redraw
                    this.header.repaint();
                    // Selection was reset to 0 whichever tab was removed. If the list is now
                    // empty, updateTooltip returns at its size check.
                    this.updateTooltip();

                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Adds a new tab to the pane.
     *
     * @param style     Button image
     * @param container Container to add
     * @param name      Unique name
     */
    public void addTab(ItemData style, JComponent container, String name)
    {
        try
        {
            ToolbarItem item = new ToolbarItem(this);

            item.component = container;
            item.icon = new javax.swing.ImageIcon(style.Bitmap);
            item.label = name;
            item.data = style;
            this.tabs.add(item);
            // The name is the card key that showTab and mousePressed later pass to
            // cardLayout.show, so it has to pick out this container among the cards.
            this.cards.add(container, name);

            // Only the first tab is shown and selected here. Later tabs are just appended and the
            // header repainted, which leaves the current selection in place.
            if (this.tabs.size() <= 1)
            {
                this.cardLayout.show(this.cards, name);

                this.selectedIndex = 0;
                this.hoverIndex = -1;
                this.updateTooltip();
            }

            this.header.repaint();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Shows the specified tab in the pane.
     *
     * @param container Container to show
     */
    public void showTab(JComponent container)
    {
        try
        {
            // Uses the same reference match as removeTab. When a match is found, its card is shown
            // by label and hover is cleared; an unknown container leaves everything unchanged.
            for (int i = this.tabs.size() - 1; i >= 0; i--)
            {
                ToolbarItem current = this.tabs.get(i);

                if (current.component == container)
                {
                    //Show
                    this.selectedIndex = i;
                    this.hoverIndex = -1;

                    this.header.repaint();
                    this.cardLayout.show(this.cards, current.label);
                    this.updateTooltip();

                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    //Protected

    /**
     * Updates the current tooltip to be consistent with the currently active tab.
     */
    protected void updateTooltip()
    {
        try
        {
            // Returns early on an empty list, where get(selectedIndex) would fail.
            if (this.tabs.size() < 1)
            {
                return;
            }

            // A hovered tab other than the selected one takes priority, so the tooltip names the
            // tab about to be clicked. Otherwise it names the selected tab.
            ToolbarItem selected = this.tabs.get(this.selectedIndex);

            //Check hover state
            if (this.hoverIndex >= 0)
            {
                if (this.hoverIndex != this.selectedIndex)
                {
                    ToolbarItem hoverTab = this.tabs.get(this.hoverIndex);

                    this.header.setToolTipText(hoverTab.label);

                    return;
                }
            }

            this.header.setToolTipText(selected.label);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    //Events
    @Override
    public void mouseClicked(MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
        // Focus is requested for the whole pane, not the header, when the mouse enters the header.
        try
        {
            //Request focus
            this.requestFocus();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
        try
        {
            //Update
            this.hoverIndex = -1;

            this.updateTooltip();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        // A press only counts after mouseMoved has set hoverIndex; a press with no hovered tab is
        // ignored.
        try
        {
            //Check for selection
            if (this.hoverIndex < 0)
            {
                return;
            }

            //Change selection
            this.selectedIndex = this.hoverIndex;

            // This runs after the selection changes, so hover now equals selected and the tooltip
            // shows the selected tab's label.
            this.updateTooltip();
            this.header.repaint();

            ToolbarItem selected = this.tabs.get(this.selectedIndex);

            this.cardLayout.show(this.cards, selected.label);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
    }

    @Override
    public void mouseDragged(MouseEvent event)
    {
    }

    @Override
    public void mouseMoved(MouseEvent event)
    {
        try
        {
            //Get position
            int x = event.getX();

            //Update hover
            this.hoverIndex = -1;

            // Each item's width and height fields serve as the lower and upper bounds of the x
            // range, and y is not checked. The loop does not stop at a match, so the last matching
            // tab wins; if none match, the tooltip falls back to the selected tab.
            for (int i = 0; i < this.tabs.size(); i++)
            {
                ToolbarItem current = this.tabs.get(i);

                if ((x >= current.width) && (x <= current.height))
                {
                    this.hoverIndex = i;
                }
            }

            this.updateTooltip();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
