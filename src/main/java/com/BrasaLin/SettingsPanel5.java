/*
 * Vertical settings panel that shows a LayerModel's layer and summary tables and edits the model's
 * thickness mode and related numbers. A mode combo switches a card panel between an offset card
 * and a depth card. apply copies the combo choice and four text fields into the model, and
 * updateSettings runs apply before limiting the survey's layer column. Every handler routes
 * exceptions to ExceptionMonitor instead of propagating them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class SettingsPanel5 extends LinearLayoutWidget implements ItemListener,ActionListener,Editable
{
  protected LayerModel model;
  protected JComboBox<String> directionCombo;
  protected JPanel cardPanel= new JPanel();
  protected CardLayout cardLayout= new CardLayout();
  protected JTextField maxElevationField;
  protected LinearLayoutWidget depthPanel;
  /**
   * Field initializers run after the static block, so labels is already decoded here. The
   * constructor replaces these three text fields with ones created inside the sub-panels.
   */
  protected JTextField depthField = new JTextField(labels[1]);
  protected JTextField waterField = new JTextField("");
  protected LinearLayoutWidget elevationPanel;
  protected JTextField offsetField= new JTextField(labels[4]);
  protected JTable parameterTable= new JTable();
  protected JTable resultTable = new JTable();
  /**
   * Built at class load by XORing each char with one of five keys cycled by position, then
   * interned.
   */
  private static final String[] labels;

  static
  {
    String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
    labels = new String[encoded.length];
    for(int i = 0;i<encoded.length;i++)
    {
      char[] chars = encoded[i].toCharArray();
      decode(chars);
      labels[i] = new String(chars).intern();
    }
  }
  
  private static void decode(char[] ag)
  {
    for(int i = 0;i<ag.length;i++)
    {
      switch(i%5)
      {
        case 0:
          ag[i]=(char)(ag[i]^0x4b);
          break;
          
        case 1:
          ag[i]=(char)(ag[i]^0x2a);
          break;
          
        case 2:
          ag[i]=(char)(ag[i]^0x2d);
          break;
          
        case 3:
          ag[i]=(char)(ag[i]^0x5a);
          break;
          
        default:
          ag[i]=(char)(ag[i]^0x47);
          break;
      }
    }
  }

  public SettingsPanel5(LayerModel model)
  {
    super(Direction.Vertical, 0, null);
    try
    {
      this.model = model;
      this.addComponent(new JLabel(labels[8]),0);
      
      parameterTable.setShowGrid(true);
      parameterTable.setGridColor(Color.LIGHT_GRAY);
      // Each table gets a new DataTableModel over the model's current table; updateModel and
      // refresh rebuild them the same way.
      parameterTable.setModel(new DataTableModel(this.model.layerTable));
      addComponent(new JScrollPane(parameterTable),11);
           
      // results
      this.addComponent(new JLabel(labels[7]),0);

      resultTable.setShowGrid(true);
      resultTable.setGridColor(Color.LIGHT_GRAY);
      resultTable.setModel(new DataTableModel(this.model.summaryTable));
        addComponent(new JScrollPane(resultTable),11);
      
        // offset or depth to elevation
      
      cardPanel.setLayout(cardLayout);
      
      //    construct sub-panels
      depthPanel = new LinearLayoutWidget(Direction.Vertical,0,null);
      elevationPanel = new LinearLayoutWidget(Direction.Vertical,0,null);
      
      //    layout the panel
      depthField = depthPanel.createSubTextField(labels[2],labels[1],null);
      waterField = depthPanel.createSubTextField(labels[6],"",null);
      depthPanel.addStretch(10);

      // add offset field
      offsetField = elevationPanel.createSubTextField(labels[5], "",null);
      elevationPanel.addStretch(10);

      createGapLabel(14);

      // Items come from DepthMode.values() in declaration order, which apply relies on when
      // mapping the selected index back to a mode.
      directionCombo = createSubComboBox(labels[0],this);
      for (DepthMode mode:DepthMode.values())
      {
        directionCombo.addItem(mode.Description);
      }
      directionCombo.setSelectedIndex(0);

      // Card names are the mode descriptions, so itemStateChanged can show a card straight from
      // the combo text. A mode without a matching card leaves the current card showing.
      cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
      cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
      
      addComponent(cardPanel,10);
      
      maxElevationField = this.createSubTextField(labels[3],labels[4],null);
      createGapLabel(14);
      AppContext.getInstance();
      // The cards were added after the initial selection was set, so the first card is shown
      // explicitly here.
      cardLayout.show(cardPanel,(String)directionCombo.getSelectedItem());

    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void updateModel()
  {
    try
    {
      parameterTable.setModel(new DataTableModel(model.layerTable));
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // nothing todo here
  }
  
  /**
   * apply runs first so the model holds the latest field values before the survey column is
   * limited.
   */
  protected void updateSettings()
  {
    try
    {
      this.apply();
      model.getSurvey().limitColumn(model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try
    {
      // JComboBox fires both a deselect and a select event; either way this shows the card for the
      // item now selected.
      cardLayout.show(cardPanel,(String)directionCombo.getSelectedItem());
    }
    catch(Exception e1)
    {
      ExceptionMonitor.add(e1);
    }
  }
  
  @Override
  public GenericObjectListener getListener()
  {
    // nothing todo here
    return null;
  }

  @Override
  public boolean canApply()
  {
    // Always true; no field check happens before apply.
    return true;
  }

  @Override
  public void apply()
  {
    try
    {
        int index = directionCombo.getSelectedIndex();
        model.thicknessMode= DepthMode.values()[index];
        model.velocityScale=Tools_Widget.extractDouble(maxElevationField,200.0,10.0,999999.0);
        model.thicknessOffset = Tools_Widget.extractDouble(depthField,200.0,-999999.0,999999.0);
        model.thicknessLimit = Tools_Widget.extractDouble(waterField,0,0,999999.0);
        model.fixedThickness = Tools_Widget.extractDouble(offsetField, 0, -999999.0, 999999.0);
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void refresh()
  {
    try
    {
      // refresh rebuilds both table models, whereas updateModel only rebuilds the parameter table.
      parameterTable.setModel(new DataTableModel(model.layerTable));
      resultTable.setModel(new DataTableModel(model.summaryTable));
      List<String> columns = AppContext.getInstance().namesFor(labels[9]);
      Collections.sort(columns);
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
