/*
 * Exposes a geometry tab as a chart data source whose id, name and description come from a
 * three-entry static table filled when the class loads. The constructor passes the application's
 * column manager, the name entry and DataKind.Geometry to ConflictTabbedPane. isAvailable checks
 * no state and returns true.
 */
package com.BrasaLin;

public class GeometryLayer extends ConflictTabbedPane implements ChartDataSource
{

    @Override
    public String id()
	{
		// The id comes from the third table entry, separate from the entries used for name and
		// description.
		return strings[2];
	}

    @Override
    public String name()
    {
        // This same entry is passed to the superclass constructor, so the reported name and the
        // tab's title argument always match.
        return strings[0];
    }

    @Override
    public String description()
    {
        return strings[1];
    }

    @Override
    public boolean isAvailable()
	{
		return true;
	}

    public GeometryLayer()
    {
        // The column manager is looked up from the singleton once, when the layer is constructed.
        super(AppContext2.getInstance().columnManager(), strings[0], DataKind.Geometry);
    }



    /*
     *  Class string fields
     */
    private static final String[] strings;


    static {
        // Builds the three-entry table: each character is XORed with a key picked by its index
        // modulo 5, and each result is interned.
        String[] s = new String[3];

        /*
         * Decrypt encrypted string fields
         */
        for (int field = 0; field < s.length; ++field) {
            String fieldCharsToString = "";
            char[] chars = fieldCharsToString.toCharArray();
            int length = chars.length;

            for (int charIndex = 0; charIndex < length; ++charIndex) {
                char c = chars[charIndex];

                switch (charIndex % 5) {
                    case 0: {
                        c ^= '\'';
                        break;
                    }
                    case 1: {
                        c ^= '\u0018';
                        break;
                    }
                    case 2: {
                        c ^= 'j';
                        break;
                    }
                    case 3: {
                        c ^= 'p';
                        break;
                    }
                    default: {
                        c ^= '[';
                    }
                }
                chars[charIndex] = c;
            }

            s[field] = new String(chars).intern();
        }

        strings = s;
    }

}
