/*
 * Builds a titled list of PageItem entries, each pairing a label with an Ensemble drawn from one
 * source ensemble. setSource installs the source and drops the existing items. loadWhole,
 * loadChunks or loadRange then clears and refills the list with one whole-source item, fixed-size
 * row chunks, or one item per start row found between two times. Each load sets the title before
 * checking the source, so without a source it leaves the title set and the list empty; errors go
 * to ExceptionMonitor and are rethrown.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class PageIndex {

    public String title;

    protected Ensemble source;

    public ArrayList<PageItem> items;

    public PageIndex() {
        this.title = "";
        this.source = null;
        this.items = new ArrayList<>();
    }

    /**
     * An out-of-range index is caught and logged, and strings[0] is returned in place of a label.
     */
    public String getItemLabel(int index) {
        try {
            return this.items.get(index).label;
        } catch (Exception err) {
            ExceptionMonitor.add(err);
            return strings[0];
        }
    }

    //<editor-fold desc="methods used to populate index">

    public void loadWhole() throws Exception {
        try {
            this.title = strings[3];

            this.items.clear();

            if (this.source == null) {
                return;
            }

            // The single item shares the index's own source ensemble rather than a child of it.
            PageItem item = new PageItem(this);
            item.source = this.source;
            item.label = strings[2];
            this.items.add(item);

        } catch (Exception err) {
            ExceptionMonitor.add(err);
            throw err;

        }
    }

    public void loadChunks(int chunkSize) throws Exception {
        try {
            this.title = strings[1];
            this.items.clear();

            if (this.source == null) {
                return;
            }

            // Clamps the chunk size to 10 through 1000: 5 becomes 10 and 5000 becomes 1000.
            chunkSize = Math.min(1000, Math.max(10, chunkSize));

            int row = 0;
            // Steps through the source rows in chunkSize strides; 25 traces with chunk 10 give
            // items starting at rows 0, 10 and 20.
            while (row < this.source.traceCount()) {
                PageItem item = new PageItem(this);
                item.source = Tools_Ensemble.createChildEnsemble(this.source, row, chunkSize);
                // Label joins the 1-based first row with the last row: at row 20 with a child of 5
                // traces the numbers are 21 and 25.
                item.label = Integer.toString(row + 1) + "" + Integer.toString(row + item.source.traceCount());
                this.items.add(item);
                row += chunkSize;
            }

        } catch (Exception err) {
            ExceptionMonitor.add(err);
            throw err;

        }
    }

    public void loadRange(String fromTime, String toTime) throws Exception {

        try {
            this.title = fromTime + "" + toTime;
            this.items.clear();

            if (this.source == null) {
                return;
            }

            ArrayList<Integer> rowStarts;
            // One item is made for each start row in the returned list, in list order.
            rowStarts = Tools_Ensemble.getUniqueHeaderArray(this.source, fromTime, toTime);

            for (int rowStart: rowStarts) {

                PageItem item = new PageItem(this);
                // Only this loader sets startIndex; items from the other loaders keep the default.
                item.startIndex = rowStart;
                item.source = Tools_Ensemble.createChildEnsemble(this.source, fromTime, toTime, rowStart);
                item.label = String.format(PageIndex.strings[4], rowStart, item.source.traceCount());
                this.items.add(item);
            }

        } catch (Exception err1) {
            ExceptionMonitor.add(err1);
            throw err1;

        }
    }
    //</editor-fold>

    //<editor-fold desc="setters and getters">
    public Ensemble getSource() {
        return source;
    }

    public void setSource(Ensemble source) {
        try {
            // Items built from the previous source are dropped so none refer to it.
            this.items.clear();
            this.source = source;

        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }
    //</editor-fold>

    //<editor-fold desc="strings table">
    private static final String[] strings;
    static {
        // Five slots are filled in order using the same scheme as in TileStore, but with different
        // key values.
        String[] a = new String[5];
        String b = "";
        int k = -1;
        while (true) {
            // decode with the rolling xor key
            char[] chars = b.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (k) {
                case -1:
                    a[0] = decoded;
                    b = "";
                    k = 0;
                    continue;
                case 0:
                    a[1] = decoded;
                    b = "";
                    k = 1;
                    continue;
                case 1:
                    a[2] = decoded;
                    b = "";
                    k = 2;
                    continue;
                case 2:
                    a[3] = decoded;
                    b = "";
                    k = 3;
                    continue;
                case 3:
                    a[4] = decoded;
                    break;
            }
            break;
        }
        strings = a;
    }
    //</editor-fold>

}
