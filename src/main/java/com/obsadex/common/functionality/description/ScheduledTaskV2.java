package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.utils.UTCDateTime;

/**
 * Контейнер для хранения сведений о запланированной обработке.<br>
 */
@SuppressWarnings("deprecation")
public final class ScheduledTaskV2
{
	@Expose
	@SerializedName("ProjectName")
	private final String _projectName;

	@Expose
	@SerializedName("RunDates")
	private final String _runDatesString;

	private final long _runDates;

	@Expose
	@SerializedName("RunDatesUniversal")
	private final String _runDatesUTCString;

	private final long _runDatesUTC;

	/**
	 * Получить имя проекта для которого запланирована обработка.
	 */
	public String getProjectName()
	{
		return _projectName;
	}

	/**
	 * Получить дату и время запуска обработки.
	 */
	public long getRunDates()
	{
		return _runDates;
	}

	/**
	 * Получить дату и время запуска обработки (UTC).
	 */
	public long getRunDatesUTC()
	{
		return _runDatesUTC;
	}

	/**
	 * Конструктор.
	 * 
	 * @param projectName Имя проекта для которого запланирована обработка.
	 * @param runDatesUTC Дата и время запуска обработки (UTC)
	 */
	public ScheduledTaskV2(String projectName, long runDatesUTC)
	{
		this._projectName = projectName;
		// The local time is derived from the UTC argument and must be set before its string form,
		// which is built from it.
		this._runDates = UTCDateTime.toLocal(runDatesUTC);
		this._runDatesString = DateConverter.getAsString(_runDates);
		this._runDatesUTC = runDatesUTC;
		this._runDatesUTCString = DateConverter.getAsString(_runDatesUTC);
	}
}
