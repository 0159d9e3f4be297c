/*
 * Shows one page of the app intro. The page number from the arguments picks one of three splash
 * drawables, which are loaded centre-cropped into the page's image view, and the start button is
 * visible only on page 3. Pressing that button stores the current version code and the
 * "key_show_new" flag, opens MainActivity and finishes the host activity.
 */
package com.norlatra.dudianer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.norlatra.common.util.ActivityUtils
import com.norlatra.common.util.AppUtils
import com.norlatra.common.util.PreferencesUtil
import com.norlatra.common.util.ViewUtils
import com.norlatra.common.widget.RoundTextView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.image.ImageLoader
import com.norlatra.dudianer.ui.activity.MainActivity
import com.norlatra.dudianer.ui.base.BaseFragment

class AppIntroCommonFragment : BaseFragment() {

    /**
     * Intro page number from the "appintro_position" argument. It stays 1 when there are no
     * arguments or the key is missing.
     */
    private var position = 1

    /**
     * Drawable resource for this page. It stays 0 when the position is outside 1..3, because the
     * else branch in onCreate assigns nothing.
     */
    private var drawableId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            position = bundle.getInt("appintro_position", 1)
        }

        when (position) {
            1 -> drawableId = R.drawable.spash_1
            2 -> drawableId = R.drawable.spash_2
            3 -> drawableId = R.drawable.spash_3
            else -> {
            }
        }
        // Gives each intro page its own page name. For example, page 2 is named mPagename +
        // "_position_2".
        setPagename(mPagename + "_position_" + position)
    }

    override fun inflate(inflater: LayoutInflater?, group: ViewGroup?, bundle: Bundle?): View {
        return inflater?.inflate(R.layout.frament_appintro, group, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.appintro_spash)

        // While the image loads, and if loading fails, the app background colour is shown instead
        // of an empty view.
        val requestOptions = RequestOptions().centerCrop().placeholder(R.color.app_background).error(R.color.app_background)
        ImageLoader.load(ImageLoader.with(this@AppIntroCommonFragment), drawableId, imageView, requestOptions)

        // the start button is only shown on the last intro page
        if (position == 3) {
            ViewUtils.setGone(getView()!!.findViewById<RoundTextView>(R.id.btn_start_now), false)
        } else {
            ViewUtils.setGone(getView()!!.findViewById<RoundTextView>(R.id.btn_start_now), true)
        }


        // The button writes the version code, starts MainActivity and finishes the host activity.
        // The "key_show_new" write after finish() still runs, because finish() only schedules the
        // close and returns.
        getView()!!.findViewById<RoundTextView>(R.id.btn_start_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode())
                ActivityUtils.startActivity(null, activity, MainActivity::class.java)
                activity!!.finish()
                PreferencesUtil.put("key_show_new", true)
            }
        })
    }



}
