/*
 * Supplies the onboarding pages to the ViewPager2 as a RecyclerView adapter. Each page inflates
 * page_onboarding and is filled from one OnboardingPage: the image is loaded from its URL, and the
 * title and text are set. The list is fixed at construction, so new content needs a new adapter
 * instance.
 */
package sa.galretro.mobile.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingPage
import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.simpleLoad

class OnboardingPagerAdapter(
    private val onboardingResponse: List<OnboardingPage>
) : RecyclerView.Adapter<OnboardingPagerAdapter.OnboardingPageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingPageViewHolder {
        return OnboardingPageViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return onboardingResponse.size
    }

    override fun onBindViewHolder(holder: OnboardingPageViewHolder, position: Int) {
        holder.bind(onboardingResponse[position])
    }

    inner class OnboardingPageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        /**
         * Inflates without attaching to the parent, because RecyclerView attaches the item view
         * itself.
         */
        constructor(parent: ViewGroup) : this(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.page_onboarding, parent, false)
        )

        fun bind(pageContent: OnboardingPage) {
            // The page layout must contain all three ids; a missing one throws
            // NullPointerException at bind time.
            itemView.findViewById<ImageView>(R.id.onboarding_page_image)!!.simpleLoad(pageContent.imageUrl)
            itemView.findViewById<TextView>(R.id.onboarding_page_title)!!.text = pageContent.title
            itemView.findViewById<TextView>(R.id.onboarding_page_text)!!.text = pageContent.text
        }
    }
}
