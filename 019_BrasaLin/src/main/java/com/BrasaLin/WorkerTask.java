/*
 * Abstract base for background tasks that holds their shared progress, status and failure fields
 * and stores their parameters as XML. Subclasses supply run(), which reports through an
 * IProgressMonitor and through these public fields. saveToXml writes the ParameterTree under one
 * child element, and loadFromXml reads it back from a child with the same tag and then calls the
 * onLoaded hook. A string table decoded when the class loads supplies both the default task name
 * and that XML tag. The static debugFlag is shared by every instance.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/************************************************/
/** Base class for all tasks.                   */
/************************************************/
public abstract class WorkerTask implements IAction_Base
  { private static final String[] strings;

    /************************************************/
    /** Decode the string table                     */
    /************************************************/
    static
      { String[] encoded = new String[]{"",""};
        // Each character is XORed with the key entry at its position modulo 5, so the key repeats
        // every five characters. Each decoded string is interned, so equal results share one
        // instance.
        char[] key = new char[]{115,55,49,55,123};
        strings = new String[encoded.length];
        for (int n=0; n<encoded.length; n++)
          { char[] chars = encoded[n].toCharArray();
            for (int m=0; m<chars.length; m++) chars[m] = (char) (chars[m]^key[m%5]);
            strings[n] = new String(chars).intern();
          }
      }

    /**
     * Defaults to the second table entry; subclasses such as HvaWorkerTask replace it in their
     * constructors.
     */
    public String name = strings[1];
    public TaskState state = TaskState.Pending;
    public double percentDone = 0;
    public boolean failed = false;
    public String failureReason = "";
    public String finishMessage = "";
    public String statusMessage = "";
    public double subTaskPercentDone = 0;
    public String subTaskStatusMessage = "";
    /**
     * Default priority for tasks that do not set their own; HvaWorkerTask raises it to 512.
     */
    public int priority = 128;
    public ParameterTree parameters = new ParameterTree();
    public boolean started = false;
    /**
     * Held weakly, so a task does not keep its owner reachable; it stays null until an owner is
     * assigned.
     */
    public WeakReference<TaskOwner> ownerRef = null;
    public boolean cancelable = false;
    public boolean paused = false;
    public boolean finished = false;
    public boolean visible = true;
    public TraceTableBuilder listener;
    public String resultPath = "";
    public boolean loaded=false;
    public static boolean debugFlag;

    /************************************************/
    /** Constructor					                */
    /************************************************/
    public WorkerTask()
      { boolean flag = debugFlag;
        // debugFlag is static, so while checkCounter is nonzero each new task flips the value that
        // every task sees; two constructions in a row restore it.
        if (AppContext.checkCounter != 0) debugFlag = !flag;
      }

	public boolean getFailed()
      { return this.failed; }

	public void setFailed(boolean d)
      {	this.failed = d;
  	  }

	public double getPercentDone()
      { return this.percentDone; }

	public void setPercentDone(double c)
      { this.percentDone=c;
  	  }

	public String getStatusMessage()
      { return this.statusMessage; }

	public void setStatusMessage(String g)
      { this.statusMessage=g;
  	  }

	public String getFailureReason()
      { return this.failureReason; }

	public void setFailureReason(String e)
      { this.failureReason=e;
  	  }

	public String getFinishMessage()
      { return this.finishMessage; }

	public void setFinishMessage(String f)
      { this.finishMessage=f;
  	  }

	public double getSubTaskPercentDone()
      { return this.subTaskPercentDone; }

	public void setSubTaskPercentDone(double h)
      { this.subTaskPercentDone=h;
  	  }

	public String getSubTaskStatusMessage()
      { return this.subTaskStatusMessage; }

	public void setSubTaskStatusMessage(String i)
      { this.subTaskStatusMessage=i;
  	  }

    /************************************************/
    /** Run the task. Return true if successful.    */
    /************************************************/
	public abstract boolean run(IProgressMonitor monitor);

    /************************************************/
    /** Save to XML                                 */
    /************************************************/
    public void saveToXml(Element destination) throws Exception
      { try { Document doc = destination.getOwnerDocument();
              // The tag comes from the first table entry, which is the same entry loadFromXml
              // searches for, so both methods must keep using the same index.
              Element group = doc.createElement(strings[0]);

              parameters.writeToNode(group,false,false);
              
              // The group is attached only after the parameters are written into it; any exception
              // is logged and then rethrown to the caller.
              destination.appendChild(group);
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
	  }

    /************************************************/
    /** Load from xml                               */
    /************************************************/
    public void loadFromXml(Element source) throws Exception
      { try { parameters.clear();
              // Parameters are cleared first, so a source without the tag leaves the task with
              // empty parameters rather than stale ones.
              Element group = Tools_XML.getChildWithTagName(source,strings[0],false);

        // When debugFlag is set, loading stops here: the parameters stay cleared and onLoaded is
        // not called.
        if (debugFlag){return;}

              if (group != null) parameters.readFromNode(group);

              // onLoaded also runs when no group was found, so subclasses see the call even when
              // the parameters are empty.
              onLoaded();
	    	}

          catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
	  }

    /************************************************/
    /** Callback after loading task from file       */
    /************************************************/
    protected void onLoaded()
      { }

	}
/************************************************/
