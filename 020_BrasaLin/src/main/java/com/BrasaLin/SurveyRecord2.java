/*
 * Extends SegyModel with descriptive fields and survey-specific data, and gives each instance its
 * own SurveyStore built from a key that the static initializer decodes once.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoRecord;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyRecord2 extends SegyModel {
    public String description = "";
    public String name = "";
    public int index = -1;
    public XtParadigmSurvey paradigmSurvey = null;
    /**
     * The static initializer finishes before any instance exists, so lookupKey is already assigned
     * when this field initializer runs.
     */
    public SurveyStore dataStore = new SurveyStore(lookupKey, true);
    public EchoRecord echoRecord;
    public int[] sampleIndices = null;
    public static int instanceFlag;
    private static final String lookupKey;

    // Decodes the XOR-masked key string.
    static {
        char[] chars = "".toCharArray();
        for (var j = 0; j < chars.length; j++) {
            int key;
            // Character j is XORed with the key chosen by j % 5, so the same five keys repeat
            // every five characters.
            switch (j % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        lookupKey = new String(chars).intern();
    }

    public SurveyRecord2() {
        super();
        var flag = SurveyRecord2.instanceFlag;
        // A nonzero instanceFlag flips the shared AppContext.stateFlag once for each record
        // constructed.
        if (flag != 0) AppContext.stateFlag = !AppContext.stateFlag;
    }
}
