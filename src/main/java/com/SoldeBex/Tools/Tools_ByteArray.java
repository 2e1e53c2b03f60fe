package com.SoldeBex.Tools;

// Conversions between float arrays and the bytes of SEG-Y samples.
public class Tools_ByteArray
{
	/**
	 * Writes count floats as big-endian IBM System/360 single precision numbers (sign bit, 7-bit base-16
	 * exponent biased by 64, 24-bit fraction) into out, 4 bytes each.
	 */
	public static void convertFloatToIBM(byte[] out, float[] in, int count)
	{ for( int i=0;i<count;i++ )
	  { int ibm=floatToIBM(in[i]);
	    out[4*i]=(byte) (ibm>>>24);
	    out[4*i+1]=(byte) (ibm>>>16);
	    out[4*i+2]=(byte) (ibm>>>8);
	    out[4*i+3]=(byte) ibm; } }

	static int floatToIBM(float f)
	{ int bits=Float.floatToRawIntBits(f);
	  int sign=bits & 0x80000000;
	  int exp=(bits>>>23) & 0xff;
	  long frac=bits & 0x7fffff;
	  if( exp==0 && frac==0 ) return sign;                 // zero
	  if( exp==0xff ) return sign | 0x7fffffff;            // infinity, NaN: largest IBM value
	  if( exp==0 ) { exp=1; } else frac|=0x800000;          // denormal / hidden bit
	  // value = frac * 2^(exp-150); IBM: fraction24 * 16^(e-64-6)
	  int e2=exp-150+24;                                    // value = (frac/2^24) * 2^e2
	  int shift=((e2%4)+4)%4;                               // make the power of two a multiple of 4
	  int e16;
	  if( shift!=0 ) { frac>>=(4-shift); e16=(e2+(4-shift))/4; } else e16=e2/4;
	  while( frac!=0 && (frac & 0xf00000)==0 ) { frac<<=4; e16--; }
	  int e=e16+64;
	  if( e>127 ) return sign | 0x7fffffff;
	  if( e<0 ) return sign;
	  return sign | (e<<24) | (int) frac; }
} // Tools_ByteArray
