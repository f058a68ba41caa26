package sa.galretro.mobile.mpp.more.rewards

import kotlin.jvm.internal.Ref
import sa.galretro.mobile.mpp.more.profile.UserProfile

// Stores the received profile in the captured reference.
@Suppress("FunctionName")
internal fun UpdateAnnexProfileSetter(userProfile: Ref.ObjectRef<UserProfile>) = { it: UserProfile ->
    userProfile.element = it
}
