/*
 * Models one remote command in the JSON form Gson reads and writes: a type code, an overwrite
 * policy, an optional parameter string and a creation time in milliseconds. The shorter
 * constructors chain into the three-argument one, filling in null parameters or the current time.
 * That constructor derives the policy from the type, and there is no setter for it.
 */
package com.obsadex.common.functionality.repository.remotecommandv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RemoteCommandV2Base
{
	@Expose
    @SerializedName(value = "CommandType")
	private int _commandType;

	@Expose
    @SerializedName(value = "OverwritePolicy")
	private int _overwritePolicy;

	@Expose
    @SerializedName(value = "Parameters")
	private String _parameters;

	@Expose
    @SerializedName(value = "CreationDate")
	private long _creationDate;

    public RemoteCommandV2Base(int commandType, String parameters, long creationDate)
	{
		_commandType = commandType;
		_overwritePolicy = setOverwritePolicy(commandType);
		_parameters = parameters;
		_creationDate = creationDate;
	}

    public RemoteCommandV2Base(int commandType, String parameters)
	{
        this(commandType, parameters, System.currentTimeMillis());
	}

    public RemoteCommandV2Base(int commandType)
	{
        this(commandType, null, System.currentTimeMillis());
	}

	/**
	 * Maps type codes 0 and 2 to policy 1 and every other code to 2; for example, type 5 gives 2.
	 * It only returns the value and assigns no field.
	 */
	private int setOverwritePolicy(int commandType)
	{
		int overwritePolicy;

		switch (commandType)
		{
			case 0:
            case 2:
                overwritePolicy = 1;
				break;
			default:
				overwritePolicy = 2;
		}

		return overwritePolicy;
	}

	public int getCommandType()
	{
		return _commandType;
	}

	/**
	 * Returns the int field widened to long.
	 */
	public long getOverwritePolicy()
	{
		return _overwritePolicy;
	}

	public String getParameters()
	{
		return _parameters;
	}

	public long getCreationDate()
	{
		return _creationDate;
	}
}
