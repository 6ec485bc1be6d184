/*
 * Source that yields one element per call, adding any problems to the given list, and returns null
 * when exhausted.
 */
package com.obsadex.common.utils.system.directory;

import java.util.List;

public interface IElement<T> {

    public T getNext(List<Throwable> errors);

}
