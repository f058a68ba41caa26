package returns

import kotlinx.serialization.Serializable

/**
 * One page of the user's returns.
 */
@Serializable
data class ReturnsResponse(
    val returns: List<Return>,
    val isLastPage: Boolean
)
