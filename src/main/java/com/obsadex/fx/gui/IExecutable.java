/*
 * One action run by execute, which may throw any Throwable.
 */
package com.obsadex.fx.gui;

public interface IExecutable {
    void execute() throws Throwable;
}
