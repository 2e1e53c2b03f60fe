package com.BrasaLin;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.Table_Abstract;

public class ScoringTask extends BaseTask implements TaskLabels {
    private static final String[] strings;

    @Override
    public String getTitle() {
        return strings[0];
    }

    @Override
    public String getSubtitle() {
        return strings[9];
    }

    @Override
    public String getLabel() {
        return strings[7];
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public ScoringTask() {
        super(1000);
    }

    @Override
    public void simulateAndLog() {
        try {
            if (records.size() < 1) {
                return;
            }
            AppContext x = AppContext.getInstance();
            String s = Pecos.keyOf(taskName);
            records.columns().indexOf(strings[8], strings[4]);
            int valueColumn = records.columns().indexOf(strings[3], strings[6]);
            int baseColumn = records.columns().indexOf(strings[8], strings[1]);
            HashMap_Integer index = x.primaryIndex();
            Table_Abstract table = x.primaryTable();
            double factor = 0.01D * com.NumberParser.parse(percentSetting, 50D, 10D, 100D);
            int column = table.column_indexOfColumn(s);
            for (int row = 0; row < records.size(); row++) {
                EnsembleTrace record = records.get(row);
                int rowIndex = index.indexOf(record.id);
                double value = record.data().value(valueColumn);
                double base = record.data().value(baseColumn);
                // only values strictly between -300 and 300 are scored
                if ((value > -300D) && (value < 300D)) {
                    double score = Math.max(base + factor * value, 0.0D);
                    System.out.println(String.format(strings[5], record.id, base, value, score));
                    table.set(rowIndex, column, score);
                    results().put(strings[8], s, record.id, score);
                }
            }

        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    @Override
    public void simulate() {
        try {
            if (records.size() < 1) {
                return;
            }
            AppContext c = AppContext.getInstance();
            String s = Pecos.keyOf(taskName);
            records.columns().indexOf(strings[2], strings[4]);
            int valueColumn = records.columns().indexOf(strings[3], strings[6]);
            int baseColumn = records.columns().indexOf(strings[2], strings[1]);
            double factor = 0.01D * com.NumberParser.parse(percentSetting, 50D, 10D, 100D);
            HashMap_Integer index = c.secondaryIndex();
            Table_Abstract table = c.secondaryTable();
            int column = table.column_indexOfColumn(s);
            for (int row = 0; row < records.size(); row++) {
                EnsembleTrace record = records.get(row);
                int rowIndex = index.indexOf(record.id);
                double value = record.data().value(valueColumn);
                double base = record.data().value(baseColumn);
                // only values strictly between -300 and 300 are scored
                if ((value > -300D) && (value < 300D)) {
                    double score = Math.max(base + factor * value, 0.0D);
                    System.out.println(String.format(strings[5], record.id, base, value, score));
                    table.set(rowIndex, column, score);
                    results().put(strings[2], s, record.id, score);
                }
            }

        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    static {
        int i;
        String[] result = new String[10];
        String[] target = result;
        i = 0;
        String s = "";
        int next = -1;
        // each entry is XORed with a five-character key
        do {
            label0:
            {
                int state = next;
                char chars[] = s.toCharArray();
                int length = chars.length;
                char buffer[] = chars;
                for (int pos = 0; (length = length) > pos; pos++) {
                    char c = buffer[pos];
                    buffer[pos] = (char) (c ^ ("LZcV\005".charAt(pos % 5)));
                }

                String decoded = (new String(buffer)).intern();
                switch (state) {
                    default:
                        target[i] = decoded;
                        target = result;
                        i = 1;
                        s = "";
                        next = 0;
                        break;

                    case 0: // '\0'
                        target[i] = decoded;
                        target = result;
                        i = 2;
                        s = "";
                        next = 1;
                        break;

                    case 1: // '\001'
                        target[i] = decoded;
                        target = result;
                        i = 3;
                        s = "";
                        next = 2;
                        break;

                    case 2: // '\002'
                        target[i] = decoded;
                        target = result;
                        i = 4;
                        s = "";
                        next = 3;
                        break;

                    case 3: // '\003'
                        target[i] = decoded;
                        target = result;
                        i = 5;
                        s = "";
                        next = 4;
                        break;

                    case 4: // '\004'
                        target[i] = decoded;
                        target = result;
                        i = 6;
                        s = "";
                        next = 5;
                        break;

                    case 5: // '\005'
                        target[i] = decoded;
                        target = result;
                        i = 7;
                        s = "";
                        next = 6;
                        break;

                    case 6: // '\006'
                        target[i] = decoded;
                        target = result;
                        i = 8;
                        s = "";
                        next = 7;
                        break;

                    case 7: // '\007'
                        target[i] = decoded;
                        target = result;
                        i = 9;
                        s = "";
                        next = 8;
                        break;

                    case 8: // '\b'
                        target[i] = decoded;
                        break label0;
                }
                continue;
            }
            break;
        } while (true);
        strings = result;
    }
}
