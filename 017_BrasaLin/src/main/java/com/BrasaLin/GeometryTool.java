/*
 * A viewport tool that is also selectable: it is built on the application's shared viewport with
 * the Geometry panel type. It answers the short name, title and description from a static string
 * table that is decoded once when the class is initialized, and it always reports itself geometry
 * compatible.
 */
package com.BrasaLin;

/**
 * Geometry tool.
 */
public class GeometryTool extends ViewportTool implements Selectable
{
    /**
     * Constructor.
     */
    public GeometryTool()
    {
        // Reading the static table here is valid because the static block finishes during class
        // initialization, before any constructor runs. The entry passed is the same one
        // getDescription returns.
        super(AppContext.getInstance().getViewport(), strings[2], PanelType.Geometry);
    }

    /**
     * @see Selectable#getShortName()
     */
    @Override
    public String getShortName()
    {
        return strings[0];
    }

    /**
     * @see Selectable#getTitle()
     */
    @Override
    public String getTitle()
    {
        return strings[1];
    }

    /**
     * @see Selectable#getDescription()
     */
    @Override
    public String getDescription()
    {
        return strings[2];
    }

    /**
     * @see Selectable#isGeometryCompatible()
     */
    @Override
    public boolean isGeometryCompatible()
    {
        return true;
    }
    private final static String[] strings;
    static
    {
        // Strings are stored XOR-encoded with a five-value key.
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // The key depends only on the character's position modulo 5: position 7 gives 7 %
                // 5 = 2 and so uses 91.
                switch (i % 5)
                {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
