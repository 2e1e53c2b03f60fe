/*
 * Combo box listing the DisplayUnit names that keeps its selection and the shared display unit in
 * AppContext2 in step, in both directions. A user's pick goes through itemStateChanged into
 * AppContext2.setDisplayUnit. A unit change reported through AppContext2's unit listeners arrives
 * in handleGenericObjectListener, which selects the matching name and rebroadcasts to this box's
 * own listeners. suppressEvents gates that path so a selection made in code is not sent back as a
 * user change.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String> implements ItemListener
                                                        ,GenericObjectListener.Listener
{
     /**
      * Starts true and is cleared only at the end of a constructor that completes, so if
      * construction returns early or fails, user selections never reach AppContext2.
      */
     public boolean suppressEvents = true;
     protected GenericObjectListener listeners = new GenericObjectListener();

     public GenericObjectListener getListeners()
     {
         return this.listeners;
     }

     public ModeComboBox()
     {
          super();
          try
          {
              this.setEditable(false);
              DisplayUnit[] _enumValues = DisplayUnit.values();
              for (DisplayUnit e : _enumValues)
              {
                  // Items are added in enum order, so a combo index equals the DisplayUnit
                  // ordinal, which itemStateChanged relies on when it indexes values().
                  this.addItem(e.name());

                  if (ExceptionMonitor.a != 0)
                  {
                      return;
                  }
              }

              this.setSelectedItem(AppContext2.getInstance()
                                             .getDisplayUnit()
                                             .name());

              this.addItemListener(this);
              AppContext2.getInstance().
                    getUnitListeners()
                   .addListener(this);
              this.suppressEvents = false;
          }
          catch (Exception e)
          {
              ExceptionMonitor.add(e);
          }
     }
 
    /**
     * called by the input panel's change listeners; when the display mode
     * has changed, the selection is updated and the change is rebroadcast
     *
     * @param o - the object sending the event
     *
     * @param data
     */
    public void handleGenericObjectListener(Object o, Object data)
    {
        try
        {
            if (ExceptionMonitor.a != 0)
            {
                return;
            }

            // When syncUnits is false, outside unit changes leave the selection and this box's
            // listeners untouched.
            if (AppContext2.getInstance().syncUnits)
            {
                // Raised so the setSelectedItem below does not fire itemStateChanged into another
                // setDisplayUnit call.
                this.suppressEvents = true;

                this.setSelectedItem(AppContext2.getInstance()
                                               .getDisplayUnit()
                                               .name());
                this.listeners.broadcast(this, null);
                this.suppressEvents = false;
            }
        }
       catch (Exception e)
       {
           ExceptionMonitor.add(e);
       }
    }

    /**
     * applies the selected entry as the input panel's display mode
      */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
         try
         {
             if (this.suppressEvents)
             {
                 return;
             }

             DisplayUnit[] _enumValues = DisplayUnit.values();

             // A selected index of -1 makes this array access throw, and the catch below records
             // it.
             AppContext2.getInstance().setDisplayUnit(_enumValues[this.getSelectedIndex()]);
        }
       catch (Exception ex)
       {
           ExceptionMonitor.add(ex);
       }
     }
}
