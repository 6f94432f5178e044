/*
 * Searches places as the user types and returns the chosen place to the caller. Each change to the
 * search field either asks the view model to search or, when the field is blank, clears the list.
 * Results from searchLiveData replace the contents of listData, which the adapter displays.
 * Tapping a row puts that PoiItem in the result under "search", sets RESULT_OK and closes the
 * screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.velrivik.base.BaseActivity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.LocationSearchAdapter
import com.velrivik.tsmart.user.vm.family.LocationSearchActivityVM

class LocationSearchActivity : BaseActivity<LocationSearchActivityVM>() {


    private lateinit var mLocationSearchAdapter: LocationSearchAdapter
    /**
     * The adapter displays this same list, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private val listData = ArrayList<PoiItem>()
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_location_search
    }

    override fun initData() {

    }

    override fun initUi() {
        // Hides the base title bar; this layout uses its own image_back button.
        layoutTitle?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_search).layoutManager =
            LinearLayoutManager(this)
        mLocationSearchAdapter = LocationSearchAdapter(this, listData)
        findViewById<RecyclerView>(R.id.rv_search).adapter = mLocationSearchAdapter

        //搜索框获取焦点
        findViewById<AppCompatEditText>(R.id.et_search).requestFocus()

    }

    override fun initLiveData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        //监听搜索框
        findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val trim =
                    findViewById<AppCompatEditText>(R.id.et_search).text.toString().trim()
                // Every edit that leaves non-blank text starts a search with the trimmed text.
                if (!TextUtils.isEmpty(trim)) {
                    vm.search(this@LocationSearchActivity, trim)
                } else {
                    //清空数据
                    listData.clear()
                    mLocationSearchAdapter.notifyDataSetChanged()

                }

            }
        })

        mLocationSearchAdapter.setOnRvItemClickListener { itemView, position ->
            val intent = Intent()
            // The position indexes listData, the list the adapter shows.
            intent.putExtra("search", listData[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        vm.searchLiveData.observe(this) {
            // A null result leaves the current list unchanged.
            if (it != null) {
                listData.clear()
                listData.addAll(it)
                mLocationSearchAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.image_back -> finish()
        }
    }

}
