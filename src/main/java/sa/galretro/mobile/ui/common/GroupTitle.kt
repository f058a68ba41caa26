/*
 * Title kinds: plain text, a link with click callback and padding flag, a string resource, or a
 * resource formatted with a query.
 */
package sa.galretro.mobile.ui.common

import home.model.Link

sealed class GroupTitle {
    data class TextTitle(val title: String?): GroupTitle()
    data class LinkTitle(val link: Link, val shouldHaveAdditionalTopPadding:Boolean = true, val onClick: (Link) -> Unit): GroupTitle()
    data class ResTitle(val title: Int?): GroupTitle()
    data class ResQueryTitle(val title: Int?, val query: String): GroupTitle()
}
