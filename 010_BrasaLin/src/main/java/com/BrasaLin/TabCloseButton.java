/*
 * Draws a small cross button placed inside a tab header. When clicked, it removes that header's
 * tab from the tabbed pane the header refers to. The pane is read from the owner's tabbedPaneRef
 * at click time and searched for the tab whose component is the owner. Flags3.active switches
 * painting between a styled cross and a plain one.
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

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The button used for closing a tab
 */
class TabCloseButton extends JButton implements ActionListener{
    final TabHeaderPanel owner;

    /**
     * Sets a square 17-pixel size and a basic button UI with no filled area, focus or painted
     * border. It also adds the mouse listener that tab headers share.
     */
    public TabCloseButton(TabHeaderPanel tabHeader) {
        super();
        owner = tabHeader;
        try {
            int size = 17;
            setPreferredSize(new Dimension(size, size));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            addMouseListener(TabHeaderPanel.getTabMouseListener());
            setRolloverEnabled(true);
            addActionListener(this);
        } catch(Exception e) { ExceptionMonitor.add(e); }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JTabbedPane tabbedPane = owner.tabbedPaneRef.get();
            if (tabbedPane==null&&!Flags3.active) return;
            // indexOfTabComponent gives -1 once the header is no longer a tab component of the
            // pane, so a click after removal changes nothing.
            int i = tabbedPane.indexOfTabComponent(owner);
            if (i != -1) {
                tabbedPane.remove(i);
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }


    /**
     * Left empty so that look-and-feel updates do not replace the BasicButtonUI set in the
     * constructor.
     */
    @Override
    public void updateUI() { }


    //paint the cross
    @Override
    protected void paintComponent(Graphics g) {
        boolean plain = Flags3.active;
        try {
            super.paintComponent(g);
            // Drawing uses a copy of the graphics, so the translate, stroke and colour do not
            // carry over to later painting. The copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            boolean pressed = getModel().isPressed();
            // with the flag set, the cross is drawn without stroke, colour or shift
            int delta = pressed ? 1 : 0;
            if (!plain) {
                //shift the image for pressed buttons
                if (pressed) {
                    g2.translate(1, 1);
                }
                g2.setStroke(stroke);
                g2.setColor(Color.BLACK);
                if (getModel().isRollover()) {
                    g2.setColor(Color.MAGENTA);
                }
                delta = 6;
            }
            g2.drawLine(delta, delta, getWidth() - delta-1, getHeight() - delta-1);
            g2.drawLine(getWidth() - delta-1, delta, delta, getHeight() - delta-1);
            g2.dispose();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Two-pixel-wide stroke used only for the styled cross.
     */
    private BasicStroke stroke = new BasicStroke(2);
}//class TabCloseButton
