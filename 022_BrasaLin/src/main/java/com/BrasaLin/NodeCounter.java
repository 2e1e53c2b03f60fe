/*
 * Holds a tally for one index of a ShotAnalysis owner. count starts at zero and rises by one per
 * increment call, while total is set to zero here and never changed by this class.
 */
package com.BrasaLin;

public class NodeCounter
{
    final ShotAnalysis owner;
    
    public NodeCounter(final ShotAnalysis owner, final int index) {
        final boolean guardFlag = ShotAnalysis.guardFlag;
        this.owner = owner;
        this.count = 0;
        this.total = 0;
        this.index = index;
        if (AppContext.guardFlag) {
            ShotAnalysis.guardFlag = !guardFlag;
        }
    }
    
    public void increment() {
        ++this.count;
    }
    
    public int count;
    public int total;
    public int index;
}
