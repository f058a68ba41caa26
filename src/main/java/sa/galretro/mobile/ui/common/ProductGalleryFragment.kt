/*
 * Shows a set of image strings full screen in a ViewPager2. getInstance stores the images, the
 * selected image and a loyalty flag in the arguments. onViewCreated applies status and navigation
 * insets, makes the close button go back, and passes those arguments to setupPager. setupPager
 * attaches a GalleryAdapter and, 100 ms later, jumps to the page of the selected image.
 */
package sa.galretro.mobile.ui.common

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding

class ProductGalleryFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_gallery
    override val isBottomBarVisible = false
    override val backgroundColor: Int = R.color.white
    companion object {
        private const val KEY_IMAGES = "images"
        private const val KEY_SELECTED_IMAGE = "selectedImage"
        private const val KEY_IS_FROM_LOYALTY = "loyalty"

        /**
         * The list is copied into an ArrayList so the bundle can hold it and getStringArrayList
         * can read it back.
         */
        fun getInstance(images: List<String>, selectedImage: String, isFromLoyalty:Boolean) =
            ProductGalleryFragment().apply {
                arguments = bundleOf(
                    Pair(KEY_IMAGES, ArrayList(images)),
                    Pair(KEY_SELECTED_IMAGE, selectedImage),
                    Pair(KEY_IS_FROM_LOYALTY, (isFromLoyalty)),
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.gallery_close)?.apply {
            applyStatusInsetMargin()
        }
        requireView().findViewById<ViewPager2>(R.id.gallery_viewPager)?.apply {
            applyStatusInsetPadding()
            applyNavigationInsetPadding()
        }
        requireView().findViewById<View>(R.id.gallery_close)?.let {
            it.setOnClickListener {
                requireActivity().onBackPressed()
            }
        }
        // Missing arguments fall back to an empty list, an empty selection and false.
        setupPager(arguments?.getStringArrayList(KEY_IMAGES) ?: listOf(), arguments?.getString(KEY_SELECTED_IMAGE) ?: "", arguments?.getBoolean(KEY_IS_FROM_LOYALTY) ?: false)

    }

    private fun setupPager(images: List<String>, selectedImage: String, isFromLoyalty: Boolean=false ) {
        requireView().findViewById<ViewPager2>(R.id.gallery_viewPager)?.apply {
            adapter = GalleryAdapter(images, isFromLoyalty)
        }
        Handler().postDelayed({
            // indexOf gives the first match, or -1 when the image is absent. ViewPager2 clamps -1
            // to the first page when it has items.
            val position = images.indexOf(selectedImage)

            // The view may already be destroyed when this runs
            view?.findViewById<ViewPager2>(R.id.gallery_viewPager)?.apply {
                // false jumps straight to the page without a smooth-scroll animation.
                setCurrentItem(position, false)
            }
        }, 100)
    }
}
