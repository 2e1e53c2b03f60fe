package com.BrasaLin;

import java.util.List;

public interface FieldModel
{
    int size();

    String nameAt(int index);

    com.DataTable2 itemAt(int index);

    com.DataTable2 altItemAt(int index);

    int indexOf(String name);
    com.DataTable2 first();
    com.DataTable2 last();

    int indexOfKey(String key) throws Exception;

    void addEntry(com.DataTable2 item, String name, List<String> aliases) throws
        Exception;
}
