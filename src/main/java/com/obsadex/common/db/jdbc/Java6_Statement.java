/*
 * Wraps any object and calls java.sql.Statement's isClosed on it by reflection, through the AClass
 * subclass Clazz. Callers should check isSupported first. The nested Supported holder works out
 * that answer once, on first use, and turns any failure while loading Clazz into false.
 */
package com.obsadex.common.db.jdbc;

import com.obsadex.common.utils.AClass;
import com.obsadex.common.utils.ExceptionTool;

import java.lang.reflect.Method;
import java.sql.SQLException;

public class Java6_Statement {

	@SuppressWarnings("unused")
	public static final class Clazz extends AClass {
		
		public static final Clazz INSTANCE = create(Clazz.class);
		
		@Override
		protected String getName() {
			return "java.sql.Statement";
		}

		private static final Method IS_CLOSED	= INSTANCE.getMethod("isClosed");
	}

	private static final class Supported {
		private static final boolean IS_SUPPORTED = isSupported();
		private static boolean isSupported() {
			try {
				return Clazz.INSTANCE != null && Clazz.IS_CLOSED != null;
			} catch (Throwable e) {
				return false;
			}
		}
	}

	public static boolean isSupported() { return Supported.IS_SUPPORTED; }

	private Object obj;
	
	public Java6_Statement(Object obj) { 
		this.obj = obj; 
	}
	
	public void set(Object obj) { 
		this.obj = obj; 
	}

	public Object get() { 
		return obj; 
	}

	public boolean isClosed() throws SQLException {
		try {
			return (Boolean)Clazz.INSTANCE.invokeMethod(obj, Clazz.IS_CLOSED);
		} catch (Throwable e) {
			// Runtime exceptions pass through unchanged. Other failures become an SQLException
			// that carries only ExceptionTool's text, not the throwable itself.
			if (e instanceof RuntimeException) throw (RuntimeException)e;
			throw new SQLException(ExceptionTool.firstToString(e));
		}
	}

}
