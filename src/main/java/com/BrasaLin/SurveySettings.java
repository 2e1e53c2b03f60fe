/*
 * A plain holder for one survey's selection: label, title, selected index, survey, echo source,
 * counts and options, together with a SurveyState built from KEY.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoSource;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.util.ArrayList;

public class SurveySettings {
    public String     label         = "";
    public String     title         = "";
    /**
     * -1 marks no selection.
     */
    public int        selectedIndex = -1;
    public XtParadigmSurvey survey  = null;
    /**
     * KEY is static, so it is already initialized when this instance initializer runs.
     */
    public SurveyState state         = new SurveyState(KEY, true);
    public EchoSource echo;
    /**
     * counts and options both start null.
     */
    public int[]      counts        = null;
    public ArrayList<String> options = null;
    public static boolean patchFlag = false;

    private static final String KEY = decrypt("");

    public SurveySettings() {
        super();
        // When patchFlag is set, each new instance toggles AppContext.flag.
        if (patchFlag) {
            AppContext.flag = !AppContext.flag;
        }
    }

    // Giải mã chuỗi bằng phép XOR với khóa lặp 5 ký tự
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the character's position modulo 5; character 6 uses the case 1
            // key.
            switch (i % 5) {
                case 0:  key = 103; break;
                case 1:  key = 42;  break;
                case 2:  key = 89;  break;
                case 3:  key = 66;  break;
                default: key = 87;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
