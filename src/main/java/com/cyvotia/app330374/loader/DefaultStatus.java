/*
 * Holds a Status code in one field, starting at 0x10000000 until it is set.
 */
package com.cyvotia.app330374.loader;

public abstract class DefaultStatus implements Status {
    private int status = 0x10000000;

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }

}
