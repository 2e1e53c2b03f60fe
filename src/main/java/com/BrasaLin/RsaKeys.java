/*
 * Builds an RSA key pair in the constructor: two random probable primes give the modulus and phi,
 * the public exponent is stepped until it is co-prime to phi, and its inverse modulo phi becomes
 * the private exponent. encrypt and decrypt raise a value to these exponents modulo the modulus.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeys {

   protected BigInteger modulus;
   protected BigInteger privateKey;
   protected BigInteger publicKey;

   public RsaKeys(final int keysize) {

      try {

         // Clamp the key size to between 32 and 2048 bits
         int s = Math.min(2048, Math.max(32, keysize));

         // Each prime takes half the bits, so keysize 1024 gives two 512-bit primes and a modulus
         // of about 1024 bits.
         int keybits = s / 2;

         SecureRandom rnd = new SecureRandom();
         // Certainty 100 bounds the chance of a composite result by 2^-100.
         BigInteger p = new BigInteger(keybits, 100, rnd);
         BigInteger q = new BigInteger(keybits, 100, rnd);

         modulus = p.multiply(q);
         // phi = (p-1)(q-1); the exponents only need to be inverses modulo phi.
         BigInteger phi = (p.subtract(BigInteger.ONE)).multiply(q
               .subtract(BigInteger.ONE));
         publicKey = new BigInteger("");

         // Step the public exponent until it is co-prime to phi

         while (true) {
            BigInteger  gdc = phi.gcd(publicKey);
            // A gcd of 1 makes the exponent invertible modulo phi, as modInverse below requires.
            if(gdc.intValue()<=1) break;
            publicKey = publicKey.add(new BigInteger(""));
         }


         // private exponent (inverse of public exponent) => d
         privateKey = publicKey.modInverse(phi);

         System.out.println(strings[2] + publicKey.toString());
         System.out.println(strings[3] + modulus.toString());
      } catch (Exception e) {
         // Failures are only reported, so the key fields can stay null and later encrypt or
         // decrypt calls then throw.
         ExceptionMonitor.add(e);
      }
   }

   public BigInteger encrypt(BigInteger message) {
      return message.modPow(publicKey, modulus);
   }

   /**
    * Undoes encrypt for messages below the modulus, since d·e ≡ 1 mod phi.
    */
   public BigInteger decrypt(BigInteger message) {
      return message.modPow(privateKey, modulus);
   }

   private final static String[] strings;
   static {
      char[] tmp = "".toCharArray();
      String decodedString;
      String[] s = new String[5];
      int keylen, i;

      int st=-1;

      while(true)
      {
         keylen=tmp.length;

         for(i=0;i<keylen;i++)
         {
            int k;
            switch(i%5)
            {
               case 0:     k='b';  break;
               case 1:     k='n';  break;
               case 2:     k='s';  break;
               case 3:     k='M';  break;
               default:    k='V';  break;
            }
            tmp[i]^=k;
         }

         decodedString= new String(tmp).intern();

         switch(st)
         {
            case 0:    {     s[1]=decodedString; st=1;    tmp="".toCharArray();    break;         }
            case 1:    {     s[2]=decodedString; st=2;    tmp="".toCharArray();    break;         }
            case 2:    {     s[3]=decodedString; st=3;    tmp="".toCharArray();    break;         }
            case 3:    {     s[4]=decodedString; st=4;    break;                   }
            default:   {     s[0]=decodedString; st=0;    tmp="".toCharArray();                    }
         }

         if(st==4) break;
      }

      strings=s;

   }

}
