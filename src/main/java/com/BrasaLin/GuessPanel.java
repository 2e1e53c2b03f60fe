/*
 * Builds a vertical Swing panel for editing the Segy_Dictionary entries stored under one word,
 * taken from the dictionary held by a DictionaryHolder session. The constructor lays out a submit
 * button, a header row and 15 DictionaryRow lines, and may preload fixed guesses that depend on
 * the word. Submit asks for a new name and adds it as an entry; a row's remove button deletes that
 * row's entry. Both paths end in stop(), which rebuilds every row from the dictionary. The rows,
 * guesses and keywords lists are shared by all of these, and all label text comes from the
 * encodedStrings table that the static block unmasks.
 */
package com.BrasaLin;

import java.awt.event.ActionListener;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

public class GuessPanel extends LinearLayoutWidget implements Session, GenericObjectListener.Listener, ActionListener {
    protected DictionaryHolder session;
    protected java.lang.String word;
    /**
     * Names that are never added from the submit dialog and never listed among the stored entries;
     * comparisons ignore case.
     */
    protected java.util.ArrayList<java.lang.String> keywords = new java.util.ArrayList<>();
    protected javax.swing.JButton submitButton;
    /**
     * Exactly 15 rows are created in the constructor, and no row is added later, so every row
     * index used elsewhere must stay below 15.
     */
    protected java.util.ArrayList<DictionaryRow> rows = new java.util.ArrayList<DictionaryRow>();
    /**
     * Fixed guesses in the order they were added; the guess at index i always occupies row i,
     * which is why addGuess and stop() index rows by position in this list.
     */
    protected java.util.ArrayList<java.lang.String> guesses = new java.util.ArrayList<>();

    public GuessPanel(java.lang.String word, DictionaryHolder session) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try {
            this.session = session;
            this.word = word;

            LinearLayoutWidget panel0;
            panel0 = createHorizontal(0, null, 0);

            submitButton = panel0.createButton(encodedStrings[4], this, 0);

            panel0.addStretch(10);

            createGapLabel(20);

            keywords.add(encodedStrings[9]);
            keywords.add(encodedStrings[13]);
            keywords.add(encodedStrings[17]);
            keywords.add(encodedStrings[8]);
            keywords.add(encodedStrings[14]);
            keywords.add(encodedStrings[6]);

            GridLayoutWidget grid;
            grid = createGridLayoutWidget(0, 0);

            // Grid row 0 is the header: column 0 is blank because the remove buttons sit below it,
            // and columns 1 to 7 label the name field and cells 2 to 7.
            grid.addComponent(new javax.swing.JLabel(" "), 0, 0, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[10]), 0, 1, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[18]), 0, 2, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[12]), 0, 3, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[2]), 0, 4, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[7]), 0, 5, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[0]), 0, 6, 1.0, 8.0);
            grid.addComponent(new javax.swing.JLabel(encodedStrings[16]), 0, 7, 1.0, 8.0);

            // Each data row goes one grid row lower than its index because of the header, so
            // index5 0 lands in grid row 1 and index5 14 lands in grid row 15.
            for (int index5 = 0; index5 < 15; index5++) {
                DictionaryRow guessRow;

                guessRow = new DictionaryRow(this);

                rows.add(guessRow);

                // The panel listens to every remove button so that actionPerformed can find the
                // clicked row by comparing event sources.
                guessRow.removeButton.addActionListener(this);

                grid.addComponent(guessRow.removeButton, index5 + 1, 0, 1.0, 8.0);
                grid.addComponent(guessRow.nameField, index5 + 1, 1, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell2, index5 + 1, 2, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell3, index5 + 1, 3, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell4, index5 + 1, 4, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell5, index5 + 1, 5, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell6, index5 + 1, 6, 1.0, 8.0);
                grid.addComponent(guessRow.gridCell7, index5 + 1, 7, 1.0, 8.0);
            }

            addStretch(10);

            Tools_FontChanger.changeSizeOfFont(this, -2,
                    null, true);

            // The fixed guesses depend on the word, compared without case, and must be added after
            // the rows exist because addGuess indexes into rows.
            if (word.equalsIgnoreCase(encodedStrings[15])) {
                addGuess(encodedStrings[11]);
                addGuess(encodedStrings[3]);
            }

            if (word.equalsIgnoreCase(encodedStrings[1])) {
                addGuess(encodedStrings[5]);
            }
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Puts a fixed guess into the next free row and disables its button.
     */
    protected void addGuess(java.lang.String guess) {
        try {
            int index;

            // The next free row is the current guess count, so after two guesses the third goes
            // into row 2; a sixteenth guess would fail in rows.get and go to ExceptionMonitor.
            index = guesses.size();

            DictionaryRow guessRow;

            guessRow = rows.get(index);

            // With its button disabled, a fixed guess cannot be removed from the table.
            guessRow.removeButton.setEnabled(false);
            guessRow.nameField.setText(guess);

            guesses.add(guess);
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent event) {
        try {
            int handled;

            Segy_Dictionary values;

            // The dictionary is read from the session on every event rather than kept, so the one
            // current at click time is edited.
            values = session.dictionary;

            if (event.getSource() == submitButton) {
                for (DictionaryRow guessRow : rows) {
                    guessRow.clear();
                }

                java.lang.String answer;

                answer =
                        javax.swing.JOptionPane.showInputDialog(null,
                                encodedStrings[19],
                                encodedStrings[10],
                                -1);

                // showInputDialog returns null on cancel, and both null and empty input leave the
                // dictionary unchanged.
                if ((answer == null) || (answer.length() < 1)) {
                    return;
                }

                boolean bypass_flag;

                // A name already stored under this word is not added a second time.
                bypass_flag = values.hasEntry(this.word, answer);

                if (bypass_flag) {
                    return;
                }

                bypass_flag = false;

                // Answers matching a reserved keyword or a fixed guess are ignored.
                for (java.lang.String keyword : keywords) {
                    // Once a keyword matches, the flag stays true and the later comparisons are
                    // skipped.
                    if (!bypass_flag) {
                        bypass_flag = keyword.equalsIgnoreCase(answer);
                    }
                }

                for (java.lang.String guess : guesses) {
                    if (!bypass_flag) {
                        bypass_flag = guess.equalsIgnoreCase(answer);
                    }
                }

                if (bypass_flag) {
                    return;
                }

                values.addEntry(
                        this.word, answer,
                        DataType.Short,
                        DataType.Double, 0,
                        Segy_Dictionary.Modification.None, 1);

                // stop() refills the rows so the new entry shows up among the stored names.
                stop();

                return;
            }

            // handled works as a boolean that records whether any row's remove button was the
            // event source.
            handled = 0;
            for (DictionaryRow guessRow : rows) {
                if (guessRow.removeButton == event.getSource()) {
                    // This uses the entry that stop() assigned to the row; if the row has no
                    // entry, the resulting exception goes to ExceptionMonitor.
                    values.removeEntry(this.word, guessRow.entry.Column);

                    handled = 1;
                }
            }

            // Events from any other source leave the rows untouched.
            if (handled == 0) {
                return;
            }

            for (DictionaryRow guessRow : rows) {
                guessRow.clear();
            }

            stop();
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void handleGenericObjectListener(java.lang.Object source, java.lang.Object value) {
        try {
            isActive();
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * This table has no action handler.
     */
    @Override
    public GenericObjectListener getModel() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void start() {
        try {
            for (DictionaryRow guessRow : rows) {
                guessRow.clear();
            }
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Refills the rows: fixed guesses first, then the stored entries for the
     * word that are neither keywords nor fixed guesses.
     */
    @Override
    public void stop() {
        try {
            Segy_Dictionary values;

            values = session.dictionary;

            // Entries are dropped first so that rows left unfilled below keep no entry from the
            // previous rebuild.
            for (DictionaryRow guessRow : rows) {
                guessRow.entry = null;
            }

            java.util.ArrayList<java.lang.String> matches;

            matches = values.columns(this.word);

            for (DictionaryRow guessRow : rows) {
                guessRow.setActive(false);
            }

            int n;

            // Fixed guesses are looked up with getEntry_Create, while the stored names further
            // down use getEntry.
            for (int index3 = 0; index3 < guesses.size(); index3++) {
                java.lang.String guess;

                guess = guesses.get(index3);

                DictionaryRow guessRow;

                guessRow = rows.get(index3);

                guessRow.setActive(true);

                guessRow.removeButton.setEnabled(false);

                Segy_Dictionary.Entry fieldSpec;

                fieldSpec = values.getEntry_Create(this.word, guess);

                guessRow.setEntry(fieldSpec);
            }

            // Stored names start right after the fixed guesses; with two guesses, the first stored
            // name goes into row 2.
            n = guesses.size();

            for (java.lang.String abbrev : matches) {
                boolean bypass_flag;

                bypass_flag = false;

                for (java.lang.String keyword : keywords) {
                    if (!bypass_flag) {
                        bypass_flag = keyword.equalsIgnoreCase(abbrev);
                    }
                }

                for (java.lang.String guess : guesses) {
                    if (bypass_flag) {
                        continue;
                    }

                    bypass_flag = guess.equalsIgnoreCase(abbrev);
                }

                // Names beyond the last row are skipped; with two guesses and 20 qualifying stored
                // names, only 13 of those names appear.
                if (bypass_flag || (n >= rows.size())) {
                    continue;
                }

                Segy_Dictionary.Entry fieldSpec;

                fieldSpec = values.getEntry(this.word, abbrev);

                {
                    DictionaryRow guessRow;

                    guessRow = rows.get(n);

                    guessRow.setActive(true);

                    guessRow.setEntry(fieldSpec);
                }

                // n advances only when a row is actually filled, so skipped names leave no gaps.
                n++;
            }
        } catch (java.lang.Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    static private final String[] encodedStrings;

    // Strings are stored masked with a repeating five-value XOR key.
    static {
        String[] array;
        String[] masked;

        // There are 20 slots, matching the indexes 0 to 19 that are used above.
        array = new String[20];
        masked = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };

        for (int index = 0; index < array.length; index++) {
            char[] chars;

            chars = masked[index].toCharArray();

            for (int position = 0; position < chars.length; position++) {
                int key;

                // The key depends only on the character's position modulo 5; position 7 gives 7 %
                // 5 = 2 and so takes the third value, 75, the same as position 2.
                switch (position % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 41;
                        break;
                }

                // XOR with the same key reverses itself, so applying the key to each masked
                // character yields the plain character.
                chars[position] = (char) (chars[position] ^ key);
            }

            array[index] = new String(chars).intern();
        }

        // The field is assigned only once, after every string has been unmasked, so code that
        // reads it sees the complete table.
        encodedStrings = array;
    }
}
