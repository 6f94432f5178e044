/*
 * Base screen for the app's activities. onCreate sets a shared shell layout (status-bar spacer,
 * title bar, top progress bar and center frame) and puts the subclass layout into the center
 * frame. It then sizes the spacer to the status bar, creates the view model, and calls initUi,
 * initData and initLiveData in that order. The view model's loading flag opens and closes a
 * loading dialog, and its two toast LiveData show toasts through SingleToast. Permission results
 * go to a PermissionsManager, and onDestroy removes the forever-observers, the handler's pending
 * work and the ActivityManager registration.
 */
package com.velrivik.base

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.PermissionsManager
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.utils.StatusNavigationBarUtils
import com.velrivik.tsmart.utils.AppLanguageUtils
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), View.OnClickListener, PermissionsManager.RequestPermissionCallBack {


    lateinit var vm: VM

    lateinit var mTitleBar: BaseActivityTitleHandle

    /**
     * Builds the handle on first read only if onCreate has not yet assigned mTitleBar; after that
     * it returns the same instance.
     */
    val titleBar: BaseActivityTitleHandle
        get() {
            if (!this::mTitleBar.isInitialized) {
                mTitleBar = BaseActivityTitleHandle(
                    this,
                    findViewById(R.id.tv_left),
                    findViewById(R.id.tv_title),
                    findViewById(R.id.tv_right1),
                    findViewById(R.id.tv_right2)
                )

            }
            return mTitleBar
        }

    @JvmField
    var mProgressBarTop: ProgressBar? = null
    @JvmField
    var layoutBase: ConstraintLayout? = null
    @JvmField
    var layoutStatusBar: View? = null
    @JvmField
    var layoutCenter: FrameLayout? = null
    @JvmField
    var layoutTitle: ConstraintLayout? = null

    /**
     * Pixel height of the status bar as measured by setStatusBar; it stays 44 if neither lookup
     * there succeeds.
     */
    @JvmField
    var statusBarHeight = 44
    /**
     * Main-thread handler for subclasses; everything still queued on it is dropped in onDestroy.
     */
    @JvmField
    var mHandler: Handler = Handler()
    protected var permissionsManager: PermissionsManager? = null

    @LayoutRes
    protected abstract fun getCenterLayoutId(): Int

    protected abstract fun initUi()


    protected abstract fun initData()

    protected abstract fun initLiveData()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so it takes effect ahead of any view
        // inflation.
        AppLanguageUtils.changeAppLanguage(this)
        super.onCreate(savedInstanceState)
        // The shell must be set first: setCenterView, setStatusBar and the findViewById calls
        // below all look up ids inside it.
        setContentView(R.layout.activity_base)
        ActivityManager.getManager().addActivity(this)
        permissionsManager = PermissionsManager(this)
        setCenterView()
        setStatusBar()
        StatusNavigationBarUtils.setLightStatusBar(this, false)
        setNavigationBarColor(R.color.color_page_bg)
        // The view model exists before the three init hooks run, so subclasses can use vm in all
        // of them.
        initVM()

        // Replaces any handle the titleBar getter built earlier with one over the same four views.
        mTitleBar = BaseActivityTitleHandle(
            this,
            findViewById(R.id.tv_left),
            findViewById(R.id.tv_title),
            findViewById(R.id.tv_right1),
            findViewById(R.id.tv_right2)
        )
        mProgressBarTop = findViewById(R.id.progress_bar_top)
        layoutBase = findViewById(R.id.layout_base)
        layoutStatusBar = findViewById(R.id.view_top)
        layoutCenter = findViewById(R.id.layout_center)
        layoutTitle = findViewById(R.id.title_bar)
        // Subclass hooks run last, after the shell views are cached in the fields above.
        initUi()
        initData()
        initLiveData()
    }

    fun setNavigationBarColor(colorRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, colorRes)
        }
    }

    /**
     * Returns null instead of throwing when creating the typeface fails, after printing the stack
     * trace.
     */
    fun loadFontFromAssets(context: Context, fontFileName: String?): Typeface? {
        // 从 assets 加载字体文件
        return try {
            Typeface.createFromAsset(context.assets, fontFileName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These observers were added with observeForever, which is not tied to this lifecycle, so
        // they must be removed here or the view model would keep calling into a destroyed
        // activity.
        vm.toastShow.removeObserver(toastObserve)
        vm.toastShowRes.removeObserver(toastObserveRes)
        // A null token removes every pending callback and message.
        mHandler.removeCallbacksAndMessages(null)
        ActivityManager.getManager().removeActivity(this)
    }


    private fun initVM() {
        // Reads the first type argument of the direct superclass: class FooActivity :
        // BaseActivity<FooViewModel>() gets a FooViewModel scoped to this activity. A subclass
        // that is itself generic, or that does not pass a concrete VM directly, fails the
        // ParameterizedType or Class cast here.
        vm = ViewModelProviders.of(this)[(javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<ViewModel>] as VM
        // Lifecycle-bound, so no manual removal is needed; null and false both close the loading
        // dialog.
        vm.loadingShow.observe(this, {
            if (it != null && it) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        vm.toastShow.observeForever(toastObserve)
        vm.toastShowRes.observeForever(toastObserveRes)
    }

    protected fun hintViewTop() {
        val layoutParams = layoutStatusBar?.layoutParams
        layoutParams?.height = 1
        layoutStatusBar?.layoutParams = layoutParams
        setStatusBarBg(R.color.black)
        setTitleBarVisibility(View.GONE)
        StatusNavigationBarUtils.setLightStatusBar(this, false)
    }

    /**
     * setStatusBar runs after the height is set to 1, so when one of its lookups succeeds the
     * spacer is resized to the real status-bar height again.
     */
    protected fun showViewTop() {
        val layoutParams = layoutStatusBar?.layoutParams
        layoutParams?.height = 1
        layoutStatusBar?.layoutParams = layoutParams
        setStatusBar()
        setTitleBarVisibility(View.VISIBLE)
        StatusNavigationBarUtils.setLightStatusBar(this, false)
    }

    protected fun fullScreenMode() {
        // Hides the status bar and, on API 28 and above, lets the window draw into the display
        // cutout along the short edges.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        displayCutoutMode()
    }


    @TargetApi(28)
    private fun displayCutoutMode() {
        // The annotation does not guard the call; this runtime check keeps older devices from
        // touching layoutInDisplayCutoutMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    private fun setCenterView() {
        // An id of 0 or below means no center layout; the user sees a toast and the frame stays
        // empty.
        if (getCenterLayoutId() > 0) {
            // Inflated without a parent, so the root's own layout params are dropped and
            // MATCH_PARENT params are supplied when adding it.
            val view = layoutInflater.inflate(getCenterLayoutId(), null)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            findViewById<FrameLayout>(R.id.layout_center).addView(view, params)

        } else {
            playToast("getLayoutId返回的布局不存在")
        }
    }

    /**
     * Empty permission hooks; subclasses override the ones they need.
     */
    override fun onPermissionsSuccess(requestCode: Int) {

    }

    override fun onPermissionsFailure(requestCode: Int) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every result to the manager created in onCreate; it is null only before
        // onCreate reaches that point.
        permissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    private val toastObserve = Observer<String> { playToast(it) }
    /**
     * A null resource id is ignored; otherwise the id is resolved to text before showing.
     */
    private val toastObserveRes =
        Observer<Int> { integer -> if (integer != null) playToast(getString(integer)) }


    fun playToast(msg: String?) {
        SingleToast.show(applicationContext, msg)

    }

    fun playToast(msgRes: Int) {
        playToast(getString(msgRes))
    }


    fun showLoading() {
        DialogUtil.showLoading(this, "", true)
    }

    fun showLoading(msg: String) {
        DialogUtil.showLoading(this, msg, true)
    }

    fun showLoadingCancelable() {
        DialogUtil.showLoading(this, "", true)
    }


    fun dismissLoading() {
        DialogUtil.dismissLoading()
    }


    fun setStatusBarBg(@ColorRes colorRes: Int) {
        // A value of 0 clears the background, which setStatusBar relies on at its start.
        findViewById<View>(R.id.view_top).setBackgroundResource(colorRes)
    }

    fun setTitleBarBg(@ColorRes colorRes: Int) {
        layoutTitle?.setBackgroundResource(colorRes)
    }

    fun setTitleBarVisibility(visible: Int) {
        layoutTitle?.visibility = visible
    }

    fun setSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.tv_sub_title).text = subTitle
        // An empty subtitle hides the view rather than leaving a blank line.
        findViewById<TextView>(R.id.tv_sub_title).visibility =
            if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE
    }

    fun hideSoftInput(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the given view, so any view attached to this window works.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Empty click handler; handling is left to subclass overrides.
     */
    override fun onClick(v: View) {

    }

    private fun setStatusBar() {
        setStatusBarBg(0)
        try {
            // First attempt: read the framework's internal dimen id for status_bar_height through
            // reflection and resolve it to pixels.
            val c = Class.forName("com.android.internal.R\$dimen")
            val `object` = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = field[`object`].toString().toInt()
            val statusBarHeight = resources.getDimensionPixelSize(x)
            val layoutParams = findViewById<View>(R.id.view_top).layoutParams
            layoutParams.height = statusBarHeight
            // The local value shadows the field, hence the explicit this.
            this.statusBarHeight = statusBarHeight
            findViewById<View>(R.id.view_top).layoutParams = layoutParams
            // Translucent status lets content draw under the status bar, where the resized spacer
            // sits.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } catch (e: Exception) {
            try {
                // Second attempt: look up the system resource by name.
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                val statusBarHeight = resources.getDimensionPixelSize(resourceId)
                val layoutParams = findViewById<View>(R.id.view_top).layoutParams
                layoutParams.height = statusBarHeight
                this.statusBarHeight = statusBarHeight
                findViewById<View>(R.id.view_top).layoutParams = layoutParams
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            } catch (ex: Exception) {
                // If both lookups fail, the spacer keeps its layout height and only the
                // translucent flag is applied, through the attributes directly.
                val attributes = window.attributes
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.attributes = attributes
            }

        }

    }

    fun onLeftClick(v: View) {
        // Delegates to onBackPressed; the view argument is not used.
        onBackPressed()
    }

}
