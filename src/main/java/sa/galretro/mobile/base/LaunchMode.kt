/*
 * Launch behaviours a screen can declare through BaseFragment.launchMode, defaulting to Standard.
 */
package sa.galretro.mobile.base

enum class LaunchMode {
    Standard, SingleInstance, SingleTask, SingleTop
}
