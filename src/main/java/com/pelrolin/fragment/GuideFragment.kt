/*
 * Shows one page of a guide: an image loaded by Glide from a path string, plus an optional
 * experience text that leaves the guide. newInstance packs the path and a flag into the arguments
 * bundle, and onCreate copies them into fields. onCreateView runs after onCreate and reads those
 * fields to load the image and decide whether the text shows. Clicking the text casts the host
 * activity to GuideActivity and calls openMainScreen, so the fragment must be hosted there.
 */
package com.pelrolin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.pelrolin.GuideActivity
import com.pelrolin.R

private const val ARG_PARAM1 = "image_path"
private const val ARG_PARAM2 = "experience"
private const val ARG_PARAM3 = "temp_img"


class GuideFragment : Fragment() {
    private var param1: String? = null
    private var param2: Boolean = false
    private var param3: Int = 0
    private var imageGuide: ImageView? = null
    private var tvExperience: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: no path, no experience text, and 0 for
        // param3.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getBoolean(ARG_PARAM2)
            param3 = it.getInt(ARG_PARAM3)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_guide, container, false)
        imageGuide = view.findViewById(R.id.iv_guide)
        tvExperience = view.findViewById(R.id.tv_experience)
        // imageGuide is set from the inflated layout just above, so the non-null assertion relies
        // on iv_guide existing in fragment_guide.
        Glide.with(view).load(param1).dontAnimate().fitCenter().skipMemoryCache(false).into(imageGuide!!)
        when (param2) {
            true -> {
                tvExperience?.visibility = View.VISIBLE
                tvExperience?.run {
                    setOnClickListener {
                        (this@GuideFragment.activity as GuideActivity).openMainScreen()
                    }
                }
            }

            false -> {
                tvExperience?.visibility = View.GONE
            }
        }


        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: Boolean) =
            GuideFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putBoolean(ARG_PARAM2, param2)
                }
            }
    }
}
