/*
 * Builds and reads a URL-encoded form message with the fields vf, vd, sk, cc, sg, alg and dt, in
 * which dt is data encrypted under a fresh symmetric session key and sk is that key encrypted with
 * the server certificate's public key. On the sending side, init comes first, then the
 * certificate, key and server-time setters, then getEnc or getEncVerify, which call
 * makeIniPluginData; that method calls reSession and then the per-field getters. On the receiving
 * side, getDec and getDecVerify parse the message, load the server private key from the configured
 * file, rebuild the session key from sk and decrypt dt. getDecVerify also checks the client
 * certificate against the configured CA certificates and CRL, and verifies the signature in sg.
 * Calls on one instance share sessionKey, rawDataByte, iniPluginDataStr and encData.
 */
package com.lordara.plugin.protocol;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.KeyGenerator;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.PBEKeySpec;
import com.lordara.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import com.lordara.plugin.exception.LordaraException;
import com.lordara.plugin.exception.ProtocolException;
import com.lordara.plugin.log.Logger;
import com.lordara.plugin.util.CertUtil;
import com.lordara.plugin.util.CryptoUtil;
import com.lordara.plugin.util.URLDecoder;
import com.lordara.provider.crypto.cipher.RC4Key;
import com.lordara.provider.crypto.spec.SeedKeySpec;
import com.lordara.util.Base64Util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Per-message state lives in fields, so each getEnc or getDec call overwrites the session key and
 * data left by the previous call.
 */
public class IniPluginProtocolImpl extends IniPluginProtocol {

	/**
	 * The same 16-byte IV is used for every encryption and decryption, so sender and receiver must
	 * both use this value for dt to decrypt.
	 */
	protected IvParameterSpec iv = new IvParameterSpec("LORDARA PLUGIN..".getBytes());
	
	/**
	 * The Cipher transformation used locally; dataEncryptAlgStrForSend is only copied into the alg
	 * field and never selects a cipher.
	 */
	protected String dataEncryptAlgStr;
	protected String dataEncryptAlgStrForSend;			
	protected String verifyDataEncryptAlg;
	protected String sessionKeyEncryptAlg;
	protected String hashAlgorithmStr;
	
	private String seedPatchStr;
	private String timeServerURL;
	/**
	 * Expected to be base64 text, since getVD decodes it before encrypting.
	 */
	protected String serverTime;

	/**
	 * Plaintext of the message being built, read by getSG for signing and by getDT for encryption.
	 */
	private byte[] rawDataByte;
	private String iniPluginDataStr;

	/**
	 * Sent unchanged as the cc field; the receiver parses it with CertUtil.loadCertificate.
	 */
	private String userCert;
	protected X509Certificate serverCertificate;
	protected X509Certificate userCertificate;

	protected PrivateKey userPrivateKey;
	protected PrivateKey serverPrivateKey;

	/**
	 * Generated by reSession when sending and rebuilt from the sk field by generateSessionKey when
	 * receiving.
	 */
	protected SecretKey sessionKey;
	
	
	protected Properties property;
	private File propertyFile;
	private String privateKeyFile;
	private String privateKeyPassword;
	/**
	 * Kept as text and parsed only when clientCertCheck runs.
	 */
	private	String caCertCount;
	private String crlName;

	private long timeDifference;
	private boolean bTimeCheck;
	
	/**
	 * Must be ENCRYPT_MODE or DECRYPT_MODE; isInit rejects -1 with its own message.
	 */
	private int cipherMode;

	/**
	 * Fields of the last parsed message, read by signDataCheck after getDecVerify has filled them.
	 */
	private Properties encData;

	private String version = "$Revision$";
	
	/**
	 * Protected, so instances come from subclasses or from classes in this package.
	 */
	protected IniPluginProtocolImpl(){
		Logger.debug(this, "IniPluginProtocolImpl()");
	}

	/**
	 * isInit runs before setProperty so that a null map fails with a ProtocolException instead of
	 * a NullPointerException while the settings are read.
	 */
	public void init(Properties initProperties,int mode)
			throws LordaraException {
		Logger.debug(this, "init(Properties initProperties,int mode)");
		this.cipherMode = mode;
		this.property = initProperties;
		this.isInit();
		this.setProperty(property);
	}
	
	/**
	 * Each public encode and decode entry runs this first, so an object that was never initialised
	 * fails before any crypto work.
	 */
	protected void isInit()throws LordaraException {
		Logger.debug(this, "isInit()");
		if(cipherMode == -1){
			Logger.error(this, "cipherMode " + cipherMode + "?잘못되었습니다.");
			throw new ProtocolException("mode를 셋팅하셔야 합니다");
		}
		if(cipherMode != ENCRYPT_MODE && cipherMode != DECRYPT_MODE){
			Logger.error(this, "cipherMode " + cipherMode + "?잘못되었습니다.");
			throw new ProtocolException("mode는 ENCRYPT_MODE , DECRYPT_MODE중에 하나를 사용하세요. ");
		}
		if(property == null){
			Logger.error(this, "property가 null입니다.");
			throw new ProtocolException("propeties 를 셋팅하셔야 합니다");
		}
	}

	/**
	 * Replaces the property map with the file's contents but does not refresh the derived fields;
	 * setProperty(Properties) or init must run afterwards to apply them. Any failure, including a
	 * missing file, comes out wrapped by exceptionHandler.
	 */
	public void setProperty(File propertyFile) throws LordaraException {
		Logger.debug(this, "setProperty()");
		try{
			// The map is replaced before the existence check, so a missing file leaves property
			// empty.
			property = new Properties();
			if(!propertyFile.exists()){
				throw new FileNotFoundException("Properties 파일을 찾을 수 없습니다."+propertyFile);
			}
			FileInputStream fileInputStream = new FileInputStream(propertyFile);
			property.load(fileInputStream);
			fileInputStream.close();
		}catch(Exception e){
			Logger.error(this, "setProperty()", e);
			throw exceptionHandler("setProperty",e);
		}
	}

	/**
	 * Reads from the argument and does not store it in property. PrivateKeyFile,
	 * PrivateKeyPassword and TimeServerURL have no default and may stay null.
	 */
	public void setProperty(Properties property) throws LordaraException{
		try{
			privateKeyFile = property.getProperty("PrivateKeyFile");
			privateKeyPassword = property.getProperty("PrivateKeyPassword");
			dataEncryptAlgStr	= property.getProperty("DataEncryptAlg","SEED/CBC/PKCS5Padding");
			// without the SEED patch the algorithm name is replaced by "SSSS"
			if(dataEncryptAlgStr.startsWith("SEED")){
				seedPatchStr = property.getProperty("SeedPatch","yes");
				if(seedPatchStr.equals("no")){
					// Example: "SEED/CBC/PKCS5Padding" with SeedPatch set to "no" becomes
					// "SSSS/CBC/PKCS5Padding", because substring(4) keeps everything after the
					// first four characters.
					dataEncryptAlgStr = "SSSS" + dataEncryptAlgStr.substring(4,dataEncryptAlgStr.length());
				}
			}
			dataEncryptAlgStrForSend = property.getProperty("DataEncryptAlgStrForSend","SEED-CBC");
			sessionKeyEncryptAlg	= property.getProperty("SessionKeyEncryptAlg","RSA");
			verifyDataEncryptAlg = property.getProperty("VerifyDataEncryptAlg","SHA1withRSA");
			hashAlgorithmStr 		= property.getProperty("HashAlgorithm","SHA-1");
			timeServerURL = property.getProperty("TimeServerURL");
		
			String timeDifferenceL = property.getProperty("TimeDifference","10000");
			// Trimmed so surrounding whitespace in the file is tolerated; a non-numeric value
			// raises NumberFormatException, which is wrapped.
			timeDifference  =  Long.parseLong(timeDifferenceL.trim());			
			caCertCount = property.getProperty("CACertNum","1");
			crlName = property.getProperty("CRLname","");
		}catch(Exception e){
			throw exceptionHandler("setProperty",e);
		}
	}
	public String getImplementationVersion(){
		return this.version;
	}

	public Properties getProperty(){
		return this.property;
	}

	public String getEnc(String plainText) throws LordaraException{
		return getEnc(plainText,true);
	}
	public String getEnc(byte[] plainText) throws LordaraException{
		return getEnc(plainText,true);
	}

	/**
	 * Builds an unsigned envelope in which vd, cc and sg are empty. getBytes uses the platform
	 * default charset. With totalURLEncoded, the separators become %26 and %3D, so a receiver must
	 * URL-decode the whole string once before parse can split it on & and =.
	 */
	public String getEnc(String d,boolean totalURLEncoded) throws LordaraException{
		this.isInit();
		rawDataByte = d.getBytes();
		makeIniPluginData(false);	
		if(totalURLEncoded) iniPluginDataStr = URLEncoder.encode(iniPluginDataStr);
		return iniPluginDataStr;
	}
	public String getEnc(byte[] d,boolean totalURLEncoded) throws LordaraException{
		this.isInit();
		rawDataByte = d;
		makeIniPluginData(false);
		if(totalURLEncoded) iniPluginDataStr = URLEncoder.encode(iniPluginDataStr);
		return iniPluginDataStr;		
	}

	
	public String getEncVerify(String d) throws LordaraException{
		return getEncVerify(d,true);
	}

	public String getEncVerify(byte[] d) throws LordaraException{
		return getEncVerify(d,true);
	}
	
	/**
	 * Same as getEnc but signed, with vd, cc and sg filled in. The server certificate, user
	 * certificate, user private key and server time must be set beforehand.
	 */
	public String getEncVerify(String d,boolean totalURLEncoded) throws LordaraException{
		this.isInit();
		rawDataByte = d.getBytes();
		makeIniPluginData(true);
		if(totalURLEncoded)iniPluginDataStr = URLEncoder.encode(iniPluginDataStr);
		return iniPluginDataStr;
		
	}
	
	public String getEncVerify(byte[] d, boolean totalURLEncoded) throws LordaraException {
		Logger.info(this,"getEncVerify");
		this.isInit();
		rawDataByte = d;
		makeIniPluginData(true);
		if(totalURLEncoded)iniPluginDataStr = URLEncoder.encode(iniPluginDataStr);
		return iniPluginDataStr;
	}

	/**
	 * reSession runs first so each message gets a new key before getSK encrypts that key and getDT
	 * encrypts the data with it. Each value is URL-encoded because base64 output may contain '+',
	 * '/' and '='. A raw '=' would make parse stop early.
	 */
	protected void makeIniPluginData(boolean useCert) throws LordaraException {
		Logger.info(this,"makeIniPluginData");
		this.reSession();
		if(useCert){	
			iniPluginDataStr = "vf=1&";
			try{
				// A null serverTime also lands in the catch below, because getVD wraps the
				// resulting exception.
				iniPluginDataStr += "vd="+URLEncoder.encode(getVD(serverTime)) + "&";
			}catch(LordaraException e){
				// the vd field is left out when it cannot be built
			}
			iniPluginDataStr += "sk="+URLEncoder.encode(getSK()) + "&";
			// setUserCert must have been called; a null userCert makes URLEncoder.encode throw
			// NullPointerException, which is not wrapped.
			iniPluginDataStr += "cc="+URLEncoder.encode(getCC()) + "&";
			iniPluginDataStr += "sg="+URLEncoder.encode(getSG()) + "&";
			iniPluginDataStr += "alg="+URLEncoder.encode(getALG()) + "&";
			iniPluginDataStr += "dt="+URLEncoder.encode(getDT());
		}else{
			iniPluginDataStr = "vf=0&";
			iniPluginDataStr += "vd=&";
			iniPluginDataStr += "sk="+URLEncoder.encode(getSK()) + "&";
			iniPluginDataStr += "cc=&";
			iniPluginDataStr += "sg=&";
			iniPluginDataStr += "alg="+URLEncoder.encode(getALG()) + "&";
			iniPluginDataStr += "dt="+URLEncoder.encode(getDT());
		}
	}
	/**
	 * Decodes the base64 time to text, encrypts those bytes with the user's private key using the
	 * sessionKeyEncryptAlg cipher rather than a Signature object, and returns the result as
	 * base64.
	 */
	protected String getVD(String timeInfo)throws LordaraException{
		try{
			Logger.info(this,"server Time (before base64)"+timeInfo);
			timeInfo = new String(Base64Util.decode(timeInfo.getBytes()));
			Logger.info(this,"server Time (after base64)"+timeInfo);
			if(userPrivateKey==null) {
				Logger.fatal(this,"User Private Key is null");
				throw new NullPointerException("User Private Key is null");
			}
			// the decoded server time is encrypted with the user's private key
			Cipher cip = Cipher.getInstance(sessionKeyEncryptAlg);
			cip.init(Cipher.ENCRYPT_MODE , userPrivateKey);
			byte[] sign = cip.doFinal(timeInfo.getBytes());
			return new String(Base64Util.encode(sign));
		}catch(Exception e){
			throw exceptionHandler("getVD",e);
		}
		
	}

	protected String getSK()throws LordaraException{
		return getEncSessionKey();
	}
	protected String getCC(){
		return userCert;
	}
	/**
	 * Always signs rawDataByte with SHA1withRSA from the "Lordara" provider, whatever
	 * VerifyDataEncryptAlg says; signDataCheck verifies with the same fixed name.
	 */
	protected String getSG() throws LordaraException{
		try{
			Signature sign = Signature.getInstance("SHA1withRSA","Lordara");
			sign.initSign(userPrivateKey);
			sign.update(rawDataByte);
			byte[] signB = sign.sign();
			return new String(Base64Util.encode(signB));
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("getSG",e);
		}
	}
	/**
	 * Returns the configured label, "SEED-CBC" by default, independent of dataEncryptAlgStr.
	 */
	protected String getALG(){
		return this.dataEncryptAlgStrForSend;
	}
	protected String getDT() throws LordaraException{
		return getEncryption(rawDataByte);
	}

	/**
	 * Example: "SEED/CBC/PKCS5Padding" gives "SEED", and "RC4" has no slash so it is returned
	 * whole.
	 */
	private String getAlgorithm(String alg){
		int pix = alg.indexOf('/');
		if(pix < 0){
			return alg;
		}
		return  alg.substring(0,pix);
	}
	
	/**
	 * Makes a new random key for the base algorithm of dataEncryptAlgStr; "SSSS" is mapped back to
	 * "SEED" because the key generator is looked up under that name.
	 */
	protected void reSession() throws LordaraException{
		try{
			String keyGenAlgStr = getAlgorithm(dataEncryptAlgStr);
			if(keyGenAlgStr.equals("SSSS")){
				keyGenAlgStr = "SEED";
			}
			KeyGenerator keyGen= KeyGenerator.getInstance(keyGenAlgStr);
			sessionKey = (SecretKey)keyGen.generateKey();
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("reSession",e);
		}
	}
	
	/**
	 * Uses the full transformation with sessionKey and the fixed IV, so reSession or
	 * generateSessionKey must have set the key first. The ciphertext is returned as base64 text.
	 */
	public String getEncryption(byte[] in)throws LordaraException{
		try{
			Cipher cip = Cipher.getInstance(dataEncryptAlgStr);
			cip.init(Cipher.ENCRYPT_MODE , sessionKey, iv);
			byte[] out = cip.doFinal(in);
			return new String(Base64Util.encode(out)) ;
		}catch(Exception e){
			throw exceptionHandler("getEncryption",e);
		}
	}

	
	public byte[] getDecryption(String in)throws LordaraException{
		if(iv==null) {
			throw new LordaraException("Initial Vector is null");
		}
		if(sessionKey==null) {
			throw new LordaraException("Session key is null");
		}
		return getDecryption(in,this.sessionKey, this.iv);
	}
	
	/**
	 * Base64-decodes the input before decrypting, reversing getEncryption.
	 */
	protected byte[] getDecryption(String in, SecretKey seesionKey , IvParameterSpec iv ) throws LordaraException{
		try{
			Cipher cip = Cipher.getInstance(dataEncryptAlgStr);
			cip.init(Cipher.DECRYPT_MODE, sessionKey, iv);
			byte[] input = Base64Util.decode(in.getBytes());
			return cip.doFinal(input);
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("getDecryption",e);
		}

	}
	
	/**
	 * Returns the first line of the response read as Latin-1, or null when the response is empty,
	 * since readLine returns null at end of stream.
	 */
	public String getServerTime(String timeServerURL) throws MalformedURLException,IOException{
		URL url = new URL(timeServerURL);
		URLConnection uc = url.openConnection();
		InputStream in = uc.getInputStream();
		Reader reader = new InputStreamReader(in,"latin1");
		BufferedReader bufferedReader = new BufferedReader(reader);
		String line = bufferedReader.readLine();
		bufferedReader.close();
		return line;
	}

	public void setServerTime(String serverTime){
		this.serverTime = serverTime;
	}

	/**
	 * Encrypts the raw encoded bytes of the session key with the server certificate's public key;
	 * generateSessionKey reverses this with the server private key.
	 */
	protected String getEncSessionKey() throws LordaraException{
		try{
			if(serverCertificate==null) {
				throw new NullPointerException("Server Certificate is null");
			}
			Cipher cip = Cipher.getInstance(sessionKeyEncryptAlg);
			cip.init(Cipher.ENCRYPT_MODE , serverCertificate.getPublicKey());
			byte[] out = cip.doFinal(getSessionKey().getEncoded() );
			return new String(Base64Util.encode(out));
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("getEncSessionKey",e);
		}
	}
	
	protected SecretKey getSessionKey() throws LordaraException{
		if(sessionKey==null) {
			throw new LordaraException("SessionKey가 null입니다");
		}
		return sessionKey;
	}
	/**
	 * The string is parsed by CertUtil.loadCertificate2, and parse failures come from there.
	 */
	public void setServerCert(String serverCert)throws LordaraException{
		if(serverCert==null) {
			throw new LordaraException("ServerCert가 null입니다");
		}
		serverCertificate = CertUtil.loadCertificate2(serverCert);
	}
	public void setServerCert(X509Certificate x509)throws LordaraException{
		if(x509==null) {
			throw new LordaraException("ServerCert가 null입니다");
		}
		serverCertificate = x509;
	}
	
	public void setUserCert(String userCert) throws LordaraException{
		if(userCert==null) {
			throw new LordaraException("UserCert가 null입니다");
		}
		this.userCert = userCert;
	}
	public void setUserPrivateKey(PrivateKey privateKey)throws LordaraException{
		if(privateKey ==null) {
			throw new LordaraException("PrivateKey가 null 입니다");
		}
		userPrivateKey = privateKey;
	}
	
	public void setServerPrivateKey(PrivateKey privateKey)throws LordaraException{
		if(privateKey==null) {
			throw new LordaraException("ServerPrivatekey가 null입니다");
		}
		serverPrivateKey = privateKey;
	}
	
	/**
	 * Splits on '&' and then '='. StringTokenizer skips empty tokens, so "a=1&&b=" gives a="1" and
	 * b="", and "=x" gives key "x" with an empty value. Only values are decoded and trimmed; a
	 * later duplicate key overwrites an earlier one. Pairs read before an early stop stay in the
	 * result.
	 */
	public Properties parse(String parseData,boolean URLdecode) throws LordaraException{
		Properties ret = new Properties();
		try{
			// Empty input gives an empty map; null input throws here and is wrapped.
			if(parseData.equals("")) return ret;
			StringTokenizer st = new StringTokenizer(parseData,"&");
			while(st.hasMoreTokens()){
				StringTokenizer sta = new StringTokenizer(st.nextToken(),"=");
				String key = "";
				String value = "";
				
				if(sta.hasMoreTokens()){
					key = sta.nextToken();
				}
				if(sta.hasMoreTokens()){
					value = sta.nextToken();
					if(URLdecode) value = URLDecoder.decode(value);
				}else{
					value = "";
				}
				// a pair with more than one '=' stops the parsing
				if(sta.hasMoreTokens()) return ret;
				value = value.trim();
				ret.put(key,value);
			}
			return ret;
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("parse",e);
		}
	}
	
	
	/**
	 * Order: parse, load the server key from PrivateKeyFile with PrivateKeyPassword, rebuild
	 * sessionKey from sk, then decrypt dt. The key is read from the file on every call, so
	 * setServerPrivateKey has no effect on this path. vf, vd, cc, sg and alg are not read.
	 */
	public String getDec(String d)throws LordaraException{
		this.isInit();
		encData= this.parse(d,true);
		PrivateKey serverPrivateKey = this.loadPrivateKey(privateKeyFile,privateKeyPassword);
		sessionKey = generateSessionKey(encData.getProperty("sk"),serverPrivateKey, dataEncryptAlgStr);
		byte[] data = getDecryption(encData.getProperty("dt"),sessionKey,iv );
		return new String(data);
	}

	
	
	/**
	 * The client certificate is checked before any decryption, and the signature is verified over
	 * the decrypted plaintext. vd is not examined here.
	 */
	public String getDecVerify(String d)throws LordaraException{
		this.isInit();
		encData= this.parse(d,true);
		X509Certificate clientCert = CertUtil.loadCertificate(encData.getProperty("cc"));
		clientCertCheck(clientCert);

		PrivateKey serverPrivateKey = this.loadPrivateKey(privateKeyFile,privateKeyPassword);
		sessionKey = generateSessionKey(encData.getProperty("sk"),serverPrivateKey, dataEncryptAlgStr);
		byte[] data = getDecryption(encData.getProperty("dt"),sessionKey,iv );
		
		signDataCheck(clientCert.getPublicKey(),data);
		return new String(data);

	}

	/**
	 * Decodes sg from base64 and verifies it as SHA1withRSA over the plaintext with the client's
	 * public key. A missing sg throws NullPointerException, which is wrapped like a failed check.
	 */
	private void signDataCheck(PublicKey pubkey,byte[] data)throws LordaraException{
		try{
			String sg = encData.getProperty("sg");
			if(sg.equals("")&&data.equals("")) return;
			byte[] sgByte = Base64Util.decode(sg.getBytes());
			if(!CryptoUtil.verifySignature(sgByte,pubkey,data,"SHA1withRSA")) throw new SignatureException("sg does not verify");
		}catch(Exception e){
			throw exceptionHandler("signDataCheck",e);
		}
	}	

	/**
	 * Three stages in order: the validity period at the current time, a match of the issuer DN
	 * against CACert.1 to CACert.N followed by signature verification with that CA, then
	 * revocation against the CRL file named by CRLname.
	 */
	private void clientCertCheck(X509Certificate cc)throws LordaraException{
		try{
			cc.checkValidity();
		}catch(Exception e){
			throw exceptionHandler("clientCertCheck",e);
		}
		X509Certificate cacert = null;
		String clientCertDN = cc.getIssuerDN().toString();
		// parseInt runs outside the try, so a non-numeric CACertNum escapes as
		// NumberFormatException rather than as a ProtocolException.
		int num = Integer.parseInt(this.caCertCount);
		try{
			// Example with CACertNum=2 and an issuer matching CACert.2: at i=0 there is no match
			// and 1≠2, so the loop continues; at i=1 it matches and breaks, leaving cacert as
			// CACert.2. Had i=1 not matched, (i+1)==num would throw.
			for(int i = 0; i < num ; i++){
				String certStr = property.getProperty("CACert."+Integer.toString(i+1));
				cacert = CertUtil.loadCertFromFile(certStr);
				String caCertDN = cacert.getSubjectDN().toString();
				if(clientCertDN.equals(caCertDN)) {
					break;
				}else{
					if( (i+1) == num ){
						throw new Exception("Client Cert Verify faild");
					}
				}
			}
			CryptoUtil.verifyCert(cacert,cc);
		}catch(Exception e){
			throw exceptionHandler("clientCertCheck",e);
		}
		X509CRL crl = CertUtil.loadCRLfromFile(this.crlName);
		if(crl.isRevoked(cc)) throw new LordaraException("ClientCert is Revoked");	
	}
	private boolean verifyDataCheck(String vd, PublicKey pubKey)throws LordaraException {
		try{
			byte[] decryptedVd;
			try{
				Cipher cip = Cipher.getInstance(verifyDataEncryptAlg, "Lordara");
				cip.init(Cipher.DECRYPT_MODE, pubKey);
				decryptedVd = cip.doFinal(vd.getBytes());
			}catch(Exception e){
				e.printStackTrace();
				throw new Exception("vd="+vd+":"+e.toString());
			}
			byte[] redecodedVd = null;
			long time;
			
			// the time may arrive as plain digits or base64 encoded
			try {
				time = Long.parseLong(new String(decryptedVd).trim());
			}catch(Exception e){
				try {
					redecodedVd = Base64Util.decode(decryptedVd); 
					time = Long.parseLong(new String(redecodedVd).trim());
				} catch (Exception e2) {
					throw new Exception("Long parse fail" +new String(decryptedVd)); 			
				}	
			}
			
			if(bTimeCheck == true) {
				long ctime = System.currentTimeMillis() / 1000;
				if(Math.abs(ctime - time) > timeDifference) {
					return false;
				}
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("verifyDataCheck",e);
		}
	}
	
	
	
	/**
	 * Decrypts the base64 sk with the server private key, then wraps the raw bytes in a key for
	 * the base algorithm. Example: "SEED/CBC/PKCS5Padding" has slash=4, so "SEED" and a
	 * SeedKeySpec; "RC4" has no slash and gives an RC4Key. Any other name ends in
	 * NoSuchAlgorithmException.
	 */
	protected SecretKey generateSessionKey(String b64encodedKey,PrivateKey serverPrivateKey, String dataEncryptAlg) throws LordaraException{
		try{
			
			byte[] decryptedKey = null;
			byte[] encryptedKey = Base64Util.decode(b64encodedKey.getBytes());
			Cipher cip = Cipher.getInstance(sessionKeyEncryptAlg,"Lordara");
			cip.init(Cipher.DECRYPT_MODE, serverPrivateKey);
			decryptedKey = cip.doFinal(encryptedKey);
			
			
			String keyAlgStr;
			int slash = dataEncryptAlg.indexOf('/');
			// slash > 0 means a name starting with '/' is used whole.
			if ((slash > 0) && (slash < dataEncryptAlg.length())) {
				keyAlgStr = dataEncryptAlg.substring(0, slash);
			} else {
				keyAlgStr = dataEncryptAlg;
			}
			// without the SEED patch the algorithm is named "SSSS"; its key is a SEED key
			if (keyAlgStr.equals("SSSS")) keyAlgStr = "SEED";
			
			if (keyAlgStr.equals("RC4")) {
				return new RC4Key(decryptedKey);
			} else if (keyAlgStr.equals("Seed")||keyAlgStr.equals("SEED")) {				
				SeedKeySpec seedspec = new SeedKeySpec(decryptedKey);
				SecretKeyFactory skf = SecretKeyFactory.getInstance(keyAlgStr);
				return skf.generateSecret(seedspec);
			}else{
				throw new NoSuchAlgorithmException(dataEncryptAlg);
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
			throw exceptionHandler("generateSessionKey",e);
		}
	}
	
	
	/**
	 * Returns rather than throws, so callers write "throw exceptionHandler(...)" and the compiler
	 * sees that the method ends there.
	 */
	protected LordaraException exceptionHandler(String msg, Exception e) {
		ProtocolException el = new ProtocolException(msg, e);
		Logger.error(this,msg,e);
		return el;
	}

	/**
	 * Uses the inherited logger when it is set, otherwise standard error.
	 */
	protected void log(String msg) {
		if (logger != null)
			logger.println(msg);
		else
			System.err.println(msg);
	}	
	/**
	 * Reads the whole file as an encrypted PKCS#8 structure and decrypts it with the password.
	 * Read and decrypt errors are only printed, so the result is null on failure. A null fileName
	 * throws from new File outside any try.
	 */
	public PrivateKey loadPrivateKey(String fileName, String pwd) {
		byte[] bytes = null;

		PrivateKey pKey = null;
		File file = null;
		FileInputStream fis = null;
		DataInputStream dis = null;
		EncryptedPrivateKeyInfo epki = null;
		
		
		
		file = new File(fileName);

		try {

			fis = new FileInputStream(file);
			dis = new DataInputStream(fis);
			// The buffer size comes from available(), which for a FileInputStream normally equals
			// the remaining file length.
			bytes = new byte[dis.available()];
			dis.readFully(bytes);

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a null or failing stream does not skip closing the
			// other.
			try { dis.close(); } catch (Exception e) {}
			try { fis.close(); } catch (Exception e) {}
		}
		try{

			epki = new EncryptedPrivateKeyInfo(bytes);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd.toCharArray());
			pKey = epki.decrypt(pbeKeySpec);

		} catch(Exception e) {
			e.printStackTrace();
		}

		return pKey;
	}

	

	
	
}
