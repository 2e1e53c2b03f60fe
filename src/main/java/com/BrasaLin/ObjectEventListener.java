package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/**
 * Abstract {@link GenericObjectListener} that handles {@link ViewEvent}s and paint
 * passes and keeps an extent given by minX, maxX, minY and maxY.
 */
public abstract class ObjectEventListener extends GenericObjectListener {
// {{{ ObjectEventListener -------------------------------------------------------------------|

// {{{ properties ----------------------------------------------------------------------------|

public boolean  active;

public abstract void reset();

public abstract void handleEvent(InputState event);

public abstract void handlePaint(PaintContext drawer);

public static boolean  verbose;

// =====
// DOCUMENT
// =====

public double  minX, maxX, minY, maxY;
// }}} properties
}
// }}} class ObjectEventListener
