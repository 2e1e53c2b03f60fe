/*
 * Pairs a name with a TaskListener handler, both set by the constructor.
 */
package com.BrasaLin;

public class NamedCallback{
    public String name="";
    TaskListener handler=null;
    public NamedCallback(String c, TaskListener h) {
        name=c;
        handler=h;
    }
}//Named Callback
