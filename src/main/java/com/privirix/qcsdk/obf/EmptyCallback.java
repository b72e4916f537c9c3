/*
 * A ResultCallback that does nothing with the result.
 */
package com.privirix.qcsdk.obf;

public class EmptyCallback implements ResultCallback {
    @Override
    public void execute(Object result) {
    }
}
