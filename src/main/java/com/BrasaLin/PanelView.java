/*
 * Holds a set of view panels plus labels and options, passes one selected table session to several
 * of them, and switches the panels' visibility together. The constructor builds most sub-panels
 * itself, but headerPanel and chartPanel are not created here, so they must be assigned before
 * hideAll or applyVisibility run. setSession stores the session and forwards it. applyVisibility
 * combines one master flag with per-panel flags.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Abstract;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class PanelView {
   /**
    * Not created by the constructor; both visibility methods call it directly, as they do
    * chartPanel.
    */
   public ChangeEvent2 headerPanel;
   public SidePanel summaryPanel;
   public StatusBar chartPanel;
   public Transform2 tablePanel;
   public Owner2 toolbarPanel;
   public ScalePanel statusPanel;
   public JLabel titleLabel;
   public JComponent contentComponent;
   public ViewSettings settings;
   public TraceType traceHeader;
   public String firstLabel;
   public String secondLabel;
   public int rowCount;
   public int columnCount;
   public int mode;
   public ViewOptions configPanel;
   public DisplayOptions optionsPanel;
   public Extras resultsPanel;
   protected Table_Abstract session;
   public com.SelectionEvent controller;
   private static final String[] stringTable;

   public PanelView() {
      // Read once here; the shared counter is incremented at the end only when this value was
      // nonzero.
      int controlCounter = ExceptionMonitor.a;
      this.summaryPanel = new SidePanel();
      this.toolbarPanel = new Owner2();
      this.statusPanel = new ScalePanel();
      this.titleLabel = new JLabel(stringTable[0], 0);
      this.contentComponent = null;
      this.settings = new ViewSettings();
      this.traceHeader = TraceType.TraceHeader;
      this.firstLabel = stringTable[1];
      this.secondLabel = stringTable[2];
      this.rowCount = 0;
      this.columnCount = 0;
      this.mode = 0;
      this.configPanel = new ViewOptions();
      this.optionsPanel = new DisplayOptions();
      this.resultsPanel = new Extras();
      this.controller = new com.SelectionEvent();
      if (controlCounter != 0) {
         int counter = ExceptionMonitor.a;
         ++counter;
         ExceptionMonitor.a = counter;
      }

   }

   /**
    * The field is set first, so it holds the new session even if a panel throws; the four panels
    * are updated in order, and after an exception, which is recorded and swallowed, the later ones
    * are not updated. summaryPanel and chartPanel never receive the session.
    */
   public void setSession(Table_Abstract session) {
      try {
         this.session = session;
         this.statusPanel.setSelection(session);
         this.toolbarPanel.setSelection(session);
         this.configPanel.setSelection(session);
         this.optionsPanel.setSelection(session);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

   public Table_Abstract getSession() {
      return this.session;
   }

   /**
    * Hides the title label and five panels; tablePanel and the option panels are left untouched.
    */
   public void hideAll() {
      this.headerPanel.setVisible(false);
      this.titleLabel.setVisible(false);
      this.statusPanel.setVisible(false);
      this.toolbarPanel.setVisible(false);
      this.chartPanel.setVisible(false);
      this.summaryPanel.setVisible(false);
   }

   /**
    * Each part is shown only when visible and its own flag are both true; chartPanel follows
    * visible alone, and the toolbar also needs at least one item, so visible true, showToolbar
    * true and toolbarItems 0 still hide it.
    */
   public void applyVisibility(boolean visible, int toolbarItems, boolean showToolbar, boolean showStatus, boolean showSummary, boolean showTitle) {
      int controlCounter = ExceptionMonitor.a;
      this.headerPanel.setVisible(visible);

      // With the control counter set, only the main visibility flag is applied.
      boolean titleVisible = visible;
      if (controlCounter == 0) {
         titleVisible = visible && showTitle;
      }

      this.titleLabel.setVisible(titleVisible);
      boolean statusVisible = visible;
      if (controlCounter == 0) {
         statusVisible = visible && showStatus;
      }

      this.statusPanel.setVisible(statusVisible);
      boolean toolbarVisible = visible;
      if (controlCounter == 0) {
         toolbarVisible = visible && showToolbar && toolbarItems >= 1;
      }

      this.toolbarPanel.setVisible(toolbarVisible);
      this.chartPanel.setVisible(visible);
      boolean summaryVisible = visible;
      if (controlCounter == 0) {
         summaryVisible = visible && showSummary;
      }

      this.summaryPanel.setVisible(summaryVisible);
      // This reads the shared counter again, but stores the value read at entry plus one.
      if (ExceptionMonitor.a != 0) {
         ++controlCounter;
         ExceptionMonitor.a = controlCounter;
      }

   }

   // Decodes the string table.
   static {
      // Fills three slots: step -1 falls to the default case and stores slot 0, step 0 stores slot
      // 1, and step 1 stores slot 2 and ends the loop.
      String[] table = new String[3];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         // Characters are XORed with a five-entry key that repeats by position modulo 5.
         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 85;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 9;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch(current) {
         case 0:
            target[index] = decoded;
            target = table;
            index = 2;
            encoded = "";
            step = 1;
            continue;
         case 1:
            target[index] = decoded;
            break;
         default:
            target[index] = decoded;
            target = table;
            index = 1;
            encoded = "";
            step = 0;
            continue;
         }

         break;
      }

      stringTable = table;
   }
}
