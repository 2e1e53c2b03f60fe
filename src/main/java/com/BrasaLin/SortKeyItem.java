package com.BrasaLin;

/**
 * Describes one sort key: its header selector and the names derived from the header name.
 */
public class SortKeyItem
{
    /** Selector for the header */
    public LoopFlags picker;
    /** Header name */
    public String headerName;
    /** Header name with the label suffix */
    public String label;
    /** Header name with the key suffix */
    public String keyName;
    /** The default value for the header */
    public String defaultValue;
    /** String describing this object */
    public String description;

    public SortKeyItem(ParameterBinder parentLibrary, String keyName, LoopFlags picker,
                       String defaultValue, String description)
    {
        int state = com.SoldeBex.Shared.ExceptionMonitor.a;
        owner = parentLibrary;
        this.picker = picker;
        headerName = keyName;
        label = keyName + text(1);
        this.keyName = keyName + text(0);
        this.defaultValue = defaultValue;
        this.description = description;
        if (state != 0)
        {
            int counter = ProjectSession.flowCounter;
            counter++;
            ProjectSession.flowCounter = counter;
        }
    }

    final ParameterBinder owner;

    private static final String[] strings;

    private static String text(int index)
    {
        return strings[index];
    }

    // Decodes the string table
    static
    {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            strings[i] = new String(chars).intern();
        }
    }
}
