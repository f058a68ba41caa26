/*
 * Holds two ready-made pages for a pager, with login at position 0 and sign-up at position 1.
 */
package sa.galretro.mobile.ui.loginregister

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LoginRegisterAdapter(
    fragment: Fragment,
    private val loginFragment: LoginFragment,
    private val signUpFragment: SignUpFragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    /**
     * Any position other than 1 gives back the login fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> signUpFragment
            else -> loginFragment
        }
    }
}
