/*
 * Shows a ConnectionPanel on the left and a tabbed pane on the right, and opens a tab when the
 * panel's selection is reported through handleGenericObjectListener. A tab's title is built from
 * the selected name and type. If a tab with that title already exists, it is selected instead of
 * opening another. The pane also registers with the Messenger singleton, though its message,
 * action and item handlers are empty.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;


public class SplitTabsPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener, Messenger.Listener, ItemListener, Labeled {
   protected JTabbedPane tabs = new JTabbedPane();
   /**
    * Set by createLeftPanel during construction; it is read for the current selection whenever a
    * tab is requested.
    */
   protected ConnectionPanel form;
   private static final String[] strings;

   @Override
   public void itemStateChanged(ItemEvent event) {
   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }

   @Override
   public String getLabel() {
      return strings[0];
   }

   @Override
   public String getHint() {
      // Hint and tooltip share strings[1].
      return strings[1];
   }

   @Override
   public String getTooltip() {
      return strings[1];
   }

   @Override
   public boolean isActive() {
      return true;
   }

   public void handleMessenger(Messenger.Message source, Object oldValue, Object newValue) {
   }

   static {
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         decoded[i] = decode(encoded[i]);
      }
      strings = decoded;
   }

   // Reverses the XOR obfuscation applied to the string table.
   private static String decode(String encoded) {
      // Same scheme as the other string table, with its own five keys cycled by character
      // position.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 56;
               break;
            case 1:
               key = 74;
               break;
            case 2:
               key = 11;
               break;
            case 3:
               key = 7;
               break;
            default:
               key = 68;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public SplitTabsPane() {
      // 1 is JSplitPane.HORIZONTAL_SPLIT, which places the two components side by side, so the
      // left and right setters below mean left and right.
      super(1);

      try {
         this.setRightComponent(this.tabs);
         this.setLeftComponent(this.createLeftPanel());
         this.setOneTouchExpandable(true);
         Messenger.singleton().addListener(this);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void handleGenericObjectListener(Object source, Object value) {
      try {
         // form is only set if createLeftPanel succeeded; if it is null this line throws and the
         // catch reports it.
         String name = this.form.selectedName;
         String type = this.form.selectedType;
         String title = String.format(strings[2], name, type);

         // Select an already open tab with the same title instead of adding a duplicate.
         for (int i = 0; i < this.tabs.getTabCount(); ++i) {
            // Comparison ignores case, so titles differing only in letter case count as the same
            // tab.
            if (this.tabs.getTitleAt(i).equalsIgnoreCase(title)) {
               this.tabs.setSelectedIndex(i);
               return;
            }
         }

         // Only two types open a tab: Pattern gives a ChannelTab and SPS gives a ParentWindow; any
         // other type adds nothing.
         if (type.equalsIgnoreCase(Pecos.Pattern)) {
            this.tabs.addTab(title, new ChannelTab(name));
            // getTabCount() - 1 is the tab just added, so its header becomes a TabHeaderPanel
            // bound to this tab pane.
            this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
         }

         if (type.equalsIgnoreCase(Pecos.SPS)) {
            this.tabs.addTab(title, new ParentWindow(name));
            this.tabs.setTabComponentAt(this.tabs.getTabCount() - 1, new TabHeaderPanel(this.tabs));
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected JComponent createLeftPanel() {
      try {
         LinearLayoutWidget panel = LinearLayoutWidget.vert(0, null);
         this.form = new ConnectionPanel(this);
         panel.addComponent(this.form, 10);
         return panel;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // Returning null after a failure leaves the left side without a component, and form may
         // be unset.
         return null;
      }
   }
}
