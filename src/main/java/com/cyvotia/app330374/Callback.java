package com.cyvotia.app330374;

/**
 * Listener for progress values and for completion; implementers decide what a progress value
 * means.
 */
public interface Callback {
    public void onProgress(int progress);
    public void onComplete();
}
