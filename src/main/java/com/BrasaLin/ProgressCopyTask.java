package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/** Record that runs over one column of every row of the current table, reporting progress.
 */

public class ProgressCopyTask extends PersistentRecord {
	
	/** Constructor. */
	public ProgressCopyTask(){
		locked = true;
		name = strings[1];
		hiddenFlag = false;
		maxLength = 512;
	}
	
	/** Does nothing for this record. */
	@Override
	protected void onReset(){
		
	}
	
	/**
	Run over the rows of the current table and report the progress.
	@param loggingWindow Receiver of the progress updates.
	@return true on success, false if an error occurred.
	*/
	@Override
	public boolean isApplicable(ItemContext loggingWindow){
		boolean halted = RuntimeFlags.halted;
		try {
			ITraceTable m = AppContext.getInstance().getData().traceTable();
			long count = m.rowCount();
			int column = m.column_indexOfColumn(strings[0]);
			for(long i=0; i<count; i+=1) {
				m.putInt(i, column, 0);	
				if (halted)
					break;
				if (i % 100000 == 0)
					loggingWindow.setProgress(100.0 * i / count);
			}
			m.saveCurrentSection();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			description = e.getMessage();
			visible = true;
		}
		return false;		
	}		

    /** Texts used by the record, stored masked. */
private static final String[] strings = {
 decode(""), decode(""),
};

/**
 * Remove the character mask from a stored text.
 */
private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 97;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 37;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
}


}
