/*
 * Holds name, description and source text, each starting as an empty string, never null.
 */
package com.BrasaLin;

public class ConfigStrings {
    public String name;
    public String description;
    public String source;

    public ConfigStrings() {
        this.name = "";
        this.description = "";
        this.source = "";
    }
}
