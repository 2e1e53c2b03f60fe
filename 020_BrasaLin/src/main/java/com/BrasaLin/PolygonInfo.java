/*
 * Holds the settings of one polygon entry, such as offsets, radius, their inside or outside usage
 * and a set of key labels. It also turns them into a readable description. The constructor sets
 * the key labels and numeric defaults first, then pulls the scale factor and data store from
 * AppContext. Failures there are logged through ExceptionMonitor instead of being thrown. describe
 * compares the description case-insensitively with each key label and appends the matching values,
 * so the result depends on which label the description equals.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonInfo {
    public String label;
    public DataStore store;
    public ResultMode mode = ResultMode.Nothing;
    public String text = "";
    public int index = 0;
    public boolean inverted = false;
    public boolean enabled = false;
    public boolean locked = false;
    public String name = "";
    public String description = "";
    public String keyLabelA;
    public String keyLabelB;
    public String keyLabelC;
    public String keyLabelD;
    public String keyLabelE;
    public String keyLabelF;
    public String keyLabelG;
    public String formatArg;
    public boolean showMarker;
    public double minX;
    public double minY;
    public double offsetX;
    public double offsetY;
    public PolygonUsage usageX;
    public double radius;
    public PolygonUsage radiusUsage;
    public double offsetZ;
    public PolygonUsage offsetUsage;
    public int scaleFactor;
    public boolean dirty;
    private static final String[] strings;

    // decodes the XOR-masked text table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0: key = 51; break;
                    case 1: key = 107; break;
                    case 2: key = 43; break;
                    case 3: key = 78; break;
                    default: key = 126; break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * Every usage starts at NotUsed and the scale factor at 1, and these defaults stay if
     * loadSettings fails.
     */
    public PolygonInfo() {
        this.keyLabelA = strings[16];
        this.keyLabelB = strings[11];
        this.keyLabelC = strings[17];
        this.keyLabelD = strings[15];
        this.keyLabelE = strings[13];
        this.keyLabelF = strings[12];
        this.keyLabelG = strings[14];
        this.formatArg = "";
        this.showMarker = true;
        this.minX = 0.0D;
        this.minY = 0.0D;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.usageX = PolygonUsage.NotUsed;
        this.radius = 0.0D;
        this.radiusUsage = PolygonUsage.NotUsed;
        this.offsetZ = 0.0D;
        this.offsetUsage = PolygonUsage.NotUsed;
        this.scaleFactor = 1;
        this.dirty = false;

        try {
            this.loadSettings();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * The scale factor is read before the store. If reading the preferences throws, store keeps
     * its previous value and the exception is only logged.
     */
    public void loadSettings() {
        try {
            AppContext context = AppContext.getInstance();
            this.scaleFactor = AppContext.getPreferences().getScaleSettings().getScaleFactor();
            this.store = context.getDataStore();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Starts from the description and lets each matching label branch append to it. Any exception,
     * such as a NullPointerException when description has been set to null, returns the fallback
     * text strings[6].
     */
    public String describe() {
        int flag = Config.instanceCount;
        String message = this.description;

        try {
            if(flag != 0) {
                // with a non-zero counter only the keyLabelF test applies, with the radius text
                if(this.description.equalsIgnoreCase(this.keyLabelF)) {
                    message = message + strings[8] + Double.toString(this.radius);
                    if(this.radiusUsage == PolygonUsage.Inside) {
                        message = message + strings[7];
                    }
                }

                return message;
            }

            // This branch replaces the message with formatArg formatted through strings[4] instead
            // of appending to it, and later matches append to that result.
            if(this.description.equalsIgnoreCase(this.keyLabelF)) {
                message = String.format(strings[4], this.formatArg);
            }

            if(this.description.equalsIgnoreCase(this.keyLabelG)) {
                message = message + strings[0];
            }

            // showMarker only chooses which of two suffixes is added. No number is shown for this
            // label.
            if(this.description.equalsIgnoreCase(this.keyLabelE)) {
                if(this.showMarker) {
                    message = message + strings[10];
                } else {
                    message = message + strings[9];
                }
            }

            // Both offsets are written with Double.toString, so 1.5 and 0.0 appear as "1.5" and
            // "0.0". A usage of NotUsed adds no suffix.
            if(this.description.equalsIgnoreCase(this.keyLabelD)) {
                message = message + strings[3] + Double.toString(this.offsetX) + strings[5] + Double.toString(this.offsetY);
                if(this.usageX == PolygonUsage.Inside) {
                    message = message + strings[2];
                }

                if(this.usageX == PolygonUsage.Outside) {
                    message = message + strings[7];
                }
            }

            // Same pattern as the offset pair, with offsetZ and offsetUsage.
            if(this.description.equalsIgnoreCase(this.keyLabelC)) {
                message = message + strings[1] + Double.toString(this.offsetZ);
                if(this.offsetUsage == PolygonUsage.Inside) {
                    message = message + strings[2];
                }

                if(this.offsetUsage == PolygonUsage.Outside) {
                    message = message + strings[7];
                }
            }

            // Same pattern again, with radius and radiusUsage.
            if(this.description.equalsIgnoreCase(this.keyLabelB)) {
                message = message + strings[8] + Double.toString(this.radius);
                if(this.radiusUsage == PolygonUsage.Inside) {
                    message = message + strings[2];
                }

                if(this.radiusUsage == PolygonUsage.Outside) {
                    message = message + strings[7];
                }
            }

            return message;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return strings[6];
        }
    }
}
