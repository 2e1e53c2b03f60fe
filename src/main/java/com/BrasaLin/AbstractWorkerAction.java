package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class AbstractWorkerAction implements IAction_Base {

    public String description;

    public boolean isReadOnly;

    public static int instanceCount;

    public RefractionLines resultStore;

    public String taskName;
    
    public TaskStatus status;
    
    /**
     * The % complete
     */
    public double percentDone;
    
    /**
     * A message describing the current status
     */
    public String statusMessage;
    
    /**
     * True if the task has failed in some way
     */
    public boolean failed;
    
    /**
     * A description of the failure
     */
    public String failureReason;
    
    /**
     * A message describing the result of the computation
     */
    public String finishMessage;

    /**
     * The % complete for the current sub-task
     */
    public double subTaskPercentDone;

    /**
     * A message describing the status of the current sub-task
     */
    public String subTaskStatusMessage;
    
    public int bufferSize = 128;
    
    //common parameters
    public ParameterTree parameters;
    
    public boolean cancelled;
    
    public boolean isLocked;
    
    public boolean isHidden;

    public boolean isActive;

    public boolean isDirty;

    public WeakReference<TaskOwner> parentRef;
    
    /**
     * Creates a new worker action
     */
    public AbstractWorkerAction(){
    	
        this.taskName = lookupStrings[ 1];
        this.status = TaskStatus.Pending;
        this.percentDone = 0.0;
        this.failed = false;
        this.failureReason = "";
        this.finishMessage = "";
        this.statusMessage = "";
        this.subTaskPercentDone = 0.0;
        this.subTaskStatusMessage = "";
        this.bufferSize = 128;
    	this.parameters = new ParameterTree();
    	this.cancelled = false;
        this.parentRef = null;
        this.isLocked = false;
        this.isHidden = false;
        this.isDirty = false;
        this.isActive = true;
        this.description = "";
        this.isReadOnly = false;

        if( AppContext.trackInstances){ ++instanceCount; }
    	
    }
    
    /**
	 * True if the task has failed in some way
	 */
	public boolean getFailed(){return this.failed;}
	/**
	 * True if the task has failed in some way
	 */
	public void setFailed(boolean failed){ this.failed = failed; }
	/**
	 * The % complete
	 */
	public double getPercentDone(){ return percentDone; }
	/**
	 * The % complete
	 */
	public void setPercentDone( double percentDone){ this.percentDone = percentDone; }
	/**
	 * A message describing the current status
	 */
	public String getStatusMessage(){ return statusMessage; }
	/**
	 * A message describing the current status
	 */
	public void setStatusMessage( String statusMessage){ this.statusMessage = statusMessage; }
	/**
	 * A description of the failure
	 */
	public String getFailureReason(){ return failureReason; }
	/**
	 * A description of the failure
	 */
	public void setFailureReason( String failureReason){ this.failureReason = failureReason; }
	/**
	 * A message describing the result of the computation
	 */
	public String getFinishMessage(){ return finishMessage; }
	/**
	 * A message describing the result of the computation
	 */
	public void setFinishMessage( String completionMessage){ this.finishMessage = completionMessage; }
	/**
	 * The % complete of the current sub-task
	 */
	public double getSubTaskPercentDone(){return subTaskPercentDone;}
	/**
	 * The % complete of the current sub-task
	 */
	public void setSubTaskPercentDone( double percentDone){ this.subTaskPercentDone = percentDone; }
	/**
	 * A message describing the status of the current sub-task
	 */
	public String getSubTaskStatusMessage(){ return this.subTaskStatusMessage; }
	/**
	 * A message describing the status of the current sub-task
	 */
	public void setSubTaskStatusMessage( String message){ this.subTaskStatusMessage = message; }
	
    public abstract boolean execute(IProgressMonitor P);

    public void writeXml(Element node) throws Exception {
        try {
            //create sub-node for this worker
            Element parentNode = node.getOwnerDocument().createElement(lookupStrings[0]);

            //write the parameters to this node
            this.parameters.writeToNode(parentNode, false, false);

            node.appendChild(parentNode);
        } catch (Exception e) {
            ExceptionMonitor.add(e); throw e;
        }
    }

    public void readXml(Element node) throws Exception {
        try {
            //clear existing parameter values
            this.parameters.clear();

            //read the parameters from this node
            Element parentNode = Tools_XML.getChildWithTagName( node, lookupStrings[0], false);
            
            if(AbstractWorkerAction.instanceCount == 0){
                // nop - fall through if
            }else{
                return;
            }
            if (parentNode != null) {
                this.parameters.readFromNode(parentNode);
            }

            //perform any necessary post-loading steps
            this.onXmlLoaded();
        } catch (Exception e) {
            ExceptionMonitor.add(e); throw e;
        }
    }

    /**
     * Method that is called after xml loading is finished
     */
    protected void onXmlLoaded(){

    }
    private static final String[] lookupStrings;
    static  {
        String[] encoded = { "", "" };
        String[] strs = new String[ 2];
        for (int strsIndex = 0; strsIndex < strs.length; strsIndex++) {
            char[] decodedChars = encoded[ strsIndex].toCharArray();
            for (int charIndex = 0; charIndex < decodedChars.length; charIndex++) {
                int key;
                switch(charIndex % 5){
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 78;
                    break;
                }
                decodedChars[ charIndex] = (char)(decodedChars[ charIndex] ^ key);
            }
            strs[ strsIndex] = new String(decodedChars).intern();
        }
        lookupStrings = strs;
    }
}
