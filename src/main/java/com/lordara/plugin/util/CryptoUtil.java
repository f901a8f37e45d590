/*
 * Key, digest and signature helpers built on the "Lordara" provider. They read a certificate file
 * as text, decrypt a password-protected PKCS#8 private key file, hash data, and check signatures
 * on data and certificates. verifyCert and verifyServerCert both reduce certificate checking to
 * verifySignature over the certificate's TBS bytes, signature and signature algorithm.
 * verifyServerCert first finds the issuing CA's file under a directory, by a name derived from the
 * issuer DN digest, and checks the validity period. Depending on the method, errors are wrapped
 * through ExceptionList, returned as null, or thrown as they come.
 */
package com.lordara.plugin.util;

import com.lordara.asn1.useful.Name;
import com.lordara.cryptox.spec.PBEKeySpec;
import com.lordara.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import com.lordara.plugin.exception.ExceptionList;
import com.lordara.plugin.exception.LordaraException;
import com.lordara.util.Hex;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Date;

public class CryptoUtil
{
  public static String loadLocalCert(String localCertFile)
    throws Exception
  {
    FileInputStream fis = new FileInputStream(localCertFile);
    byte[] ccByte = new byte[fis.available()];
    fis.read(ccByte);
    fis.close();

    return new String(ccByte);
  }

  public static PrivateKey loadPrivateKey(String filename, char[] password, String alg)
    throws LordaraException
  {
    try
    {
      File privateKeyFile = new File(filename);
      if (!privateKeyFile.exists())
      {
        // Checked first so a missing file surfaces as a FileNotFoundException naming it, which
        // exceptionHandler then wraps.
        throw new FileNotFoundException(filename);
      }

      FileInputStream fis = new FileInputStream(filename);
      DataInputStream dis = new DataInputStream(fis);
      // readFully fills exactly the size reported by available(), and those bytes are parsed as an
      // EncryptedPrivateKeyInfo structure.
      byte[] encryptedkey = new byte[dis.available()];
      dis.readFully(encryptedkey);
      fis.close();

      EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(encryptedkey);

      PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
      // A wrong password or a malformed file throws here and is wrapped by the catch below.
      return epki.decrypt(pbeKeySpec);
    }
    catch (Exception e)
    {
      throw ExceptionList.exceptionHandler(getCurClass(), e);
    }
  }

  public static byte[] getDigest(String in, String hashAlgorithmStr)
  {
    // The string is converted with the platform default charset, so identical text can hash
    // differently under different platform settings.
    return getDigest(in.getBytes(), hashAlgorithmStr);
  }

  public static byte[] getDigest(byte[] message, String hashAlgorithmStr)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance(hashAlgorithmStr, "Lordara");
      md.update(message);
      return md.digest();
    } catch (Exception e) {
      // Any failure, including an unknown algorithm or a missing provider, is printed and turned
      // into a null result that callers must check.
      System.out.println(new StringBuffer().append("Exception : ").append(e).toString());

      return null;
    }
  }

  public static boolean verifySignature(byte[] sigdata, PublicKey pubkey, byte[] data, String sigAlg)
    throws Exception
  {
    // Returns false for a well-formed signature that does not match; provider, key or encoding
    // problems throw instead.
    Signature sig = Signature.getInstance(sigAlg, "Lordara");
    sig.initVerify(pubkey);
    sig.update(data);

    return sig.verify(sigdata);
  }

  public static void verifyCert(X509Certificate cacert, X509Certificate cert)
    throws Exception
  {
    PublicKey pub = cacert.getPublicKey();

    byte[] sigdata = cert.getSignature();

    byte[] data = null;
    try {
      // The TBS portion is exactly what the issuer signed, so it is the data checked against
      // cert's signature with the CA's public key.
      data = cert.getTBSCertificate();
    } catch (Exception e) {
      throw new Exception(e.toString());
    }

    if (!verifySignature(sigdata, pub, data, cert.getSigAlgName())) {
      throw new SignatureException("Certificate signature does not verify");
    }
  }

  public static boolean verifyServerCert(X509Certificate cert, String dir)
    throws Exception
  {
    File caCert = null;

    String certfilename = "";

    Date notBefore = null;
    Date notAfter = null;
    Date current = null;

    X509Certificate x509CACert = null;
    try
    {
      // Casts the issuer DN to the Lordara Name type to get its DER encoding; any other Principal
      // implementation makes this cast throw ClassCastException.
      byte[] issuerDn = ((Name)cert.getIssuerDN()).getEncoded();

      byte[] cacertname = getDigest(issuerDn, "MD5");

      // CA certificate file name: first four bytes of the issuer DN digest, in reverse order
      for (int i = 3; i >= 0; i--) {
        certfilename = new StringBuffer().append(certfilename).append(Hex.dumpHex(cacertname[i])).toString();
      }
      certfilename = certfilename.toLowerCase();

      // The file looked up is dir/CACert/<name>.0. With digest bytes 12 34 56 78 and two hex
      // digits per byte, that is dir/CACert/78563412.0.
      caCert = new File(new StringBuffer().append(dir).append(File.separatorChar).append("CACert").append(File.separatorChar).append(certfilename).append(".0").toString());

      // An absent or unreadable CA file stops verification with FileNotFoundException before the
      // dates are examined.
      if (!caCert.canRead()) {
        throw new FileNotFoundException("File can't read");
      }
    }
    catch (Exception e) {
      throw e;
    }

    current = new Date(System.currentTimeMillis());
    notBefore = cert.getNotBefore();
    notAfter = cert.getNotAfter();

    System.out.println(notBefore.toString());
    System.out.println(notAfter.toString());

    // Both bounds are strict, so a certificate at exactly its notBefore or notAfter instant counts
    // as not valid and returns false.
    if ((notBefore.before(current)) && (notAfter.after(current)))
    {
      System.out.println("Validate check : okay");

      // CertUtil parses the CA file and throws an IOException on a parse failure.
      x509CACert = CertUtil.loadCertFromFile(caCert.getPath());

      // Same check as verifyCert, except that a mismatch returns false here instead of throwing.
      return verifySignature(cert.getSignature(), x509CACert.getPublicKey(), cert.getTBSCertificate(), cert.getSigAlgName());
    }

    System.out.println("not validate");
    return false;
  }

  private static Class getCurClass()
  {
    return CryptoUtil.class;
  }
}
