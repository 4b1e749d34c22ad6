/*
 * Final class with one public no-argument constructor and no fields or behaviour.
 */
package com.zalnemex;

public final class EmptyHolder {
    public EmptyHolder() {
        super();
    }
}
