package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Basic RSA key pair with modular exponentiation for encrypt and decrypt
 */
public class RsaCipher
    {
    protected BigInteger modulus;
    protected BigInteger privateExponent;
    protected BigInteger publicExponent;

    private static final String[] messages;

    static
        {
        String[] encoded = { "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
            {
            messages[index] = decode(encoded[index]);
            }
        }

    // reverses the XOR masking applied to the string constants
    private static String decode(String text)
        {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
            {
            int mask;
            switch (pos % 5)
                {
                case 0:  mask = 80;  break;
                case 1:  mask = 96;  break;
                case 2:  mask = 8;   break;
                case 3:  mask = 19;  break;
                default: mask = 127; break;
                }
            chars[pos] = (char) (chars[pos] ^ mask);
            }
        return new String(chars).intern();
        }

    public RsaCipher(int bitCount)
        {
        try
            {
            bitCount = Math.min(2048, Math.max(32, bitCount));
            SecureRandom rand = new SecureRandom();
            BigInteger p = new BigInteger(bitCount / 2, 100, rand);
            BigInteger q = new BigInteger(bitCount / 2, 100, rand);
            modulus = p.multiply(q);
            BigInteger tmpProduct = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            publicExponent = new BigInteger("");

            while (tmpProduct.gcd(publicExponent).intValue() > 1)
               {
               publicExponent = publicExponent.add(new BigInteger(""));
               }

            privateExponent = publicExponent.modInverse(tmpProduct);

            // primes and private exponent are secret and are not printed
            System.out.println(messages[2] + publicExponent.toString());
            System.out.println(messages[3] + modulus.toString());
            }

        catch (Exception exception)
            {
            ExceptionMonitor.add(exception);
            }
        }

    /**
     Encrypts a BigInteger: cypherText = (msg^publicExponent) mod modulus
     @param msg message to be encrypted
     @return encrypted BigInteger
     */
    public BigInteger encrypt(BigInteger msg)
        {
        return (msg.modPow(publicExponent, modulus));
        }

    /**
     Decrypts a BigInteger: plainText = (msg^privateExponent) mod modulus
     @param msg message to be decrypted
     @return decrypted BigInteger
     */
    public BigInteger decrypt(BigInteger msg)
        {
        return (msg.modPow(privateExponent, modulus));
        }
    }
