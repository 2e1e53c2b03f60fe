/*
 * Vertical panel with a row holding a label, a velocity text field and an apply button, above a
 * ChannelPanel display that takes the remaining space. The panel listens to its own button. On
 * each click it reads the velocity and fills every cell of the application's bin geometry grid
 * with a velocity or a time from the TimeSource, chosen by the mode. It then redraws the display
 * with the geometry and two marker overlays.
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

public class VelocityModelPanel extends LinearLayoutWidget implements ActionListener {

  protected TimeSource model;
  protected VelocityMode mode;
  protected ChannelPanel display;
  protected JTextField velocityField;
  protected JButton applyButton;
  private static final String[] strings;

  static {
    // Encoded string table, decoded with a rotating XOR key
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++) {
        int key;
        switch (position % 5) {
          case 0:
            key = 35;
            break;
          case 1:
            key = 125;
            break;
          case 2:
            key = 76;
            break;
          case 3:
            key = 71;
            break;
          default:
            key = 53;
            break;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      strings[index] = new String(chars).intern();
    }
  }

  public VelocityModelPanel(TimeSource currentModel, VelocityMode modelMode) {
    super(LinearLayoutWidget.Direction.Vertical, 0, null);

    // Defaults are set before the try; the caller's model and mode replace them as the first steps
    // inside it.
    model = new TimeSource();
    mode = VelocityMode.Velocity;
    display = new ChannelPanel(false);
    velocityField = new JTextField(strings[1]);
    try {
      model = currentModel;
      mode = modelMode;
      LinearLayoutWidget linearLayoutWidget = createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
      linearLayoutWidget.addComponent(new JLabel(strings[2]), 0);
      // Setting both the minimum and preferred size keeps the field at 200 by 20.
      velocityField.setMinimumSize(new Dimension(200, 20));
      velocityField.setPreferredSize(new Dimension(200, 20));
      linearLayoutWidget.addComponent(velocityField, 0);
      applyButton = linearLayoutWidget.createButton(strings[0], this, 0);
      // The stretch after the button keeps the row's controls at its left; the display then takes
      // the rest of the panel's height with weight 10.
      linearLayoutWidget.addStretch(10);
      addComponent(display, 10);
      display.getCanvas().refresh();
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Returns the application database, or null after reporting any failure.
   */
  protected DataSource2 getCurrentProject() {
    try {
      AppContext session = AppContext.getInstance();
      return session.database();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    int norPass = ExceptionMonitor.a;
    try {
      // The parsed value is cast to float for every model call in the loop below.
      double velocity = Tools_Widget.extractDouble(velocityField, 1000.0, 1.0, 30000.0);
      BinGeometry interpolator = AppContext.getInstance().binGeometry();
      // The grid array is written in place, so the geometry layer added below draws the new
      // values.
      float[][] data = interpolator.getValues();
      // Rows run over the inline count and columns over the crossline count; each cell's X and Y
      // are passed to the model as longitude and latitude.
      for (int lineIndex = 0; (lineIndex < interpolator.numInline()); lineIndex++) {
        if (norPass != 0) return;
        for (int channelIndex = 0; (channelIndex < interpolator.numCrossline()); channelIndex++) {
          double longitude = interpolator.getX(lineIndex, channelIndex);
          double latitude = interpolator.getY(lineIndex, channelIndex);
          // Velocity mode fills the cell with the model's velocity; any other mode fills it with
          // the model's time, called with true.
          if(mode == VelocityMode.Velocity)
            data[lineIndex][channelIndex] = model.getVelocity(longitude, latitude, (float)velocity);
          else
            data[lineIndex][channelIndex] = model.getTime(longitude, latitude, (float)velocity, true);
          if(norPass != 0) break;
        }
        if(norPass != 0) break;
      }
      // The canvas is cleared and refilled in this order: geometry, then two markers, then
      // orientation, then a refresh, so the final refresh draws every layer. A failure after the
      // clear leaves the canvas partly rebuilt.
      display.getCanvas().clear();
      display.getCanvas().addLayer(interpolator, -9999);
      display.getCanvas().addLayer(new MarkerOverlay(strings[4]), -9999);
      display.getCanvas().addLayer(new MarkerOverlay(strings[3]), -9999);
      display.getCanvas().setOrientation(AxisOrientation.Basemap);
      display.getCanvas().refresh();
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

}
