/*
 * Pairs a PlanePoint with a double value, with a copy constructor and getters, and formats both
 * into text after a prefix built once in the static block.
 */
package com.BrasaLin;

public class Sample2
  {
  private PlanePoint origin;
  private double value;
  private static final String prefix;
  static {
    // XOR-decode the masked string
    char[] chars = "".toCharArray();
    int length = chars.length;
    char[] buffer = chars;
    // The masks cycle 53, 3, 87, 71, 50 by index modulo 5, so index 5 wraps back to 53.
    for ( int index = 0; length > index; index ++ ) {
      char[] target = buffer;
      int position = index;
      char current = target[position];
      int mask;
      switch ( index % 5 )
        {
          case 0:
            mask = 53;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 71;
            break;
          default:
            mask = 50;
          }
      target[position] = (char)( current ^ mask );
      }
    prefix = new String( buffer ).intern();
    }

  public Sample2(PlanePoint origin, double value) {
    this.origin = origin;
    this.value = value;
    }

  public Sample2(Sample2 other) {
    // Only the PlanePoint reference is copied, so both samples share the same point object.
    origin = other.origin;
    value = other.value;
    }



  @Override
  public String toString() {
    // The last part is the square root of value rounded to an int, so value 10 gives about 3.16,
    // which rounds to 3. A negative value gives NaN, which Math.round turns into 0.
    return new String( prefix + origin.toString() + "" + value + "" + (int)Math.round( Math.sqrt( value ) ) + "" );
    }

  public PlanePoint getOrigin() {
    return origin;
    }

  public double getValue() {
    return value;
    }
  }

// END OF FILE
