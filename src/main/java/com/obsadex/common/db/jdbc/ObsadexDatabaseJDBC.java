/*
 * Adapts plain JDBC to the program's IConnection, IStatement, IResultSet and IResultSetMetaData
 * interfaces. createConnection loads the driver named by CQuery, opens a connection and wraps it.
 * From there the connection wrapper wraps statements, statements wrap result sets, and result sets
 * wrap their statement and metadata, each through the static factories here. The factories build
 * whichever classes registerClasses last installed. Each wrapper keeps one inner wrapper and
 * rebinds it with set on later calls. Each close gathers failures from the objects it holds and
 * throws one afterwards as ObsadexSQLException.
 */
package com.obsadex.common.db.jdbc;

import com.obsadex.client.net.repository.cache.db.jdbc.CQuery;
import com.obsadex.common.db.AObsadexDatabase;
import com.obsadex.common.db.IConnection;
import com.obsadex.common.db.IResultSet;
import com.obsadex.common.db.IResultSetMetaData;
import com.obsadex.common.db.IStatement;
import com.obsadex.common.db.ObsadexDatabaseException;
import com.obsadex.common.db.ObsadexSQLException;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.utils.ExceptionTool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class ObsadexDatabaseJDBC extends AObsadexDatabase {

	/**
	 * The driver class is loaded when createConnection first reads INITIALIZED, and the result is
	 * fixed from then on. A failure is logged, and every later createConnection call throws
	 * without trying again.
	 */
	private static final class Holder {
		
		private static final boolean INITIALIZED = initializeDriver();
		
		private static boolean initializeDriver() {
			try {
				// Loading the class by name runs its static initializer, which is where JDBC
				// drivers conventionally register themselves with DriverManager.
				Class.forName(CQuery.current().getClassName());
				return true;
			} catch (Throwable e) {
				LOGGER.error(ExceptionTool.firstToString(e));
				return false;
			}			
		}
	}

	/**
	 * These are the implementation classes used by the four factories, and each defaults to the
	 * nested JDBC class. They are volatile so that a registration made on one thread is seen by
	 * factories running on other threads.
	 */
	private volatile static Class<? extends IConnection>		CONNECTION_CLASS		= ConnectionJDBC.class;
	private volatile static Class<? extends IStatement> 		STATEMENT_CLASS			= StatementJDBC.class;
	private volatile static Class<? extends IResultSet>			RESULT_CLASS			= ResultSetJDBC.class;
	private volatile static Class<? extends IResultSetMetaData> 	META_CLASS				= ResultSetMetaDataJDBC.class;	
	
	/**
	 * The class needs a public constructor taking one int, and it is called with 0, which the
	 * nested classes ignore. Any failure, such as a missing constructor, is printed and reported
	 * as FUNCTION_NOT_IMPLEMENTED unless it is already an ObsadexSQLException.
	 */
	private static <T> T createClass(Class<T> clazz) throws ObsadexSQLException {
		try {
			return clazz.getConstructor(int.class).newInstance(0);
		} catch (Throwable e) {
			e.printStackTrace();
			if (e instanceof ObsadexSQLException) throw (ObsadexSQLException)e;
			throw new ObsadexSQLException(CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED);
		}
	}

	public static void registerClasses(
		final Class<? extends IConnection> connectionClass,
		final Class<? extends IStatement> statementClass,
		final Class<? extends IResultSet> resultClass,
		final Class<? extends IResultSetMetaData> metaClass
	) {		
		synchronized (ObsadexDatabaseJDBC.class) {
			// A null argument restores that slot's default JDBC class rather than storing null.
			CONNECTION_CLASS		= connectionClass	== null	? ConnectionJDBC.class 		: connectionClass;
			STATEMENT_CLASS			= statementClass 	== null	? StatementJDBC.class		: statementClass;
			RESULT_CLASS			= resultClass 		== null	? ResultSetJDBC.class		: resultClass;
			META_CLASS				= metaClass 		== null	? ResultSetMetaDataJDBC.class 	: metaClass;
		}		
	}

	public static IConnection createConnectionClass() throws ObsadexSQLException {
		return createClass(CONNECTION_CLASS);
	}

	public static IStatement createStatementClass() throws ObsadexSQLException {
		return createClass(STATEMENT_CLASS);
	}

	public static IResultSet createResultSetClass() throws ObsadexSQLException {
		return createClass(RESULT_CLASS);
	}

	public static IResultSetMetaData createResultSetMetaDataClass() throws ObsadexSQLException {
		return createClass(META_CLASS);
	}

	public ObsadexDatabaseJDBC(final String dbFilePath, boolean shouldCreate) throws ObsadexDatabaseException {
		super(dbFilePath, shouldCreate);	
	}

	@Override
	public IConnection createConnection(final String databasePath) throws ObsadexSQLException {
		if (!Holder.INITIALIZED) 
			throw new ObsadexSQLException(new Exception(CQuery.current().getClassName()+" database is not initialised"));
		try {
			// The JDBC URL comes from CQuery for the given path. A null connection yields null,
			// and each successful call wraps the connection in a fresh connection object from the
			// factory.
			final Connection _c = DriverManager.getConnection(CQuery.current().getConnectionString(databasePath));
			if (_c == null) return null;
			return createConnectionClass().set(_c);
		} catch (SQLException e) {
			throw new ObsadexSQLException(e);
		}
	}

	/**
	 * Holds one JDBC Connection and at most one statement wrapper. createStatement creates that
	 * wrapper the first time and rebinds it afterwards, so close reaches only the most recent
	 * statement.
	 */
	public static class ConnectionJDBC implements IConnection {

		protected Connection c;
		protected IStatement 	s;

		public ConnectionJDBC(int v) {}

		@Override
		public IConnection set(final Object c) { this.c = (Connection)c; return this; }

		@Override 
		public IStatement createStatement(final String query, final int resultSetType, final int resultSetConcurrency) throws ObsadexSQLException {
			try {
				// map the internal result set type/concurrency codes to JDBC ones
				final int _rst;
				switch (resultSetType) {
				// Example: type 0 gives a scroll-insensitive result set, which allows beforeFirst,
				// while 1 and any other value give forward-only. Every concurrency value maps to
				// read-only.
				case 0:		_rst = ResultSet.TYPE_SCROLL_INSENSITIVE;	break;
				case 1:		_rst = ResultSet.TYPE_FORWARD_ONLY;			break;
				default:	_rst = ResultSet.TYPE_FORWARD_ONLY;			break;
				}
				final int _rsc;
				switch (resultSetConcurrency) {
				case 2:		_rsc = ResultSet.CONCUR_READ_ONLY;			break;
				default:	_rsc = ResultSet.CONCUR_READ_ONLY;			break;
				}
				Statement _s;
				// If the driver rejects the requested type or concurrency, that SQLException is
				// dropped and the statement is created again with driver defaults. An SQLException
				// from that second attempt does propagate.
				try {
					// A null query gives a plain Statement. A non-null query gives a
					// PreparedStatement, and its executeQuery and executeUpdate must then be
					// called with null.
					_s = (query == null ? c.createStatement(_rst, _rsc) : c.prepareStatement(query, _rst, _rsc));
				} catch (SQLException e) { _s = null; }
				if (_s == null)  _s = (query == null ? c.createStatement() : c.prepareStatement(query));
				if (_s == null) return null;
				// Rebinding replaces the wrapper's earlier JDBC statement, so close here only sees
				// the current one.
				return s == null ? (s=ObsadexDatabaseJDBC.createStatementClass()).set(_s) : s.set(_s);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		/**
		 * Closes the statement wrapper before the connection. Each step runs even if an earlier
		 * one failed, both fields are cleared, and any collected exception is thrown at the end.
		 */
		@Override
		public void close() throws ObsadexSQLException {
			final ExceptionCollecter _ec = new ExceptionCollecter();
			boolean _isClosed;
			try {
				// With the default StatementJDBC, isClosed also requires its result set to be
				// closed. A statement with an open result set therefore goes through s.close,
				// which closes both.
				_isClosed = s == null || s.isClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
				try {
					s.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			try {
				_isClosed = c == null || c.isClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
				try {
					c.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			s = null;
			c = null;
			if (_ec.hasValue()) {
				if (_ec.get() instanceof ObsadexSQLException) throw (ObsadexSQLException)_ec.get();
				throw new ObsadexSQLException(_ec.get());
			}
		}

	}

	/**
	 * Holds a JDBC Statement and at most one result set wrapper, reused across executeQuery calls.
	 * The Java6_Statement is bound to the same object so the closed state can be read by
	 * reflection.
	 */
	public static class StatementJDBC implements IStatement {

		protected Statement 	s;
		protected IResultSet r;
		private Java6_Statement s6 = new Java6_Statement(null);
		
		public StatementJDBC(int v) {}

		@Override
		public IStatement set(final Object s) { 
			this.s = (Statement)s; 
			this.s6.set(this.s);
			return this;
		}

		@Override
		public IResultSet executeQuery(final String query) throws ObsadexSQLException {
			try {
				// A null query runs s as the PreparedStatement built by createStatement. A
				// non-null query goes to Statement.executeQuery(String), which JDBC requires a
				// PreparedStatement to reject.
				final ResultSet _r = query == null ? ((PreparedStatement)s).executeQuery() : s.executeQuery(query);
				if (_r == null) return null;
				return r == null ? (r=ObsadexDatabaseJDBC.createResultSetClass()).set(_r) : r.set(_r);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public int executeUpdate(final String update) throws ObsadexSQLException {
			try {
				// Follows the same null convention as executeQuery and returns the driver's update
				// count.
				return update == null ? ((PreparedStatement)s).executeUpdate() : s.executeUpdate(update);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		private boolean isStatementClosed() throws ObsadexSQLException {
			try {
				// When reflective isClosed is unavailable, any non-null statement counts as open,
				// so close always calls s.close on it.
				return s == null || (Java6_Statement.isSupported() && s6.isClosed());
			} catch (Throwable e) { throw new ObsadexSQLException(e); }
		}

		private boolean isResultClosed() throws ObsadexSQLException {
			try {
				return r == null || r.isClosed();
			} catch (Throwable e) {
				if (e instanceof ObsadexSQLException) throw (ObsadexSQLException)e;
				throw new ObsadexSQLException(e); 
			}
		}

		@Override
		public boolean isClosed() throws ObsadexSQLException {
			try {
				// The statement counts as closed only when both the JDBC statement and its current
				// result set wrapper are closed.
				return isStatementClosed() && isResultClosed();
			} catch (Throwable e) {
				if (e instanceof ObsadexSQLException) throw (ObsadexSQLException)e;
				throw new ObsadexSQLException(e); 
			}
		}

		@Override
		public void close() throws ObsadexSQLException {
			// The statement is closed before its result set, and a failure in one step does not
			// stop the next.
			final ExceptionCollecter _ec = new ExceptionCollecter();
			boolean _isClosed;
			try {
				_isClosed = isStatementClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
				try {
					s.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			try {
				_isClosed = isResultClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
				try {
					r.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			// The fields are cleared whether or not closing failed, which leaves the wrapper ready
			// to be rebound with set.
			s = null;
			r = null;
			s6.set(null);
			if (_ec.hasValue()) {
				if (_ec.get() instanceof ObsadexSQLException) throw (ObsadexSQLException)_ec.get();
				throw new ObsadexSQLException(_ec.get());
			}
		}

	}

	/**
	 * Wraps a JDBC ResultSet. Its statement and metadata wrappers are created on first request and
	 * rebound on later ones, and the Java6_ResultSet mirrors r for the reflective closed check.
	 */
	public static class ResultSetJDBC implements IResultSet {

		protected ResultSet r;
		protected IStatement s;
		protected IResultSetMetaData m;
		private Java6_ResultSet r6 = new Java6_ResultSet(null);

		public ResultSetJDBC(int v) {}

		@Override
		public IResultSet set(final Object r) { 
			this.r = (ResultSet)r; 
			this.r6.set(this.r);
			return this;
		}

		@Override
		public IStatement getStatement() throws ObsadexSQLException {
			try {
				final Statement _s = r.getStatement();
				if (_s == null) return null;
				// This wrapper is separate from the StatementJDBC that ran the query. Once
				// getStatement has been called, close on this result set also closes that JDBC
				// statement if it is still open.
				return s == null ? (s=ObsadexDatabaseJDBC.createStatementClass()).set(_s) : s.set(_s);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public IResultSetMetaData getMetaData() throws ObsadexSQLException {
			try {
				final ResultSetMetaData _m = r.getMetaData();
				if (_m == null) return null;
				return m == null ? (m=ObsadexDatabaseJDBC.createResultSetMetaDataClass()).set(_m) : m.set(_m);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public String getString(final String columnName) throws ObsadexSQLException {
			try {
				// Columns are looked up by label through the driver. As in JDBC, getInt and
				// getLong return 0 for SQL NULL.
				return r.getString(columnName);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public int getInt(final String columnName) throws ObsadexSQLException {
			try {
				return r.getInt(columnName);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public long getLong(final String columnName) throws ObsadexSQLException {
			try {
				return r.getLong(columnName);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public void beforeFirst() throws ObsadexSQLException {
			try {
				// On a forward-only result set, created with any type code other than 0, the
				// driver throws and this surfaces as ObsadexSQLException.
				r.beforeFirst();
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public boolean next() throws ObsadexSQLException {
			try {
				return r.next();
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		private boolean isResultClosed() throws ObsadexSQLException {
			try {
				// When reflective isClosed is unavailable, any non-null result set counts as open,
				// so close always calls r.close on it.
				return r == null || (Java6_ResultSet.isSupported() && r6.isClosed()); 
			} catch (Throwable e) { throw new ObsadexSQLException(e); }
		}

		private boolean isStatementClosed() throws ObsadexSQLException {
			try {
				return s == null || s.isClosed();
			} catch (Throwable e) {
				if (e instanceof ObsadexSQLException) throw (ObsadexSQLException)e;
				throw new ObsadexSQLException(e); 
			}
		}

		@Override
		public boolean isClosed() throws ObsadexSQLException {
			try {
				// A result set whose statement was never requested is judged on r alone. Otherwise
				// the fetched statement wrapper must be closed too.
				return isResultClosed() && isStatementClosed();
			} catch (Throwable e) {
				if (e instanceof ObsadexSQLException) throw (ObsadexSQLException)e;
				throw new ObsadexSQLException(e); 
			}
		}

		@Override
		public void close() throws ObsadexSQLException {
			final ExceptionCollecter _ec = new ExceptionCollecter();
			boolean _isClosed;
			try {
				// The statement wrapper is closed first, then the result set. The metadata wrapper
				// is then dropped along with the other fields.
				_isClosed = isStatementClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
				try {
					s.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			try {
				_isClosed = isResultClosed();
			} catch (Throwable e) {
				_ec.add(e);	
				_isClosed = false;
			}
			if (!_isClosed) {
					try {
						r.close();
				} catch (Throwable e) {
					_ec.add(e);
				}
			}
			m = null;
			s = null;
			r = null;
			r6.set(null);
			if (_ec.hasValue()) {
				if (_ec.get() instanceof ObsadexSQLException) throw (ObsadexSQLException)_ec.get();
				throw new ObsadexSQLException(_ec.get());
			}
		}

	}

	/**
	 * Passes column metadata straight through from JDBC. Column indexes for getColumnName start at
	 * 1, as in JDBC.
	 */
	public static class ResultSetMetaDataJDBC implements IResultSetMetaData {

		protected ResultSetMetaData m;

		public ResultSetMetaDataJDBC(int v) {}

		@Override
		public IResultSetMetaData set(final Object m) {
			this.m = (ResultSetMetaData)m;
			return this;
		}

		@Override
		public int getColumnCount() throws ObsadexSQLException {
			try {
				return m.getColumnCount();
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

		@Override
		public String getColumnName(final int idx) throws ObsadexSQLException {
			try {
				return m.getColumnName(idx);
			} catch (SQLException e) { throw new ObsadexSQLException(e); }
		}

	}

}
