/*
 * Wraps a stream so that skip repeats the wrapped stream's skip until n bytes are passed or one
 * call skips nothing, then returns the total passed.
 */
package com.cyvotia.app330374.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream
{
	public SkippingInputStream(InputStream in)
	{
		super(in);
	}

	public final long skip(long n) throws IOException
	{
		long skipped = 0L;
		while (skipped < n)
		{
			long skip = this.in.skip(n - skipped);
			if (skip == 0L)
				break;
			skipped += skip;
		}
		return skipped;
	}
}
