/*
 * Shows one guide page: an image loaded from a path with Glide, plus an enter button that is
 * visible only when the page was built with the experience flag. newInstance puts both values in
 * the arguments bundle, onCreate reads them back into fields, and onCreateView uses them to fill
 * the inflated layout. Tapping the button asks the hosting GuideActivity to open the main screen.
 */
package app.calllog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelrolin.R
import com.pelrolin.GuideActivity
import com.bumptech.glide.Glide

class GuidePageFragment : Fragment() {
    private var imagePath: String? = null
    private var experience = false
    private var tempImageRes = 0
    private var imageView: ImageView? = null
    private var enterButton: TextView? = null

    companion object {
        /**
         * The values go through the arguments bundle rather than a constructor, so they are
         * restored when the system recreates the fragment.
         */
        fun newInstance(imagePath: String, experience: Boolean): GuidePageFragment {
            val fragment = GuidePageFragment()
            val args = Bundle()
            args.putString("image_path", imagePath)
            args.putBoolean("experience", experience)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            imagePath = args.getString("image_path")
            experience = args.getBoolean("experience")
            tempImageRes = args.getInt("temp_img")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_guide_page, container, false)
        imageView = view.findViewById(R.id.imageView)
        enterButton = view.findViewById(R.id.enterButton)
        // centerCrop fills the view and crops what overflows, and dontAnimate shows the image at
        // once without a fade; the !! throws if the layout has no imageView.
        Glide.with(view).load(imagePath).centerCrop().dontAnimate().skipMemoryCache(false).into(imageView!!)
        if (experience) {
            enterButton?.visibility = View.VISIBLE
            enterButton?.setOnClickListener(View.OnClickListener { v: View? -> onEnterClick(v) })
        } else {
            enterButton?.visibility = View.GONE
        }
        return view
    }

    /**
     * The cast throws if the host activity is not a GuideActivity.
     */
    private fun onEnterClick(v: View?) {
        (getActivity() as GuideActivity).openMainScreen()
    }
}
