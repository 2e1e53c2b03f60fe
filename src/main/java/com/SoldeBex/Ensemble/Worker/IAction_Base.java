/*
 * Declares the progress and outcome state of a worker action as getter/setter pairs: a failure
 * flag and reason, status and finish messages, and overall and sub-task percentages.
 */
package com.SoldeBex.Ensemble.Worker;

public interface IAction_Base {
    boolean getFailed();

    void setFailed(boolean isFailed);

    double getPercentDone();

    void setPercentDone(double dPercentDone);

    String getStatusMessage();

    void setStatusMessage(String statusMessage);

    String getFailureReason();

    void setFailureReason(String failureReason);

    String getFinishMessage();

    void setFinishMessage(String finishMessage);

    /**
     * The sub-task percentage and message are held apart from the overall ones, so both levels can
     * be reported at once.
     */
    double getSubTaskPercentDone();

    void setSubTaskPercentDone(double subTaskPercentDone);

    String getSubTaskStatusMessage();

    void setSubTaskStatusMessage(String subTaskStatusMessage);
}
