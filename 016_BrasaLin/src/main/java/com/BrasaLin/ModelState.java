/*
 * Groups the state held for one model under a Host: three DataSet buffers, two Chart objects, a
 * tracker, two ClickFilter counters and a MouseTracker. The constructor creates fresh instances
 * for these and leaves cache and settings null.
 */
package com.BrasaLin;

import com.DataSet;
import com.RayTracer;

public class ModelState 
{
	public int index;
	public DataSet bufferA;
	public DataSet bufferB;
	public DataSet bufferC;
	public Chart queueA;
	public Chart queueB;
	public Tracker tracker;
    public ClickFilter counterA;
    public MouseTracker mapper;
    public ClickFilter counterB;
	public Cache cache;
    public RayTracer settings;
	final Host host;


    protected ModelState(Host aHost) {
        super();
        boolean t_Toggled = ModelFlags.toggled;
        host = aHost;

        // index starts at -9999, which is below any valid non-negative position.
        index = -9999;
        bufferA = new DataSet();
        bufferB = new DataSet();
        bufferC = new DataSet();
        queueA = new Chart();
        queueB = new Chart(true);
        tracker = new Tracker();
        counterA = new ClickFilter(1);
        mapper = new MouseTracker();
        counterB = new ClickFilter(2);
        // ModelFlags.toggled is flipped relative to the value read at the start of the
        // constructor, but only while GlobalFlags.toggled is set.
        if (GlobalFlags.toggled) {
            ModelFlags.toggled = !t_Toggled;
        }
    }
}
