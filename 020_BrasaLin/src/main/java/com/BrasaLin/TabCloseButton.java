/*
 * A small cross button in a tab header that removes its own tab from the tabbed pane when clicked.
 * It keeps a borderless basic look and shares the header's mouse handler for rollover. It paints
 * the cross itself: black normally, magenta on rollover, and shifted one pixel while pressed.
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

class TabCloseButton extends JButton implements ActionListener {

    private BasicStroke stroke = new BasicStroke(2);
    
    /**
     * The header panel this button sits in; its tab index is looked up from the pane only at click
     * time.
     */
    final TabHeaderPanel tabHolder;
    
    public TabCloseButton(TabHeaderPanel tabHolder) {
        this.tabHolder = tabHolder;

        try {
            // set the preferred size
            int s = 17;
            // The cross geometry in paintComponent depends on this 17-pixel size together with the
            // 6-pixel inset.
            setPreferredSize(new Dimension(s, s));

            // use a blank basic button UI
            setUI(new BasicButtonUI());

            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);

            // add mouse listener
            addMouseListener(TabHeaderPanel.getMouseHandler());
            setRolloverEnabled(true);

            // add action listener
            addActionListener(this);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    
    // === EVENT HANDLERS ===

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // If the pane reference yields null, the click does nothing.
            JTabbedPane pane = tabHolder.tabPane.get();
            if (pane == null) { return; }
            // The index is found at click time, so it stays correct after other tabs are added or
            // removed. A result of -1 means the header is no longer a tab component.
            int i = pane.indexOfTabComponent(tabHolder);
            if (i != -1) { pane.remove(i); }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // we don't want to update UI for this button
    @Override
    public void updateUI() {
        
    }

    
    // === PAINTING ===

    // paint the cross
    @Override
    protected void paintComponent(Graphics g) {
        try {
            super.paintComponent(g);
            // Draws on a copy of the graphics, so the translate, stroke and color changes do not
            // leak to other painting. The copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();

            // shift the image for pressed buttons
            if (getModel().isPressed()) { g2.translate(1, 1); }

            g2.setStroke(stroke);
            g2.setColor(Color.BLACK);
            if (getModel().isRollover()) { g2.setColor(Color.MAGENTA); }

            int inset = 6;
            // With a 17-pixel side and an inset of 6, each diagonal runs from 6 to 10 on both
            // axes, giving a 5-pixel cross.
            g2.drawLine(inset, inset, getWidth() - inset - 1, getHeight() - inset - 1);
            g2.drawLine(getWidth() - inset - 1, inset, inset, getHeight() - inset - 1);
            g2.dispose();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
