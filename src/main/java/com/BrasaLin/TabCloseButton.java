/*
 * Small square button for a tab header that removes its tab when clicked and paints its own X
 * instead of text. The constructor installs a basic UI, and updateUI is empty, so a look-and-feel
 * change cannot replace it. A click reaches the tab pane through the owning TabHeaderPanel and
 * removes the tab whose component is that header.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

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

class TabCloseButton extends JButton implements ActionListener
{

    private BasicStroke strokeStyle = new BasicStroke(2);

    public TabCloseButton(TabHeaderPanel theTHP)
    {
        super();
        
        owner = theTHP;
        
        try
        {
            // Make the button look the same for all Laf's
            setUI(new BasicButtonUI());
            // Make it transparent
            setContentAreaFilled(false);
            // No need to be focusable
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            // Making nice rollover effect
            addMouseListener(TabHeaderPanel.getMouseHandler());
            // Rollover tracking plus the shared mouse handler drive the hover effect; paint
            // switches to magenta while the pointer is over the button.
            setRolloverEnabled(true);
            // Close the proper tab by clicking the button
            addActionListener(this);
            setPreferredSize(new Dimension(17, 17));
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    final TabHeaderPanel owner;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            JTabbedPane tabbedPane = owner.tabbedPaneRef.get();
            // When the reference yields no pane, there is nothing to close.
            if (tabbedPane == null)
            {
                return;
            }
            int ind = tabbedPane.indexOfTabComponent(owner);
            // -1 means the header is no longer a tab component, so nothing is removed.
            if (ind != -1)
            {
                tabbedPane.remove(ind);
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void updateUI()
    {
        // we don't want to update UI for this button
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
        super.paintComponent(g);
        // Drawing on a copy keeps the translate and stroke out of the caller's Graphics; the copy
        // is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        // shift the image for pressed buttons
        if (getModel().isPressed())
        {
            g2.translate(1, 1);
        }
        g2.setStroke(this.strokeStyle);
        g2.setColor(Color.BLACK);
        if (getModel().isRollover())
        {
            g2.setColor(Color.MAGENTA);
        }
        int delta = 6;
        // At the preferred 17x17 size with delta 6, the strokes run from (6,6) to (10,10) and from
        // (10,6) to (6,10).
        g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
        g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
        g2.dispose();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        
    }
}
