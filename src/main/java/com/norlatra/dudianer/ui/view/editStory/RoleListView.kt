/*
 * Shows a story's roles as a horizontal strip of colored tags, with one selected entry and an edit
 * mode that reveals edit icons. The view owns the items list and hands it to its private adapter,
 * so every change to items has to be followed by an adapter notification. Roles come in through
 * setRoles, addRole, promoteHero, updateRole and removeRole. Selection goes through selectRole,
 * which reports the chosen role to the SelectChangeListener. A long press turns edit mode on, and
 * a tap on empty space, seen by a touch listener that never consumes events, turns it off.
 */
package com.norlatra.dudianer.ui.view.editStory

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator

import com.norlatra.common.widget.RoundTextView
import com.norlatra.dialog.view.TriangleView
import com.norlatra.dudianer.R
import com.norlatra.dudianer.model.bean.Role
import com.norlatra.dudianer.model.story.StoryChecks

class RoleListView : RecyclerView {
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchDownTime: Long = 0
    private var touchSlop = 0
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()

    /**
     * Parsed once from the role_tag_colors array; addRole picks a color with a modulo over its
     * size, so the array must hold at least one color.
     */
    private val roleTagColors = mutableListOf<Int>()

    /**
     * Index into items of the selected entry; selectRole may leave an out-of-range value here,
     * which is why every reader bounds-checks it.
     */
    var mCurSelectIndex = 0
    /**
     * Highest role id passed through updateMaxRoleId, leaving out the placeholder id 99998.
     */
    var mMaxRoleId = 0

    /**
     * The adapter holds this same list, so edits made here are what it binds.
     */
    private val items = mutableListOf<RoleEntry>()
    private val adapter = RoleListAdapter(items)

    private var selectChangeListener: SelectChangeListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop

        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        setLayoutManager(layoutManager)

        // Color.parseColor throws on a malformed entry, which would make construction fail.
        resources.getStringArray(R.array.role_tag_colors).forEach {
            roleTagColors.add(Color.parseColor(it))
        }

        setAdapter(adapter)
        // A long press puts the adapter into edit mode; a plain click goes through selectRole.
        adapter.clickListener = object : RoleListAdapter.RoleClickListener {
            override fun onRoleLongClick(position: Int) {
                adapter.editMode = true
                adapter.notifyDataSetChanged()
            }

            override fun onRoleClick(position: Int) {
                selectRole(position)
            }
        }
        addItemDecoration(ItemSpacingDecoration())
        addOnItemTouchListener(object : OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            // Only observes gestures: it records the down point, and on up it treats movement
            // under touchSlop on both axes, with no child under the finger, as a tap on empty
            // space. For example, with a slop of 8, a down at (10,10) and an up at (12,11) counts
            // if no item lies at (12,11).
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val view: View? = rv.findChildViewUnder(e.x, e.y)
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownX = e.x
                        touchDownY = e.y
                        touchDownTime = System.currentTimeMillis()
                    }
                    MotionEvent.ACTION_UP -> {
                        // a tap on empty space outside the items leaves edit mode
                        if (Math.abs(e.x - touchDownX) < touchSlop
                                && Math.abs(e.y - touchDownY) < touchSlop
                                && view == null) {
                            exitEditMode()
                        }
                    }
                }
                // Returning false lets the RecyclerView and its items still receive every event,
                // so clicks and scrolling work as usual.
                return false
            }
        })
    }

    /**
     * Rebinds all rows only when edit mode was on, so every edit icon animates back to scale 0.
     */
    fun exitEditMode() {
        if (adapter.editMode) {
            adapter.editMode = false
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Clears the flag on the previous entry if its index is still valid, then marks the new one.
     * An out-of-range position still replaces mCurSelectIndex but selects nothing, does not redraw
     * and does not notify the listener.
     */
    private fun selectRole(position: Int) {
        if (mCurSelectIndex < items.size && mCurSelectIndex >= 0) {
            items[mCurSelectIndex].selected = false
        }

        mCurSelectIndex = position
        if (mCurSelectIndex < items.size && mCurSelectIndex >= 0) {
            items[mCurSelectIndex].selected = true

            adapter.notifyDataSetChanged()
            selectChangeListener?.onSelectChanged(items[position].role, adapter.editMode)
        }
    }

    /**
     * Rebuilds the list so that position 1 holds a role accepted by StoryChecks.isRoleR, inserting
     * a placeholder with id 99998 when needed. [A] becomes [A, placeholder], [A, B, C] with B not
     * accepted becomes [A, placeholder, B, C], and an empty list stays empty.
     */
    fun setRoles(list: List<Role>) {
        items.clear()
        val newRoles = mutableListOf<Role>()
        newRoles.addAll(list)

        // the second slot is always the hero; insert a placeholder if missing
        if (newRoles.size < 1) {
            //do nothing
        } else if (newRoles.size == 1) {
            val r = Role()
            r.id = 99998
            r.position = "R"
            r.name = "主角"
            newRoles.add(r)
        } else {
            if (!StoryChecks.isRoleR(newRoles[1])) {
                val r = Role()
                r.id = 99998
                r.position = "R"
                r.name = "主角"
                newRoles.add(1, r)
            }

        }

        newRoles.forEachIndexed { _, role ->
            addRole(role)
        }

        // With the index reset, selectRole(0) marks the first entry and reports it; on an empty
        // list nothing is selected or reported.
        mCurSelectIndex = 0
        adapter.notifyDataSetChanged()
        selectRole(0)
    }

    /**
     * Inserts at index, which defaults to the end; index must lie in 0..items.size or
     * MutableList.add throws.
     */
    fun addRole(role: Role, index: Int = items.size, selected: Boolean = false) {
        // The color follows the insertion index, not the role: with five colors, index 7 gets the
        // color at 2. The background is the same color at alpha 51 of 255, about 20% opacity.
        val color = roleTagColors[index % roleTagColors.size]
        items.add(index, RoleEntry(role, color,
                Color.argb(51, Color.red(color), Color.green(color), Color.blue(color))).apply {
            this.selected = selected
        })
        adapter.notifyItemInserted(index)
        updateMaxRoleId(role)

        // Going through selectRole clears the previous selection and tells the listener.
        if (selected) {
            selectRole(index)
        }
    }

    /**
     * Replaces the role in the second slot, where setRoles keeps the hero entry, and keeps that
     * entry's colors. Nothing happens if the list has fewer than two entries or isRoleR rejects
     * the role.
     */
    fun promoteHero(hero: Role) {
        if (items.size > 1 && StoryChecks.isRoleR(hero)) {
            items[1].role = hero
            updateMaxRoleId(hero)
            selectRole(1)
            selectChangeListener?.onSelectChanged(hero, adapter.editMode)
        }
    }

    /**
     * Matches by id, replaces only the first match and selects it; an unknown id changes nothing.
     */
    fun updateRole(role: Role) {
        items.forEachIndexed { index, roleEntry ->
            if (roleEntry.role.id == role.id) {
                items[index].role = role
                adapter.notifyItemChanged(index)
                selectRole(index)
                selectChangeListener?.onSelectChanged(role, adapter.editMode)
                return
            }
        }
    }

    /**
     * Removes the first entry whose id matches. The return right after removeAt ends the loop
     * before its iterator sees the changed list, which would otherwise throw
     * ConcurrentModificationException. The listener is then told with a null role.
     */
    fun removeRole(role: Role) {
        items.forEachIndexed { index, roleEntry ->
            if (roleEntry.role.id == role.id) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)
                // The selected entry, if after the removed one, has moved up a place.
                if (index < mCurSelectIndex) mCurSelectIndex--
                selectChangeListener?.onSelectChanged(null, adapter.editMode)
                return
            }
        }
    }

    fun setSelectChangeListener(listener: SelectChangeListener?) {
        selectChangeListener = listener
    }

    // the hero placeholder id does not count towards the highest role id
    private fun updateMaxRoleId(role: Role) {
        if (role.id != 99998 && role.id > mMaxRoleId) {
            mMaxRoleId = role.id
        }
    }

    /**
     * Pairs a role with tag colors fixed at insertion and a selected flag that the adapter reads
     * on bind.
     */
    private class RoleEntry(var role: Role, val textColor: Int, val backgroundColor: Int) {
        var selected: Boolean = false
    }

    /**
     * Binds straight from the view's items list. editMode is one flag for all rows, so changing it
     * needs a full notifyDataSetChanged to reach every holder.
     */
    private class RoleListAdapter(private val items: MutableList<RoleEntry>) : RecyclerView.Adapter<RoleViewHolder>() {
        var editMode: Boolean = false

        var clickListener: RoleClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleViewHolder {
            return RoleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.role_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: RoleViewHolder, position: Int) {
            // Names longer than three characters are cut to three plus an ellipsis: "Captain"
            // shows as "Cap...".
            if (!TextUtils.isEmpty(items[position].role.name) && items[position].role.name.length > 3) {
                holder.tagView.text = "${items[position].role.name.substring(0, 3)}..."
            } else {
                holder.tagView.text = items[position].role.name
            }

            holder.tagView.setTextColor(items[position].textColor)
            holder.tagView.setBackgroundColor(items[position].backgroundColor)
            holder.tagView.setStrokeWidth(1)

            // The selected tag gets a stroke and an arrow in its text color. The others take the
            // background color for the stroke so the border blends in, and hide the arrow with
            // INVISIBLE so the row keeps its size.
            if (items[position].selected) {
                holder.arrowIndicator?.visibility = View.VISIBLE
                holder.tagView.setStrokeColor(items[position].textColor)
                holder.arrowIndicator.setColor(items[position].textColor)
            } else {
                holder.arrowIndicator?.visibility = View.INVISIBLE
                holder.tagView.setStrokeColor(items[position].backgroundColor)
            }

            // Holders are recycled, so listeners are set again on every bind. A click reads the
            // holder's position then, since a removal above it moves the row without a rebind.
            holder.itemView.setOnClickListener {
                clickListener?.onRoleClick(holder.adapterPosition)
            }

            // Editable roles animate their edit icon between scale 0 and 1, with an overshoot on
            // the way in; roles that isFixed accepts are hidden below and never animate.
            if (!StoryChecks.isFixed(items[position].role)) {
                if (editMode) {
                    holder.editIcon.animate()
                            .scaleX(1f).scaleY(1f)
                            .setInterpolator(OvershootInterpolator()).setDuration(300).start()
                } else {
                    holder.editIcon.animate().scaleX(0f).scaleY(0f).setDuration(300).start()
                }
            }

            if (StoryChecks.isFixed(items[position].role)) {
                holder.editIcon.visibility = View.INVISIBLE
            } else {
                holder.editIcon.visibility = View.VISIBLE
            }
            // A long press turns edit mode on for every row and returns true to consume the event,
            // so no click follows it.
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    editMode = true
                    notifyDataSetChanged()
                    clickListener?.onRoleLongClick(position)
                    return true
                }
            })
        }

        override fun getItemCount() = items.size

        interface RoleClickListener {
            fun onRoleClick(position: Int)
            fun onRoleLongClick(position: Int)
        }
    }

    /**
     * Looks up the tag, arrow and edit views once per holder so that every bind reuses them.
     */
    class RoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagView = itemView.findViewById<RoundTextView>(R.id.tag)
        val arrowIndicator = itemView.findViewById<TriangleView>(R.id.arrow_indicator)
        val editIcon = itemView.findViewById<View>(R.id.iv_edit_role)
    }

    /**
     * Receives the newly selected role with the current edit mode, or null after a removal.
     */
    interface SelectChangeListener {
        fun onSelectChanged(role: Role?, editMode: Boolean)
    }
}
