/*
 * Shows a pickup store's details screen: a map with one pin, the title, address, a list of work
 * hours, the phone number and a directions button. State arrives from StoreDetailsViewModel
 * through handleState, which rewrites the text fields only when the state changed and moves the
 * pin only when the location changed. Taps and map readiness go back to the view model as events
 * through vm.transition, and an OpenDirections command in the state launches Google Maps. The
 * embedded MapView has its lifecycle callbacks forwarded by hand, and gmap stays null until
 * onMapReady, so the pin cannot be placed before then.
 */
package sa.galretro.mobile.ui.product.pickup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cart.SacoLocation

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import product.pickup.StoreDetailsState
import product.pickup.StoreDetailsViewModel

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class StoreDetailsFragment : BaseFragment(), OnMapReadyCallback {

    override val layoutId = R.layout.fragment_store_details

    private val adapter = DelegateAdapter()

    /**
     * Resolved on first access, which is the subscribe call at the end of onViewCreated; the
     * VmScope.Singleton argument selects the scope of the lookup.
     */
    private val vm by lazy {
        NativeViewModelProvider.of(this).get(StoreDetailsViewModel::class.java, VmScope.Singleton)
    }

    override val isBottomBarVisible = false

    /**
     * Set only in onMapReady; while it is null, setMarker does nothing.
     */
    private var gmap: GoogleMap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // MapView needs its own onCreate with the saved state before getMapAsync; the lifecycle
        // overrides below continue this forwarding.
        requireView().findViewById<MapView>(R.id.storeDetails_map).onCreate(savedInstanceState)
        requireView().findViewById<MapView>(R.id.storeDetails_map).getMapAsync(this)

        requireView().findViewById<SacoButton>(R.id.storeDetails_directions).setOnClickListener {
            vm.transition(StoreDetailsState.Event.TappedDirections)
        }

        requireView().findViewById<RecyclerView>(R.id.storeDetails_workHours).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.storeDetails_workHours).adapter = adapter

        val toolbar = requireView().findViewById<SacoCommonToolbar>(R.id.storeDetails_toolbar)

        toolbar.applyStatusInsetPadding()
        toolbar.onBackClicked {
            activity?.onBackPressed()
        }

        // Subscribed after the map, button, list and toolbar are wired, so handleState finds every
        // view set up; disposal is tied to viewLifecycleOwner.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    /**
     * boundState may be null. The location check uses a safe call, so a null boundState with a
     * non-null location counts as a change and places the pin.
     */
    fun handleState(boundState: StoreDetailsState?, newState: StoreDetailsState) {
        if (boundState != newState) {
            requireView().findViewById<TextView>(R.id.storeDetails_title).text = newState.title
            requireView().findViewById<TextView>(R.id.storeDetails_address).text = newState.address

            requireView().findViewById<TextView>(R.id.storeDetails_workHoursLabel).isVisible = newState.workTime.isNotEmpty()
            adapter.updateItems(newState.workTime.map { StoreWorkTimeDisplayableItem(it) })

            // The label hides when phone is null, empty or whitespace such as " "; the number text
            // is still assigned either way.
            requireView().findViewById<TextView>(R.id.storeDetails_phoneLabel).isVisible = !newState.phone.isNullOrBlank()
            requireView().findViewById<TextView>(R.id.storeDetails_phone).text = newState.phone
        }

        if (newState.location != boundState?.location) {
            setMarker(newState.location)
        }

        // Only OpenDirections is acted on; any other command, or null, falls through the empty
        // branch.
        when (val command = newState.command) {
            is StoreDetailsState.Command.OpenDirections -> openGoogleMap(command.location.latitude, command.location.longitude)
            else -> {}
        }

    }

    /**
     * Needs both a ready map and a non-null location, otherwise the map is left untouched. With
     * both, old pins are cleared, the camera jumps without animation to the point at zoom 15, and
     * one pin with ic_map_marker is added.
     */
    private fun setMarker(newLocation: SacoLocation?) {
        //Position Marker Pin
        gmap?.let { map ->
            newLocation?.let { location ->
                //Remove old pins
                map.clear()

                //Position Map Camera
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            location.latitude,
                            location.longitude
                        ), 15f
                    )
                )

                map.addMarker(
                    MarkerOptions()
                        .position(LatLng(location.latitude, location.longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))
                )
            }
        }
    }

    override fun onMapReady(gmap: GoogleMap) {

        this@StoreDetailsFragment.gmap = gmap

        gmap.uiSettings.isCompassEnabled = false

        gmap.uiSettings.isMyLocationButtonEnabled = false

        // Keep the scroll view from taking over touch events while the map camera moves
        gmap.setOnCameraMoveStartedListener {
            requireView().findViewById<NestedScrollView>(R.id.storeDetails_scrollView).requestDisallowInterceptTouchEvent(true)
        }

        // When a camera move is canceled, the scroll view may intercept touches again.
        gmap.setOnCameraMoveCanceledListener {
            requireView().findViewById<NestedScrollView>(R.id.storeDetails_scrollView).requestDisallowInterceptTouchEvent(false)
        }

        // Sent after gmap is stored, so a state the view model emits in response can place the
        // pin.
        vm.transition(StoreDetailsState.Event.MapLoaded)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.storeDetails_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.storeDetails_map).onPause()
    }

    /**
     * The MapView belongs to the view hierarchy being torn down, so its onDestroy is called here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.storeDetails_map).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().findViewById<MapView>(R.id.storeDetails_map).onLowMemory()
    }

    private fun openGoogleMap(lat: Double, lng: Double) {
        // A destination of lat 24.7 and lng 46.6 yields destination=24.7,46.6 in the directions
        // URL.
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        // Limits the intent to the Google Maps app package rather than letting any handler of the
        // URL open it.
        mapIntent.setPackage("com.google.android.apps.maps")

        requireContext().startActivity(mapIntent)
    }

    companion object {
        /**
         * Takes no arguments; all content comes from the view model state.
         */
        fun getInstance() = StoreDetailsFragment()
    }

}
