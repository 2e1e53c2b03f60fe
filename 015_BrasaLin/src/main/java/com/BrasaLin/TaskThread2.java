/*
 * Runs one Task on its own thread. run calls execute once and logs any Exception rather than
 * letting it escape the thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread2 extends Thread {

    protected Task task;
    final SearchTask owner;

    public TaskThread2(SearchTask owner, Task task) {

        super();
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {

        try {
            this.task.execute();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

}
