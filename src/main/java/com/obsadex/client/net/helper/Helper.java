/*
 * Runs server commands with logging, re-authentication and retry. executeLoop calls an inner
 * execute repeatedly while the command fails with a NetException that allows a retry, sleeping
 * between tries unless the exception says not to wait. With a SessionHelper, errors 1001 or 9997
 * make execute reopen the session once from the stored credentials and run the command again. With
 * a plain Session nothing is reopened. Every failure passes through logAndThrowException, so
 * callers only see ObsadexException or NetException.
 */
package com.obsadex.client.net.helper;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.CFunctionType;
import com.obsadex.common.diagnostics.CModuleType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

public final class Helper {
	private final static Logger LOGGER = LoggerFactory.getLogger(Helper.class.getName());

	/**
	 * Always logs. Rethrows only when isReThrowing is set: ObsadexException and NetException
	 * unchanged, anything else wrapped in an ObsadexException.
	 */
	private static void logAndThrowException(final Throwable e, final boolean isReThrowing) throws ObsadexException,
			NetException {
		if (e instanceof ObsadexException) {
			if (e instanceof ObsadexExecutionException) {
				final StringBuilder _sb = new StringBuilder();
				_sb.append("EXECUTE HELPER (OEE): ");
				_sb.append(ExceptionTool.firstToString(e));
				// The system result may be null, in which case only the exception text is logged.
				final SystemResult _sr = ((ObsadexExecutionException) e).getSystemResult();
				if (_sr != null) {
					_sb.append(" -> [MODULE: ");
					_sb.append(CModuleType.translate(_sr.getModuleType()));
					_sb.append(", FUNCTION: ");
					_sb.append(CFunctionType.translate(_sr.getFunctionType()));
					_sb.append(", ERROR: ");
					_sb.append(CErrorType.translate(_sr.getErrorType()));
					_sb.append("], ");
					_sb.append(_sr);
				}
				LOGGER.error(_sb.toString());
				if (isReThrowing) {
					throw (ObsadexExecutionException) e;
				}
			} else {
				LOGGER.error("EXECUTE HELPER (OE): {}", ExceptionTool.firstToString(e));
				if (isReThrowing) {
					throw (ObsadexException) e;
				}
			}
		} else if (e instanceof NetException) {
			LOGGER.error("EXECUTE HELPER (NE): {}", ExceptionTool.firstToString(e));
			if (isReThrowing) {
				throw (NetException) e;
			}
		} else {
			LOGGER.error("EXECUTE HELPER (E): {}", ExceptionTool.firstToString(e));
			if (isReThrowing) {
				// Wrapping means a runtime exception or error from a command reaches callers as an
				// ObsadexException.
				throw ObsadexException.newInstance(e);
			}
		}
	}

	/**
	 * Runs the command at most twice: once, and again only after a successful reopen triggered by
	 * error 1001 or 9997.
	 */
	private static <T> T execute(final SessionHelper session, final IHelperCommand<T> command) throws ObsadexException,
			NetException {
		try {
			return command.execute();
		} catch (Throwable e) {
			// on these errors the session is reopened once and the command retried
			if (ObsadexExecutionException.hasError(e, 1001) || ObsadexExecutionException.hasError(e, 9997)) {
				// 9997 is the code SessionHelper.getSession throws for a missing or inactive
				// session. Here the error is only logged, because the reopen and second attempt
				// follow.
				logAndThrowException(e, false);
				try {
					LOGGER.info("EXECUTE HELPER (OE): REAUTHORIZING...");
					session.open(true);
					LOGGER.info("EXECUTE HELPER (OE): REAUTHORIZING: OK");
				} catch (Throwable ex) {
					LOGGER.info("EXECUTE HELPER (OE): REAUTHORIZING: ERROR");
					// If reopening fails, that failure is thrown and the command is not run a
					// second time.
					logAndThrowException(ex, true);
				}
				try {
					return command.execute();
				} catch (Throwable ex) {
					logAndThrowException(ex, true);
					// Unreachable, because logAndThrowException always throws when rethrowing is
					// set.
					return null;
				}
			} else {
				logAndThrowException(e, true);
				return null;
			}
		}
	}

	/**
	 * A negative try count means unlimited tries, and zero returns null without running the
	 * command. Only NetException is retried; an ObsadexException leaves at once. Example: with 3
	 * tries and retryable failures, tries 1 and 2 sleep and try 3 throws.
	 */
	public static <T> T executeLoop(final SessionHelper session, final IHelperCommand<T> command,
			final int milliSecondsWaiting, final int triesToExecuteTheCommand) throws ObsadexException, NetException {

		final int _t = triesToExecuteTheCommand < 0 ? Integer.MAX_VALUE : triesToExecuteTheCommand;
		for (int i = 0; i < _t; i++) {
			try {
				return execute(session, command);
			} catch (NetException e) {
				// On the last try, i equals _t - 1, and the exception is thrown instead of
				// waiting.
				if (!e.getRetry() || i == _t - 1) {
					throw e;
				} else {
					// A no-wait exception goes straight to the next try without sleeping or
					// logging.
					if (!e.isNoWait()) {
						LOGGER.error("EXECUTE HELPER LOOP ({}:{}) (NE): {} > Waiting {} ...", i + 1, _t,
								ExceptionTool.firstToString(e), milliSecondsWaiting);
						ATask.sleep(milliSecondsWaiting);
						LOGGER.error("EXECUTE HELPER LOOP ({}:{}) (NE): {} > Trying ...", i + 2, _t,
								ExceptionTool.firstToString(e));
					}
				}
			}
		}
		// Reached only when the try count is zero, since every other path returns or throws.
		return null;
	}

	private static <T> T execute(final Session session, final IHelperCommand<T> command) throws ObsadexException,
			NetException {
		try {
			return command.execute();
		} catch (Throwable e) {
			logAndThrowException(e, true);
			return null;
		}
	}

	/**
	 * Unlike the SessionHelper variant, a negative count is not mapped to unlimited, so any count
	 * of zero or less returns null without running the command.
	 */
	public static <T> T executeLoop(final Session session, final IHelperCommand<T> command,
			final int milliSecondsWaiting, final int triesToExecuteTheCommand) throws ObsadexException, NetException {

		for (int i = 0; i < triesToExecuteTheCommand; i++) {
			try {
				return execute(session, command);
			} catch (NetException e) {
				if (!e.getRetry() || i == triesToExecuteTheCommand - 1) {
					throw e;
				} else {
					if (!e.isNoWait()) {
						LOGGER.error("EXECUTE HELPER LOOP ({}:{}) (NE): {} > Waiting {} ...", i + 1,
								triesToExecuteTheCommand, ExceptionTool.firstToString(e), milliSecondsWaiting);
						ATask.sleep(milliSecondsWaiting);
						LOGGER.error("EXECUTE HELPER LOOP ({}:{}) (NE): {} > Trying ...", i + 2,
								triesToExecuteTheCommand, ExceptionTool.firstToString(e));
					}
				}
			}
		}
		return null;
	}
}
