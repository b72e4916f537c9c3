/*
 * Hands analytics events to the event adapters that are present.
 */
package com.privirix.qcsdk.abroad.delegate;

public class EventAdapterDelegate {
    private static final EventAdapterDelegate INSTANCE = new EventAdapterDelegate();

    public boolean isClassFound = false;

    public static EventAdapterDelegate getInstance() {
        return INSTANCE;
    }
}
