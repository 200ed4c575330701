/*
 * Lets the user tune the contrast, brightness and saturation of an ambiance style's background
 * image with three seek bars, then save the result. The companion's startActivity puts the style
 * into the intent, and onCreate reads it into mStyle. Each seek bar's listener updates its value
 * label, the ImageFilterView and the matching field of mStyle.filter. Each listener is attached
 * before the bar's starting progress is set. The save button sends whatever mStyle holds at that
 * moment to the network source.
 */
package com.dorvaria.sleepsounds.ui.style

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.WhiteNoiseApp
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.mappers.toAmbianceStyleDM
import com.dorvaria.sleepsounds.ui.common.loadFromReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.launch

class StyleEditorActivity : AppCompatActivity() {

    /**
     * Working copy that the listeners change in place; it is set in onCreate before any listener
     * or the save button can use it.
     */
    private lateinit var mStyle: AmbianceStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style_editor)

        // Throws if the intent has no extras, and the cast fails if the value under the key is not
        // an AmbianceStyle.
        mStyle = intent.extras!!.getSerializable(KEY_EXTRA_STYLE) as AmbianceStyle

        val backgroundImage = findViewById<ImageFilterView>(R.id.filterImage)

        backgroundImage.loadFromReference(mStyle.picture.background, isFitCenter = true)

        val contrastView = findViewById<View>(R.id.contrast)
        contrastView.findViewById<TextView>(R.id.title).text = "Contrast"
        // Attached before the progress is set below, so the initial assignment runs this listener
        // and fills the label and image. That only happens when the value differs from the bar's
        // current progress.
        contrastView.findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                val filterValue = value.toFilterValue()
                contrastView.findViewById<TextView>(R.id.value).text = filterValue.toString()
                findViewById<ImageFilterView>(R.id.filterImage).setContrast(filterValue)
                // Stores the rounded factor, so a saved style keeps only two decimals.
                mStyle.filter.contrast = filterValue
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Converts the factor to progress by truncation: a contrast of 0.337 becomes 33, which the
        // listener writes back as 0.33.
        contrastView.findViewById<AppCompatSeekBar>(R.id.seekBar).progress = (mStyle.filter.contrast * 100).toInt()

        val brightnessView = findViewById<View>(R.id.brightness)
        brightnessView.findViewById<TextView>(R.id.title).text = "Brightness"
        brightnessView.findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                val filterValue = value.toFilterValue()
                brightnessView.findViewById<TextView>(R.id.value).text = filterValue.toString()
                findViewById<ImageFilterView>(R.id.filterImage).setBrightness(filterValue)
                mStyle.filter.brightness = filterValue
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Same round trip as contrast: a brightness of 1.25 gives progress 125 and back 1.25.
        brightnessView.findViewById<AppCompatSeekBar>(R.id.seekBar).progress = (mStyle.filter.brightness * 100).toInt()

        val saturationView = findViewById<View>(R.id.saturation)
        saturationView.findViewById<TextView>(R.id.title).text = "Saturation"
        saturationView.findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                val filterValue = value.toFilterValue()
                saturationView.findViewById<TextView>(R.id.value).text = filterValue.toString()
                findViewById<ImageFilterView>(R.id.filterImage).setSaturation(filterValue)
                mStyle.filter.saturation = filterValue
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // A saturation of 0 gives progress 0, which fires no change if the bar already sits at 0.
        saturationView.findViewById<AppCompatSeekBar>(R.id.seekBar).progress = (mStyle.filter.saturation * 100).toInt()


        findViewById<MaterialButton>(R.id.saveButton).setOnClickListener {
            // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed. The
            // toast appears only after saveStyle returns without throwing.
            lifecycleScope.launch {
                (application as WhiteNoiseApp).networkSource.saveStyle(mStyle.toAmbianceStyleDM())
                Toast.makeText(this@StyleEditorActivity, "Style saved successfully", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Turns seek bar progress into a filter factor rounded to two decimals
    fun Int.toFilterValue(): Float {
        // US symbols force '.' as the decimal separator, which toFloat parses; a comma-decimal
        // locale would yield text it rejects.
        val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // For example, 57 gives 0.57, 5 gives "0.05", and 100 formats as "1" and becomes 1.0.
        return decimalFormat.format(this/100f).toFloat()
    }

    companion object {
        private const val KEY_EXTRA_STYLE = "ambiance_style"

        /**
         * Uses the same key that onCreate reads, storing the style as a Serializable extra.
         */
        fun startActivity(activity: Activity, style: AmbianceStyle) {
            val intent = Intent(activity, StyleEditorActivity::class.java)
            intent.putExtra(KEY_EXTRA_STYLE, style)
            activity.startActivity(intent)
        }
    }
}
