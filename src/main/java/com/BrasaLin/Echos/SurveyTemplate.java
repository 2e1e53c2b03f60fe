/*
 * Describes a survey layout as a code, a title and two ordered lists of ColumnInfo entries. Two
 * static factories build preset layouts from the class's string table. The getters return the live
 * lists, so callers, including the factories, add columns to them directly.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class SurveyTemplate {
    
    String code;
    String title;
    /**
     * Each instance gets its own lists. The getters return these same objects rather than copies,
     * so additions made through them change the template.
     */
    List<ColumnInfo> primaryItems = new ArrayList<ColumnInfo>();
    List<ColumnInfo> secondaryItems = new ArrayList<ColumnInfo>();
    
    /**
     * Has the same effect as setTitleValue; both simply assign title.
     */
    public void setTitle(String title) {
	this.title = title;
    }

    public List<ColumnInfo> getPrimaryItems() {
        return primaryItems;
    }

    public List<ColumnInfo> getSecondaryItems() {
        return secondaryItems;
    }
    
    /**
     * Gets the code.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the code.
     *
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the title to set
     */
    public void setTitleValue(String title) {
        this.title = title;
    }

    /**
     * Builds code strings[11] and title strings[12], with three primary columns in order item,
     * item2, item3 and one secondary column. strings[12] is reused as the title and as the middle
     * argument of item2 and item3.
     */
    public static SurveyTemplate createDefaultSurvey() {
        SurveyTemplate result = new SurveyTemplate();
        result.setCode(SurveyTemplate.strings[11]);
        result.setTitleValue(SurveyTemplate.strings[12]);
        ColumnInfo item = new ColumnInfo(SurveyTemplate.strings[9], SurveyTemplate.strings[10], SurveyTemplate.strings[10]);
        ColumnInfo item2 = new ColumnInfo(SurveyTemplate.strings[7], SurveyTemplate.strings[12], SurveyTemplate.strings[0]);
        ColumnInfo item3 = new ColumnInfo(SurveyTemplate.strings[5], SurveyTemplate.strings[12], SurveyTemplate.strings[1]);
        ColumnInfo item4 = new ColumnInfo(SurveyTemplate.strings[3], SurveyTemplate.strings[12], SurveyTemplate.strings[4]);
        result.getPrimaryItems().add(item);
        result.getPrimaryItems().add(item2);
        result.getPrimaryItems().add(item3);
        result.getSecondaryItems().add(item4);
        return result;
    }
    
    /**
     * Reuses the same first and third arguments as createDefaultSurvey for its columns but swaps
     * the middle arguments to strings[6] and strings[2]. It also drops the first primary column,
     * leaving two primary columns and one secondary. strings[1] serves both as the title and as
     * item3's third argument.
     */
    public static SurveyTemplate createAlternateSurvey() {
        SurveyTemplate result = new SurveyTemplate();
        result.setCode(SurveyTemplate.strings[8]);
        result.setTitleValue(SurveyTemplate.strings[1]);
        
        ColumnInfo item2 = new ColumnInfo(SurveyTemplate.strings[7], SurveyTemplate.strings[6], SurveyTemplate.strings[0]);
        ColumnInfo item3 = new ColumnInfo(SurveyTemplate.strings[5], SurveyTemplate.strings[6], SurveyTemplate.strings[1]);
        ColumnInfo item4 = new ColumnInfo(SurveyTemplate.strings[3], SurveyTemplate.strings[2], SurveyTemplate.strings[4]);
        result.getPrimaryItems().add(item2);
        result.getPrimaryItems().add(item3);
        result.getSecondaryItems().add(item4);
        return result;
    }
    
    
    /**
     * Filled once by the static initializer; the factory methods read indices 0 to 12.
     */
    private static final String[] strings;
    
    static {
        // Fills 13 slots through the same kind of state loop as the one in EchosLoader. The pass
        // with cipher -1 stores index 0, and each pass with handle k stores index k+1. Handle 11
        // stores index 12, the last slot, and exits through the labeled break.
        String[] decrypted = new String[13];
        String[] current = decrypted;
        int index = 0;
        String buffer = "";
        int cipher = -1;
        decode:
        while (true) {
            int handle = cipher;
            char[] array = buffer.toCharArray();
            int length = array.length;
            char[] slice = array;
            int offset = 0;
            for (offset = 0; length > offset; offset++) {
                char p0 = slice[offset];
                char thru = 87;
                // Uses five position keys of its own, chosen by offset mod 5, different from the
                // ones in EchosLoader.
                switch (offset % 5) {
                    case 0: {
                        thru = 106;
                        break;
                    }
                    case 1: {
                        thru = 84;
                        break;
                    }
                    case 2: {
                        thru = 59;
                        break;
                    }
                    case 3: {
                        thru = 31;
                        break;
                    }
                    default: {
                        thru = 87;
                        break;
                    }
                }
                slice[offset] = (char)(p0 ^ thru);
            }
            String source = new String(slice).intern();
            switch (handle) {
                case 0: {
                    current[index] = source;
                    current = decrypted;
                    index = 2;
                    buffer = "";
                    cipher = 1;
                    break;
                }
                case 1: {
                    current[index] = source;
                    current = decrypted;
                    index = 3;
                    buffer = "";
                    cipher = 2;
                    break;
                }
                case 2: {
                    current[index] = source;
                    current = decrypted;
                    index = 4;
                    buffer = "";
                    cipher = 3;
                    break;
                }
                case 3: {
                    current[index] = source;
                    current = decrypted;
                    index = 5;
                    buffer = "";
                    cipher = 4;
                    break;
                }
                case 4: {
                    current[index] = source;
                    current = decrypted;
                    index = 6;
                    buffer = "";
                    cipher = 5;
                    break;
                }
                case 5: {
                    current[index] = source;
                    current = decrypted;
                    index = 7;
                    buffer = "";
                    cipher = 6;
                    break;
                }
                case 6: {
                    current[index] = source;
                    current = decrypted;
                    index = 8;
                    buffer = "";
                    cipher = 7;
                    break;
                }
                case 7: {
                    current[index] = source;
                    current = decrypted;
                    index = 9;
                    buffer = "";
                    cipher = 8;
                    break;
                }
                case 8: {
                    current[index] = source;
                    current = decrypted;
                    index = 10;
                    buffer = "";
                    cipher = 9;
                    break;
                }
                case 9: {
                    current[index] = source;
                    current = decrypted;
                    index = 11;
                    buffer = "";
                    cipher = 10;
                    break;
                }
                case 10: {
                    current[index] = source;
                    current = decrypted;
                    index = 12;
                    buffer = "";
                    cipher = 11;
                    break;
                }
                case 11: {
                    current[index] = source;
                    break decode;
                }
                default: {
                    current[index] = source;
                    current = decrypted;
                    index = 1;
                    buffer = "";
                    cipher = 0;
                    break;
                }
            }
        }
        strings = decrypted;
    }
}
