package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * {@link java.lang.Thread} subclass that runs a {@link BackgroundTask} and guards
 * {@code run()} with an {@link ExceptionMonitor} try-catch, so task logic does not
 * need to manage its own exception handling.
 */
public class TaskThread extends Thread {
// {{{ TaskThread ----------------------------------------------------------------------------|

// {{{ TaskThread.run() ----------------------------------------------------------------------|

@Override
public void run() {
	try {
		this.task.execute();
	} catch (Exception exception) {
		ExceptionMonitor.add(exception);
	}

}
// }}} run

// {{{ TaskThread() --------------------------------------------------------------------------|

public TaskThread(TaskHost owner, BackgroundTask task) {
	this.owner = owner;
	this.task = task;
}
// }}} TaskThread

// {{{ properties ----------------------------------------------------------------------------|

final TaskHost  owner;
/** task run by this thread */
protected BackgroundTask  task;

// --------------------------------------------------------------------------------------------
}
// }}} class TaskThread
