package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

/**
 * An Echos template.
 * 
 * An EchosTemplate object contains a template name, a description,
 * and two groups of items, a primary and a secondary group.
 * 
 * Static functions provide a default template and an alternate template.
 * 
 *
 */
public class EchosTemplate {

	/**
	 * The name of the template
	 */
	String name;
	
	/**
	 * A description of the template's function.
	 */
	String description;
	
	/**
	 * The primary items of the template.
	 */
	List< TemplateItem > primaryItems = new ArrayList< TemplateItem >();

	/**
	 * The secondary items of the template.
	 */
	List< TemplateItem > secondaryItems = new ArrayList< TemplateItem >();
	
	/**
	 * Basic constructor; does nothing.
	 */
	public EchosTemplate()
	{
		
	}
	
	/**
	 * Set the description of the template.
	 * @param description
	 * 		The description of the template.
	 */
	public void setDescription( String description )
	{
		this.description = description;
	}
	
	/**
	 * Get the template's primary items.
	 * @return
	 * 		The template's primary items.
	 */
	public List< TemplateItem > getPrimaryItems()
	{
		return primaryItems;
	}
	
	/**
	 * Get the template's secondary items.
	 * @return
	 * 		The template's secondary items.
	 */
	public List< TemplateItem > getSecondaryItems()
	{
		return secondaryItems;
	}

	/**
	 * Return the template name
	 * @return
	 * 		The name of the template.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Set the name of the template
	 * @param name
	 * 		The name of the template.
	 */
	public void setName( String name )
	{
		this.name = name;
	}
	
	/**
	 * Get the description of the template
	 * @return
	 * 		The description of the template.
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * set the description of the template
	 * @param description
	 * 		The description of the template.
	 */
	public void setDescriptionValue( String description )
	{
		this.description = description;
	}
	
	private static final String[] strings = new String[13];
	
	/**
	 * Create the default template.
	 * @return
	 * 		A default template.
	 */
	public static EchosTemplate createDefaultTemplate()
	{
		EchosTemplate result = new EchosTemplate();
		
		result.setName( strings[12] );
		result.setDescriptionValue( strings[11] );
		
		TemplateItem firstItem = new TemplateItem(
				strings[9],
				strings[10],
				strings[10]
		);

		TemplateItem secondItem = new TemplateItem(
				strings[0],
				strings[11],
				strings[7]
		);

		TemplateItem thirdItem = new TemplateItem(
				strings[6],
				strings[11],
				strings[8]
		);
		
		TemplateItem secondaryItem = new TemplateItem(
				strings[2],
				strings[11],
				strings[5]
		);

		result.primaryItems.add( firstItem );
		result.primaryItems.add( secondItem );
		result.primaryItems.add( thirdItem );
		result.secondaryItems.add( secondaryItem );
		
		return result;
	}
	
	/**
	 * Create the alternate template.
	 * @return
	 * 		The alternate template.
	 */
	public static EchosTemplate createAlternateTemplate()
	{
		EchosTemplate result = new EchosTemplate();
		
		result.setName( strings[3] );
		result.setDescriptionValue( strings[8] );
		
		TemplateItem firstItem = new TemplateItem(
				strings[0],
				strings[4],
				strings[7]
		);
		
		TemplateItem secondItem = new TemplateItem(
				strings[6],
				strings[4],
				strings[8]
		);
		
		TemplateItem secondaryItem = new TemplateItem(
				strings[2],
				strings[1],
				strings[5]
		);
	
		result.primaryItems.add( firstItem );
		result.primaryItems.add( secondItem );
		result.secondaryItems.add( secondaryItem );
		
		return result;
	}

	// decode the stored strings
	static{
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for ( int n = 0; n < encoded.length; n++ )
		{
			final char[] chars = encoded[ n ].toCharArray();
			for ( int k = 0; k < chars.length; k++ )
			{
				int mask;
				switch ( k % 5 )
				{
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 41;
					break;
				default:
					mask = 102;
					break;
				}
				chars[ k ] = (char) ( chars[ k ] ^ mask );
			}
			strings[ n ] = new String( chars ).intern();
		}
	}
}
