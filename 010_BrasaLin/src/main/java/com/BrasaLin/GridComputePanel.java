package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.NumberParser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GridComputePanel extends LinearLayoutWidget implements ActionListener {
  protected CellPanel mapPanel = new CellPanel(false);
  protected JTextField nameField = new JTextField(gridStrings[3]);
  protected JButton runButton;

  private static final String[] gridStrings;

  // the strings are stored XOR-masked and unmasked once when the class loads
  static {
    String[] masked = new String[] {"", "", "", "", ""};
    gridStrings = new String[masked.length];
    for(int n = 0; n < masked.length; n++) {
      char[] chars = masked[n].toCharArray();
      for(int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch(pos % 5) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 36;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 106;
            break;
          default:
            mask = 43;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ mask);
      }
      gridStrings[n] = new String(chars).intern();
    }
  }

  public GridComputePanel() {
    super(LinearLayoutWidget.Direction.Vertical,0,null);
    try {
      LinearLayoutWidget rowPanel = addPanel(LinearLayoutWidget.Direction.Horizontal,3,null,0);
      rowPanel.addItem(new JLabel(gridStrings[2]),0);
      nameField.setMinimumSize(new Dimension(200,20));
      nameField.setPreferredSize(new Dimension(200,20));
      rowPanel.addItem(nameField,0);
      runButton = rowPanel.createButton(gridStrings[4],this,0);
      rowPanel.addSpace(10);
      addItem(mapPanel,10);
      mapPanel.getCanvas().initialize();
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }

  protected DatabaseAccess getDataSource() {
    try {
      return(AppContext.getInstance().getDatabase());
    } catch(Exception E) {
      ExceptionMonitor.add(E);
      return(null);
    }
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    int test = AppSettings.checkFlag;
    try {
      double size = NumberParser.parseField(nameField,1000.0,1.0,30000.0);
      AppContext context = AppContext.getInstance();
      Debug debug = context.getGrid();
      float[][] values = debug.getValues();
      for(int r = 0; r < debug.getRowCount(); r++) {
        if(test != 0) {
          return;
        }
        for(int col = 0; col < debug.getColumnCount(); col++) {
          double x = debug.getX(r,col);
          double y = debug.getY(r,col);
          float v = context.getSampler().sample(x,y,(float)size,true);
          values[r][col] = v;
        }
      }
      mapPanel.getCanvas().clear();
      mapPanel.getCanvas().addLayer(debug,-9999);
      mapPanel.getCanvas().addLayer(Config.lookup(gridStrings[0]),-9999);
      mapPanel.getCanvas().addLayer(Config.lookup(gridStrings[1]),-9999);
      mapPanel.getCanvas().getDisplay().setMode(DisplayMode2.Basemap);
      mapPanel.getCanvas().redraw();
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }
}
