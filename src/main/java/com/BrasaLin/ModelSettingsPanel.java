/*
 * Builds a vertical Swing editor for a LayerModel that shows its layerTable and summaryTable in
 * two grids and edits thickness settings through a mode combo box and text fields. The combo box
 * drives a CardLayout, so only the parameter group for the selected DepthMode is visible, and
 * apply copies the mode and the parsed field values back into the model. refresh and reload
 * rebuild table models from the model's current tables, and applyInputs runs apply before limiting
 * a survey column. Label texts come from a static string table that is decoded when the class
 * loads, before any instance field is initialised.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ModelSettingsPanel extends LinearLayoutWidget implements ItemListener,ActionListener,EditorWidget
{    
    protected LayerModel model;
    
    protected JComboBox<String> typeCombo;
    
    /**
     * Holds one parameter group per card, keyed by a DepthMode description, so that the combo
     * box's selected text can pick the card directly.
     */
    protected JPanel cardPanel=new JPanel();
    protected CardLayout cardLayout=new CardLayout();
    
    protected JTextField spanField;
    
    protected LinearLayoutWidget depthGroup;
    
    /**
     * This initial field is replaced in the constructor by the one that depthGroup creates, so
     * only that later instance is read by apply.
     */
    protected JTextField depthField=new JTextField(lookupStrings[9]);
    protected JTextField depthMinField=new JTextField("");
    
    protected LinearLayoutWidget elevationGroup;
    
    protected JTextField elevationField=new JTextField(lookupStrings[4]);
    
    protected JTable primaryTable=new JTable();
    protected JTable secondaryTable=new JTable();  
    
    public ModelSettingsPanel(final LayerModel _model)
    {
        super(LinearLayoutWidget.Direction.Vertical,0,null);
        
        try
        {
            model=_model;

            addComponent(new JLabel(lookupStrings[2]),0);
            
            primaryTable.setShowGrid(true);
            primaryTable.setGridColor(Color.LIGHT_GRAY);
            primaryTable.setModel(new DataTableModel(model.layerTable));
            
            addComponent(new JScrollPane(primaryTable),11);
            
            addComponent(new JLabel(lookupStrings[3]),0);
            
            secondaryTable.setShowGrid(true);
            secondaryTable.setGridColor(Color.LIGHT_GRAY);
            secondaryTable.setModel(new DataTableModel(model.summaryTable));
            
            addComponent(new JScrollPane(secondaryTable),11);
            
            // Set up the card panel that switches
            // between the parameter groups.
            
            cardPanel.setLayout(cardLayout);
            
            depthGroup=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
            
            elevationGroup=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
            
            depthField=depthGroup.createSubTextField(lookupStrings[5],lookupStrings[9],null);
            depthMinField=depthGroup.createSubTextField(lookupStrings[7],"",null);
            depthGroup.addStretch(10);
    
            elevationField=elevationGroup.createSubTextField(lookupStrings[6],"",null);
            elevationGroup.addStretch(10);
            
            createGapLabel(14);

            // The combo box is given this panel, whose itemStateChanged swaps the visible card.
            typeCombo=createSubComboBox(lookupStrings[1],this);
            
            // Items are added in DepthMode.values() order, so a combo index equals the enum
            // ordinal, which apply relies on to map the selection back to a mode.
            for (DepthMode type : DepthMode.values())
            {
                typeCombo.addItem(type.Description);
            }
             
            typeCombo.setSelectedIndex(0);
            
            // Set up the card panel contents
            
            cardPanel.add(elevationGroup,DepthMode.FixedElevation.Description);
            // Card names must match the combo item text exactly; CardLayout.show ignores a name
            // with no card, so choosing a mode without a group leaves the previous card showing.
            cardPanel.add(depthGroup,DepthMode.FixedDepth.Description);

            addComponent(cardPanel,10);
                        
            spanField=createSubTextField(lookupStrings[8],lookupStrings[4],null);
            createGapLabel(14);

            AppContext.getInstance();

            // The cards exist only from this point, so this explicit show makes the visible card
            // agree with the initial selection.
            cardLayout.show(cardPanel,(String)typeCombo.getSelectedItem());
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    @Override
    public void refresh()
    {
        try
        {
            // Only the primary grid is rebuilt here; reload rebuilds both grids.
            primaryTable.setModel(new DataTableModel(model.layerTable));
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    @Override
    public void reload()
    {
        try
        {
            primaryTable.setModel(new DataTableModel(model.layerTable));
            secondaryTable.setModel(new DataTableModel(model.summaryTable));

            // Collections.sort orders the list that namesFor returns in place.
            Collections.sort(AppContext.getInstance().namesFor(lookupStrings[0]));
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected void applyInputs()
    {
        try
        {
            // apply logs its own exceptions, so the column limit below still runs when parsing
            // fails.
            apply();

            // Clamps model.layerColumn in the survey to the range -888.0 to 888.0.
            model.getSurvey().limitColumn(model.layerColumn,-888.0,888.0,PolygonUsage.NotUsed);
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    @Override
    public void itemStateChanged(ItemEvent arg0)
    {
        try
        {
            cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        // Always reports valid input; the bounds are instead passed to extractDouble in apply.
        return true;
    }
    
    @Override
    public void apply()
    {
        try
        {
            int index=typeCombo.getSelectedIndex();
            
            // If no item is selected the index is -1, the array access throws, and the exception
            // is logged, leaving every model field below unchanged.
            model.thicknessMode=DepthMode.values()[index];
            
            model.velocityScale=Tools_Widget.extractDouble(spanField,200.0,10.0,999999.0);

            // depthField feeds thicknessOffset and elevationField feeds fixedThickness; only these
            // two calls pass -999999.0 as their third argument, whereas span passes 10.0 and the
            // minimum field passes 0.0.
            model.thicknessOffset=Tools_Widget.extractDouble(depthField,200.0,-999999.0,999999.0);

            model.thicknessLimit=Tools_Widget.extractDouble(depthMinField,0.0,0.0,999999.0);

            model.fixedThickness=Tools_Widget.extractDouble(elevationField,0.0,-999999.0,999999.0);
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) { }
    
    /**
     * Filled once at class load by the static block, so the instance field initialisers above can
     * already index it.
     */
    private static final String[] lookupStrings;

    static
    {
        String[] encoded={"","","","","","","","","",""};

        lookupStrings=new String[encoded.length];

        for (int index=0;index<encoded.length;index++)
        {
            lookupStrings[index]=decodeString(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the stored strings.
    private static String decodeString(String text)
    {
        char[] chars=text.toCharArray();

        for (int index=0;index<chars.length;index++)
        {
            int key;

            // The key repeats every five characters, so each character is XORed with the key for
            // its position modulo 5, and applying the same pass twice restores the input.
            switch (index%5)
            {
                case 0: key=122; break;
                case 1: key=13; break;
                case 2: key=114; break;
                case 3: key=47; break;
                default: key=85; break;
            }

            chars[index]=(char)(chars[index]^key);
        }

        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
