/*
 * Checks a PolygonSettings2 configuration and works out whether polygons apply inside or outside.
 * The constructor throws if the config is not ready or has a nonzero error count. It sets each
 * usage flag only when the application options are enabled and polygonUsageB matches that side.
 * Any exception is recorded in ExceptionMonitor and then rethrown, so callers get the failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonSettings
{
    private static final String[] strings;
    protected PolygonSettings2 config;
    protected CurveFit state;
    protected boolean insideUsage;
    protected boolean outsideUsage;
    
    static {
        final String[] encoded = { "", "" };
        final char[] key = { 51, 95, 49, 92, 46 };
        final String[] decoded = new String[2];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char)(chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    public PolygonSettings(final PolygonSettings2 config) throws Exception {
        this.state = new CurveFit();
        try {
            final AppContext context = AppContext.getInstance();
            this.config = config;
            if (!this.config.ready) {
                throw new Exception(PolygonSettings.strings[0]);
            }
            if (this.config.errorCount != 0) {
                throw new Exception(PolygonSettings.strings[1]);
            }
            this.insideUsage = (context.getOptions().isEnabled() && config.polygonUsageB == PolygonUsage.Inside);
            this.outsideUsage = (context.getOptions().isEnabled() && config.polygonUsageB == PolygonUsage.Outside);
            // When name and otherName differ, the flags stay set but nothing is passed to
            // Resources.
            if (!this.config.name.equalsIgnoreCase(this.config.otherName)) {
                return;
            }
            Resources.applyPolygonUsage(Pecos.getColNameVel(0), this.config.polygon, config.polygonUsageB);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
