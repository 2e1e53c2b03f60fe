/*
 * Builds an RSA key pair in the constructor: two random primes of half the clamped bit count give
 * the modulus, the public exponent is stepped up until it is coprime with phi, and its inverse mod
 * phi becomes the private exponent. encrypt and decrypt are plain modular exponentiation with no
 * padding, so decrypt(encrypt(m)) returns m only for 0 <= m < modulus. Construction errors go to
 * ExceptionMonitor and are not rethrown, which can leave fields null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeys
{

	public RsaKeys(int bitCount) {
		
		try {
			// Clamps the size to 32 through 2048 bits; 4096 becomes 2048 and 10 becomes 32, so
			// each prime gets 1024 or 16 bits.
			bitCount = Math.min(2048, Math.max(32, bitCount));
			SecureRandom secureRandom = new SecureRandom();
			// Certainty 100 means each value is prime with error probability below 2^-100.
			BigInteger prime1 = new BigInteger(bitCount / 2, 100, secureRandom);
			BigInteger prime2 = new BigInteger(bitCount / 2, 100, secureRandom);
			modulus = prime1.multiply(prime2);
			BigInteger phi= 
				prime1.subtract(java.math.BigInteger.ONE).multiply(prime2.subtract(java.math.BigInteger.ONE));
			publicExponent = new BigInteger("");
			// modInverse needs gcd(e, phi) = 1, so the exponent keeps growing until that holds.
			for(; phi.gcd(publicExponent).intValue() > 1; )
				publicExponent = publicExponent.add(new BigInteger(""));
			privateExponent = publicExponent.modInverse(phi);
			// Prints the public exponent and the modulus to standard output, each after a
			// class-level label.
			System.out.println(decodedStrings[3] + publicExponent.toString());
			System.out.println(decodedStrings[0] + modulus.toString());
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}

	public BigInteger encrypt(BigInteger data) {
		return data.modPow(publicExponent, modulus);
	}

	public BigInteger decrypt(BigInteger data) {
		return data.modPow(privateExponent, modulus);
	}

	protected BigInteger modulus;
	protected BigInteger privateExponent;
	protected BigInteger publicExponent;

	private static final String[] decodedStrings;
	static {
	    final String[] decodedPasswords = new String[5]; 
	    final String[] encodedPasswords = {"", "", "", "", ""}; 
	    
	    for (int pass=0; pass < 1; ++pass) {
	        int[] mask = {107, 9, 68, 18, 82};
	        
	        for (int i=0; i < encodedPasswords.length; ++i) {
	            char[] chars = encodedPasswords[i].toCharArray();
	            
	            for (int j=0, n=chars.length; j < n; ++j)
	                chars[j] ^= mask[j%5];
	            decodedPasswords[i] = new String(chars).intern();
	        }
	        break;
	    }
	    decodedStrings = decodedPasswords;
	}

}
