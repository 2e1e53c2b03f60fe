package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Text field for specifying a range with min/max fields or defaults.
 *
 */
public class RangeInputWidget extends GridLayoutWidget implements ActionListener
    {
/*******************************************************************************
    Private Declarations
*******************************************************************************/
    
/*******************************************************************************
    Protected Data
*******************************************************************************/

    protected GenericObjectListener listeners=new GenericObjectListener();
    protected JCheckBox enabledBox;              // If checked the range is enabled
    protected JTextField minField=new JTextField(""); // Field for input of min
    protected JTextField maxField=new JTextField(strings[5]); // Field for input of max
    protected ParameterBinder binding=new ParameterBinder(); // Binding of controls
    protected boolean updating=false;        // If true the fields are being updated

/*******************************************************************************
    Public Methods
*******************************************************************************/

    ///////////////////////////////////////////////////////////////////////////////
    /// Returns the object containing listeners to notification
    ///
    /// @return The object containing listeners to notification
    ///
    public GenericObjectListener getListeners()
        {
        return listeners;
        } // end getListeners

    ///////////////////////////////////////////////////////////////////////////////
    /// Constructor
    ///
    /// @param borderTitle The title on the border of the field.
    ///
    /// @param enabledLabel The label on the checkbox for enabled.
    ///
    public RangeInputWidget(String borderTitle,String enabledLabel)
        {
        super(0,borderTitle);
        try
        {
        // Create checkbox for enabling range

        enabledBox=new JCheckBox(enabledLabel);
        enabledBox.setSelected(false);

        // Handle enabling/disabling range

        enabledBox.addActionListener(this);

        // Handle entering range

        minField.addActionListener(this);
        maxField.addActionListener(this);

        // Layout the controls

        int counter=0;
        addComponent(enabledBox,counter++,0,1,2, 1,2);
        addComponent(new JLabel(strings[1]),counter++,0, 1,0);
        addComponent(minField,counter-1,1, 1,10);
        addComponent(new JLabel(strings[4]),counter++,0,1,0);
        addComponent(maxField,counter-1,1, 1,10);

        binding.bindCheckBox(strings[0],enabledBox,false);
        binding.bindTextField(strings[1],minField,strings[2]);
        binding.bindTextField(strings[4],maxField,strings[3]);
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end constructor

    ///////////////////////////////////////////////////////////////////////////////
    /// Sets the state of the object from a Parameter_Tree.
    ///
    /// @param parameters Parameter_Tree containing object's state.
    ///
    /// @param instanceIndex The index of the instance of the object in the Parameter_Tree
    ///
    public void load(ParameterTree parameters,String instanceIndex)
        {
        try
        {
        parameters=parameters.ParameterTree_get(instanceIndex);
        binding.load(parameters);
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end load

    ///////////////////////////////////////////////////////////////////////////////
    /// Resets the state of the object to default values
    ///
    public void reset()
        {
        try
        {
        binding.reset();
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end reset

    ///////////////////////////////////////////////////////////////////////////////
    /// Sets the range and enables the object
    ///
    /// @param min The minimum value of the range
    ///
    /// @param max The maximum value of the range
    ///
    public void setRangeEnabled(double min,double max)
        {
        try
        {
        updating=true;
        minField.setText(Tools_Strings.doubleToString(min,Math.abs(max-min),true));
        maxField.setText(Tools_Strings.doubleToString(max,Math.abs(max-min),true));
        enabledBox.setSelected(true);
        updating=false;
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        updating=false;
        } // end setRangeEnabled

    ///////////////////////////////////////////////////////////////////////////////
    /// Sets the range without enabling the object
    ///
    /// @param min The minimum value of the range
    ///
    /// @param max The maximum value of the range
    ///
    public void setRange(double min,double max)
        {
        try
        {
        minField.setText(Tools_Strings.doubleToString(min,Math.abs(max-min),true));
        maxField.setText(Tools_Strings.doubleToString(max,Math.abs(max-min),true));
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end setRange

    ///////////////////////////////////////////////////////////////////////////////
    /// Gets the min value of the range
    ///
    /// @return The min value in the input control.
    ///
    public double getMin()
        {
        return Tools_Widget.extractDouble(minField,0,(double)(-1E20),(double)(1E20));
        } // end getMin

    ///////////////////////////////////////////////////////////////////////////////
    /// Gets the max value of the range
    ///
    /// @return The max value in the input control.
    ///
    public double getMax()
        {
        return Tools_Widget.extractDouble(maxField,0,(double)(-1E20),(double)(1E20));
        } // end getMax

    ///////////////////////////////////////////////////////////////////////////////
    /// Returns true if the range is enabled
    ///
    /// @return True if the range is enabled
    ///
    public boolean isRangeEnabled()
        {
        return enabledBox.isSelected();
        } // end isRangeEnabled

    ///////////////////////////////////////////////////////////////////////////////
    /// Listener for actions on controls
    ///
    /// @param e Encapsulates action's details.
    ///
    @Override
    public void actionPerformed(ActionEvent e)
        {
        try
        {
        if (!updating) listeners.broadcast(this,null);
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end actionPerformed

/*******************************************************************************
    Private Methods
*******************************************************************************/

/*******************************************************************************
    Private Data
*******************************************************************************/

/*******************************************************************************
    Static Methods
*******************************************************************************/

  ///////////////////////////////////////////////////////////////////////////////
  /// Decodes the string table.
  ///
  private static String [] decodeStrings (String [] encoded)
    {
    String [] decoded=new String[encoded.length];
    for (int n=0;n<encoded.length;n++)
        {
        char [] chars=encoded[n].toCharArray();
        for (int i=0;i<chars.length;i++)
            {
            int key;
            switch (i%5)
                {
                case 0:  key=56; break;
                case 1:  key=29; break;
                case 2:  key=65; break;
                case 3:  key=82; break;
                default: key=79; break;
                }
            chars[i]=(char)(chars[i]^key);
            }
        decoded[n]=new String(chars).intern();
        }
    return decoded;
    } // end decodeStrings

/*******************************************************************************
    Static Data
*******************************************************************************/

  private static final String [] strings;

  //////////////////
  // static block //
  //////////////////
  static
    {
    strings = decodeStrings (new String [] {"","","","","",""});
    } // end static block
  } // end RangeInputWidget
