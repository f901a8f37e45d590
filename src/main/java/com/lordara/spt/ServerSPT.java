package com.lordara.spt;

import com.lordara.plugin.exception.ProtocolException;
import com.lordara.plugin.log.Logger;
import com.lordara.plugin.util.CertUtil;
import com.lordara.provider.crypto.spec.SeedKeySpec;
import com.lordara.util.Hex;
import com.lordara.util.OpenSSLPEM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ServerSPT
{
    /* Common 객체 */
    private Session session;
    protected X509Certificate clientCert;    
    protected X509Certificate serverCert;
    protected SecureRandom random;             // nonce 생성기
    protected SecretKey sessionKey;             // 세션키
    protected PrivateKey clientPrivateKey;    // 클라이언트개인키
    protected byte[] nonce;                   // 핸드쉐이크용 임시 데이타

    /* OTHER CONSTANT */

//	세션키에 사용할 공개키복호알고리즘
    public static final String sessionKeyEncryptAlg = "RSA";
//	세션키에 사용할 키 (SEED 128BIT)
    public static final String keyGenAlgStr = "SEED";

    /**
     * 장비 인증의뢰를 위한 서버 스트림 생성자.
     * 
     * @param certPEMFile 클라이언트 인증서
     * @param pkcs8pem 키암호로 암호화된 클라이언트 개인키
     * @param pass 키암호에 사용한 비밀번호
     * @throws ProtocolException 실패시 예외 발생
     */
	public ServerSPT(String certPEMFile,String pkcs8pem, char[] pass) throws ProtocolException
	{
		//1. 장비인증서버 인증서 로딩
		try {
			clientCert = CertUtil.loadCertFromFile(certPEMFile);
		} catch (Exception e) { // 인증서읽기중 예외난경우, 프로토콜 예외 발생 
			Logger.error(this, "constructor error", e);
			throw new ProtocolException("[ServerSPT] constructor  Error", e);
		}
		
		// 2. 장비 개인키 로딩
        try
        {
            FileInputStream in = new FileInputStream(pkcs8pem);
            int toRead = in.available();
            byte[] pemByte = new byte[toRead];
            in.read(pemByte);
            in.close();
            String opensslpem = new String(pemByte);
            // 개인키 로딩
            clientPrivateKey = OpenSSLPEM.getDecryptedPrivateKey(opensslpem, new PBEKeySpec(pass));
        } catch (Exception e)
        {
			//개인키로딩중 예외난경우, 프로토콜 예외 발생            
			Logger.error(this, "constructor error - private key", e);
            throw new ProtocolException("[ServerSPT] constructor  Error", e);
        }
        
        // 난수정보 생성기 선언
        random = new SecureRandom();
	}
	
	/*
	 * 초기 Handshake 메시지를 생성한다. 인증서와 새로 생성한 난수가 들어간다.
	 * @return 핸드쉐이킹 1단계의 데이타
	 * @throws ProtocolException 인증서가 없거나 메시지 생성에 실패한 경우.
	 */
	public byte[] startHandShake() throws ProtocolException
	{
    	Logger.info(this, "startHandShake()를 시작합니다");
        
		int totalLength = 0; // handShake 메시지의 전체 길이
		
        //1.인증서를 읽어온다.
        //1.1 인증서 유무 검사 및 LOAD
        if(clientCert == null) {
        	Logger.error(this, "Server Cert is Null");
        	throw new ProtocolException("Server Cert is Null");
        }
        
        try {
	        // 1.2 인증서 로딩
			byte[] rawCert = clientCert.getEncoded();
			int certLength = rawCert.length;
			
			//1.3 접속자 난수생성           
			int randomLength = 8+8; // 16바이트의 난수를 생성한다.
			byte[] randomByte = new byte[randomLength];
			random.nextBytes(randomByte);
			
			// 1.4 접속자 난수정보 변경
			nonce = randomByte;

			// 2. 메시지 로딩생성
			// 2.0 메시지 길이 계산
			totalLength = 4+certLength+4+randomLength;

			// [길이1][인증서] [길이2][랜덤값]
            
            // 2.1 ByteStream을 이용해 처리.
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            
            // 2.2. 데이타 스트림, 4바이트 INT부터 연결.               
            DataOutputStream dos = new DataOutputStream(bao);

			dos.writeInt(certLength);
			dos.write(rawCert);
			dos.writeInt(randomLength);
			dos.write(randomByte);
            
            dos.flush();
            
			Logger.info(this, "TotalLength : " + totalLength);            
			Logger.info(this, "Cert Length : " + certLength);
			Logger.debug(this, "rawCert\t :\n"+Hex.prettyDump(rawCert, 72, ':'));
			Logger.info(this, "randomLength: " + randomLength);            
			Logger.info(this, "randomByte  : " + Hex.dumpHex(randomByte));
			Logger.info(this, "startHandShake()를 종료합니다.");
			// 3. return value
			return bao.toByteArray();
        } catch (Exception e) {
			Logger.error(this, "startHandShake()", e);
            throw new ProtocolException("[ServerSPT] startHandShake()", e);
        }
	}

	/*
	 * handShake를 완료한다. 상대측 Phase1 데이타를 읽어 Load한다.
	 * 세션키 복호화 및 전자서명 검증, 상대측 인증서 생성을 수행한다.
	 * @throws ProtocolException
	 * @return 생성한 암호화된 OK(ACK) 메시지
	 */
	public byte[] endHandShake(byte[] clientPhase1) throws ProtocolException
	{
    	Logger.info(this, "endHadShake()을 시작합니다");
	    //  0. Phase1 데이타 로딩.
        ByteArrayInputStream ba = new ByteArrayInputStream(clientPhase1);
        DataInputStream dis = new DataInputStream(ba);
        
        // 1. 세션키 생성
	    try {
	        // 1.0.데이타 엑세스
	        int cip1Length = dis.readInt();            
	        if (cip1Length < 0 || cip1Length > dis.available()) throw new IOException("세션키 길이가 잘못되었습니다 : " + cip1Length);
            byte[] cip1 = new byte[cip1Length];
            dis.read(cip1);
            
            //1.1.개인키 복호화
	        byte[] rawSessionKey = null;
			Cipher cip = Cipher.getInstance(sessionKeyEncryptAlg);
			
			cip.init(cip.DECRYPT_MODE, clientPrivateKey);
			rawSessionKey = cip.doFinal(cip1);
			
			//1.2. Session key 생성
			SeedKeySpec seedspec = new SeedKeySpec(rawSessionKey);			
			SecretKeyFactory skf = SecretKeyFactory.getInstance(keyGenAlgStr);
			sessionKey = skf.generateSecret(seedspec);
		} catch(Exception e) {
			Logger.error(this, "세션키를 만들다 에러남", e);
			throw new ProtocolException("세션키 만들기 에러", e);
		}
		
		// 2. 인증서 생성
		//2.1 Int 읽기
		byte[] rawCert = null;
        try {
        	int certLength = dis.readInt();
        	if (certLength < 0 || certLength > dis.available()) throw new IOException("인증서 길이가 잘못되었습니다 : " + certLength);
        	
        	//2.2.인증서 읽기
        	rawCert = new byte[certLength];
        	dis.read(rawCert);
        } catch(IOException e) {
			Logger.error(this, "인증서길이를 읽다가 에러남", e);
        	throw new ProtocolException("읽기도중에러", e);
        }

		//2.3.인증서 생성
		try {
			serverCert = CertUtil.loadCertificate(rawCert);
		} catch(Exception e) {
			Logger.error(this, "createSession() - certError", e);
			throw new ProtocolException("CertError", e);
		}

		// 3.Nonce값 읽기
		//3.1 Int 읽기
		byte[] cip2 = null;
		try {
			int cip2Length = dis.readInt();
			if (cip2Length < 0 || cip2Length > dis.available()) throw new IOException("Nonce 길이가 잘못되었습니다 : " + cip2Length);
			
			//3.2. Nonce Val 읽기
			cip2 = new byte[cip2Length];
			dis.read(cip2);
        } catch(IOException e) {
			Logger.error(this, "인증서길이를 읽다가 에러남", e);
        	throw new ProtocolException("읽기도중에러", e);
        }
        
        //3.3.Nonce 복호화 DECODE
        byte[] generateNonce = null;

        try {
			Cipher cip = Cipher.getInstance("RSA");
			cip.init(cip.DECRYPT_MODE, serverCert.getPublicKey());
			generateNonce = cip.doFinal(cip2);
		} catch(Exception e) {
			Logger.error(this, "넌스를 생성하다 에러남", e);
			throw new ProtocolException("NonceError", e);
		}
		
		// 4. Nonce검증
		// 4.1. 길이 제한
		if(generateNonce.length != nonce.length) {
			Logger.error(this, "nonce          : " + Hex.dumpHex(nonce));
			Logger.error(this, "generate nonce : " + Hex.dumpHex(generateNonce));
    		throw new ProtocolException("Nonce값이 서로 다릅니다");
    	}

    	// 4.2 알고리즘수행
    	boolean isCorrect = true;
    	for(int i=0;i<generateNonce.length;i++) {
    		if(generateNonce[i] != nonce[i]) isCorrect = false;
    	}
    	
    	// 4.3 결과
    	if(!isCorrect) {
			Logger.error(this, "nonce           : " + Hex.dumpHex(nonce));
			Logger.error(this, "generate nonoce : " + Hex.dumpHex(generateNonce));
    		throw new ProtocolException("Nonce값이 서로 다릅니다");
    	}
    	
        //5. 세션에 최종생성시에 만들어 한번 전송.
        session = new Session(sessionKey);
		
		Logger.info(this, "endHadShake()을 종료합니다.");
        return session.makeData("ok".getBytes());

	}
	
    
    /*
     * HandShake가 종료된후 만들어진 Session객체를 돌려준다.
     *
     * @return 완성된 Session 객체
     * @throws ProtocolException 세션이 만들어지지 않은 경우
     */
    public Session createSession() throws ProtocolException
    {
		Logger.info(this, "createSession()을 시작합니다.");
		if(session == null) {
			Logger.error(this, "Session객체를 만드는데 실패했습니다");
			throw new ProtocolException("Session객체 만들기 실패");
		}
		Logger.info(this, "createSession()을 종료합니다.");
        return session;
    }
}
