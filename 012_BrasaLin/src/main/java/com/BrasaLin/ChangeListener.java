package com.BrasaLin;

/**
 * Callback notified with a change source and a flag.
 */
public interface ChangeListener {
   public void handleChange(final ChangeSource sender, final boolean changed);
}
