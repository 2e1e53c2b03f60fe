/*
 * Edits one named section of the owner's Segy_Dictionary through a grid of fifteen reusable rows
 * under a header row. The constructor builds the add button, the header and the rows, then pins
 * some names to the top rows, depending on the section name. Pressing add asks for a name, rejects
 * it if it is already in the dictionary or matches a reserved or pinned name, adds an entry with
 * default settings, and then calls stop() to rebuild the rows. stop() fills the pinned rows first
 * and then fills the rest with the section's other columns until the rows run out. Every method
 * sends its exceptions to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;


public class SegyDictionaryPanel extends LinearLayoutWidget implements ProcessControl, GenericObjectListener.Listener, ActionListener{

	/**
	 * The owner's dictionary field is read again on each button press and each stop(), so the
	 * panel always edits whatever dictionary the owner holds at that moment.
	 */
	protected DictionaryHolder           owner;
	protected String                     dictionaryName;
	/**
	 * Reserved names are matched without regard to case; they can never be added and are never
	 * shown as ordinary rows.
	 */
	protected ArrayList<String>          columnNames  = new ArrayList<String>();
	
    protected JButton                     addButton;
    /**
     * Fifteen rows are built once and then reused; rows.get(i) sits in grid row i+1, because grid
     * row 0 is the header.
     */
    protected ArrayList<DictionaryRow>    rows         = new ArrayList<DictionaryRow>();
    /**
     * Pinned names in call order; the k-th pinned name always takes rows.get(k), so there can be
     * at most fifteen.
     */
    protected ArrayList<String>           enteredNames = new ArrayList<>();
       
    
    public SegyDictionaryPanel(String dictName, DictionaryHolder in_owner){
      super(Direction.Vertical, 3, null);
      
      try{
    	  this.owner         = in_owner; 
    	  this.dictionaryName = dictName;
        
          /* THE JBUTTON FOR ADDING ROWS TO THE DICTIONARY */
          LinearLayoutWidget hbx = createHorizontal(0, null, 0);
          // The add button and every remove button share this listener, and actionPerformed tells
          // them apart by comparing the event source by identity.
          this.addButton         = hbx.createButton(decodedStrings[16],this, 0);
          
          hbx.addStretch(10);
                        
          /* GAP */
          this.createGapLabel(20);

          /** RESERVED NAMES THAT CAN NOT BE ADDED AS NEW ROWS **/
          this.columnNames.add(decodedStrings[0]);
          this.columnNames.add(decodedStrings[1]);
          this.columnNames.add(decodedStrings[10]);
          this.columnNames.add(decodedStrings[17]);
          this.columnNames.add(decodedStrings[5]);
          this.columnNames.add(decodedStrings[8]);

          
          // Grid row 0 holds the header labels; columns 0 to 7 hold the remove button, the name
          // field and the six value cells.
          GridLayoutWidget holder = createGridLayoutWidget(0, 0);
          int row = 0;
          holder.addComponent( new JLabel(" ")        , row, 0, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[4]) , row, 1, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[15]), row, 2, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[11]), row, 3, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[14]), row, 4, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[13]), row, 5, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[18]), row, 6, 1.0, 8.0);
          holder.addComponent( new JLabel(decodedStrings[7]), row, 7, 1.0, 8.0);
          
          // Fifteen rows are the most the panel can show; any dictionary columns beyond them are
          // skipped by stop().
          for(int i=0; i<15; i++){
        	  DictionaryRow tmprow = new DictionaryRow(this);
        	  this.rows.add(tmprow);
        	  row++;
        	  tmprow.removeButton.addActionListener(this);
        	  holder.addComponent(tmprow.removeButton, row, 0, 1.0, 8.0);
        	  holder.addComponent(tmprow.nameField, row, 1, 1.0, 8.0);
        	  holder.addComponent(tmprow.thirdCell, row, 2, 1.0, 8.0);
        	  holder.addComponent(tmprow.fourthCell, row, 3, 1.0, 8.0);
        	  holder.addComponent(tmprow.fifthCell, row, 4, 1.0, 8.0);
        	  holder.addComponent(tmprow.sixthCell, row, 5, 1.0, 8.0);
        	  holder.addComponent(tmprow.seventhCell, row, 6, 1.0, 8.0);
        	  holder.addComponent(tmprow.eighthCell, row, 7, 1.0, 8.0);
          }
        
          this.addStretch(10);	    
          Tools_FontChanger.changeSizeOfFont(this,-2,null, true);
      
          // These names are only recorded and pinned here; no row gets a dictionary entry until
          // start() or stop() runs.
          if(this.dictionaryName.equalsIgnoreCase(decodedStrings[6])){
        	  this.addValue(decodedStrings[9] );
        	  this.addValue(decodedStrings[12]);
          }
          if(this.dictionaryName.equalsIgnoreCase(decodedStrings[2])){
			  this.addValue(decodedStrings[3] );
          }
          
      } 
      catch (Exception error){
    	  ExceptionMonitor.add(error);  
      }
    }
    
    @Override
    public void reset(){
    }
	

    /**
     * The current count of pinned names is used as the row index, so a 16th call throws
     * IndexOutOfBoundsException, which is reported, and the name is not recorded.
     */
    protected void addValue(String in_value){
      try{
          // GET THE CURRENT SIZE OF THE COLUMN OF NAMES.
          int size = this.enteredNames.size();
      
          // GET THE i-TH DICTIONARY ROW
          DictionaryRow tmprow = this.rows.get(size);
 
          // MAKE SURE THIS ROW CAN NOT BE REMOVED AND PLACE THE NAME 
          // IN THE ROW.
          tmprow.removeButton.setEnabled(false);
          tmprow.nameField.setText(in_value);
          
          // The name is recorded only after the row lookup succeeds, so a failed call leaves
          // enteredNames unchanged.
          this.enteredNames.add(in_value);
      }
      catch(Exception error){
    	  ExceptionMonitor.add(error);  
      }
    }  
    
    
    public void actionPerformed(ActionEvent action){
      try{
    	  Segy_Dictionary dictionary = this.owner.dictionary;
        
          // ADD A NEW ROW
          if(action.getSource() == this.addButton){
        	  // Every row is updated before the prompt opens, while the rows still hold their old
        	  // entries, because stop() will reassign them afterwards.
        	  for(DictionaryRow row : this.rows){
        		  row.update();
        	  }
            
        	  String name = JOptionPane.showInputDialog(null, decodedStrings[19], decodedStrings[4], JOptionPane.PLAIN_MESSAGE);
            
              // A cancelled dialog returns null and an empty input has length 0; both leave the
              // dictionary untouched.
              if(name==null) return;
              if(name.length()<1) return;
              
              // This dictionary check is followed by a case-insensitive check against reserved and
              // pinned names; for example, if "abc" is pinned, then entering "ABC" is rejected.
              boolean doesExist = dictionary.hasEntry(this.dictionaryName, name);
              if(doesExist) return;
              
              // CHECK TO SEE IF THE NAME IS ONE OF THE RESERVED OR ENTERED NAMES.
              doesExist = false;
              
              // Because of ||, once a match has been found the flag stays true for the rest of
              // both loops.
              for(String entryName : this.columnNames)
                  doesExist = doesExist || entryName.equalsIgnoreCase(name);

              for(String entryName : this.enteredNames)
                  doesExist = doesExist || entryName.equalsIgnoreCase(name);

              // IF IT EXIST DO NOTHING.
              if(doesExist) return;
              
              // OTHERWISE CREATE A NEW ROW IN THE DICTIONARY AND 
              // THEN RETURN
              dictionary.addEntry(this.dictionaryName, name, DataType.Short, DataType.Double,0, Modification.None, 1);
              // stop() rebuilds the rows from the dictionary so that the new entry gets a row if
              // one is free.
              this.stop();
              
              return;
          }
          
          // REMOVE A ROW          
          boolean found = false;
          // Each row is checked; the matching row's entry column is removed from the dictionary,
          // and pinned rows cannot match because their remove buttons are disabled, and Swing does
          // not fire disabled buttons.
          for(DictionaryRow testrow : this.rows){
              if(testrow.removeButton == action.getSource()){
            	  dictionary.removeEntry(this.dictionaryName, testrow.entry.Column);
                  found      = true;
              }
          }
          
          // An event from a button that is neither the add button nor a remove button is ignored.
          if(!found) return;
          for(DictionaryRow row : this.rows)
              row.update();
        
          this.stop();
      }
      catch(Exception error){
    	  ExceptionMonitor.add(error);  
      }
    }     
    

    public void handleGenericObjectListener(Object source, Object value){
      try{
          if(!this.isActive()) return;
      }
      catch(Exception error){
    	  ExceptionMonitor.add(error);
      }
    }
    
    @Override
    public GenericObjectListener getListener(){
      return null;
    }

    @Override
    public boolean isActive(){
      // This always returns true, so the check in handleGenericObjectListener never returns early.
      return true;
    }
    
    @Override
    public void start(){
      // Unlike stop(), this does not read the dictionary again; it only updates the entries the
      // rows already hold.
      try{
          for(DictionaryRow row : this.rows)
              row.update();
      }
      catch(Exception error){
    	  ExceptionMonitor.add(error); 
      }
    }
    
    @Override
    public void stop(){
      try{
    	  Segy_Dictionary dictionary = this.owner.dictionary;
            
          // REMOVE EVERYTHING FROM THE ROW MANAGERS THAT COULD POSSIBLY 
          // BE PLACED THERE FROM THE DICTIONARY PREVIOUSLY.
          for(DictionaryRow row : this.rows)
              row.entry = null;
          
          // The column list is read before the pinned loop; any pinned names in it are filtered
          // out below, so they are never shown twice.
          ArrayList<String> entryNames = dictionary.columns(this.dictionaryName);
          
          // DEACTIVATE ALL THE ROWS.
          for(DictionaryRow row : this.rows)
              row.setActive(false);
          
          int i = 0;
          for(i=0; i<this.enteredNames.size(); i++){
              String          entryName = this.enteredNames.get(i);
              DictionaryRow   tmprow    = this.rows.get(i);
            
              tmprow.setActive(true); // ACTIVATE THE ROW.
              tmprow.removeButton.setEnabled(false);
            
              // getEntry_Create is used so that a pinned row gets an entry even when the
              // dictionary has none under that name yet.
              Entry entry = dictionary.getEntry_Create(this.dictionaryName, entryName);
              tmprow.setEntry(entry);
          }
          
          // Ordinary columns start in the first row after the pinned ones.
          i = this.enteredNames.size();
          
          // FILL IN THE SET OF AVAILABLE ROWS.
          for(String entryName : entryNames){
              boolean doesExist = false;
              
              for(String newEntryName : this.columnNames)
                  doesExist = doesExist || newEntryName .equalsIgnoreCase(entryName);
              
              for(String newEntryName : this.enteredNames)
                  doesExist = doesExist || newEntryName .equalsIgnoreCase(entryName);
              
              // For example, with 2 pinned names and columns [A, R, B], where R is reserved, A
              // goes to row 2, R is skipped and B goes to row 3; once i reaches 15, later columns
              // are dropped.
              if(!doesExist && i<this.rows.size()){
            	  Entry       entry = dictionary.getEntry(this.dictionaryName, entryName);
                  DictionaryRow row   = this.rows.get(i);
                  row.setActive(true);
                  row.setEntry(entry);
                  i++;
              }
          }
      }
      catch(Exception error){
    	  ExceptionMonitor.add(error); 
      }
    }
    

    /**
     * Header labels, reserved names, pinned names, section names and the dialog text are all
     * picked by index from this array.
     */
    private static final String[] decodedStrings;
    
    // THE STRINGS ARE STORED XOR-ENCODED AND DECODED ONCE HERE.
    static {
		String[] encoded = {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		// Sized 20 to match the number of encoded entries; each index is filled once.
		String[] strings = new String[20]; 

		for(int n=0; n<encoded.length; n++){
			char[] chars = encoded[n].toCharArray();
			for(int k=0; k<chars.length; k++){
				int mask;
				// The mask cycles by the character's position modulo 5; position 7 gives 7 % 5 =
				// 2, so mask 75, and applying the same XOR again gives back the stored character.
				switch(k % 5){
					case 0:  mask = 36;  break;
					case 1:  mask = 52;  break;
					case 2:  mask = 75;  break;
					case 3:  mask = 22;  break;
					default: mask = 122; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			// intern() makes equal decoded strings share one instance, although every comparison
			// here still uses equalsIgnoreCase.
			strings[n] = new String(chars).intern();
		}

        decodedStrings = strings;
    }
        

}
