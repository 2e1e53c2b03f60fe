package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class VelocityColumnBase {
    protected PolygonDescriptor config;
    protected ColumnState state;
    protected boolean inside;
    protected boolean outside;

    public VelocityColumnBase(PolygonDescriptor config) throws Exception {
        state = new ColumnState();

        try {
            Session s = Session.getInstance();
            this.config = config;

            if (!this.config.hasPoints) {
                throw new Exception(decodedStrings[0]);
            }

            if (this.config.index != 0) {
                throw new Exception(decodedStrings[1]);
            }

            inside = s.getSettings().isEnabled() && (config.areaUsage == PolygonUsage.Inside);
            outside = s.getSettings().isEnabled() && (config.areaUsage == PolygonUsage.Outside);
            if (this.config.summary.equalsIgnoreCase(this.config.keyEnd)) {
                CollectionUtils.applyPolygonUsage(Pecos.getColNameVel(0), this.config.depth, config.areaUsage);
            }
        }

        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    private static final String[] decodedStrings;

    static {
        final String[] encoded = { "", "" };
        decodedStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ "\u0030\u001f\u005e\u0070\u000f".charAt(j % 5));
            }
            decodedStrings[n] = new String(chars).intern();
        }
    }
}
