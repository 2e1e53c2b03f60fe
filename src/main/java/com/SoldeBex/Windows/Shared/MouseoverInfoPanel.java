/*
 * Bordered Swing component with a 400 by 300 preferred size that draws a fixed label at a settable
 * x, y point.
 */
package com.SoldeBex.Windows.Shared;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class MouseoverInfoPanel extends JComponent {

    private static final String label = "";
    protected int x;
    protected int y;

    public MouseoverInfoPanel() {
        super();
        setBorder(BorderFactory.createLineBorder(Color.black));
        setPreferredSize(new Dimension(400, 300));
        setVisible(true);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // x and y are in this component's own coordinates, and y is the text baseline.
        g.drawString(label, x, y);
    }

    /**
     * Neither setter repaints, so a new position shows only on the next paint.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
