/*
 * A small close button for a tab strip that draws an X and removes its own tab when clicked. The
 * action handler finds the tab pane through the owning TabStripPanel and gets the tab index by
 * looking up that panel as a tab component. Only a found index is removed. The X is drawn black,
 * or magenta on rollover, and is shifted one pixel down and right while pressed. Errors in setup,
 * clicks and painting are passed to ExceptionMonitor.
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
    private BasicStroke stroke = new BasicStroke(2.0f);
    final TabStripPanel tabRef;

    public TabCloseButton (TabStripPanel tabPanel) {
            super();

            tabRef = tabPanel;

            try {
            int padding = 17;
            setPreferredSize(new Dimension(padding, padding));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            // The mouse listener comes from TabStripPanel and is shared, not built per button.
            addMouseListener(TabStripPanel.getClickListener());
            setRolloverEnabled(true);
            addActionListener( this );
            } catch (Exception err) { ExceptionMonitor.add(err); }
    }

    public void actionPerformed(ActionEvent e) {
        try {
        // The pane reference may yield null, and in that case the click does nothing.
        JTabbedPane mainPanel = tabRef.tabPane.get( );
        if (mainPanel != null)
        {
            // indexOfTabComponent returns -1 when the panel is not a tab component of this pane,
            // so no tab is removed.
            int whichIndex = mainPanel.indexOfTabComponent( tabRef );
            if (whichIndex != -1)
            {
                mainPanel.remove( whichIndex );
            }
        }
        } catch (Exception err) { ExceptionMonitor.add(err); }
    }

    /**
     * Leaving this empty keeps the BasicButtonUI set in the constructor from being replaced when
     * the look and feel is refreshed.
     */
    public void updateUI() {
    }

    protected void paintComponent(Graphics g) {
        try {
        super.paintComponent(g);
        // Drawing on a copy keeps the translate, stroke and color from leaking into the caller's
        // Graphics. The copy is released by dispose below.
        Graphics2D g2 = (Graphics2D)g.create();

        if (getModel().isPressed())
        {
            g2.translate(1, 1);
        }

        g2.setStroke(stroke);
        g2.setColor(Color.BLACK);

        if (getModel().isRollover()) {
            g2.setColor(Color.MAGENTA );
        }

        // With the preferred 17 by 17 size, the first line runs from (6,6) to (10,10) and the
        // second from (10,6) to (6,10), since 17 minus 6 minus 1 is 10.
        int delta = 6;
        g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
        g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
        g2.dispose();
        } catch (Exception err) { ExceptionMonitor.add(err); }
    }
}
