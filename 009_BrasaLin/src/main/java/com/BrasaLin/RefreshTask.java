/*
 * Timer task that calls refresh on its owning DataStore each time it runs.
 */
package com.BrasaLin;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
// DATA
final DataStore owner;
// constructors
RefreshTask(DataStore owner) {
this.owner = owner;
}	
@Override
public void run() {
	this.owner.refresh();
	}
}
