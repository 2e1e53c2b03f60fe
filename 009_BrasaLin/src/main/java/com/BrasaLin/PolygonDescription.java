package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonDescription
{
    //--------------------------------------------------------------------------------------------------------

    /**
     * Value loaded from the application settings
     */
    public int version;

    /**
     * Reference filter
     */
    public Filter source;

    /**
     * Calibration state
     */
    public CalibrationContext state;

    /**
     * User text label
     */
    public String label;

    /**
     * Index of this polygon
     */
    public int index;

    /**
     * True to contain data, False if nothing specified
     */
    public boolean isSet;

    /**
     * True to lock from changes by users
     */
    public boolean isLocked;

    /**
     * True to suppress display
     */
    public boolean isHidden;

    /**
     * Text comment associated with the polygon
     */
    public String comment;

    /**
     * Key that selects which summary describe() builds
     */
    public String text;

    /**
     * Key for displaying units in the polygon text
     */
    public String keyUnits;

    /**
     * Key for displaying the tolerance in the polygon text
     */
    public String keyRadius;

    /**
     * Key for displaying the angle in the polygon text
     */
    public String keyInside;

    /**
     * Key for displaying vertex in the polygon text
     */
    public String keyVertex;

    /**
     * Key for displaying flag status in the polygon text
     */
    public String keyFlag;

    /**
     * Key for displaying the unit name in the polygon text
     */
    public String keyFormat;

    /**
     * Key for the plain polygon text
     */
    public String keyPlain;

    /**
     * Units or generic description of this polygon
     */
    public String unitName;

    /**
     * Flag state shown in the polygon text
     */
    public boolean enabled;

    /**
     * x-data value
     */
    public double startX;

    /**
     * y-data value
     */
    public double startY;

    /**
     * X center coordinate
     */
    public double centerX;

    /**
     * Y center coordinate
     */
    public double centerY;

    /**
     * Scoring rule for centerXY point
     */
    public PolygonUsage pointUsage;

    /**
     * Tolerance value
     */
    public double tolerance;

    /**
     * Scoring rule for tolerance
     */
    public PolygonUsage edgeUsage;

    /**
     * Orientation angle
     */
    public double angle;

    /**
     * Scoring rule for angle
     */
    public PolygonUsage angleUsage;

    /**
     * Flags state of the object changed and needs to be updated
     */
    public boolean isDirty;

    /**
     * Text string summarizing the polygon
     */
    public String summary;

    //--------------------------------------------------------------------------------------------------------

    public PolygonDescription()
    {
        version = 1;
        state = CalibrationContext.Nothing;
        label = "";
        index = 0;
        isSet = false;
        isLocked = false;
        isHidden = false;
        comment = "";
        text = "";
        keyUnits = keyTable[5];
        keyRadius = keyTable[2];
        keyInside = keyTable[4];
        keyVertex = keyTable[6];
        keyFlag = keyTable[3];
        keyFormat = keyTable[1];
        keyPlain = keyTable[0];
        unitName = "";

        enabled = true;
        startX = 0.0;
        startY = 0.0;
        centerX = 0.0;
        centerY = 0.0;
        pointUsage = PolygonUsage.NotUsed;
        tolerance = 0.0;
        edgeUsage = PolygonUsage.NotUsed;
        angle = 0.0;
        angleUsage = PolygonUsage.NotUsed;
        isDirty = false;

        try
        {
            loadSettings();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Loads settings from the application context.
     */
    public void loadSettings()
    {
        try
        {
            AppContext app = AppContext.getInstance();

            version = AppContext.getDefaults().getLayerSet().getLastIndex();
            source = app.getFilter();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Writes a description of the polygon to the text field.
     *
     * @return Text description of the polygon
     */
    public String describe()
    {
        String output = "";

        try
        {
            output = text;

            // Display unit name information
            if (text.equalsIgnoreCase(keyFormat))
            {
                output = String.format(keyTable[12], unitName);
            }

            if (text.equalsIgnoreCase(keyPlain))
            {
                output += keyTable[9];
            }

            // Display flag information
            if (text.equalsIgnoreCase(keyFlag))
            {
                if (enabled)
                {
                    output += keyTable[11];
                }
                else
                {
                    output += keyTable[7];
                }
            }

            // Display vertex information
            if (text.equalsIgnoreCase(keyVertex))
            {
                output += keyTable[8] + Double.toString(centerX) + keyTable[17] + Double.toString(centerY);

                // Display usage
                if (pointUsage == PolygonUsage.Inside)
                {
                    output += keyTable[14];
                }
                if (pointUsage == PolygonUsage.Outside)
                {
                    output += keyTable[16];
                }
            }

            // Display angle information
            if (text.equalsIgnoreCase(keyInside))
            {
                output += keyTable[10] + Double.toString(angle);

                // Display usage
                if (angleUsage == PolygonUsage.Inside)
                {
                    output += keyTable[14];
                }
                if (angleUsage == PolygonUsage.Outside)
                {
                    output += keyTable[16];
                }
            }

            // Display tolerance information
            if (text.equalsIgnoreCase(keyRadius))
            {
                output += keyTable[15] + Double.toString(tolerance);

                // Display usage
                if (edgeUsage == PolygonUsage.Inside)
                {
                    output += keyTable[14];
                }
                if (edgeUsage == PolygonUsage.Outside)
                {
                    output += keyTable[16];
                }
            }
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            output = keyTable[13];
        }

        return output;
    }

    private static final String[] keyTable = decode(new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    });

    /**
     * Decodes each entry by XOR with a repeating five-value key.
     */
    private static String[] decode(String[] encoded)
    {
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }

    //--------------------------------------------------------------------------------------------------------
}
