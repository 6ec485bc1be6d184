/*
 * A unit of work whose run may throw any Throwable, checked ones included.
 */
package com.obsadex.common.utils;

public interface IExecute {
    void run() throws Throwable;
}
