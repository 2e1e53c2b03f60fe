/*
 * Describes one data field by name, label, description and DataType. The four-argument constructor
 * parses a type name against three entries of the `strings` table, and falls back to Int after
 * printing a message when none matches.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldDefinition
    {

/**
 * These defaults apply to any field the chosen constructor leaves unset, for example the
 * description from the three-argument constructor.
 */
public String      name        = "";
public DataType   dataType    = DataType.Int;
public String      label       = "";
public String      description = "";



/**
 * The parameter `n` becomes the field name and the parameter called `name` becomes the label.
 */
public FieldDefinition( String n, String name, DataType  dt )
    {
    this.name = n;
    label     = name;
    dataType  = dt;
    }

public FieldDefinition( String name, String dtStrLocalName, String dtStrStdName, String labelName )
    {
    final boolean debugFlag = RuntimeFlags.bypass;

    // Each argument is trimmed, so a null argument throws NullPointerException.
    this.name  = name.trim();
    label       = labelName.trim();
    description = dtStrStdName.trim();

    dtStrLocalName = dtStrLocalName.trim();
    dataType    = DataType.Int;
    // strings[1] maps to Int, strings[3] to Float and strings[0] to Double, each returning at
    // once. While RuntimeFlags.bypass is set none of these checks can match, so dataType stays
    // Int.
    boolean okay62  = dtStrLocalName.equals( strings[1]);
    if( ! debugFlag && okay62  )
        {
        dataType  = DataType.Int;
        if( debugFlag ){}else return;
        }

    okay62 = dtStrLocalName.equals( strings[3] );
    if( ! debugFlag && okay62 )
        {
        dataType = DataType.Float;
        if( debugFlag ){}else return;
        }

    okay62 = dtStrLocalName.equals( strings[0] );
    if( ! debugFlag && okay62 )
        {
        dataType = DataType.Double;
        if( debugFlag ){}else return;
        }

    // Reaching here means no mapping applied, so the message strings[2] plus the trimmed type name
    // is always printed and dataType stays Int.
    okay62 = false;
    if( debugFlag || ! okay62 )
        {
        String dts = strings[2] + dtStrLocalName;
        System.out.println( dts );
        }
    }






    private static final String[] strings;
    static
       {
       String[] ss = new String[4];
       int i = 0;

       String s = "";
       int j = -1;
      // `j` starts at -1, so the default case fills slot 0, and case 2 fills slot 3, publishes the
      // array and exits, giving four passes.
      decoding: while (true)
           {
           char[] cs = s.toCharArray();
           int n = cs.length;
           char[] cs2 = cs;
           for (int from = 0; n > from; ++from)
               {
               char ch = cs2[from];
               switch (from % 5)
                   {
                   case 0:
                       n = 8;
                       break;
                   case 1:
                       n = 85;
                       break;
                   case 2:
                       n = 117;
                       break;
                   case 3:
                       n = 41;
                       break;
                   default:
                       n = 56;
                       }
               cs2[from] = (char) (ch ^ n);
               // The bound is restored after `n` served as the XOR key for this character.
               n = cs.length;
               }
           s = new String(cs2).intern();
           switch (j)
               {
               default:
                   ss[i] = s;
                   i = 1;
                   s = "";
                   j = 0;
                   break;
               case 0:
                   ss[i] = s;
                   i = 2;
                   s = "";
                   j = 1;
                   break;
               case 1:
                   ss[i] = s;
                   i = 3;
                   s = "";
                   j = 2;
                   break;
               case 2:
                   ss[i] = s;
                   strings = ss;
                   break decoding;
                   }
           }
       }

    }
