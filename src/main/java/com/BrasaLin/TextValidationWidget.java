/*
 * Validates a name typed into a text field and, when it passes, stores a prefixed form of it in
 * the shared LayerModel's layerColumn. Document edits, check box clicks and refresh all lead to
 * validateInput, which clears layerColumn first and writes it back only on acceptance, coloring a
 * status message by outcome. A candidate for which CodeValidator.check returns true is taken only
 * once the check box is ticked, and any other candidate is taken at once. All texts come from the
 * static strings table, filled at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextValidationWidget
   extends LinearLayoutWidget
   implements Refreshable, ItemListener, ActionListener, DocumentListener   {

   /**
    * Written by validateInput and reset; if it is null, validateInput throws at its first step,
    * which is caught and yields false.
    */
   protected LayerModel settings;
   protected JTextField inputField = new JTextField(strings[1]);
   protected JLabel statusLabel = new JLabel("");
   protected JCheckBox optionBox = new JCheckBox(strings[0]);
   /**
    * Used only for the accepted-with-tick outcome; red marks rejections and blue marks direct
    * acceptance.
    */
   protected Color okColor = new Color(150, 150, 0);

   public TextValidationWidget(LayerModel settings)
      { super(Direction.Vertical, 3, null);

      try {
         this.settings = settings;
         // Replaces the field built in the initializer, so the listener below is attached to this
         // returned field.
         inputField = createSubTextField(strings[2], strings[1], null);
         inputField.getDocument().addDocumentListener(this);

         addComponent(statusLabel, 0);
         addComponent(optionBox, 0);
         // Starts unticked, so a candidate that passes CodeValidator.check is not accepted until
         // the user ticks the box.
         optionBox.setSelected(false);
         optionBox.addActionListener(this);
         addStretch(10);
      
         // Makes the status label and layerColumn match the starting text before any edit.
         validateInput();
         }
      catch(Exception e)
         { ExceptionMonitor.add(e); }
      }

   @Override
   public GenericObjectListener getListener()
      { return null; }

   @Override
   public void refresh()
      { try
         { validateInput(); }
      catch(Exception e)
         { ExceptionMonitor.add(e); }
      }

   @Override
   public void itemStateChanged(ItemEvent event)
      { }

   @Override
   public void actionPerformed(ActionEvent event)
      { try {
         if( event.getSource() == optionBox ) {
            validateInput();
            }
         }
      catch(Exception e)
         { ExceptionMonitor.add(e); }
      }

   /**
    * Not a pure query, because it reruns validateInput, which rewrites layerColumn and the status
    * label.
    */
   public boolean isInputValid()
      { return validateInput(); }

   @Override
   public void reset()
      { try {
         // Only the filter mode is restored; layerColumn and the field text keep their values.
         settings.filterMode = AnisotropyMode.Normal;
         }
      catch(Exception e)
         { ExceptionMonitor.add(e); }
      }

   public boolean validateInput()
      { try {
         // Cleared first, so every rejection path, including an exception, leaves no earlier
         // accepted name behind.
         settings.layerColumn = "";
         String input = inputField.getText();
         statusLabel.setText("");

         // Example: "ab" has length 2 and is rejected here before any character test; an empty
         // field is rejected too.
         if( input.length() < 3 ) { 
            statusLabel.setForeground(Color.red);
            statusLabel.setText(strings[6]);
            return false;
            }

         if( !Tools_Strings.isAlphaNumeric(input, true, false) ) {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(strings[4]);
            return false;
            }

         // The strings[8] prefix is part of the stored value, so layerColumn and every message
         // show the prefixed form.
         String candidate = strings[8] + input;
         boolean success = CodeValidator.check(candidate, true, true);
         // The check box is only offered when the name is already taken
         optionBox.setVisible(success);
         if( success ) {
            // Read live, so ticking the box fires actionPerformed and turns this branch from
            // rejection into acceptance without any text edit.
            boolean isSelected = optionBox.isSelected();
            if( isSelected ) {
               settings.layerColumn = candidate;
               statusLabel.setForeground(okColor);
               statusLabel.setText(String.format(strings[7], candidate));
               return true;
               }
            statusLabel.setForeground(Color.red);
            statusLabel.setText(String.format(strings[3], candidate));
            return false;
            }

         // The hidden check box keeps its tick, which still counts if a later candidate passes the
         // check.
         settings.layerColumn = candidate;
         statusLabel.setForeground(Color.blue);
         statusLabel.setText(String.format(strings[5], candidate));
         return true;
         }

      catch(Exception e)
         { ExceptionMonitor.add(e); }
      // Reached only after an exception, so a failure counts as invalid input.
      return false;
      }

   /**
    * Insert, remove and attribute changes all revalidate, so layerColumn follows the text after
    * every edit.
    */
   @Override
   public void insertUpdate(DocumentEvent e)
      { try
         { validateInput(); }
      catch(Exception ex)
         { ExceptionMonitor.add(ex); }
      }

   @Override
   public void removeUpdate(DocumentEvent e)
      { try
         { validateInput(); }
      catch(Exception ex)
         { ExceptionMonitor.add(ex); }
      }

   @Override
   public void changedUpdate(DocumentEvent e)
      { try
         { validateInput(); }
      catch(Exception ex)
         { ExceptionMonitor.add(ex); }
      }

   @Override
   public void writeEntries()
      { }

   /**
    * Filled at class load, before instance field initializers read slots 0 and 1; slot 8 holds the
    * candidate prefix.
    */
   private static final String[] strings = new String[9];
   static {
      // Starting at -1 sends the first pass to the default case, which fills slot 0.
      String zz = ""; int count = -1;

      for(;;) {
         // Decode the string with a repeating five-value XOR key
         char[] chars = zz.toCharArray();
         // Example: k=7 gives 7 % 5 = 2, so that character takes the third key value; the pattern
         // repeats every five characters.
         for(int k=0;k<chars.length;k++) {
            int key;
            switch(k % 5) {
               case 0:  key = 67;  break;
               case 1:  key = 122; break;
               case 2:  key = 85;  break;
               case 3:  key = 49;  break;
               default: key = 98;  break;
               }
            chars[k] = (char)(chars[k] ^ key);
            }
         String xx = new String(chars).intern();

         // Each case stores the decoded text, reloads zz and advances count, so the slots fill in
         // order over nine passes.
         switch(count) { 
            case 0:
               strings[1] = xx;
               zz = ""; count = 1;
               continue;

            case 1:
               strings[2] = xx;
               zz = ""; count = 2;
               continue;

            case 2:
               strings[3] = xx;
               zz = ""; count = 3;
               continue;

            case 3:
               strings[4] = xx;
               zz = ""; count = 4;
               continue;

            case 4:
               strings[5] = xx;
               zz = ""; count = 5;
               continue;

            case 5:
               strings[6] = xx;
               zz = ""; count = 6;
               continue;

            case 6:
               strings[7] = xx;
               zz = ""; count = 7;
               continue;

            case 7:
               // The last slot breaks out of the switch rather than continuing, so control reaches
               // the break below, which ends the loop.
               strings[8] = xx;
               break;

            default:
               strings[0] = xx;
               zz = ""; count = 0;
               continue;
            }

         break;
         }
      }
   }
