/*
 * Flattens a throwable and its direct cause into a Result of message text and stack lines, and
 * formats such results as single strings. throwCause rethrows the unchecked causes of reflective
 * calls. getFrom runs an AExecutable, storing its value or returning what it threw.
 */
package com.obsadex.common.utils;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.referencedatatypes.R_Object;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

public final class ExceptionTool {

    public static final class Result {
        public final String cause;
        public final String[] stack;

        public Result(final String cause, final String[] stack) {
            this.cause = cause;
            this.stack = stack;
        }
    }

    /**
     * Element 0 is the exception's class name, followed by one "Class.method(File:line)" string
     * per frame. An empty or null trace gives just the class name, so null only comes from a null
     * exception.
     */
    private static String[] getStackTraceAsStringArray(final Throwable exception){
        if (exception == null){
            return null;
        }
        final StackTraceElement[] stes = exception.getStackTrace();
        if (stes == null || stes.length < 1){
            return new String[]{exception.getClass().getName()};
        }
        final String[] result = new String[stes.length + 1];
        result[0] = exception.getClass().getName();
        for (int i = 0; i < stes.length; ++i){
            result[i + 1] = stes[i].getClassName() + '.' + stes[i].getMethodName() + '(' + stes[i].getFileName() + ':' + stes[i].getLineNumber() + ')';
        }
        return result;
    }

    /**
     * The message comes from the exception, else the cause's message, else the cause's class name;
     * only the direct cause is read. Without a cause the message may stay null, which makes both
     * formatters return null.
     */
    public static Result getStackTrace(final Throwable exception){
        if (exception == null){
            return null;
        }
        final Throwable cause = exception.getCause();
        if (cause == null){
            return new Result(exception.getMessage(), getStackTraceAsStringArray(exception));
        }
        String error = exception.getMessage();
        if (error == null || error.length() < 1){
            error = cause.getMessage();
            if (error == null || error.length() < 1){
                error = cause.getClass().getName();
            }
        }
        final List<String> list = new LinkedList<>();
        final String[] exceptionStack = getStackTraceAsStringArray(exception);
        final String[] causeStack = getStackTraceAsStringArray(cause);
        if (exceptionStack != null){
            list.addAll(CollectionConverter.toArrayList(exceptionStack));
        }
        if (causeStack != null){
            if (exceptionStack != null){
                // The "> " prefix marks where the cause's lines begin within the merged stack.
                causeStack[0] = "> " + causeStack[0];
            }
            list.addAll(CollectionConverter.toArrayList(causeStack));
        }
        return new Result(error, CollectionConverter.toArray(list));
    }

    /**
     * The first stack line is the class name, so an IOException("disk full") with no cause gives
     * "disk full > java.io.IOException".
     */
    public static String firstToString(final Result result){
        if (result == null || result.cause == null) return null;
        if (result.stack == null || result.stack.length == 0) return result.cause;
        return result.cause + " > " + result.stack[0];
    }

    /**
     * Joins every stack line with separator after the message; with ';' a one-frame trace gives
     * "msg > a.Type;a.Type.m(F.java:3)".
     */
    public static String toString(final Result result, final char separator){
        if (result == null || result.cause == null) return null;
        if (result.stack == null || result.stack.length == 0) return result.cause;
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.stack.length; ++i){
            if (i > 0){
                sb.append(separator);
            }
            sb.append(result.stack[i]);
        }
        return result.cause + " > " + sb.toString();
    }

    public static String firstToString(final Throwable exception){
        return firstToString(getStackTrace(exception));
    }

    public static String toString(final Throwable exception, final char separator){
        return toString(getStackTrace(exception), separator);
    }

    /**
     * Throws the cause of a failed reflective call when it is an ObsadexExecutionException, a
     * RuntimeException or an Error. Any other cause returns, for the caller to map.
     */
    public static void throwCause(final InvocationTargetException exception) throws ObsadexExecutionException{
        final Throwable cause = exception.getCause();
        if (cause instanceof ObsadexExecutionException) throw (ObsadexExecutionException) cause;
        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
    }

    /**
     * Carries a context value c that execute can read.
     */
    public static abstract class AExecutable<C, F, E extends Throwable>{
        public final C c;
        public AExecutable(final C c){
            this.c = c;
        }
        public abstract F execute() throws E;
    }

    /**
     * Returns null after storing the value, or else the thrown object. The cast to E is unchecked,
     * so any Throwable comes back, and on failure value is left unset.
     */
    public static <C, F, E extends Throwable> E getFrom(final AExecutable<C, F, E> function, final R_Object<F> value){
        try{
            value.set(function.execute());
            return null;
        }
        catch (final Throwable e){
            return (E)e;
        }
    }
}
