package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;

/**
 * The trace buffers of the open project, by shot and receiver id; the tasks that change the shot or
 * receiver tables tell it so, and each such change counts up that side's version.
 */
public class TraceBuffers
{
    public HashMap_Integers shotIds = new HashMap_Integers();
    public HashMap_Integers receiverIds = new HashMap_Integers();
    protected int shotVersion = 0;
    protected int receiverVersion = 0;

    public void shotsUpdated()
    {
        shotVersion++;
    }

    public void receiversUpdated()
    {
        receiverVersion++;
    }
}
