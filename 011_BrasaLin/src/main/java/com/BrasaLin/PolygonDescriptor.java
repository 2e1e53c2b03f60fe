/*
 * Holds a polygon's display settings and builds a text description from them. The constructor
 * calls reload, which takes the layer level from the default model and the range filter from the
 * controller. describe starts from currentText and compares it, ignoring case, with the lookup
 * keys. For each key that matches, it adds centre, extent or radius numbers, or an enabled or
 * disabled suffix, followed by an inside or outside marker. All of its literal text comes from a
 * static table that is built when the class is loaded.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonDescriptor
{   
   // Purpose:      To hold a polygon's descriptive information.

   
   public  int           level         = 1;
   public  RangeFilter   source;
   public  DescriptorMode
                         mode          = DescriptorMode.Nothing;
   public  String        text          = "";
   public  int           index         = 0;
   public  boolean       flagged       = false,
                         highlighted   = false,
                         locked        = false;
   /**
    * The lookup keys and all output text index into the static table. That table is filled when
    * the class is initialised, before any instance initialiser reads it.
    */
   public  String        label         = "",
                         currentText   = "",
                         lookupKey1    = strings[0x0E],
                         lookupKey2    = strings[0x10],
                         lookupKey3    = strings[0x11],
                         lookupKey4    = strings[0x0B],
                         lookupKey5    = strings[0x0F],
                         lookupKey6    = strings[0x0D],
                         lookupKey7    = strings[0x0C],
                         formatArg     = "";
   public  boolean       enabled       = true;
   public  double        lowerBound    = 0.0d,
                         upperBound    = 0.0d;
   public  double        centerX       = 0.0d;
   public  double        centerY       = 0.0d;
   public  PolygonUsage  centerUsage   = PolygonUsage.NotUsed;
   public  double        radius        = 0.0d;
   public  PolygonUsage  radiusUsage   = PolygonUsage.NotUsed;
   public  double        extent        = 0.0d;
   public  PolygonUsage  extentUsage   = PolygonUsage.NotUsed;
   public  boolean       active        = false;
   public  String        name;
   
   
   private static final String[] strings;
           static        {            strings = stringTable();                       }
   
   
   /**
    * Errors from reload go to ExceptionMonitor, so construction itself never throws from this
    * step.
    */
   public PolygonDescriptor()             // constructor
   {
      try
      {
         reload();      
      }
     
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   
   /**
    * If getDefaultModel throws, neither level nor source changes, and level keeps its last value
    * (1 on a new object).
    */
   public void reload()
   {
      try
      {
         AppController c = AppController.getInstance();   
         level           = AppController.getDefaultModel().getLayers().getMaxIndex();
         source          = c.getRangeFilter();
      }
    
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }
   

   /**
    * Every branch that matches adds to the result in the fixed order below, so a match on a later
    * key appends after an earlier one.
    */
   public  String describe()                                             // describes polygon
   {
      try
      {
         String            descriptor0,
                           descriptor1,
                           descriptor11,
                           descriptor2,
                           descriptor3,
                           descriptor4,
                           descriptor5,
                           descriptor6,
                           descriptor7,
                           descriptor8,
                           descriptor9,
                           descriptor10,
                           descriptor12;
         descriptor0 = currentText;
      
         // Replaces currentText entirely: table entry 5 is used as a format pattern, with
         // formatArg as its single argument.
         if (currentText.equalsIgnoreCase(lookupKey6))
         {
            descriptor1 = formatArg;
            descriptor0 = String.format(descriptor3 = strings[0x05],  descriptor1);  
         }
         
         if (currentText.equalsIgnoreCase(lookupKey7))
         {
            descriptor4 = strings[0x09];
            descriptor0 += descriptor4;                                        
         }
         
         // The appended suffix is chosen by enabled: entry 10 when true, entry 8 when false.
         if (currentText.equalsIgnoreCase(lookupKey5))
         {
            if (enabled)
            {
               descriptor5 = strings[0x0A];
               descriptor0  += descriptor5;
            }
            else
            {
               descriptor6  = strings[0x08];
               descriptor0 += descriptor6;
            }
         }
      
         // Adds the centre as entry 3, then X, then entry 7, then Y. A NotUsed usage adds no
         // marker after these.
         if (currentText.equalsIgnoreCase(lookupKey4))
         {
            descriptor7  = strings[0x03];
            descriptor8  = Double.toString(centerX);
            descriptor9  = strings[0x07];
            descriptor10 = Double.toString(centerY);
            descriptor0 += descriptor7 + descriptor8 + descriptor9 + descriptor10;
         
            if (centerUsage == PolygonUsage.Inside)
               descriptor0 += strings[0x04];
            if (centerUsage == PolygonUsage.Outside)
               descriptor0 += strings[0x02];
         }
         
         // Same pattern as the centre branch, but with the extent value after entry 0.
         if (currentText.equalsIgnoreCase(lookupKey3))
         {
            descriptor1 = strings[0x00];
            descriptor2 = Double.toString(extent);
            descriptor0 += descriptor1 + descriptor2;
         
            if (extentUsage == PolygonUsage.Inside)
               descriptor0 += strings[0x04];
         
            if (extentUsage == PolygonUsage.Outside)
               descriptor0 += strings[0x02];
         }
      
         if (currentText.equalsIgnoreCase(lookupKey2))
         {
            descriptor11  = strings[0x06];
            descriptor12  = Double.toString(radius);
            descriptor0  += descriptor11 + descriptor12;
         
            if (radiusUsage == PolygonUsage.Inside)
               descriptor0 += strings[0x04];
         
            if (radiusUsage == PolygonUsage.Outside)
               descriptor0 += strings[0x02];
         }
         // If no key matches, the result is currentText unchanged.
         return descriptor0;
      }
     
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
         
         // Any exception is recorded and the fixed fallback entry is returned instead of a partial
         // description.
         return strings[0x01];
      }
   }
   
   
   private static String[] stringTable()
   {
      // Decodes the stored string table with a repeating five-value XOR key.
      final String[] table   = new String[18];
      final String[] encoded = 
      {
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      
      for (int index = 0; index < table.length; index++)
      {
         final char[] c = encoded[index].toCharArray();
         
         // Each character is XORed with one of five key values, chosen by its position modulo 5.
         // Applying the same operation again restores the input.
         for (int i = 0, length = c.length; i < length; i++)
            c[i] ^= (i % 5 == 0 ? 0x2D : i % 5 == 1 ? 0x1A : 
               i % 5 == 2 ? 0x64 : i % 5 == 3 ? 0x49 : 0x78);
         
         // Interning makes equal table entries share one String instance.
         table[index] = (new String(c)).intern();
      }
      
      return table;
   }  
}
