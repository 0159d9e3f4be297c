/*
 * Plays a story back one message at a time as a preview. Once the view exists, the story is taken
 * from the hosting EditStoryActivity. setUpView then binds a MessageAdapter2 to the recycler view
 * and routes taps on the list, on the blank area and on the hint image to onNxtMsgPop. Each
 * onNxtMsgPop call asks the adapter for one more message and scrolls to the bottom, or shows a
 * toast when none are left. When the host is another activity or carries no story, nothing is set
 * up, so taps only hide the hint.
 */
package com.norlatra.dudianer.ui.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.helper.AppHelper
import com.norlatra.dudianer.model.bean.Story
import com.norlatra.dudianer.ui.activity.EditStoryActivity
import com.norlatra.dudianer.ui.adapter.MessageAdapter2
import com.norlatra.dudianer.ui.base.BaseFragment
import com.norlatra.dudianer.ui.widget.MessageRecyclerView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.utils.Log

class PreviewFragment : BaseFragment() {


    private var storyAdapter: MessageAdapter2? = null
    /**
     * Assigned only in onViewCreated, just before setUpView; reading it any earlier throws.
     */
    lateinit var story: Story

    private var recyclerView: MessageRecyclerView? = null
    private var nestedScrollView : NestedScrollView? = null

    // The support library's Fragment has no requireView(); this one behaves like AndroidX's.
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.preview_fragment, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // setUpView runs only when the host carries a story, because the adapter is built from
        // that story's messages and roles.
        if (attachActivity is EditStoryActivity) {
            val storyFromIntent = (attachActivity as EditStoryActivity).story

            if (storyFromIntent != null) {
                story = storyFromIntent

                setUpView()
            } else {
                Log.d("Fragment", "请传入story")
            }
        }

        MobclickAgent.onEvent(context, "preview")


        requireView().findViewById<ImageView>(R.id.iv_click_nxt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val iv = requireView().findViewById<ImageView>(R.id.iv_click_nxt)
                iv.visibility = View.GONE
                onNxtMsgPop()
            }
        })
    }


    private fun setUpView() {
        recyclerView = requireView().findViewById<MessageRecyclerView>(R.id.recycler_view)
        nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scrollview)

        // Without a context no adapter is created, so storyAdapter stays null and later
        // onNxtMsgPop calls add nothing.
        context?.let {

            storyAdapter = MessageAdapter2(story.messages, story.roles, it)

            val rv = requireView().findViewById<MessageRecyclerView>(R.id.recycler_view)
            rv.adapter = storyAdapter

            requireView().findViewById<MessageRecyclerView>(R.id.recycler_view).setMessageItemListener(object : MessageRecyclerView.MessageItemListener {


                override fun onQuickTap() {
                    onNxtMsgPop()
                }

                override fun onItemLongPress(view: View, position: Int) {

                }

                override fun onItemClick(view: View, position: Int) {

                }
            })

            requireView().findViewById<View>(R.id.blank_holder).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onNxtMsgPop()
                }
            })

            requireView().findViewById<NestedScrollView>(R.id.nested_scrollview).setOnScrollChangeListener(ScrollListener)
            // Shows the first message right away; passing false leaves the hint image visible.
            onNxtMsgPop(false)


        }
    }

    private object ScrollListener : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            Log.d("wtf", "scroll pos " + scrollY);
        }
    }

    /**
     * When displayFlag is false, hiding the hint image is skipped; every tap-driven call uses the
     * default true.
     */
    private fun onNxtMsgPop(displayFlag: Boolean = true) {

        if(displayFlag){
            val iv = requireView().findViewById<ImageView>(R.id.iv_click_nxt)
            iv.visibility = View.GONE
        }
        if (storyAdapter != null) {
            var hasNxtMsg = storyAdapter!!.addNextMessage()
            if (hasNxtMsg) {
                // The scroll is posted instead of run at once, so it happens after the current
                // queued UI work and the newly added row can be laid out before scrolling to the
                // bottom.
                requireView().findViewById<NestedScrollView>(R.id.nested_scrollview).post(
                        object : Runnable {
                            override fun run() {
                                nestedScrollView?.fullScroll(View.FOCUS_DOWN)
                            }

                        })
            } else {
                AppHelper.showWarningToast("到最后了")
            }
        }
    }


}
