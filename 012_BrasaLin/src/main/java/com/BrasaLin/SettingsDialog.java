/*
 * Builds a modal settings dialog that copies the current ProjectContext values into checkboxes and
 * text fields and shows a SequenceChart for the context's sequence worker. On OK it writes the
 * edited values back to the context and closes. The context holds angles in radians, but the
 * dialog shows and edits them in degrees, converting in both directions. A one-second Swing timer
 * also delivers events to actionPerformed while the dialog exists.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {
  protected SequenceChart sequenceView;
  protected JCheckBox autoBoundsCheck = new JCheckBox(strings[7]),
    angleCheck = new JCheckBox(strings[11]), topCheck = new JCheckBox(strings[5]);
  protected JTextField minField = new JTextField(""),
    maxField = new JTextField(strings[2]),
    angle1Field = new JTextField(strings[13]),
    angle2Field = new JTextField(strings[12]);

  protected JButton okButton;

  protected javax.swing.Timer refreshTimer = new javax.swing.Timer(1000, this);

  public SettingsDialog() {
    try {
      ProjectContext context = ProjectContext.getInstance();

      LinearLayoutWidget content = LinearLayoutWidget.vert(5, null);

      getContentPane().setLayout(new BorderLayout());

      EnsembleWorker_Sequence worker = ProjectContext.getInstance().getSequenceWorker();
      // Listeners already registered on the shared worker are removed before the new chart is
      // built on it.
      worker.removeAllListeners();

      sequenceView = new SequenceChart(worker);

      worker.setSelectedIndex(0);

      topCheck.setSelected(context.isTopChecked());
      content.addComponent(topCheck, 0);

      GridLayoutWidget timeGrid =
        content.createGridLayoutWidget(0, strings[1], 0);
      timeGrid.addSimple(0, new JLabel(""), autoBoundsCheck);
      timeGrid.addSimple(1, new JLabel(strings[8]), minField);
      timeGrid.addSimple(2, new JLabel(strings[6]), maxField);

      autoBoundsCheck.setSelected(context.isAutoBounds());
      minField.setText(Double.toString(context.getRangeMin()));
      maxField.setText(Double.toString(context.getRangeMax()));

      GridLayoutWidget angleGrid =
        content.createGridLayoutWidget(0, strings[0], 0);
      angleGrid.addSimple(0, new JLabel(""), angleCheck);
      angleGrid.addSimple(1, new JLabel(strings[4]), angle1Field);
      angleGrid.addSimple(2, new JLabel(strings[15]), angle2Field);

      angleCheck.setSelected(context.isAngleEnabled());
      // Converts the stored radians to degrees for display; for example, a stored angle of π/4
      // shows as 45.0.
      angle1Field.setText(Double.toString(
        180.0 * context.getAngle1() / Math.PI));
      angle2Field.setText(Double.toString(
        180.0 * context.getAngle2() / Math.PI));

      content.addComponent(sequenceView, 10);

      sequenceView.setBorder(BorderFactory.createLineBorder(Color.black));

      getContentPane().add(content, strings[9]);

      LinearLayoutWidget buttonLayout =
        new LinearLayoutWidget(Direction.Horizontal, 3, null);

      buttonLayout.addStretch(10);

      okButton = buttonLayout.createButton(strings[14], this, 0);

      buttonLayout.addStretch(10);
      getContentPane().add(buttonLayout, strings[10]);

      // With application modality, setVisible(true) below blocks until the dialog is disposed, so
      // everything the dialog needs, including the running timer, has to be set up before that
      // call.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      pack();
      // Adds 190 pixels of width and 500 of height to the packed size, giving room beyond the
      // components' preferred size.
      setSize(getSize().width + 190, getSize().height + 500);
      setTitle(strings[3]);
      setLocationRelativeTo(null);

      refreshTimer.start();

      setVisible(true);
      // Runs only after the modal dialog has closed, because setVisible blocks until then.
      requestFocus();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void actionPerformed(ActionEvent event) {
    try {
      ProjectContext context = ProjectContext.getInstance();

      // OK is processed only while BuildConstants.disableActions is zero; otherwise pressing it
      // stores nothing and does not dispose the dialog.
      if (BuildConstants.disableActions == 0) {
        if (event.getSource() == okButton) {
          context.setTopChecked(topCheck.isSelected());
          context.applyTopChecked();

          context.setAutoBounds(autoBoundsCheck.isSelected());

          // xMin has to be read first because it feeds the arguments for xMax: a minimum of 50
          // passes 150 as both the second and third arguments for the maximum field, with 30000 as
          // the last.
          double xMin = Tools_Widget.extractDouble(minField, 0.0, 0.0, 30000.0);
          double xMax = Tools_Widget.extractDouble(maxField,
            100.0 + xMin, 100.0 + xMin, 30000.0);

          context.setRangeMin(xMin);
          context.setRangeMax(xMax);

          // Degrees from the fields are turned back into radians, so 90 becomes π/2 ≈ 1.571; the
          // second angle is read with 45.0, 2.0 and 90.0 as its other arguments.
          double angle1 = Math.PI * Tools_Widget.extractDouble(
            angle1Field, 0.0, -360.0, 360.0) / 180.0;
          double angle2 = Math.PI * Tools_Widget.extractDouble(
            angle2Field, 45.0, 2.0, 90.0) / 180.0;

          context.setAngleEnabled(angleCheck.isSelected());
          context.setAngle1(angle1);
          context.setAngle2(angle2);

          // Disposing ends the modal wait in the constructor; closing the window also disposes the
          // dialog, because of DISPOSE_ON_CLOSE, but takes no path that stores edits.
          dispose();
        }
      }

      if (event.getSource() == refreshTimer) {
      }
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  private static final String[] strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "",
    };
    strings = new String[encoded.length];
    // Each entry is XOR-decoded with a five-value repeating mask.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0: mask = 109; break;
          case 1: mask = 31; break;
          case 2: mask = 22; break;
          case 3: mask = 29; break;
          default: mask = 65; break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      // Interning makes equal decoded entries share one String instance.
      strings[n] = new String(chars).intern();
    }
  }
}
