package com.lordara.spt;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.SeedKey;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 *  일반적으로 클라이언트와 서버가 서로 주고받는 데이타를 암/복호화하는 기능을 가진다.<BR>
 *  Session 생성자에 초기 SessionKey가 전달되면서 Session객체를 생성한다. 
 *  HandeShake에 의해 암호 데이타가 전송되는 모듈은 생성된 Session 객체를 이용하여 암호화를 수행하면된다.<BR>
 *  본 프로토콜은 초기 Session이 생성될때 미리 결정된 KEY가 아닌 세선키 방식을 사용한다. 하지만, 편의를 위해 미리결정된 키를 사용하여 
 *  Session을 생성하는 생성자를 제공한다.
 */
public class Session {
	// 세션 데이터 전송시 사용되는 알고리즘. SEED/CBC/PKCS5Padding - SEED 128비트키, CBC, PKCS5를 의미
	public static final String alg = "SEED/CBC/PKCS5Padding";
	// 세선에 사용될 키와 IV 생성자에 의해 생성됨
	protected SecretKey sessionKey;
	protected IvParameterSpec iv = new IvParameterSpec("LORDARA PLUGIN..".getBytes());

	// 기본으로 사용될 정적 키. 
	private static IvParameterSpec iv2 = null;
	private static SeedKey seedkey = null;
	// the 16-byte key: the system property com.lordara.spt.Session.key, or the built-in default
	private static byte[] key = System.getProperty("com.lordara.spt.Session.key", "CHANGE_ME_KEY_16").getBytes();

	private static SessionException error = null;
	
	
	// 실제 데이터 암복호화 사용되는 객체
	protected Cipher encryptcipher, decryptcipher;
	
	// 세션키 정적 초기화 정적 생성자.
	static {
		LordaraProvider.addAsProvider();
		try { 
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(key);
			iv2 = new IvParameterSpec(md.digest());
			seedkey = new SeedKey(key);
		} catch(Exception e) {
			error = new SessionException("Session Key & Initial Vector Error", e);
		}
	}
	
	// 세션생성단계에서 기본적으로 설정된 Session의 동작.
	private int state;
	public static final int SESSION_KEY_FIXED = 0;
	public static final int SESSION_KEY_NEGOTIATE = 1;
	
	/**
	 * HandShake 없는 세션을 생성한다.
	 */
	public Session() throws SessionException
	{
		this(seedkey); // 키를 설정하기 위해
		iv = iv2; // 초기화 벡터 설정.
		state = SESSION_KEY_FIXED;
		if(error != null) throw error;
	}

	/*
	 *  Session Object 생성. Seed키와 초기화 벡터값을 가지고 Session을 생성한다.
	 *  Session 객체는 생성되는 순간 데이타 암호화 작업에 쓰일 Cipher를 미리 생성하나, 복호화용 Cipher의 초기화는 없다.
	 *  @param sessionKey Seed 128비트키
	 */
	protected Session(SecretKey sessionKey) throws SessionException
	{
		this.sessionKey = sessionKey;
		state = SESSION_KEY_NEGOTIATE;
		try {
			// ENC/DEC시 쓰일 CIPHER 생성. - SEED, CBC, PKCS5PAdding 알고리즘 사용
			encryptcipher = Cipher.getInstance(alg);
			decryptcipher = Cipher.getInstance(alg);
			// ENC시 쓰일 CIPHER초기화 암호화 모드.
			encryptcipher.init(Cipher.ENCRYPT_MODE, sessionKey, iv);
		} catch (Exception e) {
			throw new SessionException(
				"[Session] provider를 설치하지 않은것 같습니다",e);
		}
	}

	public int getOutputSize(int inputLen)
	{
		return encryptcipher.getOutputSize(inputLen);
	}

	/*
	 * DATA를 암호화 하여 전송해줄 Byte Array를 만든다. 
	 * @param 전송할 데이타
	 * @return 암호화된 전송 데이타
	 */
	public byte[] makeData(byte[] data) throws SessionException
	{
		try {
			// ENC시에 사용될 cipher init
			encryptcipher.init(Cipher.ENCRYPT_MODE, sessionKey, iv);
			//returnVal 만들기 .		
			return encryptcipher.doFinal(data);
		} catch(Exception e) {
			throw new SessionException("[Session] makeData Error",  e);
		}
	}
	/*
	 * 수신한 Byte Array를 복호화하여 원본의 데이타를 돌려준다.
	 * @param 암호화된 데이타
	 * @return 원본데이타
	 */
	public byte[] resolveData(byte[] receiveData) throws SessionException
	{
		try {
			// DEC시에 사용될 cipher init
			decryptcipher.init(Cipher.DECRYPT_MODE, sessionKey, iv);
			return decryptcipher.doFinal(receiveData);
		} catch(Exception e) {
			throw new SessionException("[Session] makeData Error",  e);
		}
	}

}
