package com.obsadex.common.utils;

import java.util.HashMap;

/**
 * Declaration of the LoggerFactory class.
 */
public final class LoggerFactory
{
	/**
	 * Instance LOGGERS HashMap.
	 */
	private final static HashMap<String, Logger> LOGGERS = new HashMap<String, Logger>();

	/**
	 * Method: getAllLoggers. Gets all Loggers.
	 * @return HashMap.
	 */
	public static HashMap<String, Logger> getAllLoggers()
	{
		return LOGGERS;
	}
	
	/**
	 * Method: getLogger. Gets a single Logger
	 * @param name String
	 * @return Logger
	 */
	public static Logger getLogger(String name)
	{
		synchronized(LoggerFactory.class)
		{
			// A null name and "ROOT" share one entry.
			String _name = (name == null)?"ROOT":name;
			Logger _logger = LOGGERS.get(_name);
			if(_logger != null)
				return _logger;
			if("ROOT".equals(_name))
			{
				_logger = Logger.register(_name, Logger.Level.INFO | Logger.Level.WARN | Logger.Level.ERROR, Logger.DEFAULT_ILOG);
				LOGGERS.put(_name, _logger);
				return _logger;
			}
			int _idx;
			String _sname = _name;
			// Walk up the dotted name until a registered parent logger is found.
			do
			{
				// The walk stops when there is no dot, or when the only dot is at index 0. For
				// example, "a.b.c" tries "a.b", then "a", then falls back to ROOT.
				if((_idx = _sname.lastIndexOf('.')) <= 0)
				{
					if((_logger = LOGGERS.get("ROOT")) != null)
					{
						_logger = Logger.register(_name, _logger.getLevel(), _logger.getILog());
						LOGGERS.put(_name, _logger);
						return _logger;
					}
					else
					{
						// With no ROOT registered, the new logger gets ROOT's defaults, but ROOT
						// itself is not created.
						_logger = Logger.register(_name, Logger.Level.INFO | Logger.Level.WARN | Logger.Level.ERROR, Logger.DEFAULT_ILOG);
						LOGGERS.put(_name, _logger);
						return _logger;
					}
				}
				_sname = _sname.substring(0, _idx);
			}
			while((_logger = LOGGERS.get(_sname)) == null);
			// The child copies the parent's level and ILog only once. Later changes to the parent
			// do not reach it.
			_logger = Logger.register(_name, _logger.getLevel(), _logger.getILog());
			LOGGERS.put(_name, _logger);
			return _logger;
		}
	}

	/**
	 * Method: removeLoggers. Deletes all Loggers.
	 */
	public static void removeLoggers()
	{
		synchronized(LoggerFactory.class)
		{
			LOGGERS.clear();
		}
	}
}
