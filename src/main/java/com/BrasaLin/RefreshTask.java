/*
 * Wraps a Refreshable as a java.util.TimerTask so that a Timer can call its refresh() on the
 * timer's thread.
 */
package com.BrasaLin;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    final Refreshable owner;

    //
    // RefreshTask
    //
    RefreshTask(Refreshable owner)
    {
        this.owner = owner;
    }

    //
    // run
    //
    @Override
    public void run()
    {
        owner.refresh();
    }

}
