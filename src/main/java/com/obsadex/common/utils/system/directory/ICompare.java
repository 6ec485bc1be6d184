/*
 * Filter consulted for each entry; returning false skips the element.
 */
package com.obsadex.common.utils.system.directory;

public interface ICompare<T> {

    public boolean include(T element);

}
