package com.mivadex.longtiku.util;

/**
 * Utility class for copying byte arrays.
 *
 */
public abstract class ZipUtil
{

	/**
	 * Copy input if not null
	 *
	 * @param from
	 *            the byte array to copy
	 * @return a copy of the input or input itself if it is null
	 */
	static byte[] copy(byte[] from)
	{
		// Null in gives null out. Otherwise a new array of the same length, so later changes to
		// one don't affect the other.
		byte[] b = null;
		if (from != null)
		{
			b = new byte[from.length];
			System.arraycopy(from, 0, b, 0, b.length);
		}
		return b;
	}
}
