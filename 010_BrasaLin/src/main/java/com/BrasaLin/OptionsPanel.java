/*
 * A vertical panel of three check boxes whose enabled state, and the status label text, follow a
 * single flag from the application options. The constructor adds the boxes and then calls
 * updateEnabledState. That method is public, so it can be run again to resync after the options
 * change. The three isXSelected methods report the current choices. All captions come from the
 * strings table built by the static initializer.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
* Panel with three option check boxes and a status label.
*/
public class OptionsPanel extends com.BasePanel {
    public OptionsPanel() {
        // strings can be read before any instance field exists because it is static and was filled
        // when the class loaded.
        super(com.Orientation.Vertical, 0, strings[2]);
        try {
            addComponent(firstBox, 0);
            addComponent(secondBox, 0);
            addComponent(thirdBox, 0);
            // This call comes after the boxes are added, so they start enabled or disabled to
            // match the current options.
            updateEnabledState();
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
    
    public boolean isThirdSelected() {
        return thirdBox.isSelected();
    }
    
    public boolean isSecondSelected() {
        return secondBox.isSelected();
    }
    
    public boolean isFirstSelected() {
        return firstBox.isSelected();
    }
    
    public void updateEnabledState() {
        try {
            // One flag drives all three boxes and the label: strings[6] is shown when enabled and
            // strings[5] when not.
            boolean enabled = AppContext.getInstance().getOptions().isEnabled();
            firstBox.setEnabled(enabled);
            secondBox.setEnabled(enabled);
            thirdBox.setEnabled(enabled);
            if (enabled) {
                statusLabel.setText(strings[6]);
            }
            else {
                statusLabel.setText(strings[5]);
            }
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Field initializers run after super() returns and before the constructor body, so the boxes
     * exist when addComponent is called. Note the caption order: secondBox uses strings[0] and
     * firstBox uses strings[1].
     */
    protected JLabel statusLabel = new JLabel(strings[4]);
    protected JCheckBox firstBox = new JCheckBox(strings[1]);
    protected JCheckBox secondBox = new JCheckBox(strings[0]);
    protected JCheckBox thirdBox = new JCheckBox(strings[3]);

    private static final String[] strings;

   static {
      int len;
      int pos;
      char[] ln;
      char tp;
      String rt;
      String[] all = new String[7];
      String[] ret = all;
      int i = 0;
      String text = "";
      int val = -1;

      // Each pass XORs the text with a key cycling by position mod 5, interns it and stores it at
      // slot i. step runs -1, 0, 1 … 5. Step -1 fills slot 0, each step k fills slot k+1, and step
      // 5 fills slot 6 and publishes all seven.
      decode:
      while(true) {
         int step = val;
         ln = text.toCharArray();

         for(len = ln.length, pos = 0; len > pos; ++pos) {
            tp = ln[pos];

            switch(pos % 5) {
            case 0:
               val = 38;
               break;
            case 1:
               val = 39;
               break;
            case 2:
               val = 114;
               break;
            case 3:
               val = 125;
               break;
            default:
               val = 59;
            }

            ln[pos] = (char)(tp ^ val);
         }

         rt = (new String(ln)).intern();
         switch(step) {
         case 0:
            ret[i] = rt;
            text = "";
            val = 1;
            ret = all;
            i = 2;
            break;
         case 1:
            ret[i] = rt;
            text = "";
            val = 2;
            ret = all;
            i = 3;
            break;
         case 2:
            ret[i] = rt;
            text = "";
            val = 3;
            ret = all;
            i = 4;
            break;
         case 3:
            ret[i] = rt;
            text = "";
            val = 4;
            ret = all;
            i = 5;
            break;
         case 4:
            ret[i] = rt;
            text = "";
            val = 5;
            ret = all;
            i = 6;
            break;
         case 5:
            ret[i] = rt;
            strings = ret;
            break decode;
         default:
            ret[i] = rt;
            text = "";
            val = 0;
            ret = all;
            i = 1;
         }
      }
   }
}
