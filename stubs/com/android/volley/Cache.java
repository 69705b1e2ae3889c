// Stand-in for Volley's Cache: only the entry type that a parsed response carries (nothing is cached here).
package com.android.volley;

public interface Cache {
    class Entry {
    }
}
