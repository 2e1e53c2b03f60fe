/*
 * Callbacks for a running task: start, numeric progress, status, warning, error and completion
 * messages.
 */
package com.BrasaLin;

public interface ProgressListener
{
   public void onProgress(final double p0);

   public void onStatus(final String p0);

   public void onWarning(final String p0);

   public void onError(final String p0);

   public void onDone(final String p0);

   public void onStart();
}
