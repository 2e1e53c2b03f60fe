/*
 * Lets the user pick survey files from a SurveyFilesPanel and checks the picks, reporting problems
 * in a red label under the list. load hands the context's survey to the list and validates it.
 * Every property change from the list validates again. save copies the raw selected indices into
 * the context without checking them. checkSelection turns each selected row into an echo name
 * through EchoFactory, renders it and checks its header. It rebuilds context.echoNames from the
 * rows that pass.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import com.SoldeBex.Shared.ExceptionMonitor;

import com.BrasaLin.Echos.EchoFactory;

public class ValidationPanel extends LinearLayoutWidget implements Loadable, ActionListener, GenericObjectListener.Listener, PropertyChangeListener {
   protected SurveyFilesPanel keyList;
   protected SurveyEntry context;
   protected JLabel statusLabel;

   public ValidationPanel(SurveyEntry context) {
      super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try {
         this.context = context;
         this.keyList = new SurveyFilesPanel();
         this.statusLabel = new JLabel("");
         this.statusLabel.setForeground(Color.RED);
         this.keyList = new SurveyFilesPanel();
         this.addComponent(this.keyList, 0);
         this.addComponent(this.statusLabel, 10);
         this.keyList.addPropertyChangeListener(this);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public void save() {
      try {
         int[] selection = this.keyList.getSelection();
         // save trusts whatever is selected; the selection's validity is only known from the last
         // checkSelection result.
         this.context.indices = selection;
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public void load() {
      try {
         String label = this.context.label;
         String description = this.context.description;
         int index = this.context.index;
         this.keyList.loadSurvey(this.context.survey);
         this.checkSelection();
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   @Override
   public boolean checkSelection() {
      // controlFlag is read once per call. When it is non-zero, the file checks are skipped and
      // the result is whether the selection length is odd: 3 rows give true, 2 give false. A null
      // selection in that mode reaches selection.length and ends in the catch block.
      int flag = SurveyEntry.controlFlag;

      try {
         int[] selection = this.keyList.getSelection();
         if (flag == 0 && selection == null) {
            this.statusLabel.setText(strings[2]);
            return false;
         }

         int length = selection.length;
         if (flag != 0) {
            return (length & 1) != 0;
         }

         if (length == 0) {
            this.statusLabel.setText(strings[2]);
            return false;
         }

         // The list is created on first use and cleared on every check. If a later row fails, it
         // holds only the names of rows already accepted.
         ArrayList names = this.context.echoNames;
         if (names == null) {
            this.context.echoNames = new ArrayList();
         }

         names = this.context.echoNames;
         names.clear();
         // The limit is held as a long so it can be compared with the long trace count: a count of
         // 2147483648 exceeds it and is rejected.
         long maxSize = Integer.MAX_VALUE;
         int position = 0;

         while(position < length) {
            int selected = selection[position];
            String fileName = this.keyList.getFileName(selected);
            long recordId = this.keyList.getRecordId(selected);
            int recordNumber = this.keyList.getRecordNumber(selected);
            String echoName = EchoFactory.buildOption(recordId, fileName, this.context.description, this.context.label, recordNumber, this.context.index);
            // echoState is overwritten for each row. After the loop it refers to the last row's
            // state, whose header has already been released.
            this.context.echoState = EchoFactory.render(echoName, new SurveyState());
            boolean valid = this.context.echoState.getHeader().isValid();
            if (!valid) {
               // The header is released before throwing, so a bad row does not keep it held.
               this.context.echoState.getHeader().release();
               throw new Exception(strings[1] + echoName);
            }

            long size = this.context.echoState.getHeader().getTraceCount();
            this.context.echoState.getHeader().release();
            if (size > maxSize) {
               throw new Exception(strings[3] + Long.toString(size) + strings[0] + Long.toString(maxSize));
            }

            this.context.echoNames.add(echoName);
            ++position;
         }

         this.statusLabel.setText("");
         return true;
      } catch (Exception e) {
         // The exception's message becomes the label text, so the user sees the reason for the
         // rejection.
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
         this.statusLabel.setText(e.getMessage());
         // While ExceptionMonitor.a is non-zero, each failure raises the shared
         // SurveyEntry.controlFlag. Later checks on any panel then take the odd-length path above.
         if (ExceptionMonitor.a != 0) {
            ++flag;
            SurveyEntry.controlFlag = flag;
         }

         return false;
      }
   }

   @Override
   public void reset() {
   }

   @Override
   public GenericObjectListener getNotifier() {
      // No notifier is provided, so callers receive null.
      return null;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         // Button actions are forwarded to the generic listener with null source and data.
         this.handleGenericObjectListener((Object)null, (Object)null);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   public void handleGenericObjectListener(Object source, Object data) {
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      try {
         this.checkSelection();
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   /**
    * The status messages come from a table filled at class load, using the same loop as
    * PecosVendorInfo with this class's own key cycle. Entries 1 to 3 start the invalid-header,
    * empty-selection and too-many-traces messages. Entry 0 separates the count from the limit.
    */
   private static final String[] strings;

   static {
      String[] result = new String[4];
      String[] target = result;
      int slot = 0;
      String encoded = "";
      int step = -1;

      // decodes the four encoded strings one after another
      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 56;
               break;
            case 1:
               key = 74;
               break;
            case 2:
               key = 23;
               break;
            case 3:
               key = 12;
               break;
            default:
               key = 66;
               break;
            }
            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         // The entries fill in order 0, 1, 2, 3: the step starts at -1 and reaches case 2, which
         // ends the loop.
         switch(current) {
         case 0:
            target[slot] = decoded;
            target = result;
            slot = 2;
            encoded = "";
            step = 1;
            continue;
         case 1:
            target[slot] = decoded;
            target = result;
            slot = 3;
            encoded = "";
            step = 2;
            continue;
         case 2:
            target[slot] = decoded;
            break;
         default:
            target[slot] = decoded;
            target = result;
            slot = 1;
            encoded = "";
            step = 0;
            continue;
         }
         break;
      }

      strings = result;
   }
}
