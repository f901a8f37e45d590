/*
 * Loads a user's signing certificate and password-protected private key from a fixed layout,
 * <dir>/yessign/<dirname>/SignCert.der and SignPri.Key. The constructor builds certDir once, and
 * each loader appends the current dirname and file name to it, so changing the public dirname
 * field redirects later loads. Certificate bytes are parsed as X.509; key bytes are parsed as a
 * PKCS#8 EncryptedPrivateKeyInfo and decrypted with a password-based key spec.
 */
package com.lordara.plugin.util;

import com.lordara.asn1.ASN1Exception;
import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.PBEKeySpec;
import com.lordara.pkcs.pkcs8.EncryptedPrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

public class YesSignCertUtil
{
	// file system
	static final String baseDir = new StringBuffer("yessign").append(File.separatorChar).toString();
    static final String userCertFileName = "SignCert.der";
    static final String userPrivFileName = "SignPri.Key";
    
	String certDir = null;
	
	public String dirname = null;
	
	public YesSignCertUtil(String dir, String dirname)
	{
		// certDir always ends with a separator, e.g. dir "/home/u" gives "/home/u/yessign/" on
		// Unix, so dirname can be appended directly.
		this.certDir = new StringBuffer(String.valueOf(dir)).append(File.separatorChar).append(baseDir).toString();
		this.dirname = dirname;
	}

	public X509Certificate loadCertificate()
    throws ASN1Exception, NoSuchProviderException, IOException, CertificateException, NoSuchAlgorithmException
    {
        byte[] bytes = null;
        try
        {
            // Example path: certDir "/home/u/yessign/" plus dirname "abc" gives
            // "/home/u/yessign/abc/SignCert.der".
            FileInputStream fis = new FileInputStream(new StringBuffer(String.valueOf(certDir)).append(dirname).append(File.separatorChar).append(userCertFileName).toString());
            DataInputStream dis = new DataInputStream(fis);
            // The buffer is sized from available() and then filled by readFully, which blocks
            // until that many bytes arrive.
            bytes = new byte[dis.available()];
            dis.readFully(bytes);
            dis.close();
        }
        catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // Requesting the "Lordara" provider by name makes getInstance throw
        // NoSuchProviderException if that provider is not registered.
        CertificateFactory cff = CertificateFactory.getInstance("X.509", "Lordara");
        return (X509Certificate)cff.generateCertificate(bais);

    }
	
	public PrivateKey loadUserPrivateKey(String passwd)
	throws ASN1Exception, NoSuchPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException, InvalidParameterSpecException, BadPaddingException, IOException, InvalidKeySpecException, InvalidKeyException
	{
		byte[] encryptedKey = null;
		try
		{
			FileInputStream in = new FileInputStream(new StringBuffer(String.valueOf(certDir)).append(dirname).append(File.separatorChar).append(userPrivFileName).toString());
			encryptedKey = new byte[in.available()];
			in.read(encryptedKey);
			in.close();
		} catch(FileNotFoundException fnfe) {
		    fnfe.printStackTrace();
		} catch(IOException ioe) {
		    ioe.printStackTrace();
		}

		EncryptedPrivateKeyInfo epkinfo = new EncryptedPrivateKeyInfo(encryptedKey);
		// The password string becomes the char array of a password-based key spec, which decrypt
		// uses to unlock the PKCS#8 structure.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(passwd.toCharArray());
		return epkinfo.decrypt(pbeKeySpec);
	}
	
	public static String makeCertFileName(X509Certificate usercert)
	{
		// Returns the subject DN's string form unchanged; its exact formatting comes from the
		// certificate's Principal implementation.
		return usercert.getSubjectDN().toString();
	}
}
