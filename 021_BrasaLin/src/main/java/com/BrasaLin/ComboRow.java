package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboRow {
   public JLabel label;
   public ComboStringListWrapper firstCombo;
   public ComboStringListWrapper secondCombo;
   public ComboStringListWrapper thirdCombo;
   public boolean enabled;
   final PanelHost host;

   public ComboRow(PanelHost host) {
      boolean checkFlag = AnalysisWindow.checkFlag;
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
