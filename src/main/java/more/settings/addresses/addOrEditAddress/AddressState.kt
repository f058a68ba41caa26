/*
 * Holds the add-or-edit-address form and turns each UI or network event into a new immutable copy
 * of itself. A copy can carry a one-shot Command for the view and a Request for the network layer.
 * clearCommandAndRequest drops both so that neither is handled twice. In the usual flow,
 * ReceivedUserAddress prefills the form and asks for address options. ReceivedAddressesOptions
 * then resolves the city and district names and, for non-guests, asks for the profile. TappedSave
 * turns the form into an update, guest-add or add request.
 */
package more.settings.addresses.addOrEditAddress

import more.settings.addresses.Address
import more.settings.addresses.addOrEditAddress.model.AddressesOption
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.TitleType
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Same value as the id that RequestSucceeded gives to the locally built guest address.
 */
const val GUEST_USER_ADDRESS_ID = "-1"

/**
 * city and district are (code, name) pairs. isLoading starts true, so content shows a loading cell
 * until a reducer branch sets it to false. isSearchingForCity records which picker is open; it
 * only changes through copy in TappedItem.
 */
data class AddressState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = true,

    val currentUserAddress: Address? = null,

    val name: String = "",
    val surname: String = "",
    val address: String = "",
    val postCode: String? = "",
    val city: Pair<String, String> = Pair("", ""),
    val district: Pair<String, String> = Pair("", ""),
    val countryIso: String = "SA",
    val phone: String? = "",
    val isDefault: Boolean = false,
    val isFromCart: Boolean = false,

    private val _searchData: List<TableViewSectionCell> = listOf(),
    private var isSearchingForCity: Boolean = true,
    private val _addressesOptions: List<AddressesOption> = emptyList()
) : State<AddressState, AddressState.Event> {
    sealed class Event {
        object TappedSave : Event()
        object TappedConfirmDelete : Event()
        data class RequestSucceeded(val address: NewAddressModel? = null) : Event()
        data class RequestFailed(val error: ErrorResponse?) : Event()
        data class TappedItem(val isCity: Boolean) : Event()
        data class ReceivedUserAddress(val userAddress: Address?, val isFromCart: Boolean) : Event()
        data class ReceivedUserProfile(val profile: UserProfile) : Event()
        data class TypedName(val name: String) : Event()
        data class TypedSurname(val surname: String) : Event()
        data class TypedAddress(val address: String) : Event()
        data class SelectedSearchItem(val item: Pair<String, String>) : Event()
        data class TypedPostCode(val postCode: String) : Event()
        data class TypedPhone(val phone: String) : Event()
        data class TappedIsDefault(val isSelected: Boolean) : Event()
        data class TypedSearchText(val query: String) : Event()
        data class ReceivedAddressesOptions(val list: List<AddressesOption>) : Event()
    }

    /**
     * Commands are one-shot instructions for the view. They stay set on later copies until
     * clearCommandAndRequest runs.
     */
    sealed class Command {
        data class ShowSuccess(
            val cityCode: String,
            val districtCode: String,
            val address: Address?
        ) : Command()

        data class SetProfileInfo(val profile: UserProfile) : Command()

        object ShowAddressSearch : Command()
        object NavigateBack : Command()
        object ChangeCityTextColor : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    /**
     * Requests describe network work. The reducer only records them and never performs them.
     */
    sealed class Request {
        object FetchUserProfileInfo : Request()
        data class DeleteAddress(val id: String) : Request()
        data class UpdateAddress(val id: String, val address: NewAddressModel) : Request()
        data class AddAddress(val address: NewAddressModel) : Request()
        data class AddAnonymousUserAddress(val address: NewAddressModel) : Request()
        object FetchAddressesOptions : Request()
    }

    /**
     * The when covers the sealed Event exhaustively, so adding a new Event subclass fails
     * compilation until a branch is added here.
     */
    override fun reduce(event: Event): AddressState {
        return when (event) {
            is Event.TappedSave -> {
                when {
                    // Ignoring saves while loading keeps a repeated tap from queuing a second
                    // request.
                    isLoading -> this
                    // An existing address is always updated, even for a guest. Only new addresses
                    // choose between the guest and registered add requests.
                    currentUserAddress != null ->
                        this.copy(
                            request = Request.UpdateAddress(
                                currentUserAddress.id,
                                this.newUserAddressModel()
                            ), isLoading = true
                        )
                    PreferenceUtils.isGuestUser() ->
                        this.copy(
                            request = Request.AddAnonymousUserAddress(
                                this.newUserAddressModel()
                            ), isLoading = true
                        )
                    else ->
                        this.copy(
                            request = Request.AddAddress(
                                this.newUserAddressModel()
                            ), isLoading = true
                        )
                }
            }
            is Event.TappedConfirmDelete -> {
                // With no current address the request is null, so nothing is deleted.
                this.copy(
                    request = this.currentUserAddress?.let {
                        Request.DeleteAddress(it.id)
                    }, isLoading = true
                )
            }
            is Event.RequestSucceeded -> {
                // For a guest, the saved address is rebuilt locally because the returned id is not
                // used. The title and street come from this state's address field, the district
                // comes from this state's district pair, and the rest comes from the sent model.
                // Registered users get null.
                val newAddress: Address? = if(PreferenceUtils.isGuestUser()){
                    Address(
                        id = "-1", title = address, name = event.address?.name,
                        surname = event.address?.surname, address = address,
                        postCode = event.address?.postCode, cityCode = event.address?.cityCode,
                        city = event.address?.town, districtCode = district.first, district = district.second,
                        isDefault = event.address?.isDefault == true, phone = event.address?.phone
                    )
                } else null
                // The codes passed on are the ones held in this state, not ones read from the
                // response.
                this.copy(
                    command = Command.ShowSuccess(city.first, district.first, newAddress),
                    isLoading = false
                )
            }
            is Event.RequestFailed -> {
                this.copy(command = Command.ShowError(event.error), isLoading = false)
            }
            is Event.ReceivedUserAddress -> {
                // The form is prefilled with blanks where the address is missing, but postCode and
                // phone keep null. The city and district names are set here only provisionally,
                // because ReceivedAddressesOptions replaces them from the fetched options.
                this.copy(
                    request = Request.FetchAddressesOptions, isLoading = true,
                    currentUserAddress = event.userAddress, name = event.userAddress?.name ?: "",
                    surname = event.userAddress?.surname ?: "",
                    address = event.userAddress?.address ?: "", postCode = event.userAddress?.postCode,
                    city = Pair(event.userAddress?.cityCode ?: "", event.userAddress?.city ?: ""),
                    district = Pair(
                        event.userAddress?.districtCode ?: "",
                        event.userAddress?.district ?: ""
                    ),
                    phone = event.userAddress?.phone, isDefault = event.userAddress?.isDefault ?: false,
                    isFromCart = event.isFromCart
                )
            }
            is Event.TypedName -> {
                this.copy(name = event.name)
            }
            is Event.TypedSurname -> {
                this.copy(surname = event.surname)
            }
            is Event.TypedAddress -> {
                this.copy(address = event.address)
            }
            is Event.TypedPostCode -> {
                this.copy(postCode = event.postCode)
            }
            is Event.TypedPhone -> {
                this.copy(phone = event.phone)
            }
            is Event.TappedIsDefault -> {
                this.copy(isDefault = event.isSelected)
            }
            is Event.TappedItem -> {
                // Opening the district picker before a city is chosen only triggers
                // ChangeCityTextColor. For example, TappedItem(false) with city ("", "") opens
                // nothing.
                if(event.isCity.not() && city.second.isBlank()) {
                    this.copy(command = Command.ChangeCityTextColor)
                } else  {
                    this.copy(command = Command.ShowAddressSearch, isSearchingForCity = event.isCity)
                }
            }
            is Event.SelectedSearchItem -> {
                when {
                    // Picking a different city clears the district, because districts belong to a
                    // city. Re-picking the same city keeps the district.
                    isSearchingForCity && city != event.item -> {
                        this.copy(command = Command.NavigateBack, city = event.item, district = Pair("", ""))
                    }
                    isSearchingForCity && city == event.item -> {
                        this.copy(command = Command.NavigateBack, city = event.item)
                    }
                    else -> {
                        // Reached only while the district picker is open.
                        this.copy(command = Command.NavigateBack, district = event.item)
                    }
                }
            }
            is Event.TypedSearchText -> {
                // Starts with a not-found cell that echoes the query. It is replaced only when
                // options are loaded and at least one entry matches.
                var content: List<TableViewSectionCell> = if (isSearchingForCity) {
                    listOf(
                        TableViewSectionCell.ResourceTitleCellQuery(
                            TitleType.NotFoundCity,
                            event.query
                        )
                    )
                } else {
                    listOf(
                        TableViewSectionCell.ResourceTitleCellQuery(
                            TitleType.NotFoundDistrict,
                            event.query
                        )
                    )
                }
                if(_addressesOptions.isNotEmpty()) {
                    // Cities match on a case-insensitive substring of the name; for example, the
                    // query "jed" matches "Jeddah". Districts are searched only under the option
                    // whose city code equals the selected city's code, so an empty city code
                    // yields no districts.
                    val items = if (isSearchingForCity)
                        _addressesOptions.map {
                            Pair(it.cityCode, it.cityName)
                        }.filter {
                            it.second.contains(event.query, true)
                        }
                    else
                        _addressesOptions.filter {
                            it.cityCode == city.first
                        }.flatMap { it.districts }
                            .filter { it.districtName.contains(event.query, true) }
                            .map { Pair(it.districtCode, it.districtName) }
                    if (items.isNotEmpty()) {
                        content = listOf(TableViewSectionCell.AddressSearch(items))
                    }
                }
                // Loading ends here so that content shows the search cells instead of the loading
                // cell.
                this.copy(
                    isLoading = false, _searchData = content
                )
            }
            is Event.ReceivedAddressesOptions -> {
                // The options are matched by the current address's codes. With no current address
                // or no match, city and district become ("", ""), which overwrites any prefilled
                // names.
                val relatedCityOption = event.list.firstOrNull {
                    it.cityCode == currentUserAddress?.cityCode
                }
                val relatedDistricOption = relatedCityOption?.districts?.firstOrNull {
                    it.districtCode == currentUserAddress?.districtCode
                }
                // A guest has no profile to fetch, so loading ends now. Other users stay loading
                // until ReceivedUserProfile arrives.
                this.copy(
                    request = if (PreferenceUtils.isGuestUser()) {
                        null
                    } else {
                        Request.FetchUserProfileInfo
                    }, isLoading = PreferenceUtils.isGuestUser().not(),
                    city = Pair(relatedCityOption?.cityCode ?: "", relatedCityOption?.cityName ?: ""),
                    district = Pair(relatedDistricOption?.districtCode ?: "", relatedDistricOption?.districtName ?: ""),
                    _addressesOptions = event.list
                )
            }
            is Event.ReceivedUserProfile -> {
                // The profile is handed to the view as a command rather than copied into the form
                // fields.
                this.copy(command = Command.SetProfileInfo(event.profile), isLoading = false)
            }
        }
    }

    override fun clearCommandAndRequest() =
        this.copy(command = null, request = null)

    /**
     * True whenever isLoading is set, because content is then the single loading cell.
     */
    val hasContent by lazy {
        content.isEmpty().not()
    }

    /**
     * Lazy values are computed once per instance. Because every reduce returns a fresh copy, they
     * never go stale.
     */
    val content by lazy {
        when {
            isLoading -> listOf(TableViewSectionCell.LoadingCell)
            else -> _searchData
        }
    }

    /**
     * This equals isInfoFilled && (currentUserAddress == null || hasInfoChanged). A new address
     * only needs the required fields; an existing one must also differ from what was loaded.
     */
    val canChangeAddress by lazy {
        (
                currentUserAddress != null && hasInfoChanged
                        && isInfoFilled) ||
                (currentUserAddress == null && isInfoFilled)
    }

    /**
     * postCode and phone are optional and never block saving.
     */
    private val isInfoFilled by lazy {
        !(
                name.isBlank() ||
                        surname.isBlank() ||
                        address.isBlank() ||
                        city.second.isBlank() ||
                        district.second.isBlank()
        )
    }

    /**
     * Only names are compared, never city or district codes. With no current address this is true
     * whenever name is non-null, because "" differs from null.
     */
    private val hasInfoChanged by lazy {
        name != currentUserAddress?.name || surname != currentUserAddress?.surname
                || address != currentUserAddress?.address || isDefault != currentUserAddress?.isDefault
                || phone != currentUserAddress?.phone || postCode != currentUserAddress?.postCode
                || city.second != currentUserAddress?.city || district.second != currentUserAddress?.district
    }

    /**
     * The arguments are positional, so their order must match NewAddressModel's parameters. The
     * first item of each pair is the code and the second is the name, and the district name is not
     * sent.
     */
    private fun newUserAddressModel() = NewAddressModel(
        name, surname, address, postCode,
        city.first, city.second, district.first,
        countryIso, phone, isDefault
    )
}
