/*
 * Edits one named section of the Segy_Dictionary held by a DictionaryHolder. Three SegyEntryEditor
 * groups and three EntryRow rows are laid out in three captioned grids. reload fetches the
 * section's entries by fixed keys and hands each one to its editor, creating any that are missing.
 * apply writes back through those same editors. Listener callbacks only run isInputValid, which
 * returns true.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel2 extends LinearLayoutWidget implements EditorWidget, Listener{
    protected DictionaryHolder context;
    protected String sectionName;
    
    /**
     * Each editor is given this panel. valueControls fills the first grid; enableControls and
     * thresholdControls fill the second.
     */
    protected SegyEntryEditor enableControls = new SegyEntryEditor(this);
    protected SegyEntryEditor thresholdControls = new SegyEntryEditor(this);
    protected SegyEntryEditor valueControls = new SegyEntryEditor(this);

    /**
     * The string passed to each row is also the key reload uses to fetch that row's entry. Display
     * order comes from the rows list, not from this declaration order.
     */
    protected EntryRow secondRow = new EntryRow(this, strings[4]);
    protected EntryRow firstRow = new EntryRow(this, strings[1]);
    protected EntryRow thirdRow = new EntryRow(this, strings[2]);
    
    protected ArrayList<EntryRow> rows = new ArrayList<EntryRow>();
    protected JLabel blankLabel = new JLabel(" ");

    /**
     * Being static, this array is filled when the class loads, before the instance initialisers
     * above read strings[4], [1] and [2].
     */
    private static final String strings[] = decodeStrings(new String[]{"", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""});

    // Strings are stored masked by XOR with a repeating five-value key.
    private static String[] decodeStrings(String[] encoded){
        int[] mask = {69, 19, 127, 57, 98};
        String[] decoded = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++){
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++){
                // Character index 6 uses mask[1], since 6 % 5 is 1.
                chars[k] = (char) (chars[k] ^ mask[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    public SegyEntryPanel2(String name, DictionaryHolder c){
        super(Direction.Vertical, 3, null);
        try{
            context = c;
            sectionName	= name;
            
            
            Segy_Dictionary Dict = context.dictionary;
            
            
            JLabel segyLabel = new JLabel(strings[13]);
            segyLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(segyLabel, 0);
            
            // In the first grid, row 0 holds column captions in columns 1 to 4. Row 1 holds a
            // caption in column 0 followed by the four valueControls widgets.
            GridLayoutWidget entryWidget = this.createGridLayoutWidget(0, strings[3], 0);
            int i = 0;
            
            entryWidget.addComponent(new JLabel(strings[12]), i, 1 , 1, 8);
            entryWidget.addComponent(new JLabel(strings[9]), i, 2, 1, 8);
            entryWidget.addComponent(new JLabel(strings[15]), i, 3, 1, 8);
            entryWidget.addComponent(new JLabel(strings[7]), i, 4, 1, 8);
            // Moves to the next grid row so the value widgets sit under the captions.
            i++;
            
            entryWidget.addComponent(new JLabel(strings[3]), i, 0, 1, 1);
            entryWidget.addComponent(valueControls.firstByteField,  i, 1, 1, 8);
            entryWidget.addComponent(valueControls.headerTypeCombo,  i, 2, 1, 8);
            entryWidget.addComponent((valueControls.modificationCombo),  i, 3, 1, 8);
            entryWidget.addComponent(valueControls.factorField,  i, 4, 1, 8);
            
            
            // The second grid uses the same four column captions, followed by one row for
            // enableControls and one for thresholdControls.
            GridLayoutWidget entryWidget2 = this.createGridLayoutWidget(0, strings[11], 0);
            int i2 = 0;
            
            entryWidget2.addComponent(new JLabel(strings[12]), i2, 1, 1, 8);
            entryWidget2.addComponent(new JLabel(strings[9]), i2, 2, 1, 8);
            entryWidget2.addComponent(new JLabel(strings[15]), i2, 3, 1, 8);
            entryWidget2.addComponent(new JLabel(strings[7]), i2, 4, 1, 8);
            i2++;
            
            entryWidget2.addComponent(new JLabel(strings[5]), i2, 0, 1, 1);
            entryWidget2.addComponent(enableControls.firstField,  i2, 1, 1, 8);
            entryWidget2.addComponent(enableControls.secondField,  i2, 2, 1, 8);
            entryWidget2.addComponent(enableControls.thirdField,  i2, 3, 1, 8);
            entryWidget2.addComponent(enableControls.fourthField,  i2, 4, 1, 8);
            i2++;
            
            entryWidget2.addComponent(new JLabel(strings[0]), i2, 0, 1, 1);
            entryWidget2.addComponent(thresholdControls.firstField,  i2, 1, 1, 8);
            entryWidget2.addComponent(thresholdControls.secondField,  i2, 2, 1, 8);
            entryWidget2.addComponent(thresholdControls.thirdField,  i2, 3, 1, 8);
            entryWidget2.addComponent(thresholdControls.fourthField,  i2, 4, 1, 8);
            
            // This add order (first, second, third) fixes both the display order and the order in
            // which apply saves the rows.
            rows.add(firstRow); rows.add(secondRow); rows.add(thirdRow);
            
            this.createGapLabel(30);
            JLabel rowLabel = new JLabel(strings[8]);
            rowLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.addComponent(rowLabel, 0);
            
            // The third grid has six field columns. The loop below places one EntryRow per grid
            // row, starting at row 1, under the header.
            GridLayoutWidget rowWidget = this.createGridLayoutWidget(0, strings[10], 0);
            int i3 = 0;
            
            rowWidget.addComponent(new JLabel(strings[12]), i3, 1, 1, 8);
            rowWidget.addComponent(new JLabel(strings[9]), i3, 2, 1, 8);
            rowWidget.addComponent(new JLabel(strings[15]), i3, 3, 1, 8);
            rowWidget.addComponent(new JLabel(strings[7]), i3, 4, 1, 8);
            rowWidget.addComponent(new JLabel(strings[14]), i3, 5, 1, 8);
            rowWidget.addComponent(new JLabel(strings[6]), i3, 6, 1, 8);
            i3++;
            
            for(EntryRow row : rows){
                // Unlike the other grids' row captions, which pass 1, 1, these row captions use
                // the same 1, 8 arguments as the field cells.
                rowWidget.addComponent(new JLabel(row.label), i3, 0, 1, 8);
                rowWidget.addComponent(row.firstField,  i3, 1, 1, 8);
                rowWidget.addComponent(row.secondField,  i3, 2, 1, 8);
                rowWidget.addComponent(row.thirdField,  i3, 3, 1, 8);
                rowWidget.addComponent(row.fourthField,  i3, 4, 1, 8);
                rowWidget.addComponent(row.fifthField,  i3, 5, 1, 8);
                rowWidget.addComponent(row.sixthField,  i3, 6, 1, 8);
                i3++;
            }
            
            this.addComponent(blankLabel, 0);
            
            this.addStretch(10);
            // Applies a size change of -2 to the fonts starting from this panel.
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
        }catch(Exception e){ExceptionMonitor.add(e);}
    }

    @Override
    public void handleGenericObjectListener(Object source, Object id){
        try{
            this.isInputValid();
        }catch(Exception e){ExceptionMonitor.add(e);}
    }

    @Override
    public void refresh() {}

    @Override
    public GenericObjectListener getListener() {return null;}

    @Override
    public boolean isInputValid() {return true;}

    /**
     * All steps share one try, so an exception in an earlier editor skips every later one. The
     * value editor is saved with saveEntry; the others use apply.
     */
    @Override
    public void apply() {
    	try{
            this.valueControls.saveEntry();
            this.enableControls.apply();
            this.thresholdControls.apply();
            for(EntryRow row : rows){row.apply();}
    	}catch(Exception e){ExceptionMonitor.add(e);}
    }
    @Override
    public void reload(){
        try{
            // The result of isInputValid is ignored here as well.
            this.isInputValid();
            
            // If context is null, the exception is caught by the outer handler; the inner try
            // covers dictionary lookups.
            Segy_Dictionary Dict = context.dictionary;
            // A failing lookup stops the remaining loads in this block, leaving those editors with
            // whatever they held before.
            try{
                firstRow.loadEntry(Dict.getEntry_Create(sectionName, strings[1]));
                
                secondRow.loadEntry(Dict.getEntry_Create(sectionName, strings[4]));
                
                // Unlike the other keys, a missing third-row entry is added here explicitly. It
                // gets Int data types, the numeric arguments 1 and 1, and Modification.None. It is
                // then marked not Valid, with DefaultValue 1, before it is loaded.
                if(Dict.hasEntry(sectionName, strings[2])){
                    thirdRow.loadEntry(Dict.getEntry(sectionName,  strings[2]));
                }else{
                    Entry addedEntry = Dict.addEntry(sectionName, strings[2], DataType.Int, DataType.Int, 1, Modification.None, 1);
                    addedEntry.Valid = false;
                    addedEntry.DefaultValue = 1;
                    thirdRow.loadEntry(addedEntry);
                }
                
                // The three editor groups are loaded last, each from its own key through
                // getEntry_Create.
                valueControls.loadEntry(Dict.getEntry_Create(sectionName, strings[3]));
                
                enableControls.loadEntry(Dict.getEntry_Create(sectionName, strings[5]));
                
                thresholdControls.loadEntry(Dict.getEntry_Create(sectionName, strings[0]));
                
                
            }catch(Exception e){ExceptionMonitor.add(e);}
            
        }catch(Exception e){ExceptionMonitor.add(e);}
        
    }
}
