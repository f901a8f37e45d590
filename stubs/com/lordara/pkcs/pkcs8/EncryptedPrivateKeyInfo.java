/*
 * Stand-in for the maker's crypto library (not the real library): a password-encrypted PKCS#8
 * private key in DER, decrypted with BouncyCastle.
 */
package com.lordara.pkcs.pkcs8;

import com.lordara.cryptox.spec.PBEKeySpec;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;

public class EncryptedPrivateKeyInfo
{
  /** BouncyCastle, not registered: the ciphers and key derivations of openssl's encrypted keys. */
  public static final Provider BOUNCY_CASTLE = new BouncyCastleProvider();

  private final PKCS8EncryptedPrivateKeyInfo info;

  public EncryptedPrivateKeyInfo(byte[] der) throws IOException
  {
    info = new PKCS8EncryptedPrivateKeyInfo(der);
  }

  public PrivateKey decrypt(PBEKeySpec spec) throws IOException, InvalidKeyException
  {
    try
    {
      return new JcaPEMKeyConverter().getPrivateKey(
        info.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BOUNCY_CASTLE).build(spec.getPassword())));
    }
    catch (OperatorCreationException e)
    {
      throw new InvalidKeyException(e.toString(), e);
    }
    catch (PKCSException e)
    {
      throw new InvalidKeyException(e.toString(), e);
    }
  }
}
