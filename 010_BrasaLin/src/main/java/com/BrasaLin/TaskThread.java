package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Thread that runs a single task on behalf of its owner.
 *
 */

public class TaskThread extends Thread {
	protected Particle task;
	
	final ParticleSwarmCalibrator owner;
	

	
	public TaskThread(ParticleSwarmCalibrator owner, Particle task) {
		super();

		this.owner = owner;
		
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			this.task.execute();
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	

}
