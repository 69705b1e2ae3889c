/*
 * Wraps the three pairs as SimpleEntry objects in argument order and returns
 * EntryMapBuilder.fromEntries' result as a raw Map.
 */
package in.mellavo.admon.src.supplemental;

import java.util.AbstractMap;
import java.util.Map;

// Builds a map from three key/value pairs
public final class ProdConfigMapFactory {
	public static Map mapOfPairs(final Object k1, final Object v1, final Object k2, final Object v2, final Object k3, final Object v3) {
		return EntryMapBuilder.fromEntries(new Map.Entry[]{new AbstractMap.SimpleEntry(k1, v1), new AbstractMap.SimpleEntry(k2, v2), new AbstractMap.SimpleEntry(k3, v3)});
	}
}
