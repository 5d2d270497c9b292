/*
 * Runs one LoadRequest as an AsyncTask. doInBackground calls the loadable's load, stores the
 * result on the loadable and passes it to the callback's logValue. onPostExecute then passes the
 * same result to logMessage on the main thread. Any exception thrown while loading is reported,
 * and the fixed code 0x10000100 is returned instead.
 */
package com.cyvotia.app330374.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app330374.error.ErrorReporter;

public final class LoadDataTask extends AsyncTask<LoadRequest, Void, Integer> {

	private LoadRequest request;

    public LoadDataTask() {
        super();
    }
    
	@Override
	protected final Integer doInBackground(LoadRequest... params) {
	    return load(params);
	}

	@Override
	protected final void onPostExecute(Integer result) {
		// request stays null if load threw before assigning it, for example when execute got no
		// parameters; in that case no message is logged.
		if (request != null && request.getCallback() != null) {
			request.getCallback().logMessage(request.getLoadable(), result);
		}
	}
	
	private Integer load(LoadRequest... params) {
		try {
			// Only the first parameter is used. It is kept in a field so that onPostExecute can
			// reach the same callback.
			this.request = params[0];
		    int result = request.getLoadable().load(request.getContext(), request.getCallback());
		    // The result is stored before any callback runs, so the callback's logValue already
		    // sees it through getResult.
		    request.getLoadable().setResult(result);
		    if (request.getCallback() != null) {
		    	request.getCallback().logValue(request.getLoadable(), result);
	        }
		    return result;
		} catch (Exception e) {
		    ErrorReporter.logException(e);
		}
	    return 0x10000100;
	}
}
