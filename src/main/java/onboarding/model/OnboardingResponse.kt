/*
 * Serializable container that wraps the list of onboarding pages under one property.
 */
package onboarding.model

import com.selsalix.saco.mpp.mobile.onboarding.OnboardingPage
import kotlinx.serialization.Serializable

@Serializable
data class OnboardingResponse(
    val onboardingPages: List<OnboardingPage>,
)
