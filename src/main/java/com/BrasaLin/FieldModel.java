/*
 * Contract for an indexed collection of named tables. It supports lookup by position, name or key,
 * access to the first and last entries, and adding a table under a name with a list of aliases.
 */
package com.BrasaLin;

import java.util.List;

public interface FieldModel
{
    int size();

    String nameAt(int index);

    com.SoldeBex.Data.Table_Abstract itemAt(int index);

    com.SoldeBex.Data.Table_Abstract altItemAt(int index);

    int indexOf(String name);
    com.SoldeBex.Data.Table_Abstract first();
    com.SoldeBex.Data.Table_Abstract last();

    int indexOfKey(String key) throws Exception;

    void addEntry(com.SoldeBex.Data.Table_Abstract item, String name, List<String> aliases) throws
        Exception;
}
