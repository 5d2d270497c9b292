/*
 * Passed to FeedManager during a network fetch. It stores a fetch exception in the task's error
 * field, forwards progress text to the task's listener, and ignores value and message callbacks.
 */
package com.cyvotia.app330374.db;

import com.cyvotia.app330374.log.Logger;

final class LoadTaskListener implements Logger
{
	private FeedLoadTask task;
	
	LoadTaskListener(FeedLoadTask task)
	{
	    this.task = task;
	}
	
	@Override
	public final void logException(Exception e, Integer status)
	{
	    task.error = e;
	}
	
	@Override
	public final void logMessage(Object result, Integer status) {}
	
	@Override
	public final void logValue(Object result, Integer status) {}
	
	@Override
	public final void write(String text)
	{
	    task.listener.write(text);
	}
}
