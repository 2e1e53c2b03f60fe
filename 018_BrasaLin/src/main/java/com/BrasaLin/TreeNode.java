/*
 * Holds one tree entry's display state: owner, enable flag, node kind, texts, a session and an
 * optional Swing component. toString returns the label, which is what Swing's default rendering
 * shows.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class TreeNode
{
    final TreeOwner owner;

    public boolean enabled;
    public NodeData node;
    public String description; public String label; public String text;
    public SurveySession model;
    public JComponent component;

    protected TreeNode(TreeOwner owner)
    {
        this.owner=owner;
        this.node=NodeData.Root; this.enabled=false; this.component=null;
        // New nodes start as NodeData.Root, disabled, with no component and empty text. The label
        // comes from the static string, which the class initializer sets before any constructor
        // can run.
        this.text=""; this.label=strings; this.description="";
    }

    @Override public String toString() {return label;}

    private static final String strings;
    static {char[] value = "".toCharArray(); for(int length=value.length, i=0; length>i; i++) switch(i%5) {
        case 0 -> {value[i] = (char) (value[i] ^ 21); }
        case 1 -> {value[i] = (char) (value[i] ^ 29); }
        case 2 -> {value[i] = (char) (value[i] ^ 84); }
        case 3 -> {value[i] = (char) (value[i] ^ 123); }
        default -> {value[i] = (char) (value[i] ^ 40); }
    } strings = String.valueOf(value).intern(); }
}
