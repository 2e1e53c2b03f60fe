/*
 * Builds a titled grid with an enable checkbox and min and max text fields, and broadcasts through
 * changeListener whenever one of them fires an action. A ConfigSection binds the three controls to
 * parameter keys. loadFrom fills them from a subtree of a ParameterTree, and apply calls reset on
 * that binding. setRange writes formatted values and ticks the box while updating is raised, and
 * getMin and getMax parse the fields back.
 */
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

public class RangeWidget
extends  GridLayoutWidget
implements ActionListener
{
    /**
     * Callers subscribe here to hear of edits; broadcast passes this widget as the source and null
     * as the value.
     */
    public GenericObjectListener getChangeListener()
    {  return changeListener;
    }
    
    protected GenericObjectListener changeListener=new GenericObjectListener();
    
    
    protected JCheckBox     enabledCheckBox;
    /**
     * The static block fills labels when the class loads, before any instance field is set, so
     * labels[5] is ready as the max field's starting text.
     */
    protected JTextField    minField=new JTextField(""), maxField=new JTextField(labels[5]);
    protected ConfigSection parameterBinder=new ConfigSection();
    /**
     * While this is true, actionPerformed returns without broadcasting; setRange raises it around
     * its own writes.
     */
    protected boolean       updating=false;



    public RangeWidget(String titleString,String enableString)
    { super(0,titleString);
      try
      {
        enabledCheckBox=new JCheckBox(enableString);
        enabledCheckBox.setSelected(false);
        enabledCheckBox.addActionListener(this);
        minField.addActionListener(this);
        maxField.addActionListener(this);

        int rowIndex=0;

        // Rows 0, 1 and 2 hold the checkbox, then a label with the min field, then a label with
        // the max field; rowIndex counts them.
        addComponent(enabledCheckBox,rowIndex,0,1d,2d,1,2);rowIndex++;
        addComponent(new JLabel(labels[1]),rowIndex,0,1d,0d);addComponent(minField,rowIndex,1,1d,10d);rowIndex++;
        addComponent(new JLabel(labels[4]),rowIndex,0,1d,0d);addComponent(maxField,rowIndex,1,1d,10d);rowIndex++;

        // labels[1] and labels[4] are both the visible field labels and the binding keys, so
        // changing either slot changes both.
        parameterBinder.bindCheckBox(labels[2],enabledCheckBox,false);
        parameterBinder.bindTextField(labels[1],minField,labels[3]);
        parameterBinder.bindTextField(labels[4],maxField,labels[0]);
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
    }

    public void  loadFrom(ParameterTree pt,String path)
    { try
      { parameterBinder.load(pt.ParameterTree_get(path));
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
    }

    public void  apply()
    { try
      { parameterBinder.reset();
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
    }

    public void  setRange(double min,double max)
    { try
      { updating=true;     
        // Both ends are formatted with the span as the second argument. For min 2 and max 10 that
        // is 8, and the abs keeps it positive for a reversed pair.
        minField.setText(Tools_Strings.doubleToString(min,Math.abs(max-min),true));
        maxField.setText(Tools_Strings.doubleToString(max,Math.abs(max-min),true));
        enabledCheckBox.setSelected(true);
        updating=false;
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
      // Cleared again after the catch, so an exception part-way through cannot leave broadcasts
      // suppressed.
      updating=false;       
    }

    /**
     * Unlike setRange, this leaves the checkbox and the updating flag untouched.
     */
    public void  setRangeText(double min,double max)
    { try
      { minField.setText(Tools_Strings.doubleToString(min,Math.abs(max-min),true));
        maxField.setText(Tools_Strings.doubleToString(max,Math.abs(max-min),true));      
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
    }
  
    /**
     * Parses the field through extractDouble with 0 and the bounds -1e20 and 1e20; getMax does the
     * same for the max field.
     */
    public double  getMin()
    { return Tools_Widget.extractDouble(minField,0,-1.e20,1.e20);
    }

    public double  getMax()
    { return Tools_Widget.extractDouble(maxField,0,-1.e20,1.e20);
    }

    public boolean isChecked()
    { return enabledCheckBox.isSelected();
    }

    public void    actionPerformed(ActionEvent e)
    { try
      { { if (updating) return;}
        changeListener.broadcast(this,null);
      }
      catch (Exception ex)
      { ExceptionMonitor.add(ex);
      }
    }

    private static final String	labels[]=(new String[6]);
     
   // decodes the label table
   static 
    {
       // The state i steps -1, 1, 2, 3, 4, 5 and then 0, storing one string per pass into labels 0
       // to 5. Characters are XORed with 0x4f, 0x3f, 0x1e and 0x62 for positions 0 to 3 modulo 5,
       // and with 0x43 otherwise.
       int i = -1;
       while (i != 0)
       { 
          String s1="";     
          char chars13[] = s1.toCharArray();
           for (int i2 = 0,j2 = chars13.length;j2 > i2; i2++)
           {
                   char c7 = chars13[i2];
                   switch(i2 % 5)
                   {
                   default:
                       c7 ^= 0x43;
                       break;
     
                   case 0:
                       c7 ^= 0x4f;
                       break;
     
                   case 1:
                       c7 ^= 0x3f;
                       break;
     
                   case 2:
                       c7 ^= 0x1e;
                       break;

                   case 3:
                       c7 ^= 0x62;
                       break;
                   }
                   chars13[i2] = c7;
     
            }
     
            s1 = new String(chars13);
            s1 = s1.intern();
            if(i < 0)
            {             
               labels[0] = s1;  
               labels[0] = labels[0].intern();  
               i = 1;
            }
            else
               if(i == 1)
               {             
                  labels[1] = s1;  
                  labels[1] = labels[1].intern();  
                  i = 2;
               }
               else
                  if(i == 2)
                  {             
                     labels[2] = s1;  
                     labels[2] = labels[2].intern();  
                     i = 3;
                  }
                  else
                     if(i == 3)
                     {             
               	       labels[3] = s1;  
                         labels[3] = labels[3].intern();  
                         i = 4;
                     }
                     else 
	                  if(i == 4)
	                  {             
	               	     labels[4] = s1;  
	               	     labels[4] = labels[4].intern();  
		                 i = 5;
	                  }
	                  else
	                     if(i == 5)
	                     {             
		               	     labels[5] = s1;  
		               	     labels[5] = labels[5].intern();  
			                 i = 0;
	                     }
        }
    }

}
