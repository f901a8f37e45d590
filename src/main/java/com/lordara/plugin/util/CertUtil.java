/*
 * Loads X.509 certificates and CRLs through the "Lordara" provider's CertificateFactory, and turns
 * a certificate back into Base64 text. Sources can be PEM or raw strings, DER bytes, files or
 * URLs. The string loader strips the PEM armour and Base64-decodes before handing bytes to the DER
 * loader, and the file and URL loaders read the whole stream, hand PEM text to the string loader
 * and anything else, DER included, to the byte loader as read.
 * Most failures are wrapped by ExceptionList.exceptionHandler into LordaraException tagged with
 * this class. The loadCertificate2 pair registers the provider itself and returns null on failure.
 */
package com.lordara.plugin.util;

import com.lordara.plugin.exception.ExceptionList;
import com.lordara.plugin.exception.LordaraException;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

public class CertUtil
{
  public static final String certBeginString = "-----BEGIN CERTIFICATE-----";
  public static final String certEndString = "-----END CERTIFICATE-----";

  public static X509Certificate loadCertificate(String pemCert)
    throws LordaraException
  {
    try
    {
      // Compares the first 27 characters with the header. A string shorter than that makes
      // substring throw, which lands in the catch below.
      if (certBeginString.equals(pemCert.substring(0, certBeginString.length())))
      {
        // Drops the header plus the one character after it, and the one character before the
        // footer, so with single-newline breaks only the Base64 body reaches the decoder.
        String temp = pemCert.substring(certBeginString.length() + 1, pemCert.indexOf(certEndString) - 1);

        byte[] b = Base64Util.decode(temp.getBytes());
        return loadCertificate(b);
      }

      // Without a header, the string's bytes in the platform default charset are parsed as they
      // stand.
      byte[] b = pemCert.getBytes();
      return loadCertificate(b);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw ExceptionList.exceptionHandler(getCurClass(), e);
    }
  }

  public static X509Certificate loadCertificate(byte[] rawCertDER) throws LordaraException
  {
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(rawCertDER);

      // The "Lordara" provider must already be registered; if it is not, getInstance throws
      // NoSuchProviderException, which the catch wraps.
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Lordara");

      return (X509Certificate)certFactory.generateCertificate(bais);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw ExceptionList.exceptionHandler(getCurClass(), e);
    }
  }

  public static X509Certificate loadCertFromURL(String urlStr)
    throws MalformedURLException, IOException
  {
    URL url = new URL(urlStr);
    URLConnection uc = url.openConnection();
    InputStream in = uc.getInputStream();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) != -1; )
      out.write(buf, 0, n);
    byte[] certB = out.toByteArray();
    in.close();
    try
    {
      // PEM text goes through the string loader, other content through the byte loader, so
      // PEM-armoured, raw Base64 and DER content are accepted. A failure is thrown as an
      // IOException.
      String certStr = new String(certB);
      return certStr.startsWith(certBeginString) ? loadCertificate(certStr) : loadCertificate(certB);
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      throw new IOException(e.toString());
    }
  }

  public static X509Certificate loadCertFromFile(String certFile)
    throws IOException, FileNotFoundException
  {
    FileInputStream in = new FileInputStream(certFile);

    int size = in.available();
    byte[] certB = new byte[size];
    in.read(certB);
    in.close();
    try
    {
      // Same flow as loadCertFromURL: PEM text goes through the string loader, other content
      // through the byte loader, and a failure is thrown as an IOException.
      String certStr = new String(certB);
      return certStr.startsWith(certBeginString) ? loadCertificate(certStr) : loadCertificate(certB);
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
      throw new IOException(e.toString());
    }
  }

  public static String X509CertificateToStr(X509Certificate cert)
    throws IOException, CertificateEncodingException
  {
    byte[] asn1encoded = cert.getEncoded();
    // The result has no PEM header or footer, so passing it back to loadCertificate(String) takes
    // the non-PEM branch.
    byte[] base64encoded = Base64Util.encode(asn1encoded, false);
    return new String(base64encoded);
  }

  public static X509CRL loadCRLfromFile(String crlName)
    throws LordaraException
  {
    try
    {
      File crlFile = new File(crlName);
      // Raised explicitly so a missing file reaches exceptionHandler as a FileNotFoundException
      // that names the path.
      if (!crlFile.exists()) {
        throw new FileNotFoundException(new StringBuffer().append("CRLFileNotFound ").append(crlName).toString());
      }
      try
      {
        FileInputStream fis = new FileInputStream(crlFile);
        try
        {
          CertificateFactory cf = CertificateFactory.getInstance("X.509", "Lordara");

          return (X509CRL)cf.generateCRL(fis);
        }
        finally
        {
          fis.close();
        }
      } catch (Exception e) {
        // Inner failures are rewrapped keeping only their toString text: IOExceptions stay
        // IOExceptions and everything else becomes a plain Exception, before the outer catch
        // passes them to exceptionHandler.
        if ((e instanceof IOException))
        {
          throw new IOException(e.toString());
        }

        throw new Exception(e.toString());
      }
    }
    catch (Exception e)
    {
      throw ExceptionList.exceptionHandler(getCurClass(), e);
    }
  }

  public static void main(String[] args)
    throws Exception
  {
  }

  public static X509Certificate loadCertificate2(String pemCert)
    throws LordaraException
  {
    byte[] rawCert = null;
    try {
      // A Base64 decode failure is only printed, leaving rawCert null for the byte overload.
      rawCert = Base64Util.decode(pemCert.getBytes());
    } catch (IOException e) {
      e.printStackTrace();
    }
    return loadCertificate2(rawCert);
  }

  public static X509Certificate loadCertificate2(byte[] derCert)
    throws LordaraException
  {
    X509Certificate x509 = null;

    // Registers the provider before requesting it by name, unlike loadCertificate, which relies on
    // it being registered already.
    LordaraProvider.addAsProvider();
    ByteArrayInputStream bais = new ByteArrayInputStream(derCert);
    try
    {
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "Lordara");

      x509 = (X509Certificate)certFactory.generateCertificate(bais);
    }
    catch (CertificateException e) {
      e.printStackTrace();
    } catch (NoSuchProviderException e) {
      e.printStackTrace();
    }
    return x509;
  }

  /**
   * This class, to tag exceptions passed to exceptionHandler.
   */
  private static Class getCurClass()
  {
    return CertUtil.class;
  }
}
