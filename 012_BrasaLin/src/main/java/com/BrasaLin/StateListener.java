/*
 * Callbacks invoked with a Node2 when it attaches and when it detaches.
 */
package com.BrasaLin;

public interface StateListener {
    public void onAttach(Node2 node);

    public void onDetach(Node2 node);
}
