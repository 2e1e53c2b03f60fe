package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter {
    final MouseEventRouter owner;

    /**
     * Creates a new instance.
     *
     * @param router the router
     */
    MouseClickAdapter (MouseEventRouter router) {
        super ();
        owner = router;
    }

    /**
     * Mouse clicked.
     *
     * @param mouseEvent the mouse event
     */
    @Override
    public void mouseClicked (MouseEvent mouseEvent) {
        MouseEventRouter.handleMouseClick (owner, mouseEvent);
    }
}
