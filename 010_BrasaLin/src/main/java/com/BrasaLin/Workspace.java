/*
 * Groups the state owned by one WorkspaceHost: the host reference, an AppFlags2 cache, a Port, a
 * Mixer and two MouseSnapshot objects built with 1 and 2. The source ensemble starts null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class Workspace {
    public MouseSnapshot primaryQueue;
    final WorkspaceHost owner;
    public AppFlags2 cache;
    protected Workspace(WorkspaceHost param1) {
    owner = param1;
    cache = new AppFlags2();
    source = null;
    tree = new Port();
    index = new Mixer();
    primaryQueue = new MouseSnapshot(1);
    secondaryQueue = new MouseSnapshot(2);
    }

    public Ensemble source;
    public Port tree;
    public Mixer index;
    public MouseSnapshot secondaryQueue;


}
