/*
 * Base class for fragments hosted in a BaseActivity. It builds a ViewModel from the subclass's
 * type argument and shows that ViewModel's loading and toast events. Once the view exists it runs
 * the subclass hooks initUi, initLiveData, initListener and initData, in that order. It also
 * tracks visibility so that a lazy load happens once per view. onAttach caches the host activity
 * and its title views, and the title and status-bar helpers forward to that host, doing nothing
 * when the host is not a BaseActivity.
 */
package com.velrivik.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast

import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : BaseViewModel> : Fragment(), View.OnClickListener {
    @JvmField
    protected var rootView: View? = null
    /**
     * Stays true until lazyLoad() runs. setUserVisibleHint and onHiddenChanged call lazyLoad()
     * only while it is true, and onDestroyView sets it back to true so a recreated view loads
     * again.
     */
    var lazyLoad = true

    /**
     * Set true by onStart, onResume, a visible hint or an unhide, and false by onPause, onStop, a
     * hidden hint or a hide; whichever call came last decides the value.
     */
    var isVisibleToUser: Boolean = false
        private set

    var mActivity: BaseActivity<*>? = null

    @JvmField
    protected var titleBar: ConstraintLayout? = null

    @JvmField
    protected var titleLeft: TextView? = null

    lateinit var vm: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVM()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When layoutId is 0 or less, the plain Fragment default gives no view, and onViewCreated
        // is then never called.
        return if (layoutId > 0) {
            rootView = inflater.inflate(layoutId, null)
            rootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These are read again here as well as in onAttach, because the hooks below may use them.
        // initData runs last so that the results it triggers reach observers that initLiveData has
        // already registered.
        titleBar = mActivity?.layoutTitle
        titleLeft = mActivity?.titleBar?.tv_left
        initUi()
        initLiveData()
        initListener()
        initData()
    }

    // Resolves the ViewModel class from the subclass's generic type argument
    @Suppress("UNCHECKED_CAST")
    private fun initVM() {
        // The cast needs the concrete class to extend BaseFragment directly with a real type, as
        // in BaseFragment<XViewModel>. For a deeper subclass the superclass is not parameterized
        // and the cast throws.
        val type = javaClass.genericSuperclass as ParameterizedType
        val tp = type.actualTypeArguments[0]
        val tclass = tp as Class<VM>
        vm = ViewModelProviders.of(this).get(tclass)
        // These observers are tied to the fragment's lifecycle. A null value and a false value
        // both close the loading dialog.
        vm.loadingShow.observe(this, Observer { b ->
            if (b != null && b) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        vm.toastShow.observe(this, Observer {
            playToast(it)
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so mActivity is set before any view or title helper needs
        // it. A host that is not a BaseActivity leaves it null.
        if (context is BaseActivity<*>) {
            this.mActivity = context
            titleBar = context.layoutTitle
            titleLeft = mActivity?.titleBar?.tv_left
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onStart() {
        super.onStart()
        isVisibleToUser = true
    }

    override fun onStop() {
        super.onStop()
        isVisibleToUser = false
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lazyLoad = true

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Example: a pager page turns visible while lazyLoad is true, so lazyLoad() runs and
        // clears the flag. Later visible hints skip it until onDestroyView resets the flag.
        if (isAdded && isVisibleToUser && lazyLoad) {
            lazyLoad()
        }
        Log.i("visible", "${javaClass.simpleName}" + "--setUserVisibleHint:" + isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.isVisibleToUser = !hidden
        if (isAdded && isVisibleToUser && lazyLoad) {
            lazyLoad()
        }
        Log.i("visible", "${javaClass.simpleName}" + "--onHiddenChanged:" + hidden)
    }

    fun onTitleClick(viewTitle: View): Boolean {
        return false
    }

    fun onTitleLeftClick(viewTitle: View): Boolean {
        return false
    }


    /**
     * Puts the listener on the first right view of the host's title bar and always returns false.
     */
    fun onTitleRight1Click(listener: View.OnClickListener): Boolean {
        mActivity?.mTitleBar?.tv_right1?.setOnClickListener(listener)
        return false
    }


    fun onTitleRight2Click(listener: View.OnClickListener): Boolean {
        mActivity?.mTitleBar?.tv_right2?.setOnClickListener(listener)
        return false
    }

    fun setStatusBarBg(@ColorInt colorInt: Int) {
        mActivity?.setStatusBarBg(colorInt)
    }

    fun setTitleBarBg(@ColorInt colorInt: Int) {
        mActivity?.setTitleBarBg(colorInt)
    }


    protected fun setTitleCenter(title: String) {
        mActivity?.mTitleBar?.setTitleText(title)
    }

    protected fun setTitleLeft(title: String) {
        mActivity?.mTitleBar?.setLeftText(title)
    }

    protected fun setTitleRight1(title: String) {
        mActivity?.mTitleBar?.setRight1Text(title)
    }

    protected fun setTitleRight2(title: String) {
        mActivity?.mTitleBar?.setRight2Text(title)
    }

    protected fun setLeftDrawable(@DrawableRes drawable: Int) {
        mActivity?.mTitleBar?.setLeftDrawable(drawable)
    }

    protected fun setRight1Drawable(@DrawableRes drawable: Int) {
        mActivity?.mTitleBar?.setRight1Drawable(drawable)
    }

    protected fun setRight2Drawable(@DrawableRes drawable: Int) {
        mActivity?.mTitleBar?.setRight2Drawable(drawable)
    }

    override fun onClick(view: View) {

    }

    fun playToast(msg: String?) {
        SingleToast.show(context, msg)
    }

    fun playToast(msgRes: Int) {
        SingleToast.show(context, getString(msgRes))
    }

    fun showLoading() {
        DialogUtil.showLoading(context, "")
    }

    fun showLoadingCancelable() {
        DialogUtil.showLoading(context, "", true)
    }

    fun dismissLoading() {
        DialogUtil.dismissLoading()
    }


    fun lazyLoad() {
        lazyLoad = false
    }

    protected abstract val layoutId: Int

    protected abstract fun initUi()

    protected abstract fun initLiveData()

    protected abstract fun initListener()

    protected abstract fun initData()

}
