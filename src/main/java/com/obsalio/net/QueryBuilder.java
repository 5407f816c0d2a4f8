/*
 * Builds a URL query string from a map in the map's key iteration order. The first pair gets a "?"
 * prefix and later pairs get "&". Values are encoded through Util.urlEncode, while keys are
 * appended unchanged.
 */
package com.obsalio.net;

import com.obsalio.util.Util;

import java.util.Map;
import java.util.Set;

public final class QueryBuilder
{
	public static String buildQuery(Map<String, String> params)
	{
		int position = 0;
		StringBuffer queryStr = new StringBuffer();
		// An empty map returns null rather than "", so callers must handle null; for example,
		// {a=1, b=2} gives "?a=1&b=2".
		if (params.size() <= 0)
		{
			return null;
		}
		Set<String> keys = params.keySet();
		for (String key : keys)
		{
			if (position == 0)
			{
				queryStr.append("?" + key);
				// String.valueOf turns a null value into the text "null" before encoding.
				queryStr.append("=" + Util.urlEncode(String.valueOf(params.get(key))));
			} else
			{
				queryStr.append("&" + key);
				queryStr.append("=" + Util.urlEncode(String.valueOf(params.get(key))));
			}
			position++;
		}
		return queryStr.toString();
	}
}
