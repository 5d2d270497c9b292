package com.cyvotia.app330374;

/**
 * Listener for success and for failure; implementers decide what a failure code means.
 */
public interface Callback {
    public void onFailure(int errorCode);
    public void onSuccess();
}
