/*
 * Record holding a survey, its echo data, an index array, a title and a RecordBuffer built from a
 * decoded lookup key.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoData;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyRecord extends RecordBase {
    
	public String description = "";
    public int index = -1;
    public XtParadigmSurvey survey = null;
    public EchoData echo;
    /**
     * lookupKey is static, so it is decoded when the class loads, before this instance initializer
     * passes it to RecordBuffer.
     */
    public RecordBuffer buffer = new RecordBuffer(lookupKey, true);

    public static int loadCount = 0;
    private static final String lookupKey = decode("");
    public String title = "";
    public int[] indices = null;

    public SurveyRecord() {
        if (loadCount != 0) {
            AppContext2.counter++;
        }
    }

    // XOR-decodes an embedded string with this class's key.
    private static String decode(String s) {
        // Each char is XORed with key[i % 5], cycling through the five values.
        int[] key = {10, 86, 123, 23, 104};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
}
