/*
 * Exposes six public string constants, each computed once by the private decode when the class
 * loads. The order of assignment in the static block has no effect, because no value depends on
 * another.
 */
package com;

public class StringKeys 
{  
    public static final String firstValue;
    
    public static final String secondValue;
    
    public static final String thirdValue;
    
    public static final String fourthValue;
    
    public static final String fifthValue;
    
    public static final String sixthValue;
    

    static
    {
        firstValue = decode( "" );
        fourthValue = decode( "" );
        secondValue = decode( "" );
        sixthValue = decode( "" );
        thirdValue = decode( "" );
        fifthValue = decode( "" );
    }

    // Reverses the XOR encoding of a string constant
    private static String decode( String str )
    {
        char chrs[] = str.toCharArray();

        // Each character is XORed with one of five keys chosen by its position modulo 5. Running
        // the same pass again restores the input.
        for( int i = 0; i < chrs.length; i++ )
        {
            int key;

            switch( i % 5 )
            {
                case 0: key = 65; break;
                case 1: key = 50; break;
                case 2: key = 49; break;
                case 3: key = 36; break;
                default: key = 103; break;
            }

            chrs[i] = (char)( chrs[i] ^ key );
        }

        return new String( chrs ).intern();
    }
}
