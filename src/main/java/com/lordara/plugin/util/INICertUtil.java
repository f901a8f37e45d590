/*
 * Loads a user's certificate and encrypted private key from files <name>.cert and <name>.priv
 * under <dir>/Lordara/KeyContainer/UserCert/. The file name is derived from the MD5 digest of an
 * RSA modulus. Loading failures come back as null rather than as exceptions.
 */
package com.lordara.plugin.util;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.util.OpenSSLPEM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.spec.PBEKeySpec;

public class INICertUtil
{
  /**
   * Relative path appended to the constructor's dir. It ends with a separator so the file name can
   * follow directly.
   */
  static final String baseDir = new StringBuffer().append("Lordara").append(File.separatorChar).append("KeyContainer").append(File.separatorChar).append("UserCert").append(File.separatorChar).toString();

  /**
   * Set by the constructor: dir with baseDir appended.
   */
  String certDir = null;

  public String userCertFileName = null;

  boolean debug = false;

  public INICertUtil(String dir, String filename)
  {
    certDir = new StringBuffer().append(dir).append(File.separatorChar).append(baseDir).toString();
    this.userCertFileName = filename;
  }

  public X509Certificate loadCertificate() {
    X509Certificate cert = null;

    try
    {
      FileInputStream fis = new FileInputStream(new StringBuffer().append(certDir).append(this.userCertFileName).append(".cert").toString());

      byte[] ccbyte = new byte[fis.available()];
      fis.read(ccbyte);
      fis.close();
      // Goes through CertUtil's string loader, so PEM-armoured and raw file content both work.
      cert = CertUtil.loadCertificate(new String(ccbyte));
      if (this.debug) {
        System.out.println(cert.getSubjectDN().toString());
      }
      return cert;
    }
    catch (IOException ioe) {
    }
    catch (LordaraException ie) {
    }
    // Reached when an I/O or parse failure was swallowed above.
    return null;
  }

  public PrivateKey loadUserPrivateKey(String passwd)
  {
    try {
      FileInputStream fis = new FileInputStream(new StringBuffer().append(certDir).append(this.userCertFileName).append(".priv").toString());

      byte[] ccByte = new byte[fis.available()];
      fis.read(ccByte);
      fis.close();

      String priv = new String(ccByte);

      // Decrypts the PEM text with a password-based key spec built from passwd. A null passwd
      // throws NullPointerException, which the catch below turns into null.
      return OpenSSLPEM.getDecryptedPrivateKey(priv, new PBEKeySpec(passwd.toCharArray()));
    }
    catch (IOException ie)
    {
      ie.printStackTrace();
      return null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static String makeCertFileName(X509Certificate usercert)
    throws NoSuchAlgorithmException
  {
    RSAPublicKey pub = (RSAPublicKey)usercert.getPublicKey();

    return getModulus2Hash(pub);
  }

  public static String getModulus2Hash(RSAPublicKey rsaKey)
    throws NoSuchAlgorithmException
  {
    // BigInteger.toByteArray is two's complement, so a modulus with its top bit set gains a
    // leading zero byte; getDigestName always drops the first byte.
    byte[] raw = rsaKey.getModulus().toByteArray();

    return getDigestName(raw);
  }

  public static String getModulus2Hash(RSAPrivateKey rsaKey)
    throws NoSuchAlgorithmException
  {
    byte[] raw = rsaKey.getModulus().toByteArray();

    return getDigestName(raw);
  }

  protected static String getDigestName(byte[] raw)
    throws NoSuchAlgorithmException
  {
    int ignored = 1;
    // For a 2048-bit modulus with its top bit set, raw is 257 bytes and the 256 magnitude bytes
    // are hashed. An empty raw would make the array size negative.
    byte[] magnitude = new byte[raw.length - ignored];
    System.arraycopy(raw, ignored, magnitude, 0, raw.length - ignored);

    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(magnitude);
    byte[] digest = md.digest();

    String ret = "";
    // Each of the 16 MD5 bytes becomes two hex digits, giving a 32-character lowercase name.
    for (int i = 0; i < digest.length; i++) {
      ret = new StringBuffer().append(ret).append(dumpHex(digest[i])).toString();
    }
    return ret.toLowerCase();
  }

  private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  public static String dumpHex(byte hex)
  {
    char[] hexChar = new char[2];
    // The unsigned shift followed by the mask picks the high nibble; byte 0xAF (-81) gives 'A' and
    // then 'F'.
    hexChar[0] = hexDigits[(hex >>> 4 & 0xF)];
    hexChar[1] = hexDigits[(hex & 0xF)];

    return new String(hexChar);
  }
}
