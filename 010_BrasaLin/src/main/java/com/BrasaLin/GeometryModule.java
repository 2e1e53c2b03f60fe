/*
 * Defines a tab pane built on the application database, with the first string entry and
 * ModelState.Geometry passed to its parent. It always reports itself available. Its title,
 * subtitle and label come from a static string table, and the subtitle reuses the entry given to
 * the constructor.
 */
package com.BrasaLin;

public class GeometryModule extends TabbedDataPane implements Describable
{

    public GeometryModule()
    {
        super(AppContext.getInstance().getDatabase(), strings[0], ModelState.Geometry);
    }

    @Override
    public String getTitle()
    {
        return strings[2];
    }

    @Override
    public String getSubtitle()
    {
        return strings[0];
    }

    @Override
    public String getLabel()
    {
        return strings[1];
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    private static final String[] strings;

    // Decodes the XOR-masked label strings.
    static
    {
        String[] decoded = new String[3];

        for (int index = 0; index < decoded.length; ++index)
        {
            char[] chars = "".toCharArray();

            for (int n = 0; n < chars.length; ++n)
            {
                // Each character is XORed with the key character at position n modulo 5, so the
                // five-character key repeats along the string.
                chars[n] = (char) (chars[n] ^ "g:uEO".charAt(n % 5));
            }

            decoded[index] = new String(chars).intern();
        }

        strings = decoded;
    }
}
