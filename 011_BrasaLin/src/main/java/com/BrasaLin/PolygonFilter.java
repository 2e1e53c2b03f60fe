/*
 * Builds a polygon filter from a PolygonDescriptor after checking it, and works out whether the
 * filter keeps only the inside or only the outside. A descriptor that is not flagged, or whose
 * index is not zero, is rejected. DebugTool.apply is called only when the descriptor's current
 * text matches its second lookup key, ignoring case.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonFilter
{
    protected PolygonDescriptor settings;
    
    /**
     * Starts as an empty curve; this constructor does not fill it.
     */
    protected PiecewiseCurve output = new PiecewiseCurve();
    
    protected boolean insideOnly;
    protected boolean outsideOnly;
    
    private static final String[] strings;

    /**
     * Failures are recorded and then rethrown, so the caller gets no filter object when a check
     * fails.
     */
    public PolygonFilter(PolygonDescriptor descriptor) throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            
            this.settings = descriptor;
            // The flag is tested before the index, so an unflagged descriptor reports the first
            // message even when its index is also non-zero.
            if (!this.settings.flagged)
                throw new Exception(strings[1]);
            if (this.settings.index != 0) {
                throw new Exception(strings[0]);
            }
            
            // Both modes are false while the application state is not ready; when it is ready, at
            // most one is true because radiusUsage holds a single value.
            this.insideOnly = context.state().isReady() && descriptor.radiusUsage == PolygonUsage.Inside;
            
            this.outsideOnly = context.state().isReady() && descriptor.radiusUsage == PolygonUsage.Outside;
            
            if (this.settings.currentText.equalsIgnoreCase(this.settings.lookupKey2)) {
                DebugTool.apply(Pecos.getColNameVel(0), this.settings.radius, descriptor.radiusUsage);
            }
        } catch (Exception e) { ExceptionMonitor.add(e); throw e; }
    }

    static
    {
        // Decodes the string table: each character is XORed with a key chosen by its position
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
