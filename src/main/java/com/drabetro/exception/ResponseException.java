package com.drabetro.exception;

/**
 * The news server's answer is not the JSON that was expected.
 */
public class ResponseException extends Exception {
	public ResponseException(Throwable cause) {
		super(cause);
	}
}
