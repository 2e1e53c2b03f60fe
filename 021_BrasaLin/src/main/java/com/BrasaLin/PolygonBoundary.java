/*
 * Wraps a PolygonInfo and checks, during construction, that it is usable before any settings are
 * derived from it. It records whether the polygon's y usage marks it as inside or outside, and may
 * pass its data to Config6. Errors are logged and then rethrown, so construction fails with the
 * original exception.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonBoundary {

    protected PolygonInfo source;
    protected Interpolator pointList;
    protected boolean inside;
    protected boolean outside;



    public PolygonBoundary(PolygonInfo polyInfo) throws Exception {
        boolean early = Settings.strictMode;
        pointList = new Interpolator();
        try {
            AppContext appContext = AppContext.getInstance();
            source = polyInfo;

            // With strictMode off, an inactive source throws the second message and a nonzero
            // count throws the first, so only an active source with count 0 passes. With
            // strictMode on, any active source throws the first message.
            int check = source.isActive ? 1 : 0;
            if (!early) {
                if (check == 0) {
                    throw new Exception(strings[1]);
                }
                check = source.count;
            }
            if (check != 0) {
                throw new Exception(strings[0]);
            }

            // Both flags stay false whenever the application settings are disabled, and at most
            // one of them can be true.
            inside = appContext.getSettings().isEnabled() && polyInfo.yUsage == PolygonUsage.Inside;
            outside = appContext.getSettings().isEnabled() && polyInfo.yUsage == PolygonUsage.Outside;

            // With strictMode off, Config6 is configured only when the label matches tokenIndex6,
            // ignoring case, and the column name is then requested with false.
            boolean sameLabel = source.label.equalsIgnoreCase(source.tokenIndex6);
            if (!early) {
                if (!sameLabel) {
                    return;
                }
                sameLabel = false;
            }
            Config6.configure(Pecos.getColNameVel(sameLabel), source.xLength, polyInfo.yUsage);
        } catch (Exception error) {
            ExceptionMonitor.add(error);
            throw error;
        }
    }



    // Decodes the string table
    static {
        String[] encoded = {"", ""};
        String[] temp_strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] temp_chars = encoded[index].toCharArray();
            for (int pos = 0; pos < temp_chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                temp_chars[pos] = (char) (temp_chars[pos] ^ mask);
            }
            temp_strings[index] = new String(temp_chars).intern();
        }
        strings = temp_strings;
    }



    private static final String[] strings;

}
