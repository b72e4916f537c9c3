/*
 * Stand-in for the Qiyu SDK's ConsultSource (a vendor AAR that no reachable registry serves): the
 * page a conversation was started from, shown to the agent.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
