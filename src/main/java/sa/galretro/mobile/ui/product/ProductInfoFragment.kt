/*
 * Shows a product's information as a list, with a contact-us bar added below it, for the product
 * id passed in at creation. The view model is scoped to that id and emits states to handleState.
 * On a data change, handleState rebuilds the list and wires the contact bar. It acts on a command
 * only when it differs from the previous state's. A tap on the bar is sent to the view model as an
 * event, and an OpenContactUs command later navigates to the contact screen.
 */
package sa.galretro.mobile.ui.product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import product.ProductInfoState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.product.ProductInfoViewModel
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.toDisplayableItem
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class ProductInfoFragment : SimpleListFragment() {

    override val backgroundColor: Int = R.color.white
    override val infoViewDetails: InfoViewDetails? = null
    override val toolbarType get() = ToolbarType.Common
    override val isBottomBarVisible: Boolean get() = false

    /**
     * Lazy and keyed by the product id, so the fragment must be built through getInstance; without
     * that argument the double-bang throws on first use.
     */
    private val vm: ProductInfoViewModel by lazy {
        NativeViewModelProvider.of(this).get(ProductInfoViewModel::class.java, VmScope.Scoped(arguments!!.getString(KeyId)!!))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so states stop arriving once the view is destroyed;
        // handleState receives the previously bound state (null the first time) and the new one.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        hasContent = true
        requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common).onBackClicked {
            requireActivity().onBackPressed()
        }

    }

    // ------- State Handler -------
    private fun handleState(boundState: ProductInfoState?, newState: ProductInfoState) {
        if (newState.data != boundState?.data) {
            // The contact bar is inflated into the bottom frame only once; later data changes find
            // the existing layout instead of adding a second copy.
            if (requireView().findViewById<RelativeLayout>(R.id.contactUs_layout) == null) {
                View.inflate(context, R.layout.view_contact_us, requireView().findViewById<FrameLayout>(R.id.simpleList_bottomLayout))
            }
            requireView().findViewById<RelativeLayout>(R.id.contactUs_layout).setOnClickListener {
                vm.transition(ProductInfoState.Event.TappedContactUs)
            }
            // Any data change replaces the whole list through the adapter.
            adapter.updateItems(newState.data.toDisplayableItem(navigation))
        }

        // Because the command is compared with the bound state, it is handled once and not again
        // on later states that still carry it.
        if (newState.command != boundState?.command) {
            when (newState.command) {
                is ProductInfoState.Command.OpenContactUs -> navigation.contact(false)
                is ProductInfoState.Command.ShowError -> {
                    // The smart cast does not reach newState.command, hence the explicit cast; the
                    // error is expected to be non-null here.
                    val command = newState.command as ProductInfoState.Command.ShowError
                    showErrors(command.error!!.formErrors.orEmpty(), command.error!!.error)
                }
                null -> {}
            }
        }
    }

    // ------- Factory -------
    companion object {

        private const val KeyId = "productId"

        /**
         * Stores the id that vm reads on first use.
         */
        fun getInstance(productId: String) = ProductInfoFragment().apply {
            arguments = bundleOf(KeyId to productId)
        }
    }
}
