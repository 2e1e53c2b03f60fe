/*
 * Builds a horizontal split pane with a settings form on the left and a stack of chart plots on
 * the right, one plot per page. The page combo sets how many plots are shown. Apply re-queries
 * data for pages up to that count and rebuilds each plot's overlays from the shared selector, that
 * page's options row, the size field and the two limit lists. Refresh reloads column names into
 * the selectors. The constructor, the handlers and the page updates catch exceptions and pass them
 * to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;

public class PageSettingsPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource {
  /**
   * Holds one options row per page, created in buildForm. A row's list position equals its page
   * index in pageDeck and its item index in pageCombo, so updatePage uses one index for all three.
   */
  protected ArrayList<OptionCheckBoxes> rows = new ArrayList<>();

  /**
   * Its limit is applied to the blue (second) overlay of every page.
   */
  protected ValueList primaryList = new ValueList();
  /**
   * Its limit is applied to the red (first) overlay of every page.
   */
  protected ValueList secondaryList = new ValueList();
  /**
   * Its text, read through Tools_Widget.extractInteger, sets the marker size of both overlays.
   */
  protected JTextField nameField = new JTextField("");
  protected JComboBox<String> pageCombo = new JComboBox<>();
  /**
   * Its selected field is the filter field shared by every page, while each row's own options
   * panel supplies the data field.
   */
  protected ControlFlags3 selector = new ControlFlags3();
  protected JButton refreshButton;
  protected JButton applyButton;
  /**
   * Sets the number of combo items, option rows and plots. All three must agree, because indices
   * are passed between them unchanged.
   */
  protected int pageCount = 5;
  protected AxisPanelStack pageDeck;

  private static final String[] TEXTS;

  @Override
  public String name() { return TEXTS[0]; }
  @Override
  public String description() { return TEXTS[11]; }
  @Override
  public String id() { return TEXTS[11]; }
  @Override
  public boolean isAvailable() { return false; }

  public PageSettingsPanel() {
    super(JSplitPane.HORIZONTAL_SPLIT);
        
    try {
      // pageDeck must exist before buildForm runs: buildForm adds and selects combo items after
      // attaching the item listener, and itemStateChanged resizes pageDeck. loadPageNames runs
      // last because it walks the rows that buildForm creates.
      pageDeck = new AxisPanelStack(pageCount);
      pageDeck.setRowCount(3);
      pageDeck.setInteractive(false);
      setLeftComponent(buildForm());
      setRightComponent(pageDeck);
      loadPageNames();
    } catch (Exception e) { ExceptionMonitor.add(e); }
  }

  /**
   * Lays out the buttons, a grid of labelled inputs, and a second grid with one options row and
   * two checkboxes per page. Both checkboxes start selected, so both overlays are drawn by
   * default.
   */
  protected JComponent buildForm() {
    boolean b = ExceptionMonitor.a != 0;
    try {
      LinearLayoutWidget basePanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
      refreshButton = basePanel.createButton(TEXTS[5], this, 0);
      applyButton = basePanel.createButton(TEXTS[10], this, 0);

      GridLayoutWidget formLayout1 = basePanel.createGridLayoutWidget(0, TEXTS[2], 0);
      formLayout1.addSimple(0, new JLabel(TEXTS[4]), pageCombo);
      formLayout1.addSimple(1, new JLabel(TEXTS[6]), selector);
      formLayout1.addSimple(2, new JLabel(TEXTS[7]), nameField);
      formLayout1.addSimple(3, new JLabel(TEXTS[3]), primaryList);
      formLayout1.addSimple(4, new JLabel(TEXTS[1]), secondaryList);        

      selector.setCaption(TEXTS[8]);
      selector.getNotifier().addListener(this);
      pageCombo.addItemListener(this);
      GridLayoutWidget formLayout2 = basePanel.createGridLayoutWidget(0, TEXTS[9], 0);
      for(int i = 0; i < pageCount; i++) {
        // Item labels are the index plus one, so index 2 shows "3".
        pageCombo.addItem(Integer.toString(i + 1));                
        try {
          OptionCheckBoxes row = new OptionCheckBoxes(this, this, this);
          formLayout2.addSimple(i, row.optionsPanel, row.firstBox, row.secondBox, 10, 0, 0);        
          row.secondBox.setSelected(true);
          row.firstBox.setSelected(true);              
          rows.add(row);
          if(b) return basePanel;
        } catch (Exception ex) { throw ex; }
      }
      // Selecting index 2 shows three pages at start, which matches the setRowCount(3) call in the
      // constructor.
      pageCombo.setSelectedIndex(2);
      basePanel.addStretch(10);

      ComponentUtils.applyLayout(basePanel, -2, null, true);
      
      return basePanel;
    } catch (Exception ex) { ExceptionMonitor.add(ex); }
    // Reached only after an exception, so the split pane's left side is left empty.
    return null;
  }

  /**
   * Updates pages 0 through the selected combo index inclusive, then redraws the deck once. For
   * example, index 2 updates pages 0, 1 and 2.
   */
  protected void refreshPages() {    
    boolean b = ExceptionMonitor.a != 0;
    try {
      for (int i = 0; i <= pageCombo.getSelectedIndex(); i++)  {
        try {
          updatePage(i);
          if(b) return;
        } catch (Exception ex) { throw ex; }
      }
      pageDeck.refresh();
    } catch (Exception e) { ExceptionMonitor.add(e); }
  }

  /**
   * Rebuilds one page's plot from scratch. The red overlay is queried from the TEXTS[16] source
   * when the first box is checked, and the blue one from TEXTS[13] when the second box is checked.
   */
  protected void updatePage(int pageIndex) {    
    try {
      AppContext appContext = AppContext.getInstance();
      OptionCheckBoxes row = rows.get(pageIndex);
      ChartPlot pageView = pageDeck.getPlot(pageIndex);
      // Resetting the mode and clearing first keeps repeated Apply clicks from stacking old layers
      // on the plot.
      pageView.getSettings().setMode(ChartMode.Normal);
      pageView.clear();
        
      String primary = selector.getSelectedField();
      String secondary = row.optionsPanel.getSelectedField();
      boolean b = row.firstBox.isSelected();
      if (!(ExceptionMonitor.a != 0)) {
        if(b) {
          pageView.addLayer(new Marker(), -9999);
          // The query key comes from filling the TEXTS[14] template with the filter field, the
          // data field and two table texts. The result is capped at Pecos.MaxQueryRowCount rows.
          String id = String.format(TEXTS[14], primary, secondary, TEXTS[12], TEXTS[16]);
          Table_Abstract dataTable = appContext.getDataStore().query(TEXTS[16], id, Pecos.MaxQueryRowCount);
          // A fresh overlay is made on each update, so the row's reference always points to what
          // the plot currently shows.
          row.firstModel = new QueryOverlay();
          row.firstModel.active = true;
          row.firstModel.setTable(dataTable);
          row.firstModel.setFilterField(primary);
          row.firstModel.setDataField(secondary);
          row.firstModel.markerSize = Tools_Widget.extractInteger(nameField, 3, 3, 21);
          row.firstModel.limit = secondaryList.getLimit();
          row.firstModel.color = Color.RED;
          pageView.addLayer(row.firstModel, -9999);
        }
        // From here b holds the second checkbox's state and decides the blue overlay.
        b = row.secondBox.isSelected();
      }
      if(b) {
        // Mirrors the red overlay but reads the TEXTS[13] source, takes primaryList's limit and
        // draws in blue.
        String id = String.format(TEXTS[14], primary, secondary, TEXTS[15], TEXTS[13]);      
        Table_Abstract dataTable = appContext.getDataStore().query(TEXTS[13], id, Pecos.MaxQueryRowCount);
        row.secondModel = new QueryOverlay();
        row.secondModel.active = true;
        row.secondModel.setTable(dataTable);
        row.secondModel.setFilterField(primary);
        row.secondModel.setDataField(secondary);
        row.secondModel.markerSize = Tools_Widget.extractInteger(nameField, 3, 3, 21);
        row.secondModel.limit = primaryList.getLimit();
        row.secondModel.color = Color.BLUE;
        pageView.addLayer(row.secondModel, -9999);
      }
    } catch (Exception ex) { ExceptionMonitor.add(ex); }
  }

  /**
   * Fetches column names for the same two source keys the overlays query. It gives them to every
   * row's options panel and then to the shared selector, so all field choices come from one list.
   */
  protected void loadPageNames() {
    boolean b = ExceptionMonitor.a != 0;
    try {
      ArrayList names = AppContext2.getInstance().getColumnNames(TEXTS[13], TEXTS[16]);
      for (OptionCheckBoxes row : rows) {
        try {
          row.optionsPanel.setFields(names);
          if(b) return;
        } catch (Exception ex) { throw ex; }
      }
      selector.setFields(names);
    } catch (Exception e) { ExceptionMonitor.add(e); }
  }

  public void handleGenericObjectListener(Object o, Object o2) {}

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      if (!(e.getSource() == pageCombo)) return;
      pageDeck.setRowCount(pageCombo.getSelectedIndex() + 1);
    } catch (Exception ex) { ExceptionMonitor.add(ex); }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      AppContext.getInstance();
      Object source = e.getSource();
      JButton button = refreshButton;
      if (!(ExceptionMonitor.a != 0)) {
        if (source == button) {
          loadPageNames();
          return;
        }
        source = e.getSource();
        button = applyButton;
      }
      if (source != button) return;
      refreshPages();
    } catch (Exception ex) { ExceptionMonitor.add(ex); }
  }

  // Decodes the XOR-masked text table.
  static {
    // Fills 17 entries in order. Each pass transforms the characters of such, interns the result
    // and stores it at index, then picks the next slot.
    String[] table = new String[17];
    int index = 0;
    String such = "";
    int j = -1;
    decode:
    do {
      char[] charArray = such.toCharArray();
      int length = charArray.length;
      char[] array = charArray;
      for (int i = 0; length > i; i++) {
        char[] array2 = array;
        int n = i;
        char c = array2[n];
        char m=0;
        // The key character depends on position modulo 5. For example, position 7 gives 7 % 5 = 2
        // and uses '?'.
        switch (i % 5) {
          case 0: { m = 'M'; break; }
          case 1: { m = 'H'; break; }
          case 2: { m = '?'; break; }
          case 3: { m = '1'; break; }
          default: {m = 'O'; break;}
        }
        array2[n] = (char)(c ^ m);
      }
      String decoded = new String(array).intern();
      // j starts at -1, so the default case stores entry 0 and sets j to 0. Each later case stores
      // entry j + 1 and advances j, until case 15 stores entry 16 and leaves the loop.
      switch(j) {
        case 0: {
          table[index] = decoded;
          index = 2;
          such="";
          j = 1;
          break;
        }
        case 1: {
          table[index] = decoded;
          index = 3;
          such="";
          j = 2;
          break;
        }
        case 2: {
          table[index] = decoded;
          index = 4;
          such="";
          j = 3;
          break;
        }
        case 3: {
          table[index] = decoded;
          index = 5;
          such="";
          j = 4;
          break;
        }
        case 4: {
          table[index] = decoded;
          index = 6;
          such="";
          j = 5;
          break;
        }
        case 5: {
          table[index] = decoded;
          index = 7;
          such="";
          j = 6;
          break;
        }
        case 6: {
          table[index] = decoded;
          index = 8;
          such="";
          j = 7;
          break;
        }
        case 7: {
          table[index] = decoded;
          index = 9;
          such="";
          j = 8;
          break;
        }
        case 8: {
          table[index] = decoded;
          index = 10;
          such="";
          j = 9;
          break;
        }
        case 9: {
          table[index] = decoded;
          index = 11;
          such="";
          j = 10;
          break;
        }
        case 10: {
          table[index] = decoded;
          index = 12;
          such="";
          j = 11;
          break;
        }
        case 11: {
          table[index] = decoded;
          index = 13;
          such="";
          j = 12;
          break;
        }
        case 12: {
          table[index] = decoded;
          index = 14;
          such="";
          j = 13;
          break;
        }
        case 13: {
          table[index] = decoded;
          index = 15;
          such="";
          j = 14;
          break;
        }
        case 14: {
          table[index] = decoded;
          index = 16;
          such="";
          j = 15;
          break;
        }
        case 15: {
          table[index] = decoded;
          break decode;
        }
        default: {
          table[index] = decoded;
          index = 1;
          such="";
          j = 0;
          break;
        }
      }
    }
    while (!false);

    // Assigned once here, before any instance can read the texts.
    TEXTS = table;
  }
}
