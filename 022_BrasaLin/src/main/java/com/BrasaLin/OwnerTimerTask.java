package com.BrasaLin;

import java.util.TimerTask;

class OwnerTimerTask extends TimerTask {

    final Database owner;

    OwnerTimerTask(Database owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
