/*
 * Pairs an action with the callback that receives its outcome so that a console menu entry can run
 * it, while subclasses supply the entry's name and description. The response may be null, as
 * several entries in Main pass.
 */
package com.obsadex.fx.tools.test;

import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.IAction;

abstract class AConsoleAction<T> implements INameDescription {
    private final AAction<T> _action;
    private final IAction<T> _response;

    AConsoleAction(AAction<T> action, IAction<T> response) {
        _action=action;
        _response=response;
    }

    final AAction<T> getAction() {
        return _action;
    }

    final IAction<T> getResponse() {
        return _response;
    }
}
