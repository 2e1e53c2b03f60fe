package com.SoldeBex.Windows.Shared;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Combo box over a list of strings. It keeps a preferred selection across refills of its list and
 * tells its listener (this, selected string) when the user picks another entry.
 */
public class ComboStringListWrapper
  extends JComboBox<String>
{
  protected GenericObjectListener m_listener = new GenericObjectListener();

  protected String m_preferred = null;

  protected boolean m_filling = false;

  public ComboStringListWrapper()
  {
    addItemListener(event -> {
      if (!m_filling && event.getStateChange() == ItemEvent.SELECTED) {
        m_listener.broadcast(this, getSelectedString());
      }
    });
  }

  /** preferred is the entry selected once the list holds it */
  public ComboStringListWrapper(String preferred)
  {
    this();
    m_preferred = preferred;
  }

  public GenericObjectListener listener()
  {
    return m_listener;
  }

  /** replaces the entries; selects the preferred one when present, else the first */
  public void setStringArray(List<String> strings)
  {
    try
    {
      m_filling = true;
      removeAllItems();
      if (strings != null) {
        for (String string : strings) {
          addItem(string);
        }
      }
      selectPreferred();
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
    finally
    {
      m_filling = false;
    }
  }

  public void setPreferredSelected(String preferred)
  {
    m_preferred = preferred;
    m_filling = true;
    try
    {
      selectPreferred();
    }
    finally
    {
      m_filling = false;
    }
  }

  /** the selected entry, "" when none */
  public String getSelectedString()
  {
    Object selected = getSelectedItem();
    return selected == null ? "" : selected.toString();
  }

  protected void selectPreferred()
  {
    if (m_preferred == null) {
      return;
    }
    for (int index = 0; index < getItemCount(); index++) {
      if (m_preferred.equals(getItemAt(index))) {
        setSelectedIndex(index);
        return;
      }
    }
  }
}
