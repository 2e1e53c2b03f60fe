/*
 * Result set holding three ensembles, a ParameterSet filter, a label and an index, shown through a
 * PanelHost built with 1. The constructor fills these with new empty objects, picks a layout by
 * the advanced flag from AppContext, adds one panel, marks the host ready and clean, and then
 * applies the owning DataPanel's session. newPlot supplies a SeismicPanel for this host.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ResultSetBase extends PanelHost {
    
    public Ensemble primaryEnsemble;
    public Ensemble secondaryEnsemble;
    public Ensemble tertiaryEnsemble;
    public ParameterSet filter;
    public String label;
    public int index;

    /**
     * The DataPanel that owns this result set; its session is loaded at the end of construction.
     */
    final DataPanel owner;
    
    /**
     * Creates the result set instance and sets the properties
     */
    public ResultSetBase(DataPanel s) {

        super(1);
    	
        owner = s;

        // Trace properties
        this.primaryEnsemble = new Ensemble();
        this.secondaryEnsemble = new Ensemble();
        this.tertiaryEnsemble = new Ensemble();

        // Filter
        this.filter = new ParameterSet();
        
        // Label
        this.label = ResultSetBase.strings[1];
        this.index = 1;
        
        try {
        	
            boolean includeAllHeaders = AppContext.getInstance().isAdvanced();
            
    	    // Both branches add the same panel; they differ only in layoutMode and the second
    	    // argument to configure, 1 in advanced mode and 0 otherwise.
    	    if (includeAllHeaders) {
    	    	this.layoutMode = 0;
    	    	this.configure(0, 1);
                this.addPanel(0, 0, ResultSetBase.strings[0], ResultSetBase.strings[1]);
    	    } else {
    	    	this.layoutMode = 1;
    	    	this.configure(0, 0);
                this.addPanel(0, 0, ResultSetBase.strings[0], ResultSetBase.strings[1]);
    	    }
         	
    	    // Set before apply runs, so the session is loaded into a host already marked ready and
    	    // not dirty.
    	    this.ready = true;
    	    this.dirty = false;
    	    
    	    //Load
    	    this.apply(s.session);
         	
         } catch (Exception e) { ExceptionMonitor.add(e); }
        
    }
    
    private static final String [] strings;
    
    // String Bundle
    static {
        
        // Same table-building scheme as the other classes, with two entries and its own five keys.
        String [] encryptedStrings = { "", "" };
        StringBuilder sb = new StringBuilder(0);
        String [] chunks = new String[2];
        int chunk = 0;
        int state = 0;
        while (true) {
            switch(state) {
                case 0:
                    chunk = chunks.length;
                    state = 1;
                    continue;
                case 1:
                    chunk--;
                    if (chunk >= 0) { state = 2; } else { state = 5; }
                    continue;
                case 2:
                    sb = new StringBuilder();
                    state = 3;
                    continue;
                case 3:
                    sb.append(encryptedStrings[chunk]);
                    state = 4;
                    continue;
                case 4:
                    chunks[chunk] = sb.toString();
                    state = 1;
                    continue;
            }
            break;
        }
        
        // Decode
        for (int i=0; i<chunks.length; i++) {
            char[] chars = chunks[i].toCharArray();
            for (int c=0; c<chars.length; c++) {
                char ch = chars[c];
                switch (c % 0x5) {
                    case 0: ch = (char)(ch ^ 0x9); break;
                    case 1: ch = (char)(ch ^ 0x2f); break;
                    case 2: ch = (char)(ch ^ 0x27); break;
                    case 3: ch = (char)(ch ^ 0x6c); break;
                    default: ch = (char)(ch ^ 0x46); break;
                }
                chars[c] = ch;
            }
            String newString = new String(chars);
            chunks[i] = newString.intern();
        }
        
        strings = chunks;
        
    }
    
    /**
     * Each call builds a new SeismicPanel owned by this result set.
     */
    protected Object newPlot() { return new SeismicPanel(this); }
}
