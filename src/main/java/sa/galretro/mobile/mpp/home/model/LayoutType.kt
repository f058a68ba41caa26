/*
 * Serializable set of five layout kinds, each encoded by its constant name by default, such as
 * Banner.
 */
package sa.galretro.mobile.mpp.home.model

import kotlinx.serialization.Serializable

@Serializable
enum class LayoutType {
    Banner,
    Categories,
    Products,
    Brands,
    ProductReference
}
