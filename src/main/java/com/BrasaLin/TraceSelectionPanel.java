/*
 * Lets the user set an inclusive lower and upper bound on one trace-header field, choose integer
 * or real comparison with two radio buttons, and switch the filter on with a checkbox. Every
 * setting lives in the shared ParameterTree under keys given to the constructor. The constructor
 * lays out the widgets and fills them from the tree. actionPerformed writes the widget state back
 * to the tree and then broadcasts. selectTraces reads only the tree, not the widgets, so it uses
 * whatever values the last actionPerformed stored, or the tree's starting values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TraceSelectionPanel
   extends 
      ParameterPanelBase 
   implements ActionListener
{
   /**
    * The two buttons are joined in buttonGroup by the constructor, so only one can be on at a
    * time. The enabled button picks integer comparison and the disabled button picks real
    * comparison.
    */
   protected JRadioButton enabledButton = new JRadioButton(
      labels[4]);
   protected JRadioButton disabledButton = new JRadioButton(
      labels[3]);
   
   protected ButtonGroup buttonGroup = new ButtonGroup();
   protected JTextField lowerField = new JTextField("");
   protected JTextField upperField = new JTextField("");
   protected JCheckBox flagCheckBox = new JCheckBox(
      labels[2]);
   
   /**
    * These are the ParameterTree keys the panel reads and writes. sectionKey and entryKey come
    * from the base class and name the header field to test.
    */
   protected String enabledKey;
   protected String minKey;
   protected String maxKey;
   protected String flagKey;
   
   /**
    * The array is built once when the class loads. Entries 0 and 1 label the upper and lower
    * fields, 2 labels the checkbox, 3 and 4 label the buttons, and 5 is the default for the
    * section and entry lookups.
    */
   private static final String[] labels = 
   {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };
   
   /**
    * Decodes an XOR-obfuscated string.
    */
   private static String decode(
      String text
   )
   {
      // Each character is XORed with one of five fixed values picked by its position mod 5, so
      // positions 0 and 5 use the same value. Running the result through again gives back the
      // input, because XOR undoes itself.
      char[] c = text.toCharArray();
      for(int x = 0; x < c.length; x++)
      {
         switch(x % 5)
         {
            case 0:
               c[x] ^= 56;
               break;
            case 1:
               c[x] ^= 46;
               break;
            case 2:
               c[x] ^= 99;
               break;
            case 3:
               c[x] ^= 76;
               break;
            default:
               c[x] ^= 53;
         }   
      }
      // The result is interned, so equal results share one instance.
      return new String(c).intern();
   }

      
   public TraceSelectionPanel(
      String title,
      int orientation,
      ParameterTree parameters,
      GenericObjectListener.Listener listener,
      String sectionKey,
      String entryKey,
      String label,
      String readOnly,
      String enabledKey,
      String minKey,
      String maxKey,
      String flagKey
   )
   {
      super(
         title,
         orientation, 
         parameters,
         listener, 
         sectionKey, 
         entryKey,
         label,
         readOnly
      );
      
      boolean debug = ExceptionMonitor.a != 0;
      
      try
      {
         this.enabledKey = enabledKey;
         this.minKey = minKey;
         this.maxKey = maxKey;
         this.flagKey = flagKey;
         
         buttonGroup.add(enabledButton);
         buttonGroup.add(disabledButton);
         // Each call uses nextRow and then advances it. The rows stack in this order: lower,
         // upper, the mode buttons, then the checkbox with a blank label as filler.
         addSimple(
            nextRow++, 
            new JLabel(
               labels[1]), 
               lowerField
         );
         addSimple(
            nextRow++, 
            new JLabel(
               labels[0]), 
               upperField
         );
         addSimple(
            nextRow++, 
            enabledButton, 
            disabledButton
         );
         addSimple(
            nextRow++, 
            flagCheckBox,
            new JLabel(" ")
         );
         
         // With no stored flag, the filter starts switched off.
         boolean flagged = 
            tree.bool_get(
               this.flagKey, 
               false
         );
         
         flagCheckBox.setSelected(flagged);         
         // With no stored mode, integer mode is assumed.
         boolean enabled = 
            tree.bool_get(
               this.enabledKey, 
               true
         );
         
         if(!debug &&
            enabled)
         {
            enabledButton.setSelected(true);
            int min = 
               tree.int_get(
                  this.minKey, 
                  0
            );
            int max = 
               tree.int_get(
                  this.maxKey, 
                  0
            );
            
            // In integer mode a stored 10 shows as "10". In the real branch below it shows as
            // "10.0".
            lowerField.setText(Integer.toString(min));
            upperField.setText(Integer.toString(max));            
         }
         else
         {      
            // When the debug flag is set, this code selects neither button.
            if(!debug)
               disabledButton.setSelected(true);
            double min = tree.double_get(
               this.minKey, 0.0
            );
            
            double max = tree.double_get(
               this.maxKey, 0.0
            );
            
            lowerField.setText(Double.toString(min));
            upperField.setText(Double.toString(max));            
         }
         
         // All five widgets share one handler, so a change to any of them rewrites every key at
         // once.
         lowerField.addActionListener(this);
         upperField.addActionListener(this);
         flagCheckBox.addActionListener(this);
         enabledButton.addActionListener(this);
         disabledButton.addActionListener(this);
         
      }
      catch(Exception exception)
      {
         // On an exception the panel keeps whatever widgets were already added.
         ExceptionMonitor.add(exception);
      }
   }
   
   /**
    * Narrows the ensemble's existing selection by using the stored bounds.
    */
   public void selectTraces(
      Ensemble ensemble
   )
   {
      boolean debug = ExceptionMonitor.a != 0;
      
      try
      {
         // A null ensemble or a disabled filter leaves every trace's flag unchanged.
         if(ensemble == null ||
            !tree.bool_get(
               flagKey,
               false)
         )
            return;
         
         String string = 
            tree.string_get(
               this.sectionKey, 
               labels[5]
         );

         String field = tree.string_get(
               this.entryKey, 
               labels[5]
         );
         
         int field_index;
         if(debug)
         {
            field_index = ensemble.dictionary().containsEntry(string, field) ? 1 : 0;
         }
         else
         {
            // If the header has no such entry, the selection stays untouched.
            if(!ensemble.dictionary().containsEntry(string, field))
               return;
            
            field_index = ensemble.dictionary().getEntryIndex(
                  string, 
                  field);
         }
                  
         double min, max;
         if(!debug &&
            tree.bool_get(
               this.enabledKey, 
               true)
         )
         {
            int min_int = tree.int_get(minKey, 0);
            int max_int = tree.int_get(maxKey, 0);
            
            // The bounds are inclusive. With min 10 and max 20, values 10, 15 and 20 keep the
            // flag, and 25 clears it.
            for(int i = 0; i < ensemble.traceCount(); i++)
            {
               EnsembleTrace trace = ensemble.trace(i);

               int value = 
                  trace.header().getInt(field_index);
               
               boolean select = 
                  value >= min_int && 
                     value <= max_int;
               
               // The flag is ANDed, so this filter can only clear a selection, never set one. That
               // lets it narrow selections made earlier.
               trace.SelectedFlag = trace.SelectedFlag && select;
            }
         }
         else
         {            
            min = tree.double_get(
               debug ? enabledKey : minKey, 0.0);
            
            max = tree.double_get(
               maxKey, 0.0);
            
            for(int i = 0; i < ensemble.traceCount(); i++)
            {
               EnsembleTrace trace = ensemble.trace(i);
               
               double value = 
                  trace.header().getDouble(field_index);
               
               if(debug)
                  return;
               
               boolean select = 
                  value >= min && 
                     value <= max;
               
               trace.SelectedFlag = trace.SelectedFlag && select;
               
            }
         }
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }
   
   /**
    * Saves the widgets to the tree whenever any of them fires.
    */
   @Override
   public void actionPerformed(
      ActionEvent actionEvent
   )
   {
      boolean debug = ExceptionMonitor.a != 0;
      try
      {
         boolean enabled = enabledButton.isSelected();
         tree.bool_put(enabledKey, enabled);
         boolean flagged = flagCheckBox.isSelected();

         if(!debug)
            tree.bool_put(flagKey, flagged);
         
         if(!debug &&
            enabled)
         {
            // The text is parsed through Tools_Widget, passing 0 and the bounds -1000000000 and
            // 1000000000.
            int lower = 
               Tools_Widget.extractInteger(lowerField, 0, -1000000000, 1000000000);
            int upper = Tools_Widget.extractInteger(upperField, 0, -1000000000, 1000000000);
            tree.int_put(minKey, lower);
            tree.int_put(maxKey, upper);
         }
         else
         {
            // Real mode passes 0.0 and the bounds -1E30 and 1E30 to the real-number parser.
            double min = Tools_Widget.extractDouble(lowerField, 0.0, 
               -1E30, 1E30);
            
            double max = Tools_Widget.extractDouble(upperField, 0.0, 
               -1E30, 1E30);
            
            tree.double_put(minKey, min);
            tree.double_put(maxKey, max);
         }
         
         // The broadcast comes after every put, so receivers that read the tree see the new
         // values.
         broadcaster.broadcast(this, null);
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }   
}
