// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.data.type

/**
 * A text in HTML; as a column class it makes labels render HTML.
 */
class HtmlString
