/*
 * Callback receiving a Messenger.Message plus two Object values, prev and next.
 */
package com;

import com.SoldeBex.Shared.Messenger;

public interface Listener {
    void accept(Messenger.Message source, Object prev, Object next);
}
