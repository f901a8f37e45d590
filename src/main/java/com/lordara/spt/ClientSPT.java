package com.lordara.spt;

import com.lordara.plugin.exception.ProtocolException;
import com.lordara.plugin.log.Logger;
import com.lordara.plugin.util.CertUtil;
import com.lordara.util.Hex;
import com.lordara.util.OpenSSLPEM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

public class ClientSPT
{
    /*
     * Common 객체
     */
    private X509Certificate serverCert;         // 장비인증의뢰 서버인증서
    private X509Certificate clientCert;			// 접속자인증서
    private PrivateKey      serverPrivateKey; // 서버개인키
    private SecretKey       sessionKey;       //세션키
    private Session session = null;

    // 클라이언트 핸드쉐이크 임시 데이타 저장용
    private byte[] nonce;

    //OTHER CONSTANT
    public static final String keyGenAlgStr = "SEED";
    public static final String sessionKeyEncryptAlg = "RSA";

    /*
     * 장비 인증을 위한 의뢰 클라이언트 SPT 생성자
     *
     * @param x509CertPEMFile  서버 x509인증서 PEM 파일
     * @param privPEMFile      키 암호로 암호화된 서버 개인키 PEM 파일
     * @param pass             키암호에 사용된 패스워드
     * @throws ProtocolException 서버 인증서 로딩,개인키 로딩시 예외가 발생하는 경우
     */
    public ClientSPT(String x509CertPEMFile, String privPEMFile, char[] pass) throws ProtocolException
    {
        /*
         * 서버인증서, 서버개인키 순서대로 읽기 처리
         */

        //1.서버 X509 인증서 로딩
        try {
            serverCert = CertUtil.loadCertFromFile(x509CertPEMFile);
        } catch (Exception e) { // 인증서읽기중 예외난경우, 프로토콜 예외 발생
			Logger.error(this, "constructor error - cert loading", e);
            throw new ProtocolException("[ClientSPT] constructor Error", e);
        }

        //2.서버개인키 로딩
        try {
            FileInputStream in = new FileInputStream(privPEMFile);
            int toRead = in.available();
            byte[] pemByte = new byte[toRead];
            in.read(pemByte);
            in.close();
            String opensslpem = new String(pemByte);
            //개인키 로딩
            serverPrivateKey = OpenSSLPEM.getDecryptedPrivateKey(opensslpem,
                    new PBEKeySpec(pass));
        } catch (Exception e) { //개인키로딩중 예외난경우, 프로토콜 예외 발생
			Logger.error(this, "constructor error - private key", e);
			throw new ProtocolException("[ClientSPT] constructor  Error", e);
        }

    }
    /*
     * 초기 Handshake 위한 상대측으로부터 생성되는 프로토콜 메시지가 들어온다. 접속자 인증서,접속자 난수가 들어온다.
     * 응답 메시지로 세션키의 공개키 암호데이타, 서버인증서, 난수 서명이 들어있다.
     * @param serverPhase1- 상대측으로부터 받은 핸드쉐이킹 1단계의 데이타
     * @return 생성한 응답메시지
     * @throws ProtocolException 일반적 상태와 일치하지 않을 경우.
     */
    public byte[] startHandShake(byte[] serverPhase1) throws ProtocolException
    {
    	Logger.info(this, "startHandShake()를 시작합니다.");
    	Logger.debug(this, "serverPhase1:\n"+ Hex.prettyDump(serverPhase1,72,':'));
    
		Logger.info(this, "TotalLength : " + serverPhase1.length);		

        // 0.Phase1 데이타 로딩.
        ByteArrayInputStream bai = new ByteArrayInputStream(serverPhase1);
        DataInputStream dai = new DataInputStream(bai);

        //1.접속자 인증서 로딩
        try {
            // 0.1 길이 정보 읽기, 4byte Int를 연결함
            int certLength = dai.readInt();
			Logger.info(this, "Cert Length  :" + certLength);		
            if (certLength < 0 || certLength > dai.available()) throw new ProtocolException("인증서 길이가 잘못되었습니다 : " + certLength);

            // 0.2 인증서 읽기.
            byte[] rawCert = new byte[certLength];
            dai.read(rawCert);
			Logger.debug(this, "rawCert : \n"+Hex.prettyDump(rawCert, 72, ':'));
            // 1.2 인증서 객체화
            clientCert = CertUtil.loadCertificate(rawCert);

            // 0. 길이정보 읽기, Int
            int randomLength = dai.readInt();
            if (randomLength < 0 || randomLength > dai.available()) throw new ProtocolException("난수 길이가 잘못되었습니다 : " + randomLength);

            // 0.1 난수 읽기
            byte[] randomByte = new byte[randomLength];
            dai.read(randomByte);
			Logger.info(this, "randomLength :" +randomLength );
			Logger.info(this, "randomByte   :" +Hex.dumpHex(randomByte) );
            // 1.2 난수 load
            nonce = randomByte;

            //2.불필요한 데이타 존재여부 체크.
            if (dai.available() > 0) {
				Logger.error(this, "데이타를 읽고도 남았습니다");
                throw new ProtocolException("데이타가 길이가 너무 깁니다");
            }
        } catch (Exception e) { // 데이타 로드중 예외가 발생한 경우, 프로토콜 예외를 발생
			Logger.error(this, "startHandShake()", e);
			throw new ProtocolException("[ClientSPT] startHandShake() ", e);
        }

		// 응답메시지를 만들기 위한 구성단계
		// 구성단계 : 세션키(Client Generate) 세션키를 접속자 인증서공개키로 암호문 생성.
		// 구성단계 : 접속자 난수를 서버개인키로 수행한 전자서명 값 생성,
		// 구성단계 : 서버 인증서 인코딩,
		// 구성단계 : 위 정보들을 이용하여 응답메시지 생성 및 반환.

		Logger.info(this, "Client의 응답메시지를 생성합니다");
        try {
	        Cipher cip = Cipher.getInstance(sessionKeyEncryptAlg);
            cip.init(Cipher.ENCRYPT_MODE, clientCert.getPublicKey());
            byte[] cip1 = cip.doFinal(makeSessionKey().getEncoded());

            // 0. 데이타 길이 구하기
			int cip1Length = cip1.length;
			// 0. 서버 인증서 생성 안함. 이미 있는상태임.
			byte[] serverCertLaw = serverCert.getEncoded();	
			// 1. 서버 인증서 길이 구하기
			int serverCertLength = serverCertLaw.length;

			// 전자서명생성 - JDK
			cip = Cipher.getInstance("RSA");
			cip.init(cip.ENCRYPT_MODE,serverPrivateKey);
			byte[] cip2 = cip.doFinal(nonce);
			int cip2Length = cip2.length;

			// 2.응답메시지 체계는
			// [길이1][세션키] [길이2][인증서] [길이3][난수서명값]
			// [int(4)][Lenght1] [int(4)][Lenght2] [int(4)][Lenght3]

			int responseTotalLength = 4+cip1Length + 4+serverCertLength + 4+cip2Length;

			// 0. Responce Data Load
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);

			dos.writeInt(cip1Length);
			dos.write(cip1);
			dos.writeInt(serverCertLength);
			dos.write(serverCertLaw);
			dos.writeInt(cip2Length);
			dos.write(cip2);

			dos.flush();
			byte[] ret = bao.toByteArray();
			Logger.debug(this, "응답메시지전체:\n"+Hex.prettyDump(ret, 72, ':'));

			// 6. return value
			Logger.info(this, "startHandShake()를 종료합니다.");
			bao.close();
			return ret;
		} catch (Exception e) { // 응답 메시지 생성중 오류경우
			Logger.error(this, "응답메시지 생성도중 에러남", e);
			throw new ProtocolException("응답 메시지 생성도중 에러", e);
		}
    }
	
	/*
	 * Client의 HandShake를 종료한다. 세션을 생성하면서 HandShake가 종료되나, 정상적으로 완료되었는지를 체크한다.
	 * @param serverPhase2 - 상대측이 생성한 핸드쉐이크 최종 메시지
	 * @throws ProtocolException - 복호 실패시, 최종메시지가 OK가 아닐경우 발생.
	 */
	public void endHandShake(byte[] serverPhase2) throws ProtocolException
	{
		Logger.info(this, "endHandShake()를 시작합니다.");
		// 0.Session 생성 및 복호 실행
		session = new Session(sessionKey);

		byte[] data = session.resolveData(serverPhase2);
		Logger.info(this, "endHandShake()를 종료합니다..");

		// 1.데이타 상태 체크
		if ("ok".equals(new String(data))) return;

		// 1.1.정상적인 경우가 아님. 세션삭제 및 세션 에러시작.
		session = null;
		Logger.debug(this, "마지막 OK메시지를 받지 못하였습니다.");
		throw new ProtocolException("마지막 메시지가 잘못 도착하였습니다");
	}
    
    
    /*
     * HandShake 후 완성된 Session 객체를 리턴한다.
     * 단 Server SPT의 Session 객체와 동일한 Seed 키값을 가진 객체이다.
     * @return 클라이언트 Session Ojbect
     * @throws ProtocolException 세션이 만들어지지 않은 경우
     */
    public Session createSession() throws ProtocolException
    {
        if(session == null) {
            throw new ProtocolException("세션을 만드는데 실패했습니다.");
        }
        return session;
    }

	private SecretKey makeSessionKey() throws ProtocolException
	{
		try {
			KeyGenerator keygen = KeyGenerator.getInstance(keyGenAlgStr);
			sessionKey = keygen.generateKey();

			return sessionKey;
		} catch (Exception e) {
			Logger.error(this, "makeSessionKey()", e);
			throw new ProtocolException("reSession", e);
		}
	}
}
