package com.lordara.plugin.exception;

/**
 * Protocol에서 사용하려고 만들어진 Exception    
 */
@SuppressWarnings("serial")
public class ProtocolException extends LordaraException {
	public static boolean stackTrace = false;
	Exception subExt = null;	// 가장 하위에 해당하는 Exception 을 가지고 있는다.
	
	/**
	 * 하위 Exception을 함께 갖는 ProtocolException의 생성자
	 * @param message 예외처리를 보여줄 스트링
	 * @param phisicalException 잡아와서 핸들링할 Exception 
	 */
	public ProtocolException(String message, Exception phisicalException) {
		super(message);
		this.subExt = phisicalException;
	}
	/**
	 * 일반적인 weakForm Exception으로 message만 보여준다.
	 * @param message 예외처리를 보여줄 스트링
	 */
	public ProtocolException(String message) {
		super(message);
	}
	
    /**
     * 현재 Exception의 에러 message를 getMessage()해서 반환 
     * 하위 Exception이 있으면 그 toString()을 앞에 붙여 반환한다.
     * @return message 현재 인스턴스의 message 반환 
     */
	public String getMessage() {
		if (subExt == null) {
			return super.getMessage();
		} else {
			return new StringBuffer(String.valueOf(subExt.toString())).append(" : ").append(super.getMessage()).toString();
		}
	}
	/**
	 * simple toString을 제작해준다. getMessage()만 반환한다.
	 */
	public String toString() {
		return getMessage();
	}

}
