package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

/**
 * Combo box wrapper that exposes polygon usage options.
 *
 */
public class PolygonUsageComboBox extends JComboBox<String>
{
    final BuildFlags owner;
    private static final String[] labels = {decode( "" ), decode( "" ), decode( "" )};

	/**
	 * Creates the polygon-usage combo box.
	 *
	 * @param buildFlags owner.
	 */
	public PolygonUsageComboBox( BuildFlags buildFlags )
    {
        super();
        owner = buildFlags;

        addItem( labels[1] );
        addItem( labels[0] );
        addItem( labels[2] );
    }

	/**
	 * Gets the selected polygon usage enum value.
	 *
	 * @return selected polygon usage mode.
	 */
	public PolygonUsage getPolygonUsage()
    {
	    return PolygonUsage.values()[getSelectedIndex()];
    }

	// Strings are stored XOR-masked with a five-value key.
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();

		for( int i = 0; i < chars.length; i++ )
		{
			int key;

			switch( i % 5 )
			{
				case 0:
					key = 109;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 61;
					break;
			}

			chars[i] = (char)( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}
}
