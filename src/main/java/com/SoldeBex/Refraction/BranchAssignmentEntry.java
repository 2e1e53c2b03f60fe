/*
 * Serializable record of one refractor branch: its refractor number, the offset range it covers
 * and the traveltimes at both ends of that range. The constructor sets these values once, and the
 * getters only read them.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class BranchAssignmentEntry implements Serializable{
    /**
     * Package-private, so other classes of the refraction package can read these fields directly
     * without the getters.
     */
    int _iRefractor;
    double _dMinOffset;
    double _dMaxOffset;
    double _dTimeAtMinOffset;
    double _dTimeAtMaxOffset;

    public BranchAssignmentEntry(int iRefractor, double dMinOffset, double dMaxOffset, double dTimeAtMinOffset, double dTimeAtMaxOffset) {
        boolean flag = BranchAssignmentLocation.flag;
        _iRefractor=iRefractor;
        _dMinOffset=dMinOffset;
        _dMaxOffset=dMaxOffset;
        _dTimeAtMinOffset=dTimeAtMinOffset;
        _dTimeAtMaxOffset=dTimeAtMaxOffset;
        if (flag) {
            ExceptionMonitor.a = ExceptionMonitor.a == 0 ? 1 : 0;
        }
    }

    public int getRefractor() {
        return _iRefractor;
    }

    public double getMinOffset() {
        return _dMinOffset;
    }

    public double getMaxOffset() {
        return _dMaxOffset;
    }

    public double getTimeAtMinOffset() {
        return _dTimeAtMinOffset;
    }

    public double getTimeAtMaxOffset() {
        return _dTimeAtMaxOffset;
    }
}
