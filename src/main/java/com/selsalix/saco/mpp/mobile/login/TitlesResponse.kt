package com.selsalix.saco.mpp.mobile.login

import kotlinx.serialization.Serializable

/**
 * Response model holding a list of titles.
 *
 * @property titles List of title options
 */
@Serializable
data class TitlesResponse(
    val titles: List<Title>,
)
