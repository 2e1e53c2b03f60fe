/*
 * Builds a form panel for editing three entries of a SEG-Y dictionary held by a DictionaryHolder.
 * Each entry is edited by one HeaderEditor row consisting of a byte field and a type combo. The
 * constructor lays out a title, a gap, a grid of captions plus the three rows, and trailing space.
 * `refresh` binds each row to a dictionary entry, creating it if needed, and `writeEntries` pushes
 * the row edits back. Every caption and dictionary key is read from the static `strings` table.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyHeaderPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener {
    
    /**
     * Shared holder whose `dictionary` field is read again on each `refresh`. A dictionary
     * replaced in the holder is therefore picked up on the next refresh.
     */
    protected DictionaryHolder context; 
    protected JLabel spacerLabel = new JLabel(" ");
    protected HeaderEditor firstRow;
    protected HeaderEditor secondRow; 
    protected HeaderEditor thirdRow;
    
    public SegyHeaderPanel(DictionaryHolder context) { 
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try { 
            this.context = context;
            Segy_Dictionary dictionary = this.context.dictionary;
            
            JLabel headerTab = new JLabel(strings[5]);
            headerTab.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(headerTab, 0); 

            this.createGapLabel(30);
            GridLayoutWidget tablePlotter = null;

            // Rows start with a null argument and receive their dictionary entries only in
            // `refresh`. They should be refreshed before `writeEntries` is relied on.
            firstRow = new HeaderEditor(null);
            secondRow = new HeaderEditor(null);
            thirdRow = new HeaderEditor(null);         

            // Grid index 0 of the first coordinate holds the two column captions over columns 1
            // and 2. Indices 1 to 3 each hold a caption in column 0 followed by one row's byte
            // field and type combo.
            tablePlotter = this.createGridLayoutWidget(0, 0);
            
            tablePlotter.addComponent(new JLabel(strings[2]), 0, 1, 1.0, 8.0);
            tablePlotter.addComponent(new JLabel(strings[4]), 0, 2, 1.0, 8.0);

            // Caption cells use 1.0 for both weights, while each editor cell uses 1.0 and 8.0. The
            // editor cells in columns 1 and 2 therefore claim the larger share in the second
            // weight.
            tablePlotter.addComponent(new JLabel(strings[3]), 1, 0, 1.0, 1.0);
            tablePlotter.addComponent(firstRow.byteField, 1, 1, 1.0, 8.0);
            tablePlotter.addComponent(firstRow.typeCombo, 1, 2, 1.0, 8.0);

            tablePlotter.addComponent(new JLabel(strings[0]), 2, 0, 1.0, 1.0);
            tablePlotter.addComponent(secondRow.byteField, 2, 1, 1.0, 8.0);
            tablePlotter.addComponent(secondRow.typeCombo, 2, 2, 1.0, 8.0);

            tablePlotter.addComponent(new JLabel(strings[1]), 3, 0, 1.0, 1.0);
            tablePlotter.addComponent(thirdRow.byteField, 3, 1, 1.0, 8.0);
            tablePlotter.addComponent(thirdRow.typeCombo, 3, 2, 1.0, 8.0);
            
            
            // The blank label and the stretch of 10 keep the form packed toward the top of the
            // vertical layout.
            this.addComponent(spacerLabel, 0);
            this.addStretch(10);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        
        
    }
    
    @Override
    public void handleGenericObjectListener(Object sender, Object argument) {
        try {
            validateInput();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    
    @Override
    public GenericObjectListener getListener() {
        return null;
    }
    
    @Override
    public boolean validateInput() {
        return true;
    }
    
    @Override
    public void writeEntries() {
        try {
            firstRow.applyEdits();
            secondRow.applyEdits();
            thirdRow.applyEdits();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public void reset()
    {
        
    }
    
    @Override
    public void refresh() { 
        try { 
            validateInput();
            
            Segy_Dictionary dictionary = context.dictionary;
            // All three lookups share entry 7 as their first key and differ only in the second:
            // entry 8 for the first row, 6 for the second, 9 for the third.
            firstRow.setEntry(dictionary.getEntry_Create(strings[7], strings[8]));
            secondRow.setEntry(dictionary.getEntry_Create(strings[7], strings[6]));
            thirdRow.setEntry(dictionary.getEntry_Create(strings[7], strings[9]));
        }
        catch (Exception e) { 
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;
    // Builds the string table, XOR-decoding each entry with a five-value key
    static {
        // Same ten-slot scheme as the other string tables, but with its own five-value key. States
        // -1 through 7 fill slots 0 through 8 and advance, and state 8 fills slot 9 and exits.
        String[] decoded = new String[10];
        String[] currentArray = decoded;
        int currentIndex = 0;
        String currentString = "";
        int state = -1;
        decoding:
        while (true) {
            String decodedString = currentString;
            char[] chars = decodedString.toCharArray();
            int charsLength = chars.length;
            for (int i = 0; charsLength > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decodedString = (String) new String(chars).intern();
            switch (state) {
                case 0:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 2;
                    currentString = "";
                    state = 1;
                    break;
                case 1:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 3;
                    currentString = "";
                    state = 2;
                    break;
                case 2:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 4;
                    currentString = "";
                    state = 3;
                    break;
                case 3:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 5;
                    currentString = "";
                    state = 4;
                    break;
                case 4:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 6;
                    currentString = "";
                    state = 5;
                    break;
                case 5:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 7;
                    currentString = "";
                    state = 6;
                    break;
                case 6:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 8;
                    currentString = "";
                    state = 7;
                    break;
                case 7:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 9;
                    currentString = "";
                    state = 8;
                    break;
                case 8:
                    currentArray[currentIndex] = decodedString;
                    break decoding;
                default:
                    currentArray[currentIndex] = decodedString;
                    currentArray = decoded;
                    currentIndex = 1;
                    currentString = "";
                    state = 0;
                    break;
            }
        }
        strings = decoded;
    }
}
