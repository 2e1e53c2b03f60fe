/*
 * A modal button-choice dialog: the constructor builds one button per label and packs the dialog,
 * and a click stores that button's position in selectedIndex and closes the dialog. Because the
 * dialog is modal, showAndFocus does not return until a button or the window close has disposed
 * it, so callers read selectedIndex right after the call. Exceptions anywhere are handed to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener
{
   protected LinearLayoutWidget layout;
   /**
    * Buttons in label order, so a button's list position is the index reported in selectedIndex.
    */
   protected ArrayList<JButton>          buttons  = new ArrayList<JButton>();
   /**
    * Result of the last choice; 0 both before any click and after a close without a click, the
    * same value the first button gives.
    */
   public int                     selectedIndex = 0;

   public ChoiceDialog(LinearLayoutWidget.Direction direction,Frame owner, String title, String... buttonLabels)
   {
      // The true argument makes the dialog modal, which is what makes showAndFocus block.
      super(owner, title, true);
      try{
      getContentPane().setLayout(new BorderLayout());
      layout = new LinearLayoutWidget(direction, 3, null);
      for(String label : buttonLabels)
      {
         JButton button = new JButton(label);
         button.addActionListener(this);
         buttons.add(button);
         layout.addComponent(button, 0);
      }
      // Places the button layout in the BorderLayout using the constraint string built in the
      // static block.
      getContentPane().add(layout, strings);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      pack();
      // A null argument centers the dialog on the screen.
      setLocationRelativeTo(null);
      }catch(Exception ex){ExceptionMonitor.add(ex);}
   }

   public void showAndFocus()
   {
      try{
      // Reset before showing, so a stale choice from an earlier showing is not reported.
      selectedIndex = 0;
      // Blocks here until the dialog is disposed, so the focus request below runs only afterwards.
      setVisible(true);
      requestFocus();
      }catch(Exception ex){ExceptionMonitor.add(ex);}
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      try{
      // Source is matched by identity against each button; an event from anything else changes
      // nothing.
      for(int index = 0; index < buttons.size(); ++index)
         if ( evt.getSource() == buttons.get(index))
         {
            selectedIndex = index;
            dispose();
            return;
         }
      }catch(Exception ex){ExceptionMonitor.add(ex);}
   }

   private static final String strings;

   // layout constraint, XOR-masked with a repeating five-value key
   static
   {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; ++pos)
      {
         int mask;
         switch (pos % 5)
         {
         case 0:  mask = 52;  break;
         case 1:  mask = 84;  break;
         case 2:  mask = 21;  break;
         case 3:  mask = 39;  break;
         default: mask = 103; break;
         }
         // The key repeats every five characters; position 7, for example, takes 7 % 5 = 2, mask
         // 21.
         chars[pos] ^= mask;
      }
      strings = new String(chars).intern();
   }
}
