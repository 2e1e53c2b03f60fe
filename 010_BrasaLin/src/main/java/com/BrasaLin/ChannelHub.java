package com.BrasaLin;

import com.Controller;
import com.RecordSet;

public class ChannelHub {
	public int slotIndex;
	public RecordSet inputBuffer;
	public RecordSet outputBuffer;
	public RecordSet spareBuffer;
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
		slotIndex = -9999;
		inputBuffer = new RecordSet();
		outputBuffer = new RecordSet();
		spareBuffer = new RecordSet();
		primaryPort = new Port();
		secondaryPort = new Port(true);
		mixer = new Mixer();
		leftGate = new MouseSnapshot(1);
		timer = new MouseTracker();
		rightGate = new MouseSnapshot(2);
		if(b)
			++AppContext.createdCount;
	}
	
}
