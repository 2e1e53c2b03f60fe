/*
 * Draws a small cross-shaped button that removes its own tab from a JTabbedPane when clicked. It
 * reaches the pane through its TabHeaderPanel and finds the tab by that header component, so the
 * right tab is found even after other tabs are added or removed.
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

class TabCloseButton extends JButton implements ActionListener {
   private BasicStroke stroke = new BasicStroke(2.0F);
   final TabHeaderPanel tabComponent;

   public TabCloseButton(TabHeaderPanel tabComponent) {
      this.tabComponent = tabComponent;

      try {
         this.setPreferredSize(new Dimension(17, 17));
         // BasicButtonUI gives a plain look that does not depend on the installed look and feel.
         // The empty updateUI override stops a later look-and-feel change from replacing it.
         this.setUI(new BasicButtonUI());
         this.setContentAreaFilled(false);
         this.setFocusable(false);
         this.setBorder(BorderFactory.createEtchedBorder());
         this.setBorderPainted(false);
         this.addMouseListener(TabHeaderPanel.getCloseListener());
         this.setRolloverEnabled(true);
         this.addActionListener(this);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
         JTabbedPane pane = this.tabComponent.tabbedPane.get();
         if (ChoiceBox.flowMode != 0 || pane != null) {
            int index = pane.indexOfTabComponent(this.tabComponent);
            // indexOfTabComponent returns -1 when the header is no longer in the pane, and then
            // nothing is removed.
            if (index != -1) {
               pane.remove(index);
            }
         }
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }

   }

   @Override
   public void updateUI() {
   }

   @Override
   protected void paintComponent(Graphics g) {
      int mode = ChoiceBox.flowMode;

      try {
         super.paintComponent(g);
         // Drawing on a copy keeps the translate, stroke and color changes out of the caller's
         // Graphics. The copy is disposed after use.
         Graphics2D g2 = (Graphics2D)g.create();
         int offset = this.getModel().isPressed() ? 1 : 0;
         if (mode == 0) {
            if (offset != 0) {
               g2.translate(1, 1);
            }

            g2.setStroke(this.stroke);
            g2.setColor(Color.BLACK);
            offset = this.getModel().isRollover() ? 1 : 0;
            if (offset != 0) {
               g2.setColor(Color.MAGENTA);
            }

            offset = 6;
         }

         g2.drawLine(offset, offset, this.getWidth() - offset - 1, this.getHeight() - offset - 1);
         g2.drawLine(this.getWidth() - offset - 1, offset, offset, this.getHeight() - offset - 1);
         g2.dispose();
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }

   }
}
