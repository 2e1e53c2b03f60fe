/*
 * Timer task that calls refresh on its DataStore2 each time the timer running it fires.
 */
package com.BrasaLin;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    RefreshTask(DataStore2 store) {
        owner = store;
    }

    @Override
    public void run()
    {
        owner.refresh();
    }

    final DataStore2 owner;
}
// end of file
