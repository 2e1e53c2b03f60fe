/*
 * Holds one survey entry: label, description and notes, a sort order and code that start at -1,
 * the survey object, start and end times, and fields for summary statistics such as mean,
 * variance, extremes with their indices, and sums.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoTime;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyRecord {
    public String label = "";
    public String description = "";
    public int sortOrder = -1;
    public XtParadigmSurvey survey;
    public int code = -1;
    public String notes = "";
    EchoTime start;
    EchoTime end;
    public static boolean active = false;

    final OwnerPanel2 owner;
    public double mean;
    public double variance;
    public double minValue, maxValue;
    public int minIndex, maxIndex;
    public double sum, sumSquares;

    /**
     * The public constructor leaves owner null; the protected one ties the record to an
     * OwnerPanel2.
     */
    public SurveyRecord() {
        this.owner = null;
    }

    protected SurveyRecord(OwnerPanel2 owner) {
        this.owner = owner;
    }
}
