/*
 * Checks a label builder's settings when a binding is created, derives two flags from the
 * application options and the settings' average usage, and may register a table column for the
 * average. The settings' showMin and count are checked first, so a rejected configuration throws
 * before either flag is set. Any exception is recorded in ExceptionMonitor and then rethrown to
 * the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class GeometryBinding {
    protected PolygonLabelBuilder settings;
    protected Curve cache = new Curve();
    protected boolean insideFlag, outsideFlag;

    public GeometryBinding(PolygonLabelBuilder settings) throws Exception {
        boolean m = Flags.controlFlag;
        try {
            AppContext c = AppContext.getInstance();
            this.settings = settings;

            // When controlFlag is false, showMin must be true and count must be zero, or
            // construction fails with one of the two entries of strings as its message.
            int check = this.settings.showMin ? 1 : 0;
            if (!m) {
                if (check == 0) 
                    throw new Exception(strings[0]);
                check = this.settings.count;
            }
            if (check != 0) 
                throw new Exception(strings[1]);

            // Both flags need the options to be enabled, and each compares averageUsage with a
            // different constant.
            insideFlag = c.options().isEnabled() && settings.averageUsage == PolygonUsage.Inside;
            outsideFlag = c.options().isEnabled() && settings.averageUsage == PolygonUsage.Outside;

            // Registration happens only when text matches outsideLabel ignoring case; otherwise
            // the constructor returns after setting the flags. On a match the value passed to
            // getColNameVel is reset to 0.
            int isOutLabel = this.settings.text.equalsIgnoreCase(this.settings.outsideLabel) ? 1 : 0;
            if (!m) {
                if (isOutLabel == 0) {
                    return;
                }
                isOutLabel = 0;
            }
            
            TableUtils.registerColumn(
                Pecos.getColNameVel(isOutLabel), 
                this.settings.average, 
                settings.averageUsage
            );

        } catch (Exception e) {
            // Logged and rethrown, so callers still see the failure.
            ExceptionMonitor.add(e);
            throw e;
        }
    }
    /**
     * Built once when the class loads, by XOR-ing each character with a key chosen by its position
     * modulo 5.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[2];
        for (int index = 0; index < strs.length; index++) {
            char[] cs = "".toCharArray();
            for (int k = 0; k < cs.length; ++k) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 45;
                        break;
                }
                cs[k] = (char) (cs[k] ^ key);
            }
            strs[index] = new String(cs).intern();
        }

        strings = strs;
    }
}
