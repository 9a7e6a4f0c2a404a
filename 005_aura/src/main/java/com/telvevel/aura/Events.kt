/*
 * Declares one callback that is invoked on a back press and returns a Boolean.
 */
package com.telvevel.aura

public interface Events {
    public fun onBackPress(): Boolean
}
