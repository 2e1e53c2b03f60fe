package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

/**
 * Base class for background actions that keep progress state and persist
 * their parameters as XML.
 */
public abstract class ProgressTask implements IAction_Base {

    /**
     * Default constructor initializing progress fields and runtime placeholders.
     */
    public ProgressTask() {
        boolean flag = ProgressTask.toggleFlag;

        taskName = stringTable[1];
        state = TaskStatus.Pending;
        percentDone = 0;
        failed = false;
        failureReason = "";
        finishMessage = "";
        statusMessage = "";
        subTaskPercentDone = 0;
        subTaskStatusMessage = "";
        logLimit = 128;
        parameters = new ParameterTree();
        params = parameters;
        properties = parameters;
        settings = parameters;
        started = false;
        monitorRef = null;
        cancelled = false;
        paused = false;
        finished = false;
        enabled = true;
        detail = "";
        modified = false;


        if (AppContext.debugToggle) {
            ProgressTask.toggleFlag = !flag;
        }
    }

    /**
     * Returns whether the task has encountered a failure.
     *
     * @return {@code true} when failed; otherwise {@code false}
     */
    public boolean getFailed() {
        return failed;
    }

    /**
     * Sets the failure flag for this task.
     *
     * @param value failure flag
     */
    public void setFailed(boolean value) {
        failed = value;
    }

    /**
     * Returns percent completion.
     *
     * @return progress percentage value
     */
    public double getPercentDone() {
        return percentDone;
    }

    /**
     * Sets percent completion value.
     *
     * @param value progress percentage value
     */
    public void setPercentDone(double value) {
        percentDone = value;
    }

    /**
     * Returns the current status message for overall progress.
     *
     * @return progress status text
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the current status message for overall progress.
     *
     * @param text progress status text
     */
    public void setStatusMessage(String text) {
        statusMessage = text;
    }

    /**
     * Returns failure details captured for this task.
     *
     * @return failure reason text
     */
    public String getFailureReason() {
        return failureReason;
    }

    /**
     * Stores failure details.
     *
     * @param value failure reason text
     */
    public void setFailureReason(String value) {
        failureReason = value;
    }

    /**
     * Returns completion message text.
     *
     * @return completion message
     */
    public String getFinishMessage() {
        return finishMessage;
    }

    /**
     * Sets completion message text.
     *
     * @param value completion message text
     */
    public void setFinishMessage(String value) {
        finishMessage = value;
    }

    /**
     * Returns subtask completion percentage.
     *
     * @return subtask progress percentage
     */
    public double getSubTaskPercentDone() {
        return subTaskPercentDone;
    }

    /**
     * Sets subtask completion percentage.
     *
     * @param value subtask progress percentage
     */
    public void setSubTaskPercentDone(double value) {
        subTaskPercentDone = value;
    }

    /**
     * Returns subtask status/message text.
     *
     * @return subtask status text
     */
    public String getSubTaskStatusMessage() {
        return subTaskStatusMessage;
    }

    /**
     * Sets subtask status/message text.
     *
     * @param text subtask status text
     */
    public void setSubTaskStatusMessage(String text) {
        subTaskStatusMessage = text;
    }

    /**
     * Executes the task-specific work.
     *
     * @param monitor progress monitor
     */
    public abstract boolean execute(IProgressMonitor monitor);

    /**
     * Writes task parameters into a new child of the provided XML element.
     *
     * @param parent target XML container
     * @throws Exception when XML creation or parameter serialization fails
     */
    public void writeXml(Element parent) throws Exception {
        try {
            Element node = parent.getOwnerDocument().createElement(
                    stringTable[0]);

            parameters.writeToNode(node, false, false);

            parent.appendChild(node);
        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Loads task parameters from the provided XML element, then calls
     * {@link #onReadComplete()}.
     *
     * @param parent source XML container
     * @throws Exception when parsing or parameter load fails
     */
    public void readXml(Element parent) throws Exception {
        try {
            parameters.clear();
            Element parametersNode = Tools_XML.getChildWithTagName(parent,
                    stringTable[0], false);

            if (toggleFlag) {
                return;
            }
            if (parametersNode != null) {
                parameters.readFromNode(parametersNode);
            }



            onReadComplete();
        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    public String taskName;
    /**
     * Runtime state of the task.
     */
    public TaskStatus state;
    public double percentDone;
    public boolean failed;
    public String failureReason;
    public String finishMessage;
    public String statusMessage;
    public double subTaskPercentDone;
    public String subTaskStatusMessage;
    public int logLimit;
    /**
     * Task parameters, persisted by {@link #writeXml(Element)} and
     * {@link #readXml(Element)}.
     */
    public ParameterTree parameters;
    /** The same tree as parameters. */
    public ParameterTree params;
    /** The same tree as parameters (023 names it so). */
    public ParameterTree properties;
    public ParameterTree settings;
    public boolean started;
    public WeakReference<TaskOwner> monitorRef;
    public boolean cancelled;
    public boolean paused;
    public boolean finished;
    public boolean enabled;
    public String detail;
    public boolean modified;

    public RefractionLines log;
    public RefractionLines solver;

    // the names part 012's tasks give these settings and states
    public String title, name, errorMessage;
    public boolean active, visible, hidden, locked, modal, cancelable, showProgress, modifiesProject, repeatable, stopped, interactive, runInBackground, autoSave;
    public int priority, size, batchSize, taskFlags, reasonableMaxTraces, blockSize, bufferSize;
    // the names part 017's tasks give these settings
    public boolean optional, selected, hasError, requiresInput, cancellable, background, reportsProgress, autoClose, cancelDisabled, logHistory, showProgressDialog, logged;
    public int flags, typeFlags, taskType, requiredMemoryMb, categoryMask, sortOrder;

    /**
     * Called after the parameters have been read from XML.
     */
    protected void onReadComplete() {
        initialize();
    }

    /** The name part 012's tasks give the step run once their parameters are read. */
    protected void initialize() {
    }

    public static boolean toggleFlag;

    private static final String[] stringTable;

    static {
        int index = 0, step = -1;
        String encoded = "";
        String[] table = new String[2];
        for (;;) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0, count = (chars).length; pos < count; ++pos) {
                int mask;
                switch (pos % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 102;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (step) {
            default:
                table[index] = decoded;
                index = 1;
                encoded = "";
                step = 0;
                continue;
            case 0:
                table[index] = decoded;
                stringTable = table;

                break;
            }
            break;
        }
    }
}
