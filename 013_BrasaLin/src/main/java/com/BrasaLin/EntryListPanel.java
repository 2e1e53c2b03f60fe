package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.ActionRouter;
import com.BasePanel;
import com.ChangeBinder;
import com.ColumnFlag;
import com.ColumnInfo;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.Orientation;

public class EntryListPanel extends BasePanel implements Controllable, EventHandler, ActionListener {
   private static final String[] strings;

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 14;
                  break;
               case 1:
                  key = 72;
                  break;
               case 2:
                  key = 35;
                  break;
               case 3:
                  key = 118;
                  break;
               default:
                  key = 116;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         strings[n] = new String(chars).intern();
      }
   }

   protected HostWindow host;
   protected String category;
   protected ArrayList<String> knownValues = new ArrayList<>();
   protected JButton addButton;
   protected ArrayList<EntryRow> rows = new ArrayList<>();
   protected ArrayList<String> values = new ArrayList<>();

   public EntryListPanel(String category, HostWindow host) {
      super(Orientation.Vertical, 3, null);

      try {
         this.host = host;
         this.category = category;
         BasePanel topPanel = this.addSubPanel(0, null, 0);
         this.addButton = topPanel.createButton(
            strings[12],
            this,
            0
         );
         topPanel.addSpacing(10);
         this.addGap(20);
         this.knownValues.add(strings[5]);
         this.knownValues.add(strings[2]);
         this.knownValues.add(strings[19]);
         this.knownValues.add(strings[14]);
         this.knownValues.add(strings[16]);
         this.knownValues.add(strings[4]);
         GridPanelLayout layout = this.addGrid(0, 0);
         int rowIndex = 0;
         layout.place(new JLabel(" "), rowIndex, 0, 1.0, 8.0);
         layout.place(new JLabel(strings[0]), rowIndex, 1, 1.0, 8.0);
         layout.place(new JLabel(strings[9]), rowIndex, 2, 1.0, 8.0);
         layout.place(new JLabel(strings[18]), rowIndex, 3, 1.0, 8.0);
         layout.place(new JLabel(strings[11]), rowIndex, 4, 1.0, 8.0);
         layout.place(new JLabel(strings[10]), rowIndex, 5, 1.0, 8.0);
         layout.place(new JLabel(strings[15]), rowIndex, 6, 1.0, 8.0);
         layout.place(new JLabel(strings[8]), rowIndex, 7, 1.0, 8.0);

         for (int i = 0; i < 15; i++) {
            EntryRow newRow = new EntryRow(this);

            try {
               this.rows.add(newRow);
               ++rowIndex;
               newRow.button.addActionListener(this);
               layout.place(newRow.button, rowIndex, 0, 1.0, 8.0);
               layout.place(newRow.nameLabel, rowIndex, 1, 1.0, 8.0);
               layout.place(newRow.thirdCell, rowIndex, 2, 1.0, 8.0);
               layout.place(newRow.fourthCell, rowIndex, 3, 1.0, 8.0);
               layout.place(newRow.fifthCell, rowIndex, 4, 1.0, 8.0);
               layout.place(newRow.sixthCell, rowIndex, 5, 1.0, 8.0);
               layout.place(newRow.seventhCell, rowIndex, 6, 1.0, 8.0);
               layout.place(newRow.eighthCell, rowIndex, 7, 1.0, 8.0);
               if (HostWindow.flowFlag != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         this.addSpacing(10);
         LayoutUtil.configure(this, -2, null, true);

         try {
            if (this.category.equalsIgnoreCase(strings[17])) {
               this.addValue(strings[13]);
               this.addValue(strings[7]);
            }

            if (HostWindow.flowFlag == 0 && !this.category.equalsIgnoreCase(strings[6])) {
               return;
            }

            this.addValue(strings[3]);
         } catch (Exception ex) {
            throw ex;
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void reset() {
   }

   protected void addValue(String valueName) {
      try {
         int nextIndex = this.values.size();
         EntryRow row = this.rows.get(nextIndex);
         row.button.setEnabled(false);
         row.nameLabel.setText(valueName);
         this.values.add(valueName);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   public void actionPerformed(ActionEvent e) {
      try {
         ActionRouter router = this.host.router;
         if (e.getSource() == this.addButton) {
            for (EntryRow row : this.rows) {
               row.update();
               if (HostWindow.flowFlag != 0) {
                  break;
               }
            }

            String newValue = JOptionPane.showInputDialog(null, strings[1], strings[0], -1);

            try {
               if (newValue == null) {
                  return;
               }

               if (newValue.length() < 1) {
                  return;
               }

               boolean isCat = router.containsColumn(this.category, newValue);

               try {
                  if (isCat) {
                     return;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            } catch (Exception ex) {
               throw ex;
            }

            boolean alreadyKnown = false;

            for (String v : this.knownValues) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(newValue);
                  if (HostWindow.flowFlag != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            for (String v : this.values) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(newValue);
                  if (HostWindow.flowFlag != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            if (alreadyKnown) {
               return;
            }

            router.addColumn(this.category, newValue, DataType.Short, DataType.Double, 0, ColumnFlag.None, 1);
            this.stop();
            return;
         }

         boolean wasPressed = false;

         for (EntryRow rx : this.rows) {
            try {
               if (rx.button == e.getSource()) {
                  router.removeColumn(this.category, rx.column.name);
                  wasPressed = true;
               }

               if (HostWindow.flowFlag != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         try {
            if (!wasPressed) {
               return;
            }
         } catch (Exception ex) {
            throw ex;
         }

         for (EntryRow rx : this.rows) {
            rx.update();
            if (HostWindow.flowFlag != 0) {
               break;
            }
         }

         this.stop();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   public void onChanged(Object sender, Object e) {
      try {
         this.isRunning();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public ChangeBinder getState() {
      return null;
   }

   @Override
   public boolean isRunning() {
      return true;
   }

   @Override
   public void start() {
      try {
         for (EntryRow rx : this.rows) {
            rx.update();
            if (HostWindow.flowFlag != 0) {
               break;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void stop() {
      try {
         ActionRouter router = this.host.router;

         for (EntryRow rx : this.rows) {
            rx.column = null;
            if (HostWindow.flowFlag != 0) {
               break;
            }
         }

         ArrayList<String> unknownValues = router.getColumnNames(this.category);

         for (EntryRow rx : this.rows) {
            rx.setActive(false);
            if (HostWindow.flowFlag != 0) {
               break;
            }
         }

         for (int i = 0; i < this.values.size(); i++) {
            String name = this.values.get(i);
            EntryRow row = this.rows.get(i);
            row.setActive(true);
            row.button.setEnabled(false);
            ColumnInfo frequency = router.getColumn(this.category, name);

            try {
               row.display(frequency);
               if (HostWindow.flowFlag != 0) {
                  break;
               }
            } catch (Exception ex) {
               throw ex;
            }
         }

         int nextRow = this.values.size();

         for (String name : unknownValues) {
            boolean alreadyKnown = false;

            for (String v : this.knownValues) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(name);
                  if (HostWindow.flowFlag != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            for (String v : this.values) {
               try {
                  alreadyKnown = alreadyKnown || v.equalsIgnoreCase(name);
                  if (HostWindow.flowFlag != 0) {
                     break;
                  }
               } catch (Exception ex) {
                  throw ex;
               }
            }

            try {
               if (alreadyKnown || nextRow >= this.rows.size()) {
                  continue;
               }
            } catch (Exception ex) {
               throw ex;
            }

            ColumnInfo frequency = router.findColumn(this.category, name);
            EntryRow row = this.rows.get(nextRow);
            row.setActive(true);
            row.display(frequency);
            nextRow++;

            if (HostWindow.flowFlag != 0) {
               return;
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }
}
