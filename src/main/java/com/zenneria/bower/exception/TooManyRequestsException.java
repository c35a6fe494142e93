/*
 * Unchecked exception with an optional message; it adds no fields or behavior beyond
 * RuntimeException.
 */
package com.zenneria.bower.exception;

public class TooManyRequestsException extends RuntimeException{

	public TooManyRequestsException(){}
	public TooManyRequestsException(String msg){
		super(msg);
	}
	
	private static final long serialVersionUID = 3824074985462814811L;

}
