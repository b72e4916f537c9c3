package com.privirix.android.tracker.http;

/**
 * Receives the data that setRequestData asks an adapter for.
 */
public interface IDataListener {
}
