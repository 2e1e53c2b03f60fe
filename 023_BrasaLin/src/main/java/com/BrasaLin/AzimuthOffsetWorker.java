package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

/**
 * Azimuth and Offset Calculator Worker
 * Computes the azimuth and offset of the input Ensemble.
 */
public class AzimuthOffsetWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
 	protected Ensemble ensemble;
 	
 	private static final String[] STRINGS = {
 		decode(""), decode(""), decode(""), decode(""),
 		decode(""), decode(""), decode(""), decode("")
 	};
 	
	/**
	 * Decodes a string that is stored in scrambled form
	 * @param a_encoded - the scrambled text
	 */
	private static String decode(String a_encoded)
	{
		char[] chars = a_encoded.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 72; break;
				case 1: key = 74; break;
				case 2: key = 72; break;
				case 3: key = 49; break;
				default: key = 111; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}
 	
 	/**
 	 * Public constructor
 	 */
 	public AzimuthOffsetWorker()
 	{
 		super();
 		
 		try
 		{
            ensemble = null;

 	        Abbreviation = STRINGS[3];
 	        ShortDescription = STRINGS[2];
 	        WorkerType = STRINGS[1];
 	        InteractiveFlowsOkay = true;
 		}
 		catch (Exception ex) { ExceptionMonitor.add(ex); }
 	}
	
 	/**
	 * Unique Key
	 */
 	public String uniqueID()
 	{
 		return(STRINGS[0]);
 	}
 	
	/**
	 * Parameter widget changes are ignored
	 */
	public void handleParameterWidgetChanged(Object a_parameter)
	{}
	
	@Override
	public void getParametersFromWidget()
	{}

     /**
     * Does this provider have an editor widget for its parameters
     * @return always false
     */
	@Override
    public boolean hasEditorWidget()
    {
        return(false);
    }
    
    @Override
    public JComponent editorWidget() throws Exception
    {
    	try
    	{
    		throw new Exception(STRINGS[5]);
    	}
    	catch (Exception ex) {  ExceptionMonitor.add(ex); throw ex; }
    }
        
    public void reloadEditorWidgetFromParams()
    {    	
    }
  
  	/**
  	 * Do the Actual Work
  	 * @param a_ensemble - the data
  	 */
    protected void work(Ensemble a_ensemble) throws Exception
    {            	
    	try
    	{
    		ensemble = a_ensemble;
						
		    // Compute the azimuth and offset
		    boolean success = Tools_Ensemble.computeAzimuthAndOffset(ensemble);
		    
		    // Record the failure
		    if (!success)
		    {
				Success = false;
				Reason = STRINGS[4];		    	
		    }	    
    	}
		catch (Exception ex)
		{ 
			ExceptionMonitor.add(ex);
			Success = false;
			Reason = ex.getMessage();
		}
    }
           
    /**
     * Return the number of Outputs
     * @return 1 for the Ensemble
     */
    public int outputCount() 
    {
    	return(1); 
    }
    
    /**
     * Do we have a valid output for the given number?
     * @param a_index - Our index
     */
    public boolean outputValid(int a_index) throws Exception
    {
    	try
    	{
    		if (a_index==0)
    		{
    			return(ensemble != null);
    		}
    		else
    		{
    			return(false);
    		}
    	}
    	catch (Exception ex) { throw ex; }
    }
    
    /**
     * Get the output name for the given number
     * @param a_index - Our index
     */
    public String outputName(int a_index) throws Exception
    {
    	try
    	{
    		if (a_index==0) return(STRINGS[6]);
    		return(STRINGS[7]);
    	}
    	catch (Exception ex) { throw ex; }
    }
    
    /**
     * Get the output for the given number
     * @param a_index - Our index
     * @return the ensemble for 0
     */
    @Override
    public Ensemble output(int a_index) throws Exception
    {
    	try
    	{
    		if (a_index==0) return(ensemble);
    		else return(null);
    	}
    	catch (Exception ex) { throw ex; }
    }

}
