/*
 * Holds the name, description, path and kind of an item tied to its owning Survey.
 */
package com.BrasaLin;

public class SurveyItem {
    String name;
    String description;
    String path;
    String kind;
    final Survey owner;

    protected SurveyItem(Survey surveyOwner) {
        this.owner = surveyOwner;
    }
}
