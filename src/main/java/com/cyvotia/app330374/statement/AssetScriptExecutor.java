package com.cyvotia.app330374.statement;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app330374.error.AppRuntimeException;
import com.cyvotia.app330374.error.ErrorReporter;

/**
 * Generic executor for a configured asset.
 */
public abstract class AssetScriptExecutor extends ScriptExecutor {

	private String assetName;
	
	/**
	 * Constructor taking the asset to work on.
	 * @param assetName the assset name
	 */
	public AssetScriptExecutor(String assetName) {
		this.assetName = assetName;		
	}	
	
    /**
     * "Executes" the configuration in the asset file.
     *
     * @param context the current context
     * @return number of statements executed, or -1 when no configuration was parsed
     */
	public final int runAsset(final Context context) 
	throws AppRuntimeException {		
		ScriptConfig config = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(this.assetName);
			config = ScriptConfig.parse(in);
			
		}
		catch (Exception e) {
            throw new AppRuntimeException(e);
		}
		finally {
			// The stream is closed before any statement runs, and a failure to close is only
			// logged.
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
                    ErrorReporter.logException(e);
				}
			}
		}
		
		// Statements run only after parsing has succeeded.
		return (config != null) ? executeAll(config.getStatements()) : -1;
	}	
}
