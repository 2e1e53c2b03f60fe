package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WorkerThread3 extends Thread {

	final AzimuthTraceTask controller;
	protected ShotWorker task;

	public WorkerThread3(AzimuthTraceTask controller, ShotWorker task) {

		super();
		this.controller = controller;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
