/*
 * A Swing text field that checks its own text by registering itself as both its action listener
 * and its document listener. Each edit and each Enter press runs the subclass's checkText, then
 * notifies registered listeners with m_ok as it stands afterwards. Edits broadcast whether or not
 * the text is valid, while Enter broadcasts only when m_ok is true. Listeners are held through
 * weak references, and m_ignoreDoc switches off the edit path but not the Enter path.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class TextFieldBase
  extends JTextField
  implements ActionListener, DocumentListener
{
  /**
   * A listener reachable only through this list can be garbage collected. Its cleared entry stays
   * in the list and is skipped on broadcast.
   */
  protected ArrayList<WeakReference<TextFieldBase$Listener>> m_listeners = new ArrayList();
  protected DataType m_type;
  protected boolean m_ok = false;
  protected String m_badnessReason = "";
  /**
   * While true, document events neither run checkText nor notify listeners; Enter still does both.
   */
  protected boolean m_ignoreDoc = false;
  
  public void clearListeners()
  {
    this.m_listeners.clear();
  }
  
  public void addListener(TextFieldBase$Listener listener)
  {
    try
    {
      if (listener != null) {
        // Null is ignored, and the same listener added twice is notified twice.
        this.m_listeners.add(new WeakReference(listener));
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  protected void broadcastModified()
  {
    try
    {
      // One try wraps the whole loop, so an exception from a listener ends the broadcast and later
      // listeners miss it.
      Iterator iterator = this.m_listeners.iterator();
      while (iterator.hasNext())
      {
        TextFieldBase$Listener listener = (TextFieldBase$Listener)((WeakReference)iterator.next()).get();
        if (listener != null) {
          listener.handleTextFieldModified(this, this.m_ok);
        }
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  protected void broadcastEnterPressed()
  {
    try
    {
      Iterator iterator = this.m_listeners.iterator();
      while (iterator.hasNext())
      {
        TextFieldBase$Listener listener = (TextFieldBase$Listener)((WeakReference)iterator.next()).get();
        if (listener != null) {
          listener.handleTextFieldEnter(this, this.m_ok);
        }
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public TextFieldBase(DataType type)
  {
    try
    {
      addActionListener(this);
      getDocument().addDocumentListener(this);
      
      this.m_type = type;
      // Float widens to Double and Short to Int, so subclasses only see the wider type in m_type.
      if (this.m_type == DataType.Float) {
        this.m_type = DataType.Double;
      }
      if (this.m_type == DataType.Short) {
        this.m_type = DataType.Int;
      }
      // computed but not used
      boolean handledType = (type == DataType.Double) || (type == DataType.Int) || (type == DataType.Text);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public boolean ok()
  {
    return this.m_ok;
  }
  
  public String badnessReason()
  {
    String str = this.m_badnessReason;
    // Null is replaced by an empty string, which is also stored, so callers never receive null.
    if (str == null) {
      str = this.m_badnessReason = "";
    }
    return str;
  }
  
  public abstract boolean checkText();
  
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // The boolean checkText returns is ignored; the decision reads m_ok instead.
      checkText();
      if (this.m_ok) {
        broadcastEnterPressed();
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void insertUpdate(DocumentEvent event)
  {
    try
    {
      if (!this.m_ignoreDoc)
      {
        checkText();
        broadcastModified();
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void removeUpdate(DocumentEvent event)
  {
    try
    {
      if (!this.m_ignoreDoc)
      {
        checkText();
        broadcastModified();
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void changedUpdate(DocumentEvent event)
  {
    try
    {
      if (!this.m_ignoreDoc)
      {
        checkText();
        broadcastModified();
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
