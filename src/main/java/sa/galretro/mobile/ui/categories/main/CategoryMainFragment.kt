/*
 * Shows the category screen as a list: each category becomes a header row followed by a row of its
 * subcategory boxes. State arrives through handleState, which receives both the previous and the
 * new state, so it redraws only what changed. A new state is requested each time the screen
 * resumes. The search toolbar opens the search screen, and its barcode button first asks for
 * camera permission.
 */
package sa.galretro.mobile.ui.categories.main

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import category.cateogoryMain.CategoryMainState
import category.cateogoryMain.CategoryMainViewModel
import io.reactivex.rxkotlin.addTo
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.search.SearchRedesignFragment
import sa.galretro.mobile.ui.view.toolbars.SacoSearchRedesignToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class CategoryMainFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_categories_main
    override val isBottomBarVisible: Boolean = true
    override val backgroundColor: Int = R.color.sacoLightGray
    /**
     * The view model is created on first use and requested with the Singleton scope.
     */
    private val viewModel by lazy {
        NativeViewModelProvider.of(this).get(CategoryMainViewModel::class.java, VmScope.Singleton)
    }
    private val categoriesAdapter = DelegateAdapter()

    override fun onBackPressed(): Boolean {
        navigation.home()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SacoSearchRedesignToolbar>(R.id.categories_search_toolbar)?.applyStatusInsetPadding()
        view.findViewById<View>(R.id.categories_loading)?.applyStatusInsetMargin()
        // The subscription is tied to the view lifecycle, so it ends when the view is destroyed.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)

        view.findViewById<RecyclerView>(R.id.categories_recycler_view)?.apply {
            adapter = categoriesAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        view.findViewById<SacoSearchRedesignToolbar>(R.id.categories_search_toolbar)?.apply {
            setBarCodeVisible(true)
            onBarCodeScanner {
                getCameraPermission()
            }
            onEditTextClick {
                mainActivity.showFragment(SearchRedesignFragment())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This event is sent on every resume, not only on the first creation, and it carries the
        // current time in milliseconds.
        viewModel.transition(CategoryMainState.Event.ViewCreated(System.currentTimeMillis()))
    }

    private fun handleState(prevState: CategoryMainState?, newState: CategoryMainState) {
        // The loading state is applied when there is no previous state, or when the flag changed.
        // For example, a first state with isLoading false hides the spinner, while false followed
        // by false does nothing.
        if (!(prevState?.isLoading != null && prevState.isLoading == newState.isLoading)) {
            showLoading(newState.isLoading)
        }
        // The whole list is rebuilt only when the content differs. Three categories produce six
        // items: one header and one box row for each.
        if (prevState?.content != newState.content) {
            val items = arrayListOf<DisplayableItem>()
            newState.content.forEach { value ->
                items.add(
                    CategoryHeaderDisplayableItem(
                        value
                    ) { category ->
                        category.link?.let { navigation.link(it) }
                    }
                )

                items.add(
                    CategoryBoxRowDisplayableItem(
                        value.subcategories.toList(),
                        null
                    ) {
                        it.link?.let { link ->
                            navigation.link(link)
                        }
                    }
                )
            }
            categoriesAdapter.updateItems(items)
        }
        (newState.command as? CategoryMainState.Command.OpenLink)?.let {
            navigation.link(it.link)
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // The spinner and the content container are always set to opposite visibilities.
        requireView().findViewById<View>(R.id.categories_loading)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.categories_content_container)?.visibility =
            if (isLoading) View.GONE else View.VISIBLE
    }

    private fun getCameraPermission() {
        // Each result of the permission request is handled separately. Granted opens the scanner
        // and denied shows a short toast. The subscription is added to the fragment's disposable
        // container.
        mainActivity.rxPermissions.requestEach(Manifest.permission.CAMERA)
            .drive(
                onNext = { permission ->
                    if (permission.granted) {
                        navigation.barcodeScanner()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.inAppMessage_deniedCameraAccess_message),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            )
            .addTo(disposable)
    }
}
