/*
 * Lists the fixed title kinds that title cells carry instead of literal text.
 */
package sa.galretro.mobile.mpp

enum class TitleType {
    Description,
    Specification,
    SearchSuggestions,
    SearchViewAll,
    NotFoundCity,
    NotFoundDistrict
}
