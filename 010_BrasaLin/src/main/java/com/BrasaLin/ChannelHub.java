/*
 * Holds one channel's parts: three Ensemble buffers, two ports, a mixer, two mouse snapshots and a
 * mouse tracker, built together when an Owner constructs it. The constructor leaves display and
 * controller null.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.Controller;
import com.SoldeBex.Ensemble.Ensemble;

public class ChannelHub {
	public int slotIndex;
	public Ensemble inputBuffer;
	public Ensemble outputBuffer;
	public Ensemble spareBuffer;
	public Port primaryPort;
	public Port secondaryPort;
	public Mixer mixer;
	public MouseSnapshot leftGate;
	public MouseTracker timer;
	public MouseSnapshot rightGate;
	public Screen display;
	public Controller controller;
	final Owner owner;

	protected ChannelHub(Owner owner) {
		boolean b = Config2.debugLogging;
		this.owner = owner;
		// slotIndex starts at -9999 until a slot is assigned.
		slotIndex = -9999;
		inputBuffer = new Ensemble();
		outputBuffer = new Ensemble();
		spareBuffer = new Ensemble();
		primaryPort = new Port();
		// The secondary port differs from the primary only by the true flag passed here.
		secondaryPort = new Port(true);
		mixer = new Mixer();
		leftGate = new MouseSnapshot(1);
		timer = new MouseTracker();
		rightGate = new MouseSnapshot(2);
		// The debug flag is read once at the start of construction; when it is set, the shared
		// ExceptionMonitor.a counter is bumped after every part exists.
		if(b)
			++ExceptionMonitor.a;
	}
	
}
