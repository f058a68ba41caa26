/*
 * Kinds of heading a link row can show, from plain or resource text to clickable titles;
 * LinkDisplayableItem compares them by data-class equality.
 */
package sa.galretro.mobile.adapter

import home.model.Link

sealed class GroupTitle {
    data class TextTitle(val title: String?) : GroupTitle()
    data class LinkTitle(val link: Link, val onClick: (Link) -> Unit) : GroupTitle()
    data class ResTitle(val title: Int?) : GroupTitle()
    data class CategoryLinkResTitle(
        val title: Int?,
        val categoryId: String,
        val text: String,
        val query: String,
        val onClick: () -> Unit
    ) : GroupTitle()
}
