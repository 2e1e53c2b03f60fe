/*
 * Panel with an input row of label, numeric text field and apply button above a ChannelPanel plot.
 * Pressing the button reads a step value from the field. It then fills every inline/crossline cell
 * of the application's BinGeometry with a time from the time model at that cell's x/y position.
 * Finally it redraws the plot with the geometry and two marker overlays in basemap orientation.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TimeStepWidget extends LinearLayoutWidget
  implements ActionListener
{
  protected ChannelPanel viewer = new ChannelPanel(false);

  protected JTextField valueField = new JTextField(strings[0]);

  protected JButton applyButton;

  public TimeStepWidget()
  {
    // Builds one horizontal row holding a label, a text field fixed at 200 by 20 and an apply
    // button that has this widget as its listener. The plot goes below the row.
    super(LinearLayoutWidget.Direction.Vertical,0,null);

    try
    {      
      LinearLayoutWidget c = createLinearLayoutWidget(
        LinearLayoutWidget.Direction.Horizontal,3,null,0);
      
      c.addComponent(new JLabel(strings[2]),0);

      valueField.setMinimumSize(new Dimension(200,20));
      valueField.setPreferredSize(new Dimension(200,20));
      c.addComponent(valueField,0);

      applyButton = c.createButton(strings[1],this,0);

      c.addStretch(10);

      addComponent(viewer,10);
      viewer.getPlot().refresh();
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Returns the AppContext database, or null after logging if that lookup throws.
   */
  protected DataSource2 getCurrentView()
  {
    try
    {
      return AppContext.instance().database();
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }

    return null;
  }
  @Override
public void actionPerformed(ActionEvent e)
  {
    try
    {
      double stepMsecs = Tools_Widget.extractDouble(valueField,1000.0D,
          1.0D,30000.0D);

      AppContext p = AppContext.instance();
      BinGeometry par = p.binGeometry();

      // Results are written into the array returned by par.getValues(), indexed
      // [inline][crossline].
      float[][] z = par.getValues();
      int gi;
      for(gi = 0; gi < par.numInline(); gi++)
      {
        // If ExceptionMonitor.a is nonzero when a row starts, the method returns with no redraw.
        // Inside a row it only breaks out of the crossline loop, so the next row's check returns.
        // If it turns nonzero during the last row, the loop ends normally and the partly filled
        // grid is still drawn.
        if(ExceptionMonitor.a != 0)
          return;
        for(int gc = 0; gc < par.numCrossline(); gc++)
        {
          double x = par.getX(gi,gc);
          double y = par.getY(gi,gc);

          z[gi][gc] = p.getTimeModel().getTime(x,y,(float)stepMsecs,true);
          
          if(ExceptionMonitor.a != 0)
            break;
        }

      }

      // Clearing first makes each click start from an empty plot before the geometry and both
      // markers are added.
      viewer.getPlot().clear();
      viewer.getPlot().addLayer(par,-9999);

      viewer.getPlot().addLayer(new MarkerOverlay(strings[4]),-9999);
      viewer.getPlot().addLayer(new MarkerOverlay(strings[3]),-9999);

      viewer.getPlot().setOrientation(AxisOrientation.Basemap);
      viewer.getPlot().refresh();
    }

    catch(Exception e1)
    {
      ExceptionMonitor.add(e1);
    }
  }
  private static final String[] strings;
  // Decodes the XOR-obfuscated string table.
  static {
    String tmp[] = new String[5];
    int tmp_cnt = 0;
    String tmp_str = "";

    for (int tmp_loop = -1; ; ) {
      char[] charArray = tmp_str.toCharArray();
      int charArray_l = charArray.length;

      for (int ci = 0; ci < (charArray_l = charArray.length); ci++) {
        int c = (int)charArray[ci];
        switch (ci % 5) {
          case 0: c ^= 123;break;
          case 1: c ^= 6;break;
          case 2: c ^= 65;break;
          case 3: c ^= 11;break;
          default:
          c ^= 95;break;
        }
        charArray[ci] = (char)c;
      }

      String s  = new String(charArray).intern();

      switch (tmp_loop) {
        case 0:
        tmp[tmp_cnt] = s;
        tmp_cnt = 2;
        tmp_str = "";
        tmp_loop = 1;
        continue;
        case 1:
        tmp[tmp_cnt] = s;
        tmp_cnt = 3;
        tmp_str = "";
        tmp_loop = 2;
        continue;
        case 2:
        tmp[tmp_cnt] = s;
        tmp_cnt = 4;
        tmp_str = "";
        tmp_loop = 3;
        continue;
        case 3:
        tmp[tmp_cnt] = s;
        strings = tmp;
        break;

        default:
        tmp[tmp_cnt] = s;
        tmp_cnt = 1;
        tmp_str = "";
        tmp_loop = 0;
        continue;
      }
     break;
    }
  }

}
