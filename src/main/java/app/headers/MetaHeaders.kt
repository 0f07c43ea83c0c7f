package app.headers

/**
 * Meta Headers Utilities
 *
 * This file provides utilities for extracting and filtering custom metadata headers
 * with the "x-smh-meta-" prefix.
 */
class MetaHeaders {

  companion object MetaHeaderFilter {

    /**
     * Extracts and filters meta headers with "x-smh-meta-" prefix
     *
     * @param headers Map of HTTP headers to filter
     * @return Map of filtered meta headers with "x-smh-meta-" prefix removed
     */
    fun filterMetaHeaders(headers: Map<String, String>?): Map<String, String>? {
        // Prefix matching ignores case, but the rest of the key keeps its casing, so
        // "X-SMH-Meta-Foo" becomes "Foo". A null map gives null.
        return headers
            ?.filterKeys { it.lowercase().startsWith("x-smh-meta-") }
            ?.mapKeys { it.key.substring(11) } // Remove "x-smh-meta-" prefix (11 characters)
    }

    /**
     * Extracts meta headers from a raw header map in HTTP response format
     *
     * Headers in Map<String, List<String>> format are flattened to
     * Map<String, String> with only the first value of each header.
     *
     * @param headers Raw headers in Map<String, List<String>> format
     * @return Map<String, String> with meta headers only and prefix removed
     */
    fun extractMetaHeaders(headers: Map<String, List<String>>): Map<String, String> {
        return headers
            .filterKeys { it.lowercase().startsWith("x-smh-meta-") }
            .filterValues { it.isNotEmpty() }
            .mapKeys { it.key.substring(11) } // Remove "x-smh-meta-" prefix
            .mapValues { it.value.first() } // Take first value from list
    }
  }
}
