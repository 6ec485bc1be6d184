/*
 * Holds an exception's name, message and call stack as plain strings for reporting. The Gson
 * annotations set their JSON keys to ExceptionName, ExceptionMessage and CallStack. SystemResult
 * carries one of these and embeds its toString output in its own.
 */
package com.obsadex.common.diagnostics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ExceptionInfo {
	
	@Expose
    @SerializedName("ExceptionName")
	private String exceptionName;
	@Expose
    @SerializedName("ExceptionMessage")
	private String exceptionMessage;
	@Expose
    @SerializedName("CallStack")
	private String callStack;
	
	public ExceptionInfo(final String exceptionName, final String exceptionMessage, final String callStack) {
		this.exceptionName		= exceptionName;
		this.exceptionMessage	= exceptionMessage;
		this.callStack		 	= callStack;
	}
	
	public String getExceptionName()						{ return this.exceptionName;								}
	public void setExceptionName(final String exceptionName){ this.exceptionName = exceptionName;						}
	
	public String getExceptionMessage()									{ return this.exceptionMessage;								}
	public void setExceptionMessage(final String exceptionMessage)		{ this.exceptionMessage = exceptionMessage;					}
	
	public String getCallStack()										{ return this.callStack;									}
	public void setCallStack(final String callStack)					{ this.callStack = callStack;								}

	/**
	 * Null fields print as the word null. The call stack string is included in full, so the output
	 * spans several lines whenever the stored stack does.
	 */
	@Override
	public String toString() {

	    return this.getClass().getSimpleName() + " -> " +

		       "[ExName: " + this.exceptionName  + ", " +
		       "ExMessage: " + this.exceptionMessage + ", " +
		       "CallStack: " + this.callStack + "]";
	}
	
	
}
