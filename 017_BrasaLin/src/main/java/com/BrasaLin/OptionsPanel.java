/*
 * Builds two check boxes and a ComboStringListWrapper and wires them to the caller's listeners.
 * Both boxes report to the same ActionListener, and l is added to the combo list's listener. The
 * box labels come from the static string table, with firstBox taking strings[1] and secondBox
 * strings[0]. leftPanel and rightPanel start null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel {
   final QueryPanel owner;
   public OptionsPanel(QueryPanel qp, ActionListener al, Listener l) {
      owner = qp; firstBox = new JCheckBox(strings[1]); secondBox = new JCheckBox(strings[0]);
      comboList = new ComboStringListWrapper(); firstBox.addActionListener(al); secondBox.addActionListener(al);
      comboList.listener().addListener(l);
   }
   public JCheckBox firstBox, secondBox;
   public ComboStringListWrapper comboList;
   protected ChartDataSet leftPanel, rightPanel;
   private static final String[] strings = new String[2];
   static { int[] r = new int[] {124, 11, 120, 98, 119}; String[] enc = new String[] {"", ""}; for(int i=0; i<enc.length; i++) { char[] c = enc[i].toCharArray(); for(int n=0; n<c.length; n++) { c[n] ^= r[n % 5]; } strings[i] = new String(c).intern(); } }
} //OptionsPanel
