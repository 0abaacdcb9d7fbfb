/*
 * Carries the outcome of an operation: a success flag with a result, or an exception. Only the
 * boolean constructor can set success.
 */
package com.obtavo.util;

public class TryResult<ResultType>{
	
	private boolean mSuccess = false;
	private ResultType mResult = null;
	private Exception mException = null;
	
	
	/**
	 * Leaves success false and result null, so callers check isSuccess before getResult.
	 */
	public TryResult(Exception exception){
		mException = exception;
	}
	
	public TryResult(boolean success, ResultType result){
		mSuccess = success;
		mResult = result;
	}
	
	public boolean isSuccess() {
		return mSuccess;
	}

	public ResultType getResult() {
		return mResult;
	}
	
	public Exception getException(){
		return mException;
	}
	
}
