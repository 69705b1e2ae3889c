package in.mellavo.admon.src.supplemental;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Builds a fixed map from key/value entries
public final class EntryMapBuilder {
	/**
	 * Entries are put in array order, so a repeated key keeps its last value. The map cannot be
	 * changed afterwards.
	 */
	public static Map fromEntries(final Map.Entry[] entries) {
		Map map = new LinkedHashMap();
		for (Map.Entry entry : entries) {
			map.put(entry.getKey(), entry.getValue());
		}
		return Collections.unmodifiableMap(map);
	}
}
