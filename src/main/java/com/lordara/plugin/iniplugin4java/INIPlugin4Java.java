package com.lordara.plugin.iniplugin4java;

import com.lordara.plugin.exception.LordaraException;
import com.lordara.plugin.log.Logger;
import com.lordara.plugin.protocol.IniPluginProtocol;
import com.lordara.plugin.useful.CertAndPrivateKey;
import com.lordara.plugin.util.CertUtil;
import com.lordara.plugin.util.URLDecoder;
import com.lordara.plugin.util.URLEncoder;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.util.Hex;

import java.io.IOException;
import java.io.PrintStream;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * <p>
 * Title: INIPlugin4Java
 * </p>
 * <p>
 * Description: INIPlugin4Java는 JavaScript를 제외한 순수한 Java를
 * 지원하는 암/복호화 plugin입니다.
 * </p>
 */
public class INIPlugin4Java {
	private PrintStream				ps				= System.err;
	private IniPluginProtocol		iniPlugin;
	private Properties				appletProperties	= new Properties();

	/**
	 * default constructor. provider를 등록하고 IniPluginProtocol을 초기화합니다.
	 */
	public INIPlugin4Java() {
		try {
			Security.addProvider(new LordaraProvider());
			iniPlugin = IniPluginProtocol.getInstance();
			appletProperties.put("SeedPatch", "no");

			Logger.info(this, "SeedX");
			iniPlugin.init(appletProperties, IniPluginProtocol.ENCRYPT_MODE);
			Logger.info(this, "INIPlugin4Java constructor success");
		} catch (Exception e) {
			Logger.error(this, "INIPlugin4Java()", e);
			iniPlugin = null;
		}
	}

	/**
	 * URLDecode java에서 사용할 URLDecode
	 * 
	 * @param data - String
	 * @return String - 디코딩후 스트링
	 * @throws IOException
	 */
	public String URLDecode(String data) throws IOException {
		return URLDecoder.decode(data);
	}

	/**
	 * URLEncode java에서 사용할 URLEncode
	 * 
	 * @param data - String
	 * @return String - 인코딩된 결과 스트링
	 */
	public String URLEncode(String data) {
		return URLEncoder.encode(data);
	}

	/**
	 * set server certificate 암호화 모듈에서 사용될 server 인증서를 설정합니다.
	 * 
	 * @param servercert String(x509 format)
	 */
	public void setServerCert(String servercert) {
		if (iniPlugin == null) {
			Logger.fatal(this, "IniPluginProtocol이 초기화 되지 않았습니다");
			throw new IllegalStateException("IniPluginProtocol이 초기화되지 않았습니다");
		}

		if (servercert == null) {
			Logger.fatal(this, "ServerCert가 null 입니다");
			throw new IllegalStateException("ServerCert가 null 입니다");
		}

		try {
			iniPlugin.setServerCert(servercert);
		} catch (Exception e) {
			Logger.error(this, "setServerCert(String servercert)", e);
		}
	}

	/**
	 * 암호화 method 입니다. 실패하는 경우 null을 return 합니다.
	 * 
	 * @param String plain Text - 평문
	 * @return 암호화된 결과 - 실패하는 경우 null을 return 합니다.
	 * @throws IllegalStateException
	 */
	public String encrypt(String plainText) throws IllegalStateException {
		if (iniPlugin == null) {
			Logger.fatal(this, "IniPluginProtocol이 초기화 되지 않았습니다");
			throw new IllegalStateException("IniPluginProtocol이 초기화되지 않았습니다");
		}

		try {
			return iniPlugin.getEnc(plainText, true);
		} catch (LordaraException e) {
			Logger.error(this, "encrypt(String plainText)", e);
			return null;
		}
	}

	/**
	 * 암호화 method 입니다. 실패하는 경우 null을 return 합니다.
	 * 
	 * @param byte[] plain Text - 평문
	 * @return 암호화된 결과 - 실패하는 경우 null을 return 합니다.
	 * @throws IllegalStateException
	 */
	public String encrypt(byte[] plainText) throws IllegalStateException {
		if (iniPlugin == null) {
			Logger.fatal(this, "IniPluginProtocol이 초기화 되지 않았습니다");
			throw new IllegalStateException("IniPluginProtocol이 초기화되지 않았습니다");
		}

		try {
			return iniPlugin.getEnc(plainText, true);
		} catch (LordaraException e) {
			Logger.error(this, "encrypt(byte[] plainText)", e);
			return null;
		}
	}

	/**
	 * 서명검증 + 암호화 함수
	 * 
	 * @param String plain Text -평문
	 * @param X509Certificate usercert - user certificate
	 * @param PrivateKey privkey - user private key
	 * @param String serverTime - 서버시간입니다.
	 * @return String INIPluginData
	 * @throws CertificateEncodingException, IOException
	 */
	public String encryptVerify(String data, X509Certificate usercert, PrivateKey priv, String serverTime) throws CertificateEncodingException, IOException {
		Logger.info(this, "encryptVerify(String data, X509, priv, serverTime");
		return encryptVerify(data.getBytes(), usercert, priv, serverTime);
	}

	/**
	 * encryptVerify string 을 출력함
	 * 
	 * @param byte[] data - 평문
	 * @param X509Certificate usercert - user Certificate
	 * @param PrivateKey priv - user privatekey
	 * @param String serverTime - 서버시간
	 * @return String - INIPluginData 정상적으로 수행될 시 String INIPluginData를 출력합니다.
	 *         그렇지 않는 경우 null을 출력합니다.
	 * @throws IOException
	 * @throws CertificateEncodingException
	 */
	public String encryptVerify(byte[] data, X509Certificate usercert, PrivateKey priv, String serverTime) throws CertificateEncodingException, IOException {
		Logger.debug(this, new StringBuffer("data is \n").append(Hex.dumpHex(data)).toString());
		Logger.debug(this, new StringBuffer("usercert \n").append(usercert).toString());
		Logger.debug(this, new StringBuffer("privatekes is").append(priv != null ? priv.getAlgorithm() : null).toString());
		Logger.debug(this, new StringBuffer("serverTime ").append(serverTime).toString());

		String certstr = null;

		if (iniPlugin == null) {
			Logger.fatal(this, "IniPluginProtocol이 초기화 되지 않았습니다");
			throw new IllegalStateException("IniPluginProtocol이 초기화되지 않았습니다");
		}

		try {
			certstr = CertUtil.X509CertificateToStr(usercert);
			iniPlugin.setUserPrivateKey(priv);
			iniPlugin.setUserCert(certstr);
			iniPlugin.setServerTime(serverTime);

			return iniPlugin.getEncVerify(data, true);
		} catch (LordaraException ie) {
			Logger.error(this, "encryptVerify(byte[],X509,PriKey,serverTime", ie);
			return null;
		}
	}

	/**
	 * 서명검증 + 암호화 함수
	 * 
	 * @param String plain Text
	 * @param CertAndPrivateKey certandprivatekey
	 * @param String serverTime
	 * @return String INIPluginData
	 * @throws CertificateEncodingException, IOException
	 */
	public String encryptVerify(String data, CertAndPrivateKey certandprivatekey, String serverTime) throws CertificateEncodingException, IOException {
		return encryptVerify(data.getBytes(), certandprivatekey, serverTime);
	}

	/**
	 * CertAndPriateKey - cert와 privatekey를 한번에 전달하는 객채
	 * 
	 * @param data byte[]
	 * @param certandprivatekey 인증서와 개인키를 한번에 전달하는 객채
	 * @param serverTime String serverTime
	 * @return String INIPluginData
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public String encryptVerify(byte[] data, CertAndPrivateKey certandprivatekey, String serverTime) throws CertificateEncodingException, IOException {
		X509Certificate cert = certandprivatekey.getUserCert();
		PrivateKey privatekey = certandprivatekey.getUserPrivateKey();
		return encryptVerify(data, cert, privatekey, serverTime);
	}

	/**
	 * 복호화 method 입니다. 정상적으로 수행될 시 복호화된 데이타를 보내주고, 그렇지 않는 경우 null을 출력합니다.
	 * 
	 * @param encDatafromServer String - 서버도 부터 받은 encryption Data
	 * @return byte[]
	 * @throws IllegalStateException
	 */
	public byte[] decrypt(String encDatafromServer) throws IllegalStateException {

		if (iniPlugin == null) {
			Logger.fatal(this, "IniPluginProtocol이 초기화 되지 않았습니다");
			throw new IllegalStateException("IniPluginProtocol이 초기화되지 않았습니다");
		}

		try {
			return iniPlugin.getDecryption(encDatafromServer);
		} catch (LordaraException e) {
			Logger.error(this, "decrypt(String encDatafromServer)", e);
			return null;
		}

	}

	public void setProperties(Properties appletProperties) {
		this.appletProperties = appletProperties;
		try {
			iniPlugin.init(appletProperties, IniPluginProtocol.ENCRYPT_MODE);
		} catch (Exception e) {
			Logger.error(this, "setProperties(Properties appletProperties)", e);
		}
	}
}
