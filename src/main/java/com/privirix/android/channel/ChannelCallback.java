package com.privirix.android.channel;

/**
 * Callback of the channel facade's init and privacy check.
 */
public interface ChannelCallback {
}
