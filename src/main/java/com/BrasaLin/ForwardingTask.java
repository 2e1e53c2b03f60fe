/*
 * Forwards each scan step to a PointGrid as a sample, and releases the grid's entries when the
 * scan finishes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ForwardingTask extends TraceTableScanTask {

    protected PointGrid delegate;

    public ForwardingTask(PointGrid grid) {
        try{
            delegate = grid;
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void scanFinished() throws Exception {
        try{
            delegate.releaseEntries();
        }catch(Exception ex){
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Passes the current style settings to the delegate; a negative gridAngle
     * skips the call unless runMode is set.
     *
     * @throws Exception
     */
    @Override
    public void scanStep() throws Exception {
        try{
                // When the shared ExceptionMonitor counter is nonzero, every step is forwarded.
                // Otherwise, steps with a negative gridAngle are dropped, and blendRatio is
                // narrowed to float.
                if(ExceptionMonitor.a != 0) {
                    delegate.addSample(indexX,paletteIndex,blendStyle,scaleMode,gridAngle,(float)blendRatio);
                }else{
                    if(gridAngle >= 0f){
                        delegate.addSample(indexX,paletteIndex,blendStyle,scaleMode,gridAngle,(float)blendRatio);
                        
                    }
                }
        }catch(Exception ex){
            // Failures are recorded and then rethrown to the scan's caller.
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
