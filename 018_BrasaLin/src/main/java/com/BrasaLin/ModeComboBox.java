package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String> implements ItemListener
                                                        ,GenericObjectListener.Listener
{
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
              DisplayMode[] _enumValues = DisplayMode.values();
              for (DisplayMode e : _enumValues)
              {
                  this.addItem(e.name());

                  if (AppFlags.initializing)
                  {
                      return;
                  }
              }

              this.setSelectedItem(InputPanel.getInstance()
                                             .getDisplayMode()
                                             .name());

              this.addItemListener(this);
              InputPanel.getInstance().
                    getChangeListeners()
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
            if (AppFlags.initializing)
            {
                return;
            }

            if (InputPanel.getInstance().modeChanged)
            {
                this.suppressEvents = true;

                this.setSelectedItem(InputPanel.getInstance()
                                               .getDisplayMode()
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

             DisplayMode[] _enumValues = DisplayMode.values();

             InputPanel.getInstance().setDisplayMode(_enumValues[this.getSelectedIndex()]);
        }
       catch (Exception ex)
       {
           ExceptionMonitor.add(ex);
       }
     }
}
