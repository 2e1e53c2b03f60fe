package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class AdjustableSeries extends BatchTask implements Labeled {
    private static final String[] keys;

    @Override
    public String getLabel() {
        return keys[4];
    }

    @Override
    public String getHint() {
        return keys[6];
    }

    @Override
    public String getTooltip() {
        return keys[7];
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public AdjustableSeries() {
        super(3000);

        try {
            AppContext context = AppContext.getInstance();
            context.addColumn(keys[1], 0.0);
            context.addAttribute(keys[1], 0.0);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void adjustSecondary() {
        boolean flag = Canvas.guard;

        label252: {
            try {
                if (dataSet.size() < 1) {
                    break label252;
                }

                AppContext context = AppContext.getInstance();
                context.addColumn(keys[1], 0.0);
                context.addAttribute(keys[1], 0.0);
                int srcIdx = dataSet.schema().indexOf(keys[2], keys[3]);
                int dstIdx = dataSet.schema().indexOf(keys[5], keys[1]);
                com.Filter filter = context.secondaryFilter();
                Table_Abstract dataTable = context.secondaryTable();
                int colIdx = dataTable.columnIndex(keys[1]);
                double pct = 0.01 * com.NumberParser.parse(m_first, 50.0, 5.0, 100.0);
                int i = 0;

                do {
                    if (i >= dataSet.size()) {
                        break;
                    }

                    com.Callback elem = dataSet.get(i);
                    int origIdx = filter.rowOf(elem.id);
                    double value = elem.values().valueAt(srcIdx);
                    double initial = elem.values().valueAt(dstIdx);
                    if (flag) {
                        break;
                    }

                    if (!flag) {
                        // only values inside the open range (-3000, 3000) are applied
                        if (value > -3000.0 && value < 3000.0) {
                            double result = initial + pct * value;
                            dataTable.setValue(origIdx, colIdx, result);
                            history().record(keys[5], keys[1], elem.id, result);
                        }

                        i++;
                    }
                } while (!flag);
            } catch (Exception ex) {
                ExceptionMonitor.add(ex);
            }

            return;
        }
    }

    @Override
    public void adjustPrimary() {
        boolean flag = Canvas.guard;

        label252: {
            try {
                if (dataSet.size() < 1) {
                    break label252;
                }

                AppContext context = AppContext.getInstance();
                context.addColumn(keys[1], 0.0);
                context.addAttribute(keys[1], 0.0);
                int fromIndex = dataSet.schema().indexOf(keys[2], keys[3]);
                int toIndex = dataSet.schema().indexOf(keys[0], keys[1]);
                com.Filter filter = context.primaryFilter();
                Table_Abstract table = context.primaryTable();
                int secondSelected = table.columnIndex(keys[1]);
                double xScale = 0.01 * com.NumberParser.parse(m_first, 50.0, 5.0, 100.0);
                int i = 0;

                do {
                    if (i >= dataSet.size()) {
                        break;
                    }

                    com.Callback cycle = dataSet.get(i);
                    int rowIndex = filter.rowOf(cycle.id);
                    double xVal = cycle.values().valueAt(fromIndex);
                    double yVal = cycle.values().valueAt(toIndex);
                    if (flag) {
                        break;
                    }

                    if (!flag) {
                        if (xVal > -3000.0 && xVal < 3000.0) {
                            double value = yVal + xScale * xVal;
                            table.setValue(rowIndex, secondSelected, value);
                            history().record(keys[0], keys[1], cycle.id, value);
                        }

                        i++;
                    }
                } while (!flag);
            } catch (Exception ex) {
                ExceptionMonitor.add(ex);
            }

            return;
        }
    }

    static {
        String[] arr = new String[8];
        String[] buf = arr;
        int idx = 0;
        String part = "";
        int state = -1;

        decode:
        while (true) {
            char[] chars = part.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();

            switch (state) {
                case 0:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 2;
                    part = "";
                    state = 1;
                    continue;
                case 1:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 3;
                    part = "";
                    state = 2;
                    continue;
                case 2:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 4;
                    part = "";
                    state = 3;
                    continue;
                case 3:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 5;
                    part = "";
                    state = 4;
                    continue;
                case 4:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 6;
                    part = "";
                    state = 5;
                    continue;
                case 5:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 7;
                    part = "";
                    state = 6;
                    continue;
                case 6:
                    buf[idx] = decoded;
                    break decode;
                default:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 1;
                    part = "";
                    state = 0;
                    continue;
            }
        }

        keys = arr;
    }
}
