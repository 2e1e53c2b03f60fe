/*
 * Presents a ConflictTabbedPane as a named item, reporting title, unit and description from a
 * static table and always claiming to be visible. The constructor hands the superclass the
 * application's column manager, the same title text and DataKind.Geometry.
 */
package com.BrasaLin;

public class GeometryWorker
        extends ConflictTabbedPane
        implements NamedItem
{

    // ////////////////////////////////////////////////////////////
    // CONSTANTS
    // ////////////////////////////////////////////////////////////

    @Override
    public String getUnit() 
    {
        return strings[1];
    }

    @Override
    public String getTitle()
    {
        return strings[0];
    }

    @Override
     public String getDescription()
    {
        return strings[2];
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    // ////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    // ////////////////////////////////////////////////////////////

    public GeometryWorker()
    {
        // The static initializer runs at class initialization, before any constructor, so
        // strings[0] is already filled here even though the field is declared below.
        super(AppContext2.getInstance().columnManager(), strings[0], DataKind.Geometry);
    }


    /**
     * Same scheme as the other tables: per-character XOR with a five-value cycling key, then
     * interning.
     */
    private static final String[] strings;
    static {
        String[] tempArray = new String[3];
        tempArray[0] = "";
        tempArray[1] = "";
        tempArray[2] = "";
        for (int i = tempArray.length-1; i >= 0; i--)
        {
            char[] tempChars = tempArray[i].toCharArray();
            for (int j = 0; j<tempChars.length; j++)
            {
                int k = j % 5;
                int key = k==0?123:(k==1?72:(k==2?34:(k==3?100:105)));
                tempChars[j] ^= key;
            }
            tempArray[i] = new String(tempChars).intern();
        }
        strings = tempArray;
    }

}
