/*
 * Stand-in for the maker's crypto library (not the real library): the "Lordara" JCA provider.
 * SEED (also under the name SSSS), RSA with PKCS#1 v1.5 padding, the signatures and the digests
 * are BouncyCastle's; RC4 takes and ignores an IV; key generators, the SEED key factory and the
 * X.509 certificate factory are this stand-in's own.
 */
package com.lordara.provider.crypto;

import com.lordara.provider.crypto.cipher.RC4Key;
import com.lordara.provider.crypto.cipher.SeedKey;
import com.lordara.provider.crypto.spec.SeedKeySpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;

import org.bouncycastle.jcajce.provider.symmetric.ARC4;

/**
 * Maps each algorithm name to the class that serves it. The cryptox wrappers ask for the provider
 * by the name "Lordara", so addAsProvider must run before their getInstance calls; until then the
 * JCA lookup throws NoSuchProviderException.
 */
public class LordaraProvider extends Provider
{
  public static final String NAME = "Lordara";

  public LordaraProvider()
  {
    super(NAME, 1.0, "Lordara provider (stand-in on BouncyCastle)");
    put("Cipher.SEED", "org.bouncycastle.jcajce.provider.symmetric.SEED$ECB");
    put("Cipher.SSSS", "org.bouncycastle.jcajce.provider.symmetric.SEED$ECB");
    put("Cipher.RC4", RC4.class.getName());
    put("Cipher.RSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi$PKCS1v1_5Padding");
    put("KeyGenerator.SEED", SeedKeyGenerator.class.getName());
    put("KeyGenerator.RC4", RC4KeyGenerator.class.getName());
    put("SecretKeyFactory.SEED", SeedKeyFactory.class.getName());
    put("Signature.SHA1withRSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi$SHA1");
    put("Signature.SHA256withRSA", "org.bouncycastle.jcajce.provider.asymmetric.rsa.DigestSignatureSpi$SHA256");
    put("MessageDigest.MD5", "org.bouncycastle.jcajce.provider.digest.MD5$Digest");
    put("MessageDigest.SHA-1", "org.bouncycastle.jcajce.provider.digest.SHA1$Digest");
    put("CertificateFactory.X.509", X509CertificateFactory.class.getName());
  }

  /** Registers the provider once, after the providers already installed. */
  public static synchronized void addAsProvider()
  {
    if (Security.getProvider(NAME) == null)
      Security.addProvider(new LordaraProvider());
  }

  /** RC4 that accepts the IV the protocol always passes, and ignores it. */
  public static class RC4 extends ARC4.Base
  {
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException
    {
      super.engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
    }
  }

  /** 128-bit secret keys of random bytes. */
  public abstract static class KeyGenerator128 extends KeyGeneratorSpi
  {
    private SecureRandom random = new SecureRandom();

    protected abstract SecretKey makeKey(byte[] key);

    protected void engineInit(SecureRandom random)
    {
      this.random = random;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidAlgorithmParameterException
    {
      throw new InvalidAlgorithmParameterException("no parameters are taken");
    }

    protected void engineInit(int keysize, SecureRandom random)
    {
      if (keysize != 128)
        throw new InvalidParameterException("only 128-bit keys");
      this.random = random;
    }

    protected SecretKey engineGenerateKey()
    {
      byte[] key = new byte[16];
      random.nextBytes(key);
      return makeKey(key);
    }
  }

  public static class SeedKeyGenerator extends KeyGenerator128
  {
    protected SecretKey makeKey(byte[] key)
    {
      return new SeedKey(key);
    }
  }

  public static class RC4KeyGenerator extends KeyGenerator128
  {
    protected SecretKey makeKey(byte[] key)
    {
      return new RC4Key(key);
    }
  }

  /** SeedKeySpec in, SeedKey out. */
  public static class SeedKeyFactory extends SecretKeyFactorySpi
  {
    protected SecretKey engineGenerateSecret(KeySpec spec)
      throws InvalidKeySpecException
    {
      if (!(spec instanceof SeedKeySpec))
        throw new InvalidKeySpecException("SeedKeySpec expected");
      return new SeedKey(((SeedKeySpec)spec).getKey());
    }

    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec)
    {
      return new SeedKeySpec(key.getEncoded());
    }

    protected SecretKey engineTranslateKey(SecretKey key)
    {
      return new SeedKey(key.getEncoded());
    }
  }
}
