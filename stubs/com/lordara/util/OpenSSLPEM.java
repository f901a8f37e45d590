/*
 * Stand-in for the maker's crypto library (not the real library): the private key of a
 * password-encrypted PEM as openssl writes it, "ENCRYPTED PRIVATE KEY" (PKCS#8) or the traditional
 * "Proc-Type: 4,ENCRYPTED" form, read with BouncyCastle's PEMParser.
 */
package com.lordara.util;

import com.lordara.pkcs.pkcs8.EncryptedPrivateKeyInfo;

import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

public class OpenSSLPEM
{
  public static PrivateKey getDecryptedPrivateKey(String pem, PBEKeySpec spec)
    throws IOException, InvalidKeyException
  {
    Object obj = new PEMParser(new StringReader(pem)).readObject();
    if (obj instanceof PKCS8EncryptedPrivateKeyInfo)
    {
      EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(((PKCS8EncryptedPrivateKeyInfo)obj).getEncoded());
      return epki.decrypt(new com.lordara.cryptox.spec.PBEKeySpec(spec.getPassword()));
    }
    if (obj instanceof PEMEncryptedKeyPair)
    {
      PEMEncryptedKeyPair pair = (PEMEncryptedKeyPair)obj;
      return new JcaPEMKeyConverter().getKeyPair(
        pair.decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(EncryptedPrivateKeyInfo.BOUNCY_CASTLE).build(spec.getPassword()))).getPrivate();
    }
    throw new IOException("no password-encrypted private key in the PEM text");
  }
}
