package com.drabetro.exception;

/**
 * A request to the news server could not be made or its answer could not be read.
 */
public class ApiException extends Exception {
	public ApiException(Throwable cause) {
		super(cause);
	}
}
