package com.BrasaLin;

import com.ColumnType;

public class FieldDefinition {
    public String name;
    public ColumnType type = ColumnType.Int;
    public String defaultValue;
    public String description;

    public FieldDefinition(String name, String defaultValue, ColumnType type) {
        this.name = "";
        this.type = ColumnType.Int;
        this.defaultValue = "";
        this.description = "";
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public FieldDefinition(String name, String typeText, String descriptionText, String defaultText) {
        int bypass = TableSetting.bypass;
        this.name = "";
        this.type = ColumnType.Int;
        this.defaultValue = "";
        this.description = "";
        this.name = name.trim();
        this.defaultValue = defaultText.trim();
        this.description = descriptionText.trim();
        String typeName = typeText.trim();
        this.type = ColumnType.Int;
        if (bypass == 0) {
            if (typeName.equals(strings[1])) {
                this.type = ColumnType.Int;
                return;
            }
            if (typeName.equals(strings[0])) {
                this.type = ColumnType.Float;
                return;
            }
            if (typeName.equals(strings[2])) {
                this.type = ColumnType.Double;
                return;
            }
        }
        System.out.println(strings[3] + typeName);
    }

    private static final String[] strings;

    // XOR-decoded string table
    static {
        String[] encoded = { "", "", "", "" };
        String[] arrstring = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] arrc = encoded[n].toCharArray();
            for (int i = 0; i < arrc.length; ++i) {
                arrc[i] = (char) (arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 10 : 84) : 109) : 19) : 46));
            }
            arrstring[n] = new String(arrc).intern();
        }
        strings = arrstring;
    }
}
