package com.lordara.plugin.exception;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ExceptionList는 TAC Exteption들을 한군데 묶는다.
 * Vector 형태로 Exception Object 들을 갖고 있다.
 *
 */
@SuppressWarnings("serial")
public class ExceptionList extends LordaraException {
	// Exception Object 들을 갖고있는 Vector Object
	private Vector errList = new Vector();
	// plain Exception의 stackTrace를 포함할지 나타내는 Flag
	private boolean stackTrace = true;
	// Create ExceptionList's message as pretty format
	private boolean prettyPrint = false;
	
	private static final String PRETTY_WHOLE_HEADER = 
		"===============================================\n"; 
	private static final String PRETTY_PART_HEADER  = 
		"-----------------------------------------------\n";

	/**
	 * 특정한 interface와 연관없는 예외 처리를 ExceptionList에
	 * 담아서 ExceptionList를 예외 처리할 경우에 사용한다.
	 */
	public ExceptionList() {
		this("ExceptionList");
	}
	/**
	 * 특정한 interface와 연관없는 예외 처리를 ExceptionList에
	 * 담아서 ExceptionList를 예외 처리할 경우에 사용한다.
	 * @param extStr 예외처리에서 보여질 Message String
	 */
	public ExceptionList(String extStr) {
		this(extStr,true);
	}
	
	/**
	 * 특정한 interface와 연관없는 예외 처리를 ExceptionList에
	 * 담아서 ExceptionList를 예외 처리할 경우에 사용한다.
	 * @param extStr 예외처리에서 보여질 Message String
	 * @param stackTrace StackTraceToString을 할껀지 말껀지 결정함
	 */
	public ExceptionList(String extStr, boolean stackTrace) {
		super(extStr);
		this.stackTrace = stackTrace;
	}
	
	/**
	 * ExceptionList의 메시지를 보기 좋은 형태로 만들 것인가를 결정한다.
	 * @param pretty 보기 좋은 형태로 만들것인가를 결정함 
	 */
	public void setPrettyPrint(boolean pretty) {
		this.prettyPrint = pretty; 
	}
	
	/**
	 * PrettyPrint를 할 것인가를 결정한다. 
	 * @return PrettyFormat을 그리는 상태인가를 반환한다 
	 */
	public boolean getPrettyPrint() {
		return this.prettyPrint;
	}
	
	/**
	 * plain한 Exception을 Vecotr에 넣어주는 역할을 한다.
	 * @param e 리스트에 들어갈 plain한 Exception Object 
	 */
	public void add(Exception e) {
		this.errList.addElement(e);
	}
	
	/**
	 * 위의 add()과 반대로 예외 Exception Object를 삭제하는 역할을 한다.
	 * @param e 삭제를 핟기 위한 Exception Object 
	 */
	public void remove(Exception e) {
		this.errList.removeElement(e);
	}
	
	/**
	 * 위의 plain Exception 들이 있는지 알려준다.
	 * @return ExceptionVector내의 Element가 없으면 true 있으면 false
	 */
	public boolean isEmpty() {
		return this.errList.isEmpty();
	}
	
	/**
	 * 위의 plain Exception 들을 enumerate 형태로 넘겨준다.
	 * @return plain Exception을 담고 있는 Vector의 Enumeration을 반환한다 
	 */
	public Enumeration elements() {
		return this.errList.elements();
	}
		
	/**
	 * 이 ExceptionList의 메시지를 (prettyPrint이면 머리줄과 함께) 반환한다.
	 * @return 위와 같음
	 */
	public String toString() {
		Enumeration en = this.errList.elements();
		StringBuffer errStr = new StringBuffer();	// 담는곳 

		if(this.prettyPrint)						// 모양만들기 
			errStr.append(PRETTY_WHOLE_HEADER);
		errStr = errStr.append("\n");
		errStr = errStr.append(getMessage());
		errStr = errStr.append("\n");
		
		if(this.prettyPrint)             // 모양만들기 
			errStr.append(PRETTY_WHOLE_HEADER);

		return errStr.toString();
	}
	
	/**
	 * 예외처리에 최적화된 ExceptionList를 만드는 static method
	 * @param _class		해당 클래스
	 * @param e				예외처리 Exception
	 * @return ExceptionList	만들어진 exception List를 반환
	 */
	public static ExceptionList exceptionHandler(Class _class, Exception e) {
		ExceptionList el = null;

		if( e instanceof ExceptionList) {
			el = (ExceptionList)e;
		} else {
			el = new ExceptionList(_class.getName());
		}
		el.add(e);
		return el;
	}
}
