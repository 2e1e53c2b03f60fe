/*
 * Base for tasks. It holds the public state that a runner and its progress display read and write:
 * status, overall and sub-task progress, messages, failure details, priority, flags, and a
 * ParameterTree of settings. The constructor gives every field a neutral default, so a task starts
 * Pending, enabled, not cancelled and without an owner. Settings persist as one child XML element:
 * saveParameters appends it, and loadParameters reads it back under the same tag and then calls
 * onParametersLoaded so a subclass can react.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class WorkerTask implements IAction_Base {

	public WorkerTask() {
		
		name = stringTable[0];
		status = TaskStatus.Pending;
		percentDone = 0.0;
		failed = false;
		failureReason = "";
		finishMessage = "";
		statusMessage = "";
		subTaskPercentDone = 0.0;
		subTaskStatusMessage = "";
		// Every task starts at priority 128; callers change the public field directly.
		priority = 128;
		parameters = new ParameterTree();
		// params and parameters start as the same tree, so edits through either are seen by both.
		// Assigning a new tree to one field breaks that link, while loadParameters clears and
		// refills the shared tree in place.
		params = parameters;
		cancelled = false;
		// When set, the owner is held through a WeakReference, so holding a task does not keep its
		// owner from being garbage collected.
		owner = null;
		ownsResources = false;
		ignoreErrors = false;
		silent = false;
		enabled = true;
		details = "";
		removed = false;
	}
	
	//--------------------------------------------
	
	public String name;
	
	//--------------------------------------------
	
	public TaskStatus status;
	
	//--------------------------------------------
	
	public double percentDone;
	
	public boolean failed;
	
	public String statusMessage;
	
	/**
	 * These getter and setter pairs only read and write the matching public fields, so a setter
	 * call and a direct field write have the same effect.
	 */
	public boolean getFailed() {
		
		return this.failed;
	}
	
	public void setFailed(boolean value) {
		
		this.failed = value;
	}
	
	public double getPercentDone() {
		
		return this.percentDone;
	}
	
	public void setPercentDone(double value) {
		
		this.percentDone = value;
	}
	
	public String getStatusMessage() {
		
		return this.statusMessage;
	}
	
	public void setStatusMessage(String value) {
		
		this.statusMessage = value;
	}
	
	//--------------------------------------------
	
	public String failureReason;
	
	public String getFailureReason() {
		
		return this.failureReason;
	}
	
	public void setFailureReason(String value) {
		
		this.failureReason = value;
	}
	
	//--------------------------------------------
	
	public String finishMessage;
	
	public String getFinishMessage() {
		
		return this.finishMessage;
	}
	
	public void setFinishMessage(String value) {
		
		this.finishMessage = value;
	}
	
	public double subTaskPercentDone;
	
	public double getSubTaskPercentDone() {
		
		return this.subTaskPercentDone;
	}
	
	public void setSubTaskPercentDone(double value) {
		
		this.subTaskPercentDone = value;
	}
	
	//--------------------------------------------
	
	public String subTaskStatusMessage;
	
	public String getSubTaskStatusMessage() {
		
		return this.subTaskStatusMessage;
	}
	
	public void setSubTaskStatusMessage(String value) {
		
		this.subTaskStatusMessage = value;
	}
	
	//--------------------------------------------
	
	public int priority;
	
	//--------------------------------------------
	
	public ParameterTree parameters;

	/** The parameters under the name part 009's menus and fits use. */
	public ParameterTree params;
	
	//--------------------------------------------
	
	public boolean cancelled;
	
	//--------------------------------------------
	
	public WeakReference<TaskOwner> owner;
	
	//--------------------------------------------
	
	public boolean ownsResources;
	
	//--------------------------------------------
	
	public boolean ignoreErrors;
	
	//--------------------------------------------

	public boolean silent;
	
	//--------------------------------------------
	
	public boolean enabled;
	
	//--------------------------------------------
	
	/** The refractor model the fits (TravelTimeInversionTask, IterativeFitTask) refine; ProjectSession.process hands it in. */
	public RefractionLines result;
	
	//--------------------------------------------
	
	public String details;
	
	public boolean execute(IProgressMonitor monitor) { return run(monitor); }

	/** The name part 019's tasks run under; each task overrides this or execute. */
	public boolean run(IProgressMonitor monitor) { return execute(monitor); }

	/** Flags part 019's tasks set: cancelable by the user, started paused. */
	public boolean cancelable = false;
	public boolean paused = false;

	//----------------------------------------------
	
	public void saveParameters(Element parentElement) throws Exception {
		
		try {
			
    		// The element is created from the parent's own document, because a DOM node can only
    		// be appended within the document that created it.
    		Element paramsElement = parentElement.getOwnerDocument().createElement(stringTable[1]);
			
			this.parameters.writeToNode(paramsElement, false, false);
			
			parentElement.appendChild(paramsElement);
		}
		catch (Exception e) {
			
			ExceptionMonitor.add(e);
			// The error is recorded and then rethrown, so the caller still learns that the save
			// failed.
			throw e;
		}		
    }
    
    //----------------------------------------------
	
	public void loadParameters(Element parentElement) throws Exception {
    	 
		try {
			
			// Clearing first means a parent without the parameters element leaves an empty tree
			// rather than values from an earlier load.
			this.parameters.clear();
			
			Element paramsElement = Tools_XML.getChildWithTagName(parentElement, stringTable[1], false);
			
			if (paramsElement != null) {
				
				this.parameters.readFromNode(paramsElement);
			}
			
			// Runs whether or not the element was found, so a subclass gets the hook after every
			// load that did not throw.
			onParametersLoaded();	
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}		
    }
	
	/**
	 * Does nothing by default; a subclass overrides it to rebuild derived state from the freshly
	 * read parameters.
	 */
	protected void onParametersLoaded() {
		
	}
	
	//----------------------------------------------
	
	public boolean removed;

	// switch of the control flow read by ObjectRegistry; off (0) unless set
	public static int flowMode = 0;
	
	
    private static final String[] stringTable = new String[] { 
    	decode(""), 
    	decode("")
    };

    // strings are stored XOR-encoded with a five-value repeating key
    private static String decode(String encoded) {
    	
    	// This is the same XOR scheme as TraceValueWriter's decoder but with its own key, so each
    	// class can decode only its own table.
    	char[] chars = encoded.toCharArray();
    	
    	for (int i = 0; i < chars.length; i++) {
    		
    		int key;
    		
    		switch (i % 5) {
    			case 0:
    				key = 105;
    				break;
    			case 1:
    				key = 6;
    				break;
    			case 2:
    				key = 116;
    				break;
    			case 3:
    				key = 98;
    				break;
    			default:
    				key = 118;
    				break;
    		}
    		
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	
    	// intern makes each decoded entry the pooled instance of that string.
    	return new String(chars).intern();
    }
}
