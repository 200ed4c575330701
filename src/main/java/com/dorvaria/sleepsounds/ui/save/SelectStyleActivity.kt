/*
 * Shows the available ambiance styles in a two-column grid and handles a tapped style according to
 * the launching intent's action: it either returns the style to the caller as a result or opens it
 * in the style editor. Taps reach the activity through a SingleLiveEvent given to the adapter,
 * while the loading state and style list come from SaveOperationsViewModel.
 */
package com.dorvaria.sleepsounds.ui.save

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrodex.common_ktx.lifecycle.SingleLiveEvent
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.ui.style.StyleEditorActivity
import java.io.Serializable
import com.dorvaria.sleepsounds.common.RC_STYLE_SELECTION

class SelectStyleActivity : AppCompatActivity() {

    private val viewModel by viewModels<SaveOperationsViewModel>()

    /**
     * Looks up the recycler and casts its adapter on each access, so it is usable only after
     * onCreate has installed the SelectStyleAdapter.
     */
    private val mAdapter get() = findViewById<RecyclerView>(R.id.styleSelectionRecycler).adapter as SelectStyleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_style)

        findViewById<RecyclerView>(R.id.styleSelectionRecycler).layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

        // Observed with the activity as lifecycle owner, so taps are handled only while the
        // activity is at least started.
        val clickListener = SingleLiveEvent<AmbianceStyle>().apply {
            observe(this@SelectStyleActivity) {
                // Any other action, including none, leaves taps with no effect.
                when (intent.action) {
                    ACTION_SAVE_AMBIANCE -> {
                        // The caller reads the chosen style from the result under
                        // KEY_AMBIANCE_STYLE, and finishing right after setResult delivers it.
                        Intent().also { result ->
                            result.putExtra(KEY_AMBIANCE_STYLE, it as Serializable)
                            setResult(Activity.RESULT_OK, result)
                            finish()
                        }
                    }
                    // This activity stays open behind the editor.
                    ACTION_EDIT_STYLE -> StyleEditorActivity.startActivity(
                        this@SelectStyleActivity, it
                    )
                }
            }
        }

        findViewById<RecyclerView>(R.id.styleSelectionRecycler).adapter =
            SelectStyleAdapter(clickListener)

        // ContentLoadingProgressBar can delay showing and hold a minimum display time, so quick
        // loads may never appear.
        viewModel.isLoading.observe(this) {
            if (it) {
                findViewById<ContentLoadingProgressBar>(R.id.styleSelectProgressBar).show()
            } else findViewById<ContentLoadingProgressBar>(R.id.styleSelectProgressBar).hide()
        }

        viewModel.stylesLiveData.observe(this) {
            mAdapter.submitList(it)
        }
    }

    companion object {

        const val KEY_AMBIANCE_STYLE = "ambiance_style"

        const val ACTION_SAVE_AMBIANCE = "save_ambiance"

        const val ACTION_EDIT_STYLE = "edit_style"

        /**
         * The action must be ACTION_SAVE_AMBIANCE or ACTION_EDIT_STYLE for clicks to do anything;
         * results come back under RC_STYLE_SELECTION.
         */
        fun startActivity(activity: Activity, action: String) {
            activity.startActivityForResult(
                Intent(activity, SelectStyleActivity::class.java).apply { this.action = action },
                RC_STYLE_SELECTION
            )
        }
    }
}
