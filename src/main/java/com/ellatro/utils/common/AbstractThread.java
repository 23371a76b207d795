/*
 * Thread base holding an atomic run flag that stopRunning clears from any thread.
 */
package com.ellatro.utils.common;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractThread extends Thread {

    protected AtomicBoolean isRunning = new AtomicBoolean(true);

    public void stopRunning() {
        isRunning.set(false);
    }
}
