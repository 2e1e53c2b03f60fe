package com.BrasaLin;

public class NamedSetting {
	final static private String[] strings = {
		"u3*lp\u0018i".intern(),
		"9>\u0007i".intern(),
	};
	
	final ControlBuilder owner;
	public String baseName;
	public String suffixedName;
	public String decoratedName;
	public String extraLabel;
	public String extraValue;
	public ColumnFilter kind;
	
	public NamedSetting(ControlBuilder owner, String safeName, ColumnFilter kind, String extraValue, String extraLabel) {
		this.owner = owner;
		this.kind = kind;		
		this.baseName = safeName;
		this.suffixedName = this.baseName + strings[1];
		this.decoratedName = this.baseName + strings[0];
		this.extraValue = extraValue;
		this.extraLabel = extraLabel;
	}

}
