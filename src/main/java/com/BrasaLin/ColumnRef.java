package com.BrasaLin;

/** The column a NamedValueListener is handed with a name. */
public interface ColumnRef
{
}
