/*
 * Shows ambiances in a grid list and fades the background image's contrast as the list scrolls.
 * Taps on an item either expand the player or play that ambiance, and a long-press style menu
 * edits or deletes it, all by sending events through the activity-scoped MainViewModel. The scroll
 * state and background intensity are saved into MainViewModel in onPause and read back when the
 * view is rebuilt, so they survive recreation. When the playing ambiance changes, the old and new
 * rows are redrawn by locating them in the adapter's current list.
 */
package com.dorvaria.sleepsounds.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupMenu
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.WhiteNoiseApp
import com.dorvaria.sleepsounds.billing.SubscriptionViewModel
import com.dorvaria.sleepsounds.common.dp2px
import com.dorvaria.sleepsounds.common.logDebug
import com.dorvaria.sleepsounds.common.setDrawableWithGlide
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.remoteconfig.RemoteConfigProvider
import com.dorvaria.sleepsounds.ui.main.MainViewModel
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment() {

    private lateinit var bgView: ImageFilterView
    private val homeViewModel: HomeViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val subscriptionViewModel: SubscriptionViewModel by activityViewModels()
    private val remoteConfigProvider = RemoteConfigProvider.getInstance()

    /**
     * Looks the RecyclerView up again on every access through requireView, so it throws if used
     * while the fragment has no view.
     */
    private val mAdapter: HomeAdapter? get() = requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).adapter as HomeAdapter?
    private val mLayoutManager: RecyclerView.LayoutManager? get() = requireView().findViewById<RecyclerView>(R.id.homeRecyclerView)?.layoutManager

    /**
     * Filled from remote config in onCreate, which runs before onViewCreated builds the grid with
     * it.
     */
    private var spanCount: Int = -1
    private lateinit var clickEvent: SingleLiveEvent<HomeAdapter.Events>

    /**
     * Background intensity is stored as the image view's contrast; bgView is only assigned in
     * onCreateView, so reading or writing this earlier throws.
     */
    private var backgroundIntensity: Float
        get() = bgView.contrast
        set(value) {
            bgView.contrast = value
        }

    private var maxAlpha = 0f
    private var minAlpha = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spanCount = remoteConfigProvider.data.appStyleConfig.homeSpanCount
        maxAlpha = remoteConfigProvider.data.appStyleConfig.homeBgMaxAlpha
        minAlpha = remoteConfigProvider.data.appStyleConfig.homeBgMinAlpha
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
            return inflater.inflate(R.layout.fragment_home_no_motion, container, false).apply {
                bgView = findViewById(R.id.homeBackgroundView)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bgView.setDrawableWithGlide(R.drawable.bg_new)
        // Restores the value that onPause stored, so recreation keeps the faded look instead of
        // jumping back.
        backgroundIntensity = mainViewModel.ambianceBackgroundAlpha


        requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).apply {
            setHasFixedSize(true)
            // Stays 0 until the posted block below runs; the scroll listener reads the captured
            // variable, so it picks up the later value.
            var negativePadding = 0
            0.dp2px(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Maps scroll offset to a fading value, for example with height 2000 and
                    // negativePadding 1075 the divisor is (2000 - 1075) - 500 = 425, so offset 0
                    // gives 1 and offset 212 gives about 0.5; before the post runs the divisor is
                    // height - height/4.
                    var alpha = 1 - (computeVerticalScrollOffset() / ((height - negativePadding) - height / 4).toFloat())

                    // An empty list keeps the background at full intensity and skips the clamping
                    // below.
                    val shouldHaveFullAlpha = mAdapter?.currentList?.isEmpty() == true

                    // The max bound is tested first, so if minAlpha exceeded maxAlpha every large
                    // value would end at maxAlpha.
                    alpha = when {
                        shouldHaveFullAlpha -> 1f
                        alpha > maxAlpha -> maxAlpha
                        alpha < minAlpha -> minAlpha
                        else -> alpha
                    }
                    backgroundIntensity = alpha
                }
            })
            post {
                // height of RV is correctly calculated at this point
                negativePadding = height / 2 + 25.dp2px(context)
                // Top padding becomes height/2 - 25dp, which pushes the first rows down to about
                // the middle of the screen.
                setPadding(paddingLeft, height - negativePadding, paddingRight, paddingBottom)
            }

            val manager = GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false)
            // Section headers span every column so each starts a new row, and all other items take
            // one cell.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (mAdapter?.currentList?.get(position) is HomeAdapter.Content.SectionHeader) {
                        manager.spanCount
                    } else {
                        1
                    }
                }
            }
            layoutManager = manager
            // Created here before the adapter gets it and before it is observed further down,
            // since the lateinit property must be set by then.
            clickEvent = SingleLiveEvent()
            adapter = HomeAdapter(clickEvent)
        }

        // Null emissions are ignored, and the work is posted so it runs after the RecyclerView has
        // been laid out.
        homeViewModel.ambiances.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).post {

                // The entrance animation runs only when there is no saved scroll state and nothing
                // is shown yet; otherwise the list is swapped in silently.
                if (mainViewModel.ambianceRecyclerState == null && mAdapter?.currentList?.isEmpty() == true) {
                    //this is first launch of app, show anim
                    requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).apply {
                        layoutAnimation = AnimationUtils.loadLayoutAnimation(this@HomeFragment.context, R.anim.home_recycler_entrance)
                        requireView().findViewById<RecyclerView>(R.id.homeRecyclerView).scheduleLayoutAnimation()
                    }
                    mAdapter?.submitList(it)
                } else {
                    //this is app recreation, do not show anim
                    mAdapter?.submitList(it)
                }

                // The saved layout state is applied after submitting the list so the previous
                // scroll position comes back.
                mainViewModel.ambianceRecyclerState?.also { state ->
                    mLayoutManager?.onRestoreInstanceState(state)
                }
            }
        }
        clickEvent.observe(viewLifecycleOwner) {
            when (it) {
                is HomeAdapter.Events.ShowContextualMenu -> {
                    // The scroll position is saved before the menu opens, because delete or edit
                    // can reload the list.
                    mainViewModel.ambianceRecyclerState = mLayoutManager?.onSaveInstanceState()
                    PopupMenu(requireContext(), it.anchorView).apply {
                        inflate(R.menu.ambiance_context_menu)
                        setOnMenuItemClickListener { menuItem ->
                            when (menuItem.itemId) {
                                R.id.ambiance_delete -> {
                                    mainViewModel.deleteAmbiance(it.ambiance)
                                    // After deleting, playback is told to stop if this ambiance is
                                    // the one playing.
                                    mainViewModel.submitEvent(MainViewModel.Events.StopIfPlaying(it.ambiance.id))
                                    true
                                }
                                R.id.ambiance_edit -> {
                                    SaveOperationsActivity.startActivity(requireActivity(), it.ambiance, SaveOperationsActivity.ACTION_EDIT)
                                    true
                                }
                                else -> false
                            }
                        }
                        show()
                    }
                }
                is HomeAdapter.Events.OpenAmbiance -> {
                    logDebug(this, subscriptionViewModel.accountType.value?.javaClass?.simpleName ?: "", "subscription")

                    // The application holds the currently loaded ambiance; the cast fails if the
                    // context is null or the app class differs.
                    val globalAmbiance = (context?.applicationContext as WhiteNoiseApp).ambiance
                    if (Ambiance.areAmbiancesTheSame(globalAmbiance, it.ambiance)) {
                        // The same ambiance with unchanged sessions only expands the player, while
                        // changed sessions replay it so the new mix is heard.
                        if (globalAmbiance?.soundTrackSessions == it.ambiance.soundTrackSessions) {
                            mainViewModel.submitEvent(MainViewModel.Events.ExpandPlayer)
                        } else {
                            mainViewModel.submitEvent(MainViewModel.Events.PlayAmbiance(it.ambiance))
                        }
                    } else {
                        mainViewModel.submitEvent(MainViewModel.Events.PlayAmbiance(it.ambiance))
                    }
                }
            }
        }

        // Any refresh signal from the activity reloads the ambiance list.
        mainViewModel.refreshContent.observe(viewLifecycleOwner) {
            homeViewModel.refreshAmbiances()
        }

        //TODO since we pass 2 objs in event live data use some new class for observable
        mainViewModel.onChangePlayingAmbiance.observe(viewLifecycleOwner) { (old, new) ->

            if (Ambiance.areAmbiancesTheSame(new, old)) return@observe

            // Runs in the view's lifecycle scope so it is cancelled when the view is destroyed;
            // the old row is redrawn with payload false and the new one with payload true.
            viewLifecycleOwner.lifecycleScope.launch {
                old?.also { ambiance -> ambiancePositionInAdapter(ambiance)?.also { mAdapter?.notifyItemChanged(it, false) } }
                new ?: return@launch
                new.also { ambiance -> ambiancePositionInAdapter(ambiance)?.also { mAdapter?.notifyItemChanged(it, true) } }
            }
        }
    }

    /**
     * Saving here lets the rebuilt view restore its scroll position and background intensity.
     */
    override fun onPause() {
        super.onPause()

        mainViewModel.ambianceRecyclerState = mLayoutManager?.onSaveInstanceState()
        mainViewModel.ambianceBackgroundAlpha = backgroundIntensity
    }

    /**
     * Searches the current list off the main thread; the list is read before leaving it, since
     * the view is only safe to touch there. Returns the index of the first matching ambiance, or
     * null if there is no match or no adapter.
     */
    private suspend fun ambiancePositionInAdapter(ambiance: Ambiance): Int? {
        val list = mAdapter?.currentList
        return withContext(Dispatchers.Default) {
            // The scan is linear and stops at the first matching ambiance, skipping headers and
            // other content types.
            list?.forEachIndexed { index, content ->
                if (content is HomeAdapter.Content.Ambiance) {
                    if (Ambiance.areAmbiancesTheSame(content.ambiance, ambiance)) {
                        return@withContext index
                    }
                }
            }
            return@withContext null
        }
    }
}
