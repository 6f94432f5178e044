package com.velrivik.devicelist.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity

/**
 * One page per room of the home screen. Both lists are owned by the caller, which changes them in
 * place and then calls notifyDataSetChanged; page i shows fragments[i] under rooms[i]'s name.
 */
class TabFragmentAdapter(
    private val fragments: List<Fragment>,
    private val rooms: List<FamilyRoomEntity>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? =
        if (position < rooms.size) rooms[position].roomName else null

    // The fragments are rebuilt on every room list change, so no old page may be kept.
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
