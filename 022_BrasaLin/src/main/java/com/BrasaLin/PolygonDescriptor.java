/*
 * Holds the settings of one polygon selection as public fields and turns them into a one-line
 * description. The constructor fills in defaults and key strings from a decoded label table, then
 * calls loadSettings to pull the decimal count and the ensemble flags from AppContext.
 * getDescription compares summary against those key strings to choose which values to append, such
 * as a point, an extra value or a depth, each with its PolygonUsage. Errors while loading or
 * describing go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonDescriptor {

    //#region Members
    public EnsembleFlags source;
    public SelectionMode mode;
    public String title;
    public int index;
    public boolean hasPoints;
    public boolean hasLimits;
    public boolean hasGrid;
    public String text;
    public String summary;
    public String keyOrigin;
    public String keyEnd;
    public String keyRange;
    public String keyStart;
    public String keyPoint;
    public String keyName;
    public String keyUnit;
    public String rawValue;
    public boolean withUnits;
    public double unitX;
    public double unitY;
    public double pointX;
    public double pointY;
    public PolygonUsage pointUsage;
    public double depth;
    public PolygonUsage areaUsage;
    public double extra;
    public PolygonUsage extraUsage;
    public int decimals;
    public boolean isModified;
    public String message;
    /**
     * Text fragments decoded once at class load; indexes 11 to 17 seed the key fields, index 0 is
     * a format string, index 9 is the fallback description, and the rest are pieces appended by
     * getDescription.
     */
    private static final String[] labels;
    //#endregion

    //#region Constructor
    static {
        // decode the label strings
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a key picked by its position modulo 5, so positions 0,
            // 5 and 10 share one key; each result is interned.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 86;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        labels = decoded;
    }

    /**
     * Sets defaults before loadSettings runs, so decimals stays 1 and source stays null if loading
     * fails before those assignments.
     */
    public PolygonDescriptor() {
        this.mode = SelectionMode.Nothing;
        this.title = "";
        this.index = 0;
        this.hasPoints = false;
        this.hasLimits = false;
        this.hasGrid = false;
        this.text = "";
        this.summary = "";
        this.keyOrigin = PolygonDescriptor.labels[15];
        this.keyEnd = PolygonDescriptor.labels[14];
        this.keyRange = PolygonDescriptor.labels[12];
        this.keyStart = PolygonDescriptor.labels[17];
        this.keyPoint = PolygonDescriptor.labels[13];
        this.keyName = PolygonDescriptor.labels[16];
        this.keyUnit = PolygonDescriptor.labels[11];
        this.rawValue = "";
        this.withUnits = true;
        this.unitX = 0.0d;
        this.unitY = 0.0d;
        this.pointX = 0.0d;
        this.pointY = 0.0d;
        this.pointUsage = PolygonUsage.NotUsed;
        this.depth = 0.0d;
        this.areaUsage = PolygonUsage.NotUsed;
        this.extra = 0.0d;
        this.extraUsage = PolygonUsage.NotUsed;
        this.decimals = 1;
        this.isModified = false;

        try {
            this.loadSettings();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    //#endregion

    //#region Methods
    public void loadSettings() {
        // Reads the decimal count from the current context's settings, then the ensemble flags
        // from the shared instance; an exception stops the remaining steps, leaving fields already
        // set and the rest unchanged.
        try {
            AppContext app = AppContext.getInstance();

            this.decimals = AppContext.getCurrent().getSettings().getDecimals();

            EnsembleFlags flags = app.getEnsembleFlags();
            this.source = flags;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Starts from summary and appends fragments chosen by which key the summary equals, ignoring
     * case; every check reads the field rather than the local being built, so the name branch
     * replacing the text does not change which later branches run.
     */
    public String getDescription() {
        int flowFlag = com.BrasaLin.DelayCorrection.flowFlag;
        try {
            String summary = this.summary;
            // When DelayCorrection.flowFlag is nonzero, only the name key is tested; it appends
            // labels[8] and the depth, plus labels[3] when areaUsage is Inside, and every other
            // key returns the summary unchanged.
            if (flowFlag != 0) {
                // alternate path taken when the flag is set
                if (this.summary.equalsIgnoreCase(this.keyName)) {
                    summary = summary + PolygonDescriptor.labels[8] + Double.toString(this.depth);
                    if (this.areaUsage == PolygonUsage.Inside)
                        summary = summary + PolygonDescriptor.labels[3];
                }
                return summary;
            }

            // Unlike the other branches, this one replaces the text with rawValue formatted
            // through labels[0] instead of appending to it.
            if (this.summary.equalsIgnoreCase(this.keyName))
                summary = String.format(PolygonDescriptor.labels[0], this.rawValue);

            if (this.summary.equalsIgnoreCase(this.keyUnit))
                summary = summary + PolygonDescriptor.labels[1];

            if (this.summary.equalsIgnoreCase(this.keyPoint)) {
                if (this.withUnits)
                    summary = summary + PolygonDescriptor.labels[6];
                else
                    summary = summary + PolygonDescriptor.labels[5];
            }

            if (this.summary.equalsIgnoreCase(this.keyStart)) {
                // For pointX 1.5 and pointY 2.0 this appends labels[4], "1.5", labels[7] and
                // "2.0", then labels[2] if pointUsage is Inside or labels[3] if it is Outside;
                // NotUsed adds nothing.
                summary = summary + PolygonDescriptor.labels[4] + Double.toString(this.pointX) + PolygonDescriptor.labels[7] + Double.toString(this.pointY);
                if (this.pointUsage == PolygonUsage.Inside)
                    summary = summary + PolygonDescriptor.labels[2];
                if (this.pointUsage == PolygonUsage.Outside)
                    summary = summary + PolygonDescriptor.labels[3];
            }

            if (this.summary.equalsIgnoreCase(this.keyRange)) {
                summary = summary + PolygonDescriptor.labels[10] + Double.toString(this.extra);
                if (this.extraUsage == PolygonUsage.Inside)
                    summary = summary + PolygonDescriptor.labels[2];
                if (this.extraUsage == PolygonUsage.Outside)
                    summary = summary + PolygonDescriptor.labels[3];
            }

            // The depth and its areaUsage follow the same pattern as the point and extra branches.
            if (this.summary.equalsIgnoreCase(this.keyEnd)) {
                summary = summary + PolygonDescriptor.labels[8] + Double.toString(this.depth);
                if (this.areaUsage == PolygonUsage.Inside)
                    summary = summary + PolygonDescriptor.labels[2];
                if (this.areaUsage == PolygonUsage.Outside)
                    summary = summary + PolygonDescriptor.labels[3];
            }

            return summary;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // Any exception is recorded, and labels[9] is returned in place of a partly built
            // text.
            return PolygonDescriptor.labels[9];
        }
    }
    //#endregion

}// end of PolygonDescriptor class
