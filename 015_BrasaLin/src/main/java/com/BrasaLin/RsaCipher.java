/*
 * Generates a textbook RSA key pair and applies it to BigInteger values. The constructor builds
 * two random probable primes, their product as modulus and phi = (p-1)(q-1), steps the public
 * exponent until it is coprime with phi, takes its modular inverse as the private exponent and
 * prints the public key. encrypt and decrypt then raise a value to the public or private exponent
 * modulo the modulus, so they work only after the constructor has completed.
 */
package com.BrasaLin;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaCipher
{
	/**
	 * Set only when the exponent search loop finishes; an early return or a caught exception
	 * leaves it null.
	 */
	protected BigInteger privateExponent;
	protected BigInteger modulus;
	protected BigInteger publicExponent;
	private final static String[] strings;

	/**
	 * Each table entry is built by XOR-ing its characters with a key chosen by position mod 5,
	 * then interned; entries 0 and 2 prefix the printed key parts.
	 */
	static
	{
		final String[] strs = new String[5];
		for (int i = 0; i < strs.length; ++i) {
			final char[] ac = "".toCharArray();
			for (int j = 0; j < ac.length; ++j) {
				final int key;
				switch (j % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 44;
					break;
				}
				ac[j] ^= key;
			}
			strs[i] = new String(ac).intern();
		}
		strings = strs;
	}

	public RsaCipher(final int keySize) {
		super();
		final boolean bypass = CurveFunction.bypassFlag;
		try {
			// Clamps the requested size to 32..2048 bits, so 4096 becomes 2048 and 16 becomes 32;
			// each prime gets half, e.g. 1024 bits.
			final int min = Math.min(2048, Math.max(32, keySize));
			final SecureRandom secureRandom = new SecureRandom();
			// Certainty 100 bounds the chance that p is composite by 2^-100.
			final BigInteger p = new BigInteger(min / 2, 100, secureRandom);
			final BigInteger q = new BigInteger(min / 2, 100, secureRandom);
			this.modulus = p.multiply(q);
			// For example, p=61 and q=53 give modulus 3233 and phi 60*52=3120.
			final BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
			this.publicExponent = new BigInteger("");
			// The private exponent exists only when the public exponent shares no factor with phi.
			while (phi.gcd(this.publicExponent).intValue() > 1) {
				this.publicExponent = this.publicExponent.add(new BigInteger(""));
				if (bypass) {
					// Leaves privateExponent unset, so decrypt cannot be used afterwards.
					return;
				}
			}
			this.privateExponent = this.publicExponent.modInverse(phi);
			System.out.println(RsaCipher.strings[0] + this.publicExponent.toString());
			System.out.println(RsaCipher.strings[2] + this.modulus.toString());
		}
		catch (Exception ex) {
			com.ErrorLog.log(ex);
		}
	}

	/**
	 * Computes m^e mod n; inputs at or above the modulus are reduced and will not decrypt back to
	 * the same number.
	 */
	public BigInteger encrypt(final BigInteger bigInteger) {
		return bigInteger.modPow(this.publicExponent, this.modulus);
	}

	public BigInteger decrypt(final BigInteger bigInteger) {
		return bigInteger.modPow(this.privateExponent, this.modulus);
	}
}
