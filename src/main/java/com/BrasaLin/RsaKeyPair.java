/*
 * Generates an RSA key pair from two random probable primes and applies raw modular exponentiation
 * for encryption and decryption. encrypt and decrypt rely on a completed constructor, since an
 * exponent left unset stays null.
 */
package com.BrasaLin;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyPair {
   protected BigInteger modulus;
   protected BigInteger privateExponent;
   protected BigInteger publicExponent;
   private static final String[] stringTable;

   public RsaKeyPair(int bits) {
      boolean controlFlag = RuntimeFlags.flowFlag;

      try {
         // The requested size is clamped to 32..2048 bits and split between the two primes: 16
         // becomes 32, giving two 16-bit primes, and 4096 becomes 2048, giving two 1024-bit
         // primes.
         int size = Math.min(2048, Math.max(32, bits));
         SecureRandom random = new SecureRandom();
         // Certainty 100 means each number is composite with probability at most 2 to the power
         // -100.
         BigInteger firstPrime = new BigInteger(size / 2, 100, random);
         BigInteger secondPrime = new BigInteger(size / 2, 100, random);
         this.modulus = firstPrime.multiply(secondPrime);
         // Computed as (p - 1)(q - 1) and used to choose both exponents.
         BigInteger totient = firstPrime.subtract(BigInteger.ONE).multiply(secondPrime.subtract(BigInteger.ONE));
         this.publicExponent = new BigInteger("");

         // The public exponent is stepped until it shares no factor with the totient, which
         // modInverse below needs; with the control flag set, the constructor returns after one
         // step, leaving privateExponent unset.
         while(totient.gcd(this.publicExponent).intValue() > 1) {
            this.publicExponent = this.publicExponent.add(new BigInteger(""));
            if (controlFlag) {
               return;
            }
         }

         this.privateExponent = this.publicExponent.modInverse(totient);
         System.out.println(stringTable[0] + this.publicExponent.toString());
         System.out.println(stringTable[2] + this.modulus.toString());
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   /**
    * Round-trips with decrypt only for values from 0 up to the modulus minus one.
    */
   public BigInteger encrypt(BigInteger value) {
      return value.modPow(this.publicExponent, this.modulus);
   }

   public BigInteger decrypt(BigInteger value) {
      return value.modPow(this.privateExponent, this.modulus);
   }

   // Decodes the string table.
   static {
      // Fills five slots: step -1 stores slot 0, steps 0 to 3 store slots 1 to 4, and step 3 ends
      // the loop.
      String[] table = new String[5];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 91;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 41;
               break;
            default:
               key = 46;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch(current) {
         case 0:
            target[index] = decoded;
            target = table;
            index = 2;
            encoded = "";
            step = 1;
            continue;
         case 1:
            target[index] = decoded;
            target = table;
            index = 3;
            encoded = "";
            step = 2;
            continue;
         case 2:
            target[index] = decoded;
            target = table;
            index = 4;
            encoded = "";
            step = 3;
            continue;
         case 3:
            target[index] = decoded;
            break;
         default:
            target[index] = decoded;
            target = table;
            index = 1;
            encoded = "";
            step = 0;
            continue;
         }

         break;
      }

      stringTable = table;
   }
}
