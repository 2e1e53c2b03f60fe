/*
 * Groups the per-instance state for one curve: three Ensemble ranges, start and end Limits, an
 * Angles scale, two click handlers and a mouse tracker. Each is created fresh in the constructor
 * and exposed as a public field. The table and units fields are left null here.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class SettingsStore {

    public Ensemble sizeRange;
    public Ensemble positionRange;
    public Ensemble angleRange;
    public Limits startLimit;
    public Limits endLimit;
    public Angles scale;
    public MouseClickHandler startCurve;
    public MouseTrackerListener offset;
    public com.Model table;
    public int id;
    final Parent owner;
    public MouseClickHandler endCurve;
    public HeaderField units;

    protected SettingsStore(Parent owner) {

        boolean skipChecks = Canvas.alternate;
        this.owner = owner;
        // The id starts at -9999 until something assigns it.
        this.id = -9999;

        this.sizeRange = new Ensemble();
        this.positionRange = new Ensemble();
        this.angleRange = new Ensemble();
        this.startLimit = new Limits();
        // endLimit uses the boolean constructor and startLimit the no-argument one. The two click
        // handlers differ only in their arguments, 1 and 2.
        this.endLimit = new Limits(true);
        this.scale = new Angles();
        this.startCurve = new MouseClickHandler(1);
        this.offset = new MouseTrackerListener();
        this.endCurve = new MouseClickHandler(2);

        if (skipChecks) {
            AppContext.toggled = !AppContext.toggled;
        }
    }

}
