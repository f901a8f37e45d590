/*
 * Checked exception carrying a message and cause for session cipher failures, typed as a
 * ProtocolException.
 */
package com.lordara.spt;

import com.lordara.plugin.exception.ProtocolException;

/**
 *	Session객체의 예외 처리 클래스
 */
public class SessionException extends ProtocolException
{
	public SessionException(String msg, Exception e)
	{
		super(msg, e);
	}
}
