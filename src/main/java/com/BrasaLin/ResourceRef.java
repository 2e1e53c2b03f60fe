/*
 * Records a named resource with its description, location and owning binder, and derives two
 * further names from the base name.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ResourceRef {


	public LoopFlags resource;
	public String baseName;
	public String fullName;
	public String altName;
	public String description;
	public String location;

	final ParameterBinder owner;
	

	public ResourceRef(ParameterBinder owner, String baseName, LoopFlags resource, String description, String location) {
		boolean flag;
		flag = ExceptionMonitor.a != 0;

		this.owner = owner;
		this.resource = resource;
		this.baseName = baseName;
		// Both derived names are the base name with a fixed suffix appended. By Java string
		// concatenation, a null baseName gives "null" followed by the suffix.
		this.fullName=baseName+encodedStrings[0];
		this.altName=baseName+encodedStrings[1];
		this.description = description;
		this.location = location;

		
		if (flag) ExceptionMonitor.a++;


	}

	/**
	 * Suffixes for fullName and altName, filled by the static initializer below. The constructor
	 * can read them even though they are declared after it, because static initialization finishes
	 * before any instance is built.
	 */
	private static final String[] encodedStrings;

	static {String[] temp = new String[2];String[] chunks = {"", ""};for(int step=0;step<chunks.length;step++){
	char[] ca=chunks[step].toCharArray();
	for(int i=0,len=ca.length;i<len;i++){switch(i%5){case 0:ca[i]=(char)(ca[i]^79);break;case 1:ca[i]=(char)(ca[i]^123);break;case 2:ca[i]=(char)(ca[i]^92);break;case 3:ca[i]=(char)(ca[i]^31);break;default:ca[i]=(char)(ca[i]^12);}}
	temp[step]=new String(ca).intern();}encodedStrings=temp;
	}
	
}
