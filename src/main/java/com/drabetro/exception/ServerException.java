package com.drabetro.exception;

/**
 * The news server answered a request with an error status.
 */
public class ServerException extends Exception {
	public ServerException(String message) {
		super(message);
	}
}
