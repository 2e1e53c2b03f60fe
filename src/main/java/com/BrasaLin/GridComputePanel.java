/*
 * Shows a map panel under a row holding a label, a text field and a run button. Pressing the
 * button reads a number from the field and fills every cell of the shared bin geometry with a time
 * from the shared time model at that cell's coordinates. It then redraws the map with the geometry
 * and two marker overlays. All data comes from the AppContext singleton, and a non-zero
 * ExceptionMonitor.a counter, which KeyEntryPanel can raise, stops the fill.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GridComputePanel extends LinearLayoutWidget implements ActionListener {
  protected ChannelPanel mapPanel = new ChannelPanel(false);
  /**
   * Field initializers run after the static block, so gridStrings is already filled here.
   */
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
      LinearLayoutWidget rowPanel = createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null,0);
      rowPanel.addComponent(new JLabel(gridStrings[2]),0);
      nameField.setMinimumSize(new Dimension(200,20));
      nameField.setPreferredSize(new Dimension(200,20));
      rowPanel.addComponent(nameField,0);
      // Clicks on the button reach this panel's actionPerformed.
      runButton = rowPanel.createButton(gridStrings[4],this,0);
      rowPanel.addSpace(10);
      addComponent(mapPanel,10);
      mapPanel.getCanvas().refresh();
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }

  protected DataSource2 getDataSource() {
    try {
      return(AppContext.getInstance().database());
    } catch(Exception E) {
      ExceptionMonitor.add(E);
      return(null);
    }
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // The counter is read once, before the loop. If it is non-zero, the method returns on the
    // first row without touching the canvas; with zero inline rows, though, the loop never runs
    // and the redraw still happens.
    int test = ExceptionMonitor.a;
    try {
      double size = com.SoldeBex.Tools.Tools_Widget.extractDouble(nameField,1000.0,1.0,30000.0);
      AppContext context = AppContext.getInstance();
      BinGeometry debug = context.binGeometry();
      // Times are written straight into the geometry's own values array, so the geometry layer
      // added below shows them. The array must span numInline by numCrossline.
      float[][] values = debug.getValues();
      for(int r = 0; r < debug.numInline(); r++) {
        if(test != 0) {
          return;
        }
        for(int col = 0; col < debug.numCrossline(); col++) {
          double x = debug.getX(r,col);
          double y = debug.getY(r,col);
          float v = context.getTimeModel().getTime(x,y,(float)size,true);
          values[r][col] = v;
        }
      }
      // Clearing first keeps repeated clicks from stacking duplicate layers.
      mapPanel.getCanvas().clear();
      mapPanel.getCanvas().addLayer(debug,-9999);
      mapPanel.getCanvas().addLayer(new MarkerOverlay(gridStrings[0]),-9999);
      mapPanel.getCanvas().addLayer(new MarkerOverlay(gridStrings[1]),-9999);
      mapPanel.getCanvas().setOrientation(AxisOrientation.Basemap);
      mapPanel.getCanvas().redraw();
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }
}
