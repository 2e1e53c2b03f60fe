/*
 * Holds the editable settings of one polygon-related item as public fields and turns them into a
 * short display string. Construction calls loadSettings, which copies the format version and
 * execution flags from AppContext2; buildSummary then compares text against the key fields to
 * decide which values and label-table suffixes to append. Failures in either method go to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonSettings2 {
    public int formatVersion = 1;
    public ExecutionFlags project;
    public ModeType mode = ModeType.Nothing;
    public String label = "";
    public int index = 0;
    public boolean enabled = false;
    public boolean visible = false;
    public boolean locked = false;
    public String title = "";
    public String text = "";
    /**
     * labels is static and filled at class initialization, before any instance initializer runs,
     * so these defaults can read it although it is declared below.
     */
    public String keyAlpha = labels[12];
    public String keyBeta = labels[15];
    public String keyGamma = labels[11];
    public String keyDelta = labels[14];
    public String keyEpsilon = labels[13];
    public String keyZeta = labels[17];
    public String keyEta = labels[16];
    public String formatArgs = "";
    public boolean useSuffix = true;
    public double offsetX = 0;
    public double offsetY = 0;
    public double centerX = 0;
    public double centerY = 0;
    public PolygonUsage centerUsage = PolygonUsage.NotUsed;
    public double radius = 0;
    public PolygonUsage radiusUsage = PolygonUsage.NotUsed;
    public double angle = 0;
    public PolygonUsage angleUsage = PolygonUsage.NotUsed;
    public boolean modified = false;
    public String description;

    private static final String[] labels;

    public PolygonSettings2() {
        try {
            loadSettings();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * If any step throws, the remaining fields keep their defaults; for example project stays null
     * when the version lookup fails, and formatVersion stays 1.
     */
    public void loadSettings() {
        try {
            AppContext2 appContext = AppContext2.getInstance();
            formatVersion = AppContext2.current().getOptions().getVersion();
            project = appContext.getExecutionFlags();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public String buildSummary() {
        // A non-zero RuntimeFlags.state takes a short path that handles only keyZeta, appending
        // the radius and marking only the Inside case, then returns early.
        final int flag = RuntimeFlags.state;
        String summary = text;
        try {
            if (flag != 0) {
                if (text.equalsIgnoreCase(keyZeta)) {
                    // For radius 2.5, Double.toString yields "2.5", appended right after
                    // labels[7].
                    summary += labels[7] + Double.toString(radius);
                    if (radiusUsage == PolygonUsage.Inside)
                        summary += labels[0];
                }
                return summary;
            }
            // Unlike the other keys, a keyZeta match replaces text with labels[8] formatted with
            // formatArgs instead of appending to it.
            if (text.equalsIgnoreCase(keyZeta))
                summary = String.format(labels[8], formatArgs);
            // These are separate ifs, not else-ifs, so every key that matches text ignoring case
            // contributes, in this order; a NotUsed usage adds no suffix.
            if (text.equalsIgnoreCase(keyEta))
                summary += labels[5];
            if (text.equalsIgnoreCase(keyEpsilon)) {
                summary += (useSuffix) ? labels[1] : labels[3];
            }
            if (text.equalsIgnoreCase(keyDelta)) {
                summary += labels[10] + Double.toString(centerX) + labels[4] + Double.toString(centerY);
                if (centerUsage == PolygonUsage.Inside)
                    summary += labels[2];
                if (centerUsage == PolygonUsage.Outside)
                    summary += labels[0];
            }
            if (text.equalsIgnoreCase(keyGamma)) {
                summary += labels[6] + Double.toString(angle);
                if (angleUsage == PolygonUsage.Inside)
                    summary += labels[2];
                if (angleUsage == PolygonUsage.Outside)
                    summary += labels[0];
            }
            if (text.equalsIgnoreCase(keyBeta)) {
                summary += labels[7] + Double.toString(radius);
                if (radiusUsage == PolygonUsage.Inside)
                    summary += labels[2];
                if (radiusUsage == PolygonUsage.Outside)
                    summary += labels[0];
            }
        }
        catch (Exception e) {
            // A null text makes equalsIgnoreCase throw, which lands here and replaces the whole
            // summary with labels[9].
            ExceptionMonitor.add(e);
            summary = labels[9];
        }
        return summary;
    }

    // Decodes the XOR-encoded string table.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        labels = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                // Same five-key, position-based scheme as the other label tables, with its own key
                // values.
                switch (j % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            PolygonSettings2.labels[i] = new String(chars).intern();
        }
    }
}
