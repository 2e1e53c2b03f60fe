/*
 * Timer task that calls refresh on its CacheStore each time the timer fires.
 */
package com.BrasaLin;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final CacheStore owner;

    RefreshTask(CacheStore owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
