/*
 * Base for a runnable task whose settings live in a `ParameterTree` and persist as one child XML
 * element. `run` wraps the application's progress monitor in an `ItemContext` and passes it to the
 * subclass's `validate`, so progress, message, status and detail reach the monitor's percent,
 * level-1 message, description and level-2 message. `writeXml` and `readXml` use the same element
 * tag from the static string table. `readXml` always clears the attributes first, and reloads them
 * and calls `onChanged` only while `instanceCount` is zero.
 */
package com.BrasaLin;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public abstract class AbstractTask implements Runnable {

	public AbstractTask()
	{
	   // The display name comes from entry 1 of the static table; the other fields get fixed
	   // defaults.
	   displayName = strings[1];
	   status = ItemState.Pending;
	   enabled = false;
	   attributes = new ParameterTree();
	   parentRef = null;
	   weight = 0;
	   maxLength = 128;
	   editable = true;
	   notes = "";
	   format = "";
	   category = "";
	   selected = false;
	   helpText = "";

	}

    /**
     * `run` ignores the boolean this returns.
     */
    public abstract boolean validate(ItemContext pl);

    /** Runs the task as the program's running task, reporting to the program's progress monitor. */
    @Override
    public void run() {
      // The monitor is fetched once per run and captured by the anonymous context.
      final IProgressMonitor monitor = AppContext.getInstance().monitor();
      validate(new ItemContext() {
        @Override public void setProgress(double percent) { monitor.setPercentDone(percent); }
        @Override public void setMessage(String message) { monitor.setMessage_Level1(message); }
        @Override public void setStatus(String status) { monitor.setDescription(status); }
        @Override public void setDetail(String detail) { monitor.setMessage_Level2(detail); }
      });
    }
    
    
    public void writeXml(Element element) throws Exception {
      try
      {
        Element task = element.getOwnerDocument().createElement(strings[0]);
        attributes.writeToNode(task, false, false);
        element.appendChild(task);
      } catch (Exception ex) {
        ExceptionMonitor.add(ex);
        // The exception is recorded and then rethrown, so the caller still sees the failure.
        throw ex;
      }
    }
    
    public void readXml(Element element) throws Exception {
      try
      {
          // Clearing first means that when `instanceCount` is nonzero or the child is missing, the
          // task ends up with empty attributes.
          attributes.clear();
          Element task = Tools_XML.getChildWithTagName(element, strings[0], false);
          if (instanceCount == 0) {
           if (task != null) 
        	   {
     
            attributes.readFromNode(task);
        	   }
        onChanged();
     }
      } catch (Exception ex) {
        ExceptionMonitor.add(ex);
        throw ex;
      }
    }
  
/**
 * Hook for subclasses, called by `readXml` after the attributes are reloaded; it does nothing
 * here.
 */
protected void onChanged() {
	
}



public String category;
public boolean editable;
public boolean required;
public boolean enabled;
public boolean modified;
public boolean visible;
public boolean readOnly;
public double weight;
public String displayName;
public String helpText;
public boolean selected;
public String notes;
public RefractionLines validator;
public int maxLength;
public WeakReference<ParameterOwner> parentRef;
public ItemState status;
public ParameterTree attributes;
public String format;


/**
 * Static, so one value is shared by every task and decides whether any `readXml` reloads
 * attributes.
 */
public static int instanceCount;

private static final String[] strings;
// Decodes the XOR-masked string table.
static {
  // The loop runs twice: on the first pass `to` is -1, so the result goes to index 0 and `from`
  // and `to` become 1 and 0; the second pass takes case 0, stores index 1 and breaks. Each
  // character's key is picked by its position modulo 5, and results are interned so equal strings
  // share one instance.
  final String[] shared = new String[2];
  int from = 0; int to = -1;
  String encoded = "";
  while (true) {
      final char[] array = encoded.toCharArray();
      for (int i = 0, alen = array.length; alen > i; i++) {
          switch (i % 5) {
                  case 0: { array[i] = (char) (array[i] ^ 56); break; }
                  case 1: { array[i] = (char) (array[i] ^ 121);    break; }
                  case 2: { array[i] = (char) (array[i] ^ 113); break; }
                  case 3: { array[i] = (char) (array[i] ^ 84);    break; }
                  default:{ array[i] = (char) (array[i] ^ 57);   break; }
          }
      }
      final String decrypt = new String(array).intern();
      switch (to) {
          case 0: { shared[from] = decrypt;                                break; }
          default:{ shared[from] = decrypt; from = 1; encoded = ""; to = 0; continue; }
      }
    
      break;
  }
  strings = shared;
}
}
