/*
 * Wraps one XtParadigmSeisDataAttributeInfo and copies its name, title, category, subcategory,
 * sample and trace counts and X/Y/Z sizes into fields when it is constructed, so the getters other
 * than getInfo return that snapshot. toString is the exception: it reads category and subcategory
 * from the wrapped info on every call. The constructor and toString also read and change the
 * shared static RuntimeFlags.flipped and AppContext.counter, so building entries and printing them
 * affect each other through that global state.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSeisDataAttributeInfo;

public class AttributeEntry
{
    XtParadigmSeisDataAttributeInfo info; 
    String name;
    String title;
    String category;
    String subcategory;
    int sampleCount;
    int traceCount;
    
    int sizeX;
    int sizeY;
    int sizeZ;
    
    /**
     * Filled by the static block below, with one entry per element of the encoded array; the
     * constructor reads indices 0 and 1.
     */
    private static final String[] STRINGS;
    
    // Strings are stored XOR-encoded and decoded once at class load
    static
    {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for(int iString = 0; iString < encoded.length; ++iString)
        {
            char[] chars = encoded[iString].toCharArray();
            for(int iChar = 0; iChar < chars.length; ++iChar)
            {
                int key;
                // The key depends only on the character position and repeats every five
                // characters.
                switch(iChar % 5)
                {
                    case 0: key = 95; break;
                    case 1: key = 98; break;
                    case 2: key = 71; break;
                    case 3: key = 121; break;
                    default: key = 95; break;
                }
                chars[iChar] = (char)(chars[iChar] ^ key);
            }
            STRINGS[iString] = new String(chars).intern();
        }
    }
    
    /**
     * iInfo must not be null, and a null category throws NullPointerException at the comparison
     * below.
     */
    public AttributeEntry(XtParadigmSeisDataAttributeInfo iInfo)
    {
        boolean flipped = RuntimeFlags.flipped;
        
        info = iInfo; 
        name = info.getName();
        title = info.getTitle(); 
        sampleCount = info.getSampleCount();
        traceCount = info.getTraceCount();
        category = info.getCategory();
        subcategory = info.getSubcategory();
        
        sizeX = info.getSizeX(); 
        sizeY = info.getSizeY(); 
        sizeZ = info.getSizeZ(); 
        
        // The comparison results are not used
        if(category.equals(STRINGS[0]) && !flipped)
        {
            subcategory.equals(STRINGS[1]);
        }
        
        // Each entry built while the flag is set adds one to the shared counter.
        if(flipped)
            ++AppContext.counter;
    }
    
    public XtParadigmSeisDataAttributeInfo getInfo(){ return info; }
    
    public String getName(){ return name; }
    
    public String getTitle(){ return title; } 
    
    public int getSampleCount(){ return sampleCount; }
    
    public int getTraceCount(){ return traceCount; }
    
    public String getCategory(){ return category; }
    
    public String getSubcategory(){ return subcategory; }
    
    public int getSizeX(){ return sizeX; }
    
    public int getSizeY(){ return sizeY; }
    
    public int getSizeZ(){ return sizeZ; }
        
    @Override
    public String toString()
    {
        boolean flipped = RuntimeFlags.flipped;
        
        // Built from the wrapped info rather than the cached fields, so it reflects the info's
        // current values.
        String sourceString = info.getCategory() + " " + info.getSubcategory();
        
        // While AppContext.counter is non-zero, every call toggles the global flag, so two
        // consecutive calls leave it where it started.
        if(AppContext.counter != 0)
            RuntimeFlags.flipped = !flipped;
        
        return sourceString;
    }
}
