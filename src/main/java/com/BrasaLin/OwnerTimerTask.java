/*
 * Adapts a Refreshable to java.util.Timer scheduling, so that each time the timer fires it calls
 * the owner's refresh.
 */
package com.BrasaLin;

import java.util.TimerTask;

class OwnerTimerTask extends TimerTask {

    final Refreshable owner;

    OwnerTimerTask(Refreshable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
