/*
 * Exposes seventeen public string constants, each produced once, when the class loads, by the
 * private decode. Other code reads them by field name. The order of assignment in the static block
 * does not matter, because no value depends on another.
 */
package com;

public class ResourceKeys 
{   
    public static final String firstKey;
    
    public static final String secondKey;
    
    public static final String thirdKey;
    
    public static final String fourthKey;
    
    public static final String fifthKey;
    
    public static final String sixthKey;
    
    public static final String seventhKey;
    
    public static final String eighthKey;
    
    public static final String ninthKey;
    
    public static final String tenthKey;
    
    public static final String eleventhKey;
    
    public static final String twelfthKey;
    
    public static final String thirteenthKey;
    
    public static final String fourteenthKey;
    
    public static final String fifteenthKey;
    
    public static final String sixteenthKey;
    
    public static final String seventeenthKey;
    
    
    /**
     * Every final field must be assigned exactly once here or the class will not compile, so a new
     * key needs both a field and a line in this block.
     */
    static
    {
        seventeenthKey = decode( "" );
        fourteenthKey = decode( "" );
        sixteenthKey = decode( "" );
        secondKey = decode( "" );
        eighthKey = decode( "" );
        thirdKey = decode( "" );
        firstKey = decode( "" );
        twelfthKey = decode( "" );
        tenthKey = decode( "" );
        eleventhKey = decode( "" );
        seventhKey = decode( "" );
        ninthKey = decode( "" );
        sixthKey = decode( "" );
        fourthKey = decode( "" );
        fifteenthKey = decode( "" );
        thirteenthKey = decode( "" );
        fifthKey = decode( "" );
    }

    // Reverses the XOR encoding of a string constant
    private static String decode( String str )
    {
        char chrs[] = str.toCharArray();

        // A character at index i is XORed with the key for i modulo 5, so the same five keys
        // repeat across the string. The result is interned, so equal constants share one instance.
        for( int i = 0; i < chrs.length; i++ )
        {
            int key;

            switch( i % 5 )
            {
                case 0: key = 100; break;
                case 1: key = 12; break;
                case 2: key = 73; break;
                case 3: key = 23; break;
                default: key = 127; break;
            }

            chrs[i] = (char)( chrs[i] ^ key );
        }

        return new String( chrs ).intern();
    }
    
}
