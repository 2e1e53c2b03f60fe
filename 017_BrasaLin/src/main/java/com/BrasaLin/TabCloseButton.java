/*
 * A small Swing button that draws its own cross and, when clicked, removes a tab from the tabbed
 * pane referenced by its TabOwner: the tab whose tab component is that owner. The constructor
 * strips the default look and registers the button as its own action listener, so a click reaches
 * actionPerformed. paintComponent draws the cross on a copy of the Graphics, and
 * TableScrollPane.columnResizeGuard decides whether rollover and press feedback apply.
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

    /**
     * Two-pixel stroke for both cross lines. It is applied only when the guard is zero.
     */
    private BasicStroke stroke = new BasicStroke(2f);
    final TabOwner tabOwner;


    public TabCloseButton(TabOwner inOwner) {
        tabOwner = inOwner;
        try {
            int size = 17;
            // This is only the preferred size. The cross is inset from the actual width and
            // height, so a layout that resizes the button also moves the line ends.
            setPreferredSize(new Dimension(size, size));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            addMouseListener(TabOwner.buttonMouseListener());
            setRolloverEnabled(true);
            addActionListener(this);
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    //we don't want to update UI for this button
    @Override
    public void updateUI() {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JTabbedPane p = tabOwner.paneRef.get();
            if (TableScrollPane.columnResizeGuard == 0) {
                if (p == null) {
                    return;
                }
            }

            // indexOfTabComponent returns -1 once the owner is no longer a tab component of this
            // pane. The check keeps remove from being called with -1.
            int i = p.indexOfTabComponent(tabOwner);
            if (i != -1) {
                p.remove(i);
            }
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }
    }

    //paint the cross
    @Override
    protected void paintComponent(Graphics g) {
        int guard = TableScrollPane.columnResizeGuard;

        try {
            super.paintComponent(g);
            // A copy keeps the translate, stroke and colour changes off the Graphics used by the
            // rest of the painting. The copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            //shift the image for pressed buttons
            boolean highlight = getModel().isPressed();
            if (guard == 0) {
                if (highlight) {
                    g2.translate(1, 1);
                }
                g2.setStroke(stroke);
                g2.setColor(Color.BLACK);
                highlight = getModel().isRollover();
            }
            // With the guard at zero, delta becomes 6 and highlight means rollover, which only
            // turns black into magenta. At 17 by 17 the lines then run from (6,6) to (10,10) and
            // from (10,6) to (6,10). With a non-zero guard, delta is 1 for a pressed button and 0
            // otherwise.
            int delta = highlight ? 1 : 0;
            if (guard == 0) {
                if (highlight) {
                    g2.setColor(Color.MAGENTA);
                }
                delta = 6;
            }
            g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
            g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
            g2.dispose();
        } catch (Exception a) {
            ExceptionMonitor.add(a);
        }

    }


}
