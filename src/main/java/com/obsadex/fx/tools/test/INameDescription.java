/*
 * Supplies the name and description that ConsoleShow prints for each menu entry.
 */
package com.obsadex.fx.tools.test;

public interface INameDescription {
    String getName();

    String getDescription();
}
