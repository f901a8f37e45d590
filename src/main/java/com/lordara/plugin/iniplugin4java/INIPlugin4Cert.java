package com.lordara.plugin.iniplugin4java;

import com.lordara.plugin.useful.CertAndPrivateKey;
import com.lordara.plugin.util.INICertUtil;
import com.lordara.plugin.util.YesSignCertUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * <p>Title: INIPlugin4Cert</p>
 * <p>Description:INIPlugin4Java와 같이 사용되기 위해서 INIPlugin, YESSignPlugin 두가지 타입의 Cert을 위해 사용된다.</p>
 */
public class INIPlugin4Cert {
	public static final int			INICERT			= 1;
	public static final int			YESSIGNCERT		= 2;
	private int						status;
	private INICertUtil				inicertutil;
	private YesSignCertUtil			yescertutil;
	private X509Certificate			usercert		= null;
	private PrivateKey				userprivatekey	= null;

	/**
	 * cert와 privatekey 등을 load하기위해서 INICERT,YESSIGNCERT 타입 중에서 선택해서 생성하는 class<br>
	 * @param type cert타입<br> 
	 * INICERT - INIPlugin이 지원하는 ini로 시작하는 CERT용 <br>
	 * YESSIGNCERT - YESSign으로 시작하는 CERT용 <br>
	 * @param dir 디렉토리 이름 
	 * @param filename 파일 이름 
	 * @see com.lordara.plugin.iniplugin4java.INIPlugin4Java
	 * @see com.lordara.plugin.useful.CertAndPrivateKey 
	 */
	public INIPlugin4Cert(int type, String dir, String filename) {
		this.status = type;

		if (this.status == INICERT) {
			inicertutil = new INICertUtil(dir, filename);
		} else if (status == YESSIGNCERT) {
			yescertutil = new YesSignCertUtil(dir, filename);
		} else {
			throw new IllegalStateException("i는 INICERT나 YESSIGNCERT가 와야 합니다");
		}
	}

	/**
	 * CertAndPrivateKey를 생성한다. 그러므로 cert와 privatekey를 구분하지 않고 한번에 전달한다.<br>
	 * @return CertAndPrivateKey객체에 cert와 privatekey를 입력하여 반환한다.
	 * @param passwd 비밀번호 
	 */
	public CertAndPrivateKey getCertAndPrivateKey(String passwd) {
		X509Certificate cert = this.loadCertificate();
		PrivateKey privatekey = this.loadUserPrivateKey(passwd);
		return new CertAndPrivateKey(cert, privatekey);
	}

	/**
	 * loadCertificate
	 * 
	 * @return X509Certificate
	 */
	public X509Certificate loadCertificate() {
		if (this.status == INICERT) {
			try {
				this.usercert = this.inicertutil.loadCertificate();
				return this.usercert;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (this.status == YESSIGNCERT) {
			try {
				this.usercert = this.yescertutil.loadCertificate();
				return this.usercert;
			} catch (Exception ee) {
				ee.printStackTrace();
				return null;
			}
		} else {
			throw new IllegalStateException("class가 초기화되지 않았습니다");
		}
	}

	/**
	 * loadUserPrivateKey
	 * 
	 * @param passwd String
	 * @return PrivateKey
	 */
	public PrivateKey loadUserPrivateKey(String passwd) {

		if (this.status == INICERT) {
			try {
				this.userprivatekey = this.inicertutil.loadUserPrivateKey(passwd);
				return this.userprivatekey;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (this.status == YESSIGNCERT) {
			try {
				this.userprivatekey = this.yescertutil.loadUserPrivateKey(passwd);
				return this.userprivatekey;
			} catch (Exception ee) {
				ee.printStackTrace();
				return null;
			}
		} else {
			throw new IllegalStateException("class가 초기화되지 않았습니다");
		}

	}

	/**
	 * makeCertFileName
	 * 
	 * @param type int
	 * @param usercert X509Certificate
	 * @return String
	 */
	public static String makeCertFileName(int type, X509Certificate usercert) {
		if (type == INICERT) {
			try {
				return INICertUtil.makeCertFileName(usercert);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else if (type == YESSIGNCERT) {
			try {
				return YesSignCertUtil.makeCertFileName(usercert);
			} catch (Exception ee) {
				ee.printStackTrace();
				return null;
			}
		} else {
			throw new IllegalStateException("class가 초기화되지 않았습니다");
		}
	}

}
