/*
 * Creates an RSA key pair when constructed and uses it for plain modular-exponent encryption and
 * decryption. The constructor picks two random primes and builds the modulus and the totient from
 * them. It searches upward for a public exponent coprime to the totient, then derives the private
 * exponent as its modular inverse. encrypt and decrypt only read the three fields the constructor
 * set. Any exception during setup goes to ExceptionMonitor, so fields not yet assigned stay null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Generate a public and private key
 *
 */
public class RsaKeyPair {

    protected BigInteger modulus;
    protected BigInteger privateExponent;
    protected BigInteger publicExponent;


    public RsaKeyPair(int pSize) {
        int flow = SeismicGrid.flowState;
        try {
            // Clamps the requested size to 32..2048 bits, so 4096 becomes 2048 and 8 becomes 32;
            // each prime then gets half of that.
            int bitLength = Math.min(2048, Math.max(32, pSize));
            SecureRandom secureRandom = new SecureRandom();
            // Certainty 100 means each value is prime with an error probability of at most 2^-100.
            BigInteger p = new BigInteger(bitLength / 2, 100, secureRandom);
            BigInteger q = new BigInteger(bitLength / 2, 100, secureRandom);
            modulus = p.multiply(q);
            BigInteger phi = (p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
            publicExponent = new BigInteger("");
            // Steps the exponent until it shares no factor with phi, which modInverse below
            // requires; a nonzero flow state returns early and leaves the private exponent unset.
            while (phi.gcd(publicExponent).intValue() > 1) {
                publicExponent = publicExponent.add(new BigInteger(""));
                if (flow != 0) {
                    return;
                }
            }
            privateExponent = publicExponent.modInverse(phi);


            System.out.println(strings[3] + publicExponent.toString());
            System.out.println(strings[4] + modulus.toString());
        } catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    }

    public BigInteger encrypt(BigInteger pMessage) {
        return pMessage.modPow(publicExponent, modulus);
    }

    public BigInteger decrypt(BigInteger pCipher) {
        // A round trip through encrypt and decrypt only restores messages smaller than the
        // modulus.
        return pCipher.modPow(privateExponent, modulus);
    }

    private static final String[] strings;

    // String Pool
    static {
        String[] pool = new String[5];
        for (int index = 0; index < pool.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 75;
                }
                // Each char is XORed with a key chosen by its position mod 5, so positions 0, 5
                // and 10 share the first key.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            pool[index] = new String(chars).intern();
        }
        strings = pool;
    }
}
