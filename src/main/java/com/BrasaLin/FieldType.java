package com.BrasaLin;

/**
 * The kinds of fields the shot and receiver tables are read from and written to a text file by:
 * each kind has the number of fields a line holds, the first of them the key that finds the row.
 */
public enum FieldType
{
    /** key, x, y */
    Coords(3),
    /** key, field file id */
    FFID(2),
    /** key, field file id, point number */
    FFIDPointNumber(3),
    /** key, combined line and point number */
    CombinedLinePoint(2),
    /** key, line number, point number */
    LinePoint(3);

    public final int fieldCount;

    FieldType(int fieldCount)
    {
        this.fieldCount = fieldCount;
    }
}
