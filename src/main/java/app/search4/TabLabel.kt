/*
 * Describes a search tab by name, search type, numeric id and optional subtype.
 */
package app.search4

import com.tencent.cloud.smh.api.model.SearchType

data class TabLabel(val name: String, val type: SearchType, val id: Int, val subtype: String? = null)
