/*
 * Defines an always-enabled settings tab for Model.Geometry whose name, description and category
 * are fixed strings decoded once in the static initializer. The constructor passes the
 * application's settings and the same description string that getDescription returns to the
 * SettingsTabPane constructor.
 */
package com.BrasaLin;

public class GeometryTool extends SettingsTabPane implements Levelled
{
    private static final String[] strings;

    static
    {
        strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
    }

    // Reverses the XOR scrambling of the embedded strings
    private static String decode(String text)
    {
        // A positional XOR with its own five keys: each character's key depends only on its index
        // modulo 5, and the result is interned.
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getDescription()
    {
        return strings[1];
    }

    @Override
    public String getCategory()
    {
        return strings[2];
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    public GeometryTool()
    {
        // strings is already filled here, because the static initializer runs when the class is
        // initialized, before any instance is built.
        super(AppContext.get().getSettings(), strings[1], Model.Geometry);
    }
}
