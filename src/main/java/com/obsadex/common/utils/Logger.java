package com.obsadex.common.utils;

/**
 * Declaration of the Logger class.
 */
public final class Logger
{
	/**
	 * Declaration of the Logger.Level class.
	 */
	public final static class Level
	{
		/**
		 * No log.
		 */
		public final static int OFF = 0;
	
		/**
		 * Log enablers
		 */
		public final static int TRACE = 0x01;
		/**
		 * Levels are independent bits, so a level value is a mask rather than a threshold. For
		 * example, INFO | WARN | ERROR is 0x1C.
		 */
		public final static int DEBUG = 0x02;
		public final static int INFO = 0x04;
		public final static int WARN = 0x08;
		public final static int ERROR = 0x10;
	
		/**
		 * All log enablers combined.
		 */
		public final static int ALL = TRACE | DEBUG | INFO | WARN | ERROR;
	}
	
	/**
	 * The default ILog.
	 */
	public final static ILog DEFAULT_ILOG = new ILog()
	{
		/**
		 * Method: formatMessage. Formats the message to include params.
		 * @param message String.
		 * @param args Object[].
		 * @return String
		 */
		private String formatMessage(String message, Object ... args)
		{
			// "{}" placeholders become "%s" for String.format. With a null or empty args array the
			// message is printed as is, so a '%' in it is only interpreted when args are given.
			String _result = ((args == null)||(args.length == 0))?message:String.format(message.replace("{}", "%s"), args);
			return _result;
		}

		/**
		 * Method: trace.
		 * @param name String.
		 * @param message String.
		 * @param args Object[].
		 */
		public void trace(String name, String message, Object ... args)
		{
			String _m = formatMessage(message, args);
			System.out.println("TRACE: "+name+" > "+_m);
		}

		/**
		 * Method: debug.
		 * @param name String.
		 * @param message String.
		 * @param args Object[].
		 */
		public void debug(String name, String message, Object ... args)
		{
			String _m = formatMessage(message, args);
			System.out.println("DEBUG: "+name+" > "+_m);
		}

		/**
		 * Method: info.
		 * @param name String.
		 * @param message String.
		 * @param args Object[].
		 */
		public void info(String name, String message, Object ... args)
		{
			String _m = formatMessage(message, args);
			System.out.println("INFO: "+name+" > "+_m);
		}

		/**
		 * Method: warn.
		 * @param name String.
		 * @param message String.
		 * @param args Object[].
		 */
		public void warn(String name, String message, Object ... args)
		{
			String _m = formatMessage(message, args);
			System.out.println("WARN: "+name+" > "+_m);
		}

		/**
		 * Method: error.
		 * @param name String.
		 * @param message String.
		 * @param args Object[].
		 */
		public void error(String name, String message, Object ... args)
		{
			String _m = formatMessage(message, args);
			System.out.println("ERROR: "+name+" > "+_m);
		}
	};
	
	/**
	 * Instance name.
	 */
	private String name;
	
	/**
	 * Instance level.
	 */
	private int level;
	
	/**
	 * Instance ILog.
	 */
	private ILog iLog;

	/**
	 * Constructor.
	 */
	private Logger()
	{
		super();
	}
	
	/**
	 * Method: register. Registers a new Logger instance.
	 * @param name String.
	 * @param level int.
	 * @param iLog ILog.
	 * @return Logger
	 */
	public static Logger register(String name, int level, ILog iLog)
	{
		// Each call builds a new Logger and does not keep it. Caching by name happens in
		// LoggerFactory.
		synchronized(Logger.class)
		{
			Logger _logger = new Logger();
			_logger.setIlog(iLog);
			_logger.setName(name);
			_logger.setLevel(level);
			return _logger;
		}
	}

	/**
	 * Method: setName. Sets the Logger name.
	 * @param name String.
	 */
	public void setName(String name)
	{
		// A null name becomes "ROOT", the same key LoggerFactory uses for null.
		this.name = (name == null)?"ROOT":name;
	}

	/**
	 * Method: getName. Gets the Logger name.
	 * @return String
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Method: setLevel. Sets the Logger level.
	 * @param level int.
	 */
	public void setLevel(int level)
	{
		// Any value outside 0..ALL (0..31), including a negative one, turns logging off instead of
		// being masked.
		this.level = ((level < 0)||(level > Level.ALL))?Level.OFF:level;
	}

	/**
	 * Method: getLevel. Gets the Logger level.
	 * @return int
	 */
	public int getLevel()
	{
		return this.level;
	}

	/**
	 * Method: setIlog. Sets the Logger ILog.
	 * @param iLog ILog.
	 */
	public void setIlog(ILog iLog)
	{
		// A null ILog falls back to DEFAULT_ILOG, so iLog is never null once register has run.
		this.iLog = (iLog == null)?DEFAULT_ILOG:iLog;
	}

	/**
	 * Method: getILog. gets the Logger ILog.
	 * @return ILog
	 */
	public ILog getILog()
	{
		return this.iLog;
	}
	
	/**
	 * Method: isDefaultLogger
	 * @return boolean
	 */
	public boolean isDefaultLogger()
	{
		// This is an identity comparison. It relies on setIlog storing the DEFAULT_ILOG instance
		// itself.
		return this.iLog == DEFAULT_ILOG;
	}

	/**
	 * Method: trace. Calls ILog trace.
	 * @param message String.
	 * @param args Object[].
	 */
	public void trace(String message, Object ... args)
	{
		// Each bit is tested on its own, so enabling ERROR alone does not enable WARN or INFO.
		if((this.level & Level.TRACE) == Level.TRACE)
		{
			this.iLog.trace(this.name, message, args);
		}
	}

	/**
	 * Method: debug. Calls ILog debug.
	 * @param message String.
	 * @param args Object[].
	 */
	public void debug(String message, Object ... args)
	{
		if((this.level & Level.DEBUG) == Level.DEBUG)
		{
			this.iLog.debug(this.name, message, args);
		}
	}

	/**
	 * Method: info. Calls ILog info.
	 * @param message String.
	 * @param args Object[].
	 */
	public void info(String message, Object ... args)
	{
		if((this.level & Level.INFO) == Level.INFO)
		{
			this.iLog.info(this.name, message, args);
		}
	}

	/**
	 * Method: warn. Calls ILog warn.
  	 * @param message String.
	 * @param args Object[].
	 */
	public void warn(String message, Object ... args)
	{
		if((this.level & Level.WARN) == Level.WARN)
		{
			this.iLog.warn(this.name, message, args);
		}
	}

	/**
	 * Method: error. Calls ILog error.
	 * @param message String.
	 * @param args Object[].
	 */
	public void error(String message, Object ... args)
	{
		if((this.level & Level.ERROR) == Level.ERROR)
		{
			this.iLog.error(this.name, message, args);
		}
	}
}
