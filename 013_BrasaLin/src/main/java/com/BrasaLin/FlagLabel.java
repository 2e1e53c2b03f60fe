/*
 * Shows a flag icon on an opaque label and keeps the current FlagColor, so a repeated request for
 * the same color does nothing. Which icon is set depends on the shared Toolbar.flowFlag, which the
 * constructor flips when AppContext.flowToggle is set.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class FlagLabel extends JLabel {
   protected FlagColor flag;

   public FlagLabel() {
      boolean flowFlag = Toolbar.flowFlag;
      this.flag = FlagColor.None;
      this.setOpaque(true);
      if (AppContext.flowToggle) {
         Toolbar.flowFlag = !flowFlag;
      }
   }

   public void setFlag(FlagColor newFlag) {
      boolean flowFlag = Toolbar.flowFlag;

      try {
         // While Toolbar.flowFlag is true the stored flag never changes, and the blue icon is set
         // only when the request matches the current flag.
         if (flowFlag) {
            if (newFlag == this.flag) {
               this.setIcon(Icons.blueFlagIcon());
            }

            return;
         }

         if (newFlag != this.flag) {
            this.flag = newFlag;
            if (this.flag == FlagColor.RedFlag) {
               this.setIcon(Icons.redFlagIcon());
               return;
            }

            if (this.flag == FlagColor.GreenFlag) {
               this.setIcon(Icons.greenFlagIcon());
               return;
            }

            if (this.flag == FlagColor.YellowFlag) {
               this.setIcon(Icons.yellowFlagIcon());
               // Yellow is the only color painted at once over the whole label instead of waiting
               // for the next repaint.
               this.paintImmediately(0, 0, this.getSize().width, this.getSize().height);
               return;
            }

            if (this.flag == FlagColor.None) {
               this.setIcon(null);
               return;
            }

            if (this.flag != FlagColor.BlueFlag) {
               return;
            }

            this.setIcon(Icons.blueFlagIcon());
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
