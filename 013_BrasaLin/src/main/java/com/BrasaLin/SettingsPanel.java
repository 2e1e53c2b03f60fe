/*
 * Builds a vertical settings form and copies its inputs into a SettingsModel when started. The
 * constructor stacks three input widgets, then a titled grid holding a check box, a width field, a
 * six-entry combo box and a limit field, all captioned from the static labels table. start() is
 * the only method that writes to the model, and isRunning() reports whether the mode input holds
 * valid input.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.BasePanel;
import com.ChangeBinder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.IntParser;
import com.Orientation;

public class SettingsPanel extends BasePanel implements Controllable, ActionListener, EventHandler {
   protected SettingsModel target;
   protected ValidatedInputField modeInput = new ValidatedInputField(3, DataCategory.Statics);
   protected RangeInput rangeInput;
   protected SpacingInput spacingInput;
   protected JCheckBox checkBox;
   protected JTextField widthField;
   protected JComboBox<String> choiceBox;
   protected JTextField limitField;
   /**
    * Filled once by the static initializer when the class loads, so every constructor can index
    * slots 0 to 15.
    */
   private static final String[] labels;

   public SettingsPanel(SettingsModel target) {
      super(Orientation.Vertical, 3, null);
      // These components are created outside the try block, so a failure here propagates to the
      // caller instead of reaching ExceptionMonitor.
      this.rangeInput = new RangeInput(3, labels[10]);
      this.spacingInput = new SpacingInput(3);
      this.checkBox = new JCheckBox(labels[15]);
      this.widthField = new JTextField(labels[3]);
      this.choiceBox = new JComboBox<>();
      this.limitField = new JTextField(labels[8]);

      try {
         this.target = target;
         this.addInput(this.modeInput, 0);
         this.addInput(this.rangeInput, 0);
         this.addInput(this.spacingInput, 0);
         this.checkBox.setSelected(false);
         // Each addRow call passes a caption, the editable component and a trailing label, with
         // single-space JLabels where a cell has no text. row grows by one per call, so the rows
         // are 0 to 3.
         GridPanelLayout layout = this.addGrid(0, labels[13], 0);
         int row = 0;
         layout.addRow(row++, new JLabel(" "), this.checkBox, new JLabel(" "));
         layout.addRow(row++, new JLabel(labels[9]), this.widthField, new JLabel(" "));
         layout.addRow(row++, new JLabel(labels[11]), this.choiceBox, new JLabel(labels[1]));
         // The second argument 2 is SwingConstants.LEFT, so this trailing label's text is
         // left-aligned.
         layout.addRow(row++, new JLabel(labels[4]), this.limitField, new JLabel(labels[0], 2));
         // The order of these items matters because start() stores the selected position, not the
         // item text.
         this.choiceBox.addItem(labels[7]);
         this.choiceBox.addItem(labels[12]);
         this.choiceBox.addItem(labels[6]);
         this.choiceBox.addItem(labels[2]);
         this.choiceBox.addItem(labels[14]);
         this.choiceBox.addItem(labels[5]);
         this.setGap(10);
         // Only the range input reports changes back to this panel. The other inputs are read only
         // when start() runs.
         this.rangeInput.getNotifier().addListener(this);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void onChange(Object source, Object value) {
   }

   @Override
   public void reset() {
   }

   @Override
   public ChangeBinder getState() {
      return null;
   }

   @Override
   public boolean isRunning() {
      try {
         // A thrown exception counts as not running instead of propagating to the caller.
         return this.modeInput.hasValidInput();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }

   @Override
   public void start() {
      try {
         // The fields are written one by one inside a single try. If a read throws, the fields
         // already assigned keep their new values and the later ones keep their old values.
         this.target.range = this.rangeInput.getValue();
         this.target.mode = this.modeInput.getValue();
         this.target.spacing = this.spacingInput.getCurrentValue();
         this.target.width = (float)IntParser.readDouble(this.widthField, 25.0D, 10.0D, 200.0D);
         this.target.enabled = this.checkBox.isSelected();
         // The stored choice is one-based: the first item gives 1, the sixth gives 6, and no
         // selection (index -1) gives 0.
         this.target.choice = 1 + this.choiceBox.getSelectedIndex();
         this.target.limit = IntParser.readInt(this.limitField, 0, 0, 100000);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void stop() {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.onChange(null, null);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   // Decodes the XOR-encoded label strings in order.
   private static final String[] labels() {
      // Sixteen slots, one for each label index the constructor uses.
      String[] result = new String[16];
      int index = 0;
      String encoded = "";
      // step -1 selects the default case first, which fills slot 0. Each case k then fills slot
      // k+1, and case 14 fills slot 15 and returns, so the slots are filled in order 0 to 15.
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         for(int pos = 0; chars.length > pos; ++pos) {
            char c = chars[pos];
            byte key;
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // pattern repeats every five characters and applying it twice gives back the input.
            switch(pos % 5) {
            case 0:
               key = 14;
               break;
            case 1:
               key = 58;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 28;
               break;
            default:
               key = 102;
            }

            chars[pos] = (char)(c ^ key);
         }

         String decoded = (new String(chars)).intern();
         switch(current) {
         case 0:
            result[index] = decoded;
            index = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            result[index] = decoded;
            index = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            result[index] = decoded;
            index = 4;
            encoded = "";
            step = 3;
            break;
         case 3:
            result[index] = decoded;
            index = 5;
            encoded = "";
            step = 4;
            break;
         case 4:
            result[index] = decoded;
            index = 6;
            encoded = "";
            step = 5;
            break;
         case 5:
            result[index] = decoded;
            index = 7;
            encoded = "";
            step = 6;
            break;
         case 6:
            result[index] = decoded;
            index = 8;
            encoded = "";
            step = 7;
            break;
         case 7:
            result[index] = decoded;
            index = 9;
            encoded = "";
            step = 8;
            break;
         case 8:
            result[index] = decoded;
            index = 10;
            encoded = "";
            step = 9;
            break;
         case 9:
            result[index] = decoded;
            index = 11;
            encoded = "";
            step = 10;
            break;
         case 10:
            result[index] = decoded;
            index = 12;
            encoded = "";
            step = 11;
            break;
         case 11:
            result[index] = decoded;
            index = 13;
            encoded = "";
            step = 12;
            break;
         case 12:
            result[index] = decoded;
            index = 14;
            encoded = "";
            step = 13;
            break;
         case 13:
            result[index] = decoded;
            index = 15;
            encoded = "";
            step = 14;
            break;
         case 14:
            result[index] = decoded;
            return result;
         default:
            result[index] = decoded;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }

   static {
      // Runs during class initialization, before any SettingsPanel constructor can read the table.
      labels = labels();
   }
}
