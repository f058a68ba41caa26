package sa.galretro.mobile.mpp.more.loyalty

import kotlin.jvm.internal.Ref
import sa.galretro.mobile.mpp.more.profile.UserProfile

// Stores the received profile in the shared reference.
private class LoyaltyUserProfileSetter(private val userProfile: Ref.ObjectRef<UserProfile?>) :
    Function1<UserProfile?, Unit> {
    override fun invoke(p1: UserProfile?) {
        // A null profile overwrites any earlier value, and the last call wins.
        this.userProfile.element = p1
    }
}
