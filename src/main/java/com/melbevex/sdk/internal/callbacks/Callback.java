/*
 * Base for every queued event. Its values live in the params list by position and are read back by
 * the subclasses' getters.
 */
package com.melbevex.sdk.internal.callbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * An event waiting in a callback controller's queue; subclasses keep their values in params.
 */
public abstract class Callback {
    protected List<Object> params = new ArrayList<>();
}
