/*
 * One serializable onboarding screen: its image URL, body text and title.
 */
package com.selsalix.saco.mpp.mobile.onboarding

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingPage(
    val imageUrl: String,
    val text: String,
    val title: String
)
