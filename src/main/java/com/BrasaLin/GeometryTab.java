/*
 * Configures a settings tab for geometry data. The tab's name, title and unit label are read from
 * a three-slot lookup array that a static block fills before any instance exists. The name is also
 * handed to the superclass together with the column manager and DataKind.Geometry, so the tab's
 * identity matches what getName returns. isEnabled returns true unconditionally, so the tab is
 * always enabled.
 */
package com.BrasaLin;

public class GeometryTab extends ConflictTabs implements Configurable {

        private static final String[] strings;
        static {
            String[] out = new String[3];
            String local = "";
            String[] localArray = out;
            int localIndex = 0;
            int mode = -1;
            decode:
            while (true) {
                int selector = mode;
                char[] buf = local.toCharArray();
                int limit = buf.length;
                int cursor = 0;
                while (cursor < limit) {
                    buf[cursor] ^= switch (cursor % 5) {
                        case 0 -> 114;
                        case 1 -> 18;
                        case 2 -> 39;
                        case 3 -> 127;
                        default -> 76;
                    };
                    cursor++;
                }
                String decoded = new String(buf).intern();
                cursor = limit;
                switch (selector) {
                    case 0:
                        localArray[localIndex] = decoded;
                        localArray = out; localIndex = 2; local = "";
                        mode = 1;
                        continue;
                    case 1:
                        localArray[localIndex] = decoded;
                        strings = out;
                        break decode;
                    default:
                        localArray[localIndex] = decoded;
                        localArray = out; localIndex = 1; local = "";
                        mode = 0;
                        continue;
                }
            }
        }

        @Override
        public String getTitle()
        {
            return strings[1];
        }

        @Override
        public String getName()
        {
            return strings[0];
        }

        @Override
        public String getUnitLabel()
        {
            return strings[2];
        }

        @Override
        public boolean isEnabled()
        {
            return true;
        }

        /**
         * Passes the same slot-0 string that getName returns, so the superclass and callers of
         * getName see one consistent name.
         */
        public GeometryTab()
        {
            super(AppContext2.getInstance().columnManager(), strings[0], DataKind.Geometry);

        }

}
