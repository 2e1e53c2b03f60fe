/*
 * Describes a table layout by a code, a title and two lists of ColumnInfo, one for columns and one
 * for rows. The two factory methods fill these from a fixed string table built at class load time;
 * the default layout has three columns and one row, the alternative two columns and one row.
 * getColumns and getRows hand out the live lists, and the factories add entries to them directly
 * through those getters.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class SurveyTemplate {

    String code;
    String title;
    /**
     * Both lists start empty and are returned as is, so changes made by callers show up in the
     * template.
     */
    List<ColumnInfo> columns = new ArrayList<>();
    List<ColumnInfo> rows =  new ArrayList<>();
    private static final String[] strings;
    static {
        // Same scheme as the loader's table but with 13 slots and the keys 0x31, 0x2c, 0x0b, 0x09,
        // 0x2b, chosen by index mod 5; for example, index 8 falls in position 3 and uses 0x09.
        String[] decoded = new String[13];
        String s = "";
        int p = -1;
        decode:
        while (true) {
            char[] ac = s.toCharArray();
            int i1 = ac.length;
            for (int i = 0; i1 > i; i++) {
                switch (i % 5) {
                    case 0:
                        ac[i] = (char) (ac[i] ^ 0x31);
                        break;
                    case 1:
                        ac[i] = (char) (ac[i] ^ 0x2c);
                        break;
                    case 2:
                        ac[i] = (char) (ac[i] ^ 0xb);
                        break;
                    case 3:
                        ac[i] = (char) (ac[i] ^ 0x9);
                        break;
                    default:
                        ac[i] = (char) (ac[i] ^ 0x2b);
                        break;
                }
            }
            String string = new String(ac).intern();
            switch (p) {
                default:
                    decoded[0] = string;
                    p = 0;
                    s = "";
                    break;
                case 0:
                    decoded[1] = string;
                    p = 1;
                    s = "";
                    break;
                case 1:
                    decoded[2] = string;
                    p = 2;
                    s = "";
                    break;
                case 2:
                    decoded[3] = string;
                    p = 3;
                    s = "";
                    break;
                case 3:
                    decoded[4] = string;
                    p = 4;
                    s = "";
                    break;
                case 4:
                    decoded[5] = string;
                    p = 5;
                    s = "";
                    break;
                case 5:
                    decoded[6] = string;
                    p = 6;
                    s = "";
                    break;
                case 6:
                    decoded[7] = string;
                    p = 7;
                    s = "";
                    break;
                case 7:
                    decoded[8] = string;
                    p = 8;
                    s = "";
                    break;
                case 8:
                    decoded[9] = string;
                    p = 9;
                    s = "";
                    break;
                case 9:
                    decoded[10] = string;
                    p = 10;
                    s = "";
                    break;
                case 10:
                    decoded[11] = string;
                    p = 11;
                    s = "";
                    break;
                case 11:
                    // Writing the last slot publishes the array and ends the loop, so every slot
                    // is set before any factory reads it.
                    decoded[12] = string;
                    strings = decoded;
                    break decode;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public List<ColumnInfo> getRows() {
        return rows;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the same title field as setTitle.
     */
    public void setTitle2(String title) {
        this.title = title;
    }

    /**
     * The first column uses strings[12] as both label and unit, and the other two columns and the
     * row share label strings[10], the same string that becomes the title.
     */
    public static SurveyTemplate buildDefaultTemplate(){

        SurveyTemplate template = new SurveyTemplate();

        template.setCode(strings[9]);
        template.setTitle2(strings[10]);


        // Arguments are in name, label, unit order, as the ColumnInfo constructor expects.
        ColumnInfo c1 = new ColumnInfo(strings[11],strings[12],strings[12]);
        ColumnInfo c2 = new ColumnInfo(strings[5],strings[10],strings[1]);
        ColumnInfo c3 = new ColumnInfo(strings[7],strings[10],strings[6]);

        ColumnInfo r1 = new ColumnInfo(strings[0],strings[10],strings[8]);

        template.getColumns().add(c1);
        template.getColumns().add(c2);
        template.getColumns().add(c3);
        template.getRows().add(r1);
        return template;

    }


    /**
     * Reuses the default template's column names strings[5] and strings[7] and its row name
     * strings[0], but with different labels, a different code and strings[6] as the title, which
     * is also the second column's unit.
     */
    public static SurveyTemplate buildAltTemplate(){

        SurveyTemplate template = new SurveyTemplate();

        template.setCode(strings[2]);
        template.setTitle2(strings[6]);

        ColumnInfo c1 = new ColumnInfo(strings[5],strings[4],strings[1]);
        ColumnInfo c2 = new ColumnInfo(strings[7],strings[4],strings[6]);

        ColumnInfo r1 = new ColumnInfo(strings[0],strings[3],strings[8]);

        template.getColumns().add(c1);
        template.getColumns().add(c2);
        template.getRows().add(r1);
        return template;

    }
}
