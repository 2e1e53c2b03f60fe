package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * A step that checks the summed cost of its samples against a fixed limit
 * before reserving it.
 */
public class CostLimitedStep extends BaseCollector{
	
	public com.ActionRouter	clock;
	/** Source sample list. */
	public ArrayList<com.Sample>		samples;
	
	public int repeatCount;

	public CostLimitedStep(){
		super();
		clock = new com.ActionRouter();
		samples = new ArrayList<com.Sample>();

		repeatCount = 1;
		
		autoSave = true;
		
		hiddenFlag = false;
	
		locked = true;
		
		maxLength = 512;
		
		name = strings[1];
		
		modified = false;
	
	}
	
    protected com.Snapshot	snapshotA;
    protected com.Snapshot	snapshotB;

	@Override
	public boolean isApplicable(StatusListener listener){
	  	 try{
			 AppContext app = AppContext.getInstance();

		     ArrayList<FieldInfo> fields = app.getFields();
		     
		     if(fields.size() == 1){/* ok */}
		     else{
		     	JOptionPane.showMessageDialog(
		     	      null,
		     	      strings[0],
		     	      strings[0],
		     	      JOptionPane.ERROR_MESSAGE
		     			);

		     	return false;
		     	}
			 
		     FieldInfo field = fields.get(0);

		     if(field.format instanceof com.ScalarFieldType){/* ok */}
		     else {
		     	JOptionPane.showMessageDialog(
		     	      null,
		     	      strings[0],
		     	      strings[0],
		     	      JOptionPane.ERROR_MESSAGE
		     			);

		     	return false;
		     	}

		     com.ScalarFieldType sample = (com.ScalarFieldType) field.format;
		  		     
		     int index = field.order;
		     
		     long budget = app.getResources().getCounter().getValue();
		     
		     long cost = 0;
		     
		     for(com.Sample sm : samples){
		    	 {
		    	     cost += sm.getCost();
		    	 }
		    	}
		  	 
		     if(cost + budget > 2000000000l){
			    	return false;      
		     	}
		     
		     app.getResources().getCounter().add(cost);
		     
		     snapshotA = new com.Snapshot(app.getPrimaryData(), false);
			 snapshotB = new com.Snapshot(app.getSecondaryData(), false);	     

		     baselineTime = app.getResources().getCounter().getValue();
		     
		     return true;
		    
		     }
		  catch(Exception e){
			 com.SoldeBex.Shared.ExceptionMonitor.add(e);
		     }
		  
		  return false;
	  	}
	/**
	 * Counter value read after the cost has been reserved.
	 */
	protected long			baselineTime;
	
  private static final String[] strings;

  // Strings are stored XOR-masked and unmasked once when the class loads.
  static {
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
          char[] chars = encoded[i].toCharArray();
          for (int j = 0; j < chars.length; j++) {
              int key;
              switch (j % 5) {
                  case 0:
                      key = 74;
                      break;
                  case 1:
                      key = 47;
                      break;
                  case 2:
                      key = 34;
                      break;
                  case 3:
                      key = 35;
                      break;
                  default:
                      key = 16;
                      break;
              }
              chars[j] = (char) (chars[j] ^ key);
          }
          strings[i] = new String(chars).intern();
      }
  }

}
