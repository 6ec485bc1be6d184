/*
 * Logging sink with five levels, each taking the caller's class name, a message and optional
 * parameters.
 */
package com.obsadex.common.utils;

public interface ILog {
    void trace(String className, String message, Object...params);
    void debug(String className, String message, Object...params);
    void info(String className, String message, Object...params);
    void warn(String className, String message, Object...params);
    void error(String className, String message, Object...params);
}
