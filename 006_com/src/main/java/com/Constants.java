/*
 * Supplies six public final string constants whose values are computed once, when the class is
 * first initialized. The static block builds an array of six strings. It then assigns each slot to
 * a field in a fixed order.
 */
package com;

public class Constants 
    {
    public final static String constantA;
    public final static String constantB;
    public final static String constantC;
    public final static String constantD;
    public final static String constantE;
    public final static String constantF;
    
    
    // XOR-decodes the encoded constants
    static
        {
        String[] out = new String[6];
        
        for (int index = 0; index < out.length; ++index)
            {
            char[] chars = "".toCharArray();
            
            for (int i = 0; i < chars.length; ++i)
                {
                int key;
                
                // The key repeats every five characters, chosen by position. For example, position
                // 7 gives 7 % 5 = 2, so that character is XOR-ed with 20.
                switch (i % 5)
                    {
                    case 0: key = 106; break;
                    case 1: key = 3; break;
                    case 2: key = 20; break;
                    case 3: key = 78; break;
                    default: key = 32; break;
                    }
                
                chars[i] = (char) (chars[i] ^ key);
                }
            
            out[index] = new String(chars).intern();
            }
        
        // Slots map to fields out of alphabetical order: slot 0 feeds constantF and slot 4 feeds
        // constantA. Reordering the table means updating all six assignments.
        constantF = out[0];
        constantD = out[1];
        constantB = out[2];
        constantE = out[3];
        constantA = out[4];
        constantC = out[5];
        }
    }
