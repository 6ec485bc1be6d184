/*
 * Describes a failure as a module code, a function code and an error type, plus an optional
 * message, exception details and an earlier result it wraps. getErrorCode packs the three numbers
 * into a short string, and parse rebuilds a result from that string, but only the numbers come
 * back. Every constructor passes through the six-argument one, which also assigns a fresh random
 * UUID as the error id.
 */
package com.obsadex.common.diagnostics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public final class SystemResult {

	/**
	 * Zero-padded fields in this order: a two-digit module, F, a four-digit function, E, a
	 * four-digit error type. Module 60, function 12 and error 5 give 60F0012E0005. A value wider
	 * than its field prints in full, and parse still splits it on the letters.
	 */
	private static final String ERROR_CODE_FORMAT = "%1$02dF%2$04dE%3$04d";
	
	@Expose
    @SerializedName("ModuleType")
	private int moduleType;
	@Expose
    @SerializedName("FunctionType")
	private int functionType;
	@Expose
    @SerializedName("ErrorType")
	private int errorType;
	@Expose
    @SerializedName("ErrorId")
	private String errorId;
	@Expose
    @SerializedName("ErrorMessage")
	private String errorMessage;
	@Expose
    @SerializedName("ExceptionInfo")
	private ExceptionInfo exceptionInfo;
	/**
	 * Lets one result wrap the result that caused it, forming a chain that Gson serializes
	 * recursively; toString leaves this chain out.
	 */
	@Expose
    @SerializedName("SourceResult")
	private SystemResult sourceResult;
	
	/**
	 * Splits on F and E, so 60F0012E0005 yields 60, 12 and 5. The new result gets a fresh error id
	 * and no message, exception or source. A null string throws NullPointerException, fewer than
	 * three parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static SystemResult parse(final String errorCode) {
		
		final String[] _values = errorCode.split("[FE]");
		
		final int _moduleType	= Integer.parseInt(_values[0]);
		final int _functionType	= Integer.parseInt(_values[1]);
		final int _errorType 	= Integer.parseInt(_values[2]);
				
		return new SystemResult(_moduleType, _functionType, _errorType);
	}
	
	
	public SystemResult(
	    
		final int 			moduleType,
		final int 			functionType,
		final int 			errorType,
		final String 		errorMessage,
		final ExceptionInfo exceptionInfo,
		final SystemResult  sourceResult
	
	) {
		
		this.moduleType = moduleType;
		this.functionType = functionType;
		this.errorType = errorType;
		// A new random id is drawn on each construction, so two results built from the same codes
		// still have different error ids.
		this.errorId = UUID.randomUUID().toString();
		this.errorMessage = errorMessage;
		this.exceptionInfo = exceptionInfo;
		this.sourceResult = sourceResult;
	}
	
	public SystemResult(
		
		final int moduleType,
		final int functionType,
		final int errorType) {
		
		this(moduleType, functionType, errorType, null, null, null);
	}
	
	public SystemResult(
		
		final int 			moduleType,
		final int 			functionType,
		final int 			errorType,
		final ExceptionInfo exceptionInfo) {
		
		this(moduleType, functionType, errorType, null, exceptionInfo, null);
	}
	
	public SystemResult(
		
		final int 		moduleType,
		final int 		functionType,
		final int 		errorType,
		final String 	errorMessage) {
		
		this(moduleType, functionType, errorType, errorMessage, null, null);
	}
	
	public String getErrorCode() { 
		
		return String.format(ERROR_CODE_FORMAT, moduleType, functionType, errorType); 
	}
	
	public int getModuleType()							{ return this.moduleType;			}
	public void setModuleType(final int moduleType)		{ this.moduleType = moduleType;		}
	
	public int getFunctionType()								{ return this.functionType;				}
	public void setFunctionType(final int functionType) 		{ this.functionType = functionType;		}
	
	public int getErrorType()						{ return this.errorType;			}
	public void setErrorType(final int errorType)	{ this.errorType = errorType;		}
	
	public String getErrorId()							{ return this.errorId;			}
	public void setErrorId(final String errorId)		{ this.errorId = errorId;		}	
	
	public String getErrorMessage()										{ return this.errorMessage;					}
	public void setErrorMessage(final String errorMessage)				{ this.errorMessage = errorMessage;			}
	
	public ExceptionInfo getExceptionInfo()									{ return this.exceptionInfo;				}
	public void setExceptionInfo(final ExceptionInfo exceptionInfo)			{ this.exceptionInfo = exceptionInfo;		}
	
	public SystemResult getSourceResult()							{ return this.sourceResult;				}
	public void setSourceResult(final SystemResult sourceResult) 	{ this.sourceResult = sourceResult;		}

	@Override
	public String toString() {

		final StringBuilder _sb	= new StringBuilder();

		_sb.append(this.getClass().getSimpleName());
		_sb.append(" -> ");
			
	    _sb.append("[");
	    _sb.append("ECode: " + this.getErrorCode());
	    _sb.append(", ");

	    _sb.append("EId: " + this.getErrorId());
	    
	    if (this.getErrorMessage() != null) {
	    	
		    _sb.append(", ");
	    	_sb.append("EMessage: " + getErrorMessage());	
	    }	    
	    
	    if (this.getExceptionInfo() != null) {
	    	
		    _sb.append(", ");
	    	_sb.append("ExInfo: " + this.getExceptionInfo());	    	
	    }	   
	    
	    _sb.append("]");
	    
	    return _sb.toString();
	}
}
