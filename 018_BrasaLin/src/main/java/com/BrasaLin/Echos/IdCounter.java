package com.BrasaLin.Echos;

// Static counter handing out incrementing numeric IDs.
class IdCounter {

    private static int counter = 0;

    private IdCounter() {}

    static int nextId() {
        return counter++;
    }
    // Resets the counter to the given value.
    static int setCounter(int value) {
        counter = value;
        return counter;
    }
}
