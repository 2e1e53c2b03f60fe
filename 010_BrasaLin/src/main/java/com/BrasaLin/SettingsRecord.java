/*
 * Holds four text settings bound to the Document2 it was created for, which cannot be changed.
 */
package com.BrasaLin;

public class SettingsRecord {
    String code, subtitle, path, title;
    final Document2 owner;
    protected SettingsRecord(Document2 d) {owner = d;}
}//SettingsRecord
