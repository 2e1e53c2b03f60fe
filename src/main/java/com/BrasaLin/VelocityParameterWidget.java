/*
 * Provides a vertical panel that edits one velocity-source setting held in a ParameterTree: an
 * enabled check box, a source chooser, a column chooser, start and end fields and an apply button.
 * The constructor loads every control from the tree, with defaults. Actions from the text fields
 * or the check box, and any chooser event, save all values back to the tree and then broadcast
 * this widget to the broadcaster's listeners. Changing the source first rebuilds the column list,
 * either from the trace table or from the session's names for that source.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityParameterWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
  private static final String[] TEXT = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Listeners added through getBroadcaster receive this widget as the event source after each
   * save.
   */
  protected GenericObjectListener broadcaster = new GenericObjectListener();
  public GenericObjectListener getBroadcaster() { return broadcaster; }
  
  protected JTextField startField = new JTextField("");
  protected JTextField endField = new JTextField("");
  
  protected ComboStringListWrapper sourceChooser = new ComboStringListWrapper(TEXT[14]);
  protected ComboStringListWrapper columnChooser = new ComboStringListWrapper(TEXT[9]);

  protected JButton applyButton = new JButton(TEXT[12]);

  protected JCheckBox enabledCheckBox;
  
  protected ParameterTree parameters;

  // Strings are stored XOR-masked and unmasked once at class load.
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // Uses the same scheme as the key table here with different keys: index 6 gives 6 % 5 = 1,
      // key 110.
      switch (i % 5)
      {
        case 0: key = 34; break;
        case 1: key = 110; break;
        case 2: key = 114; break;
        case 3: key = 64; break;
        default: key = 14; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public VelocityParameterWidget(int m, String text, ParameterTree t)
  {
    super(Direction.Vertical, m, text);
    try
    {
      AppContext session = AppContext.instance();

      parameters = t;
  
      enabledCheckBox = new JCheckBox(TEXT[7]);
      addComponent(enabledCheckBox, 0);
  
      GridLayoutWidget widget = this.createGridLayoutWidget(m, 0);
      int row = 0;
      // The post-incremented counter places source, column, start, end and the apply button in
      // rows 0 to 4.
      widget.addSimple(row++, new JLabel(TEXT[8]), sourceChooser);
      widget.addSimple(row++, new JLabel(TEXT[15]), columnChooser);
      widget.addSimple(row++, new JLabel(TEXT[5]), startField);
      widget.addSimple(row++, new JLabel(TEXT[10]), endField);
      widget.addSimple(row++, new JLabel(" "), applyButton);

      Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
  
      // Listeners are attached before the stored values load below; setText and setSelected fire
      // no ActionEvent, so loading the text fields and check box does not trigger a save.
      sourceChooser.listener().addListener(this);
      columnChooser.listener().addListener(this);
      startField.addActionListener(this);
      endField.addActionListener(this);
      enabledCheckBox.addActionListener(this);

      ArrayList<String> items = new ArrayList<>();
      items.add(TEXT[16]);
      items.add(TEXT[14]);
      items.add(TEXT[11]);
      sourceChooser.setStringArray(items);
      // The stored source is preferred, falling back to TEXT[16], the first item; the column list
      // is then built for whichever source ends up selected.
      sourceChooser.setPreferredSelected(parameters.string_get(TEXT[2], TEXT[16]));
      String source = sourceChooser.getSelectedString();

      ArrayList<String> elements;
      // The TEXT[11] source, matched case-insensitively, lists the trace table's columns; every
      // other source asks namesFor.
      if (source.equalsIgnoreCase(TEXT[11]))
        elements = session.traceData().traceTable().columns();
      else
        elements = session.namesFor(source);
      columnChooser.setStringArray(elements);
      columnChooser.setPreferredSelected(parameters.string_get(TEXT[4], TEXT[6]));

      startField.setText(parameters.string_get(TEXT[1], ""));
      endField.setText(parameters.string_get(TEXT[3], TEXT[13]));

      enabledCheckBox.setSelected(parameters.bool_get(TEXT[0], false));
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  /**
   * Stores only the enabled flag and broadcasts nothing, unlike saveAndBroadcast.
   */
  public void setEnabledCheckBox(boolean v)
  {
    try
    {
      enabledCheckBox.setSelected(v);
      parameters.bool_put(TEXT[0], enabledCheckBox.isSelected());
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void saveParameters()
  {
    try
    {
      // Keys match the constructor's reads: TEXT[2] source, TEXT[4] column, TEXT[1] start, TEXT[3]
      // end, TEXT[0] enabled. Each call rewrites all five from the current controls, so a change
      // to one control also stores the others.
      parameters.string_put(TEXT[2], sourceChooser.getSelectedString());
      parameters.string_put(TEXT[4], columnChooser.getSelectedString());
      parameters.double_put(TEXT[1], Tools_Widget.extractDouble(startField, 0.0, -1.0e+20, 1.0e+20));
      parameters.double_put(TEXT[3], Tools_Widget.extractDouble(endField, 0.0, -1.0e+20, 1.0e+20));
      parameters.bool_put(TEXT[0], enabledCheckBox.isSelected());
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  protected void saveAndBroadcast()
  {
    try
    {
      // Saving comes before the broadcast, so a listener reading the same ParameterTree already
      // sees the new values.
      saveParameters();
      broadcaster.broadcast(this, null);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent eventObject)
  {
    try
    {
      // Every action, whatever its source, saves all values and broadcasts.
      saveAndBroadcast();
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void handleGenericObjectListener(Object eventSource, Object eventObject)
  {
    try
    {
      AppContext session = AppContext.instance();

      // Only a source change rebuilds the column list, using the constructor's rule; events from
      // columnChooser go straight to the save.
      if (eventSource == sourceChooser)
      {
        ArrayList<String> elements;
        String source = sourceChooser.getSelectedString();
        if (source.equalsIgnoreCase(TEXT[11]))
          elements = session.traceData().traceTable().columns();
        else
          elements = session.namesFor(source);
        columnChooser.setStringArray(elements);
      }

      // Because this runs after the rebuild, the column stored is whatever columnChooser selects
      // in the new list.
      saveAndBroadcast();
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
