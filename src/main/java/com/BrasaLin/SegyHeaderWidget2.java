/*
 * Builds a vertical panel with a bevelled title, a three-column grid holding three SegyHeaderRow
 * editors with their captions, and a status label. Each row contributes a first-byte field and a
 * header-type combo to the grid. stop binds the rows to dictionary entries, and start calls
 * updateEntry on each row. stop looks each entry up in the dictionary held by the DictionaryHolder
 * under the group key labels[9], with a separate name key per row.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyHeaderWidget2 extends LinearLayoutWidget implements Controllable, GenericObjectListener.Listener
{
    /**
     * Supplies the Segy_Dictionary that stop reads entries from; it is read when stop runs, so the
     * holder's current dictionary at that moment is used.
     */
    protected DictionaryHolder settings;
    protected JLabel statusLabel = new JLabel(" ");
    protected SegyHeaderRow firstRow;
    protected SegyHeaderRow secondRow;
    protected SegyHeaderRow thirdRow;

    private static final String[] labels = new String[10];

    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        labels[4] = decode("");
        labels[5] = decode("");
        labels[6] = decode("");
        labels[7] = decode("");
        labels[8] = decode("");
        labels[9] = decode("");
    }

    // Unmasks a stored string with a five-value repeating XOR key
    private static String decode(String text)
    {
        // Each char is XORed with the key entry at pos % 5; for example position 3 gives mask 51
        // and position 5 wraps back to 88. The result is interned.
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    public SegyHeaderWidget2(DictionaryHolder settings)
    {
        super(Direction.Vertical, 3, null);
        try {

            this.settings = settings;

            Segy_Dictionary dictionary = this.settings.dictionary;


            JLabel panelTitle = new JLabel(labels[3]);
            panelTitle.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(panelTitle, 0);

            createGapLabel(30);

            // Each row receives this widget; the rows are created before the grid so their fields
            // and combos can be placed in it.
            firstRow = new SegyHeaderRow(this);
            secondRow = new SegyHeaderRow(this);
            thirdRow = new SegyHeaderRow(this);
            GridLayoutWidget scrollContent = createGridLayoutWidget(0, 0);


            int gridRow = 0;
            // Grid row 0 holds only the two column headings in columns 1 and 2, leaving column 0
            // empty above the row captions.
            scrollContent.addComponent(new JLabel(labels[4]), gridRow, 1, 1.0, 8.0);
            scrollContent.addComponent(new JLabel(labels[1]), gridRow, 2, 1.0, 8.0);
            gridRow++;

            // Rows 1 to 3 each place a caption in column 0, the row's byte field in column 1 and
            // its type combo in column 2, in the order first, second, third.
            scrollContent.addComponent(new JLabel(labels[5]), gridRow, 0, 1.0, 1.0);
            scrollContent.addComponent(firstRow.firstByteField, gridRow, 1, 1.0, 8.0);

            scrollContent.addComponent(firstRow.headerTypeCombo, gridRow, 2, 1.0, 8.0);
            gridRow++;

            scrollContent.addComponent(new JLabel(labels[2]), gridRow, 0, 1.0, 1.0);
            scrollContent.addComponent(secondRow.firstByteField, gridRow, 1, 1.0, 8.0);
            scrollContent.addComponent(secondRow.headerTypeCombo, gridRow, 2, 1.0, 8.0);
            gridRow++;

            scrollContent.addComponent(new JLabel(labels[0]), gridRow, 0, 1.0, 1.0);
            scrollContent.addComponent(thirdRow.firstByteField, gridRow, 1, 1.0, 8.0);
            scrollContent.addComponent(thirdRow.headerTypeCombo, gridRow, 2, 1.0, 8.0);

            // The status label and the stretch go after the grid, so they sit below it in the
            // vertical layout.
            addComponent(statusLabel, 0);

            addStretch(10);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

    }

    public void handleGenericObjectListener(Object  sender, Object  argument)
    {
        try {
            isRunning();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }


    @Override
    public boolean isRunning()
    {
            return true;
    }


    /**
     * Calls updateEntry on the rows in order first, second, third; an exception in one row skips
     * the rows after it.
     */
    @Override
    public void start() {
        try {
            firstRow.updateEntry();
            secondRow.updateEntry();
            thirdRow.updateEntry();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    @Override
    public void reset() {
    }


    @Override
    public void stop() {
        try {
            isRunning();

            Segy_Dictionary dictionary = settings.dictionary;

            // getEntry_Create is called with the shared group key labels[9] and the row's own key:
            // labels[7] for the first row, labels[6] for the second and labels[8] for the third.
            firstRow.setEntry(dictionary.getEntry_Create(labels[9], labels[7]));
            secondRow.setEntry(dictionary.getEntry_Create(labels[9], labels[6]));
            thirdRow.setEntry(dictionary.getEntry_Create(labels[9], labels[8]));

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

}
