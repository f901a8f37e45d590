package com.lordara.plugin.exception;

/**
 * 모든 TacException 들의 super Exception class
 * 즉, 모든 TacException들을 이것에서 파생했다. 
 *
 */
@SuppressWarnings("serial")
public class LordaraException extends Exception {
	// 위의 Exception의 error number 
	protected int errorNumber;
	/**
	 * default Constructure "LordaraException" 메시지를 가질 것이다.
	 */
	public LordaraException() {
		super("LordaraException");
	}
	/**
	 * String 메시지를 넣어주도록 함
	 * @param extStr 넣어줄 메시지 포멧 
	 */
	public LordaraException(String extStr) {
		super(extStr);
	}
	
	/**
	 * String 메시지와 ErrorNumber를 넣어주도록 함
	 * @param extStr 넣어줄 메시지 포멧 
	 * @param num 에러 넘버 
	 */
	public LordaraException(String extStr,int num) {
		super(extStr);
		this.errorNumber = num;
	}
    
	/**
	 * 현재 Exception의 ErrorNumber를 반환함
	 * @return ErrorNumber를 리턴함
	 */
	public int getErrorNumber() {
		return this.errorNumber;
	}
	
	public void setErrorNumber(int num) {
		this.errorNumber = num;
	}
			
}
