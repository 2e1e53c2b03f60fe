/*
 * Holds one row of widgets: a label and three combo wrappers, starting disabled, plus the
 * MenuOwner it was built for. Construction also flips the shared AppContext.stateFlag whenever
 * ExceptionMonitor.a is nonzero.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboRow {
   public JLabel label;
   public ComboStringListWrapper firstCombo;
   public ComboStringListWrapper secondCombo;
   public ComboStringListWrapper thirdCombo;
   public boolean enabled;
   final MenuOwner host;

   public ComboRow(MenuOwner host) {
      boolean checkFlag = ExceptionMonitor.a != 0;
      this.host = host;
      this.label = new JLabel();
      this.firstCombo = new ComboStringListWrapper();
      this.secondCombo = new ComboStringListWrapper();
      this.thirdCombo = new ComboStringListWrapper();
      this.enabled = false;
      if (checkFlag) {
         AppContext.stateFlag = !AppContext.stateFlag;
      }

   }
}
