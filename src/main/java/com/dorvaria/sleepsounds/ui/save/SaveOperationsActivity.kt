/*
 * Lets the user name an Ambiance passed in by the launching intent, pick a style for it, and
 * return the edited Ambiance to the caller as an activity result. onCreate reads the action code,
 * sets the title, the style picker and the ids for that action, and wires up the name watcher and
 * the save and discard buttons. Name validity is a three-state flag updated on every text change.
 * Style validity comes either from the action or from a style returned to onActivityResult. Save
 * finishes with RESULT_OK only when both hold, and the result uses the same keys as the launch
 * intent.
 */
package com.dorvaria.sleepsounds.ui.save

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.common.getColorFromAttribute
import com.dorvaria.sleepsounds.common.isAlphabetAndNumbersOnly
import com.dorvaria.sleepsounds.common.RC_PLAYER_OPERATIONS
import com.dorvaria.sleepsounds.common.RC_STYLE_SELECTION
import com.dorvaria.sleepsounds.domain.Ambiance
import com.dorvaria.sleepsounds.domain.AmbianceStyle
import com.dorvaria.sleepsounds.ui.common.loadFromReference

class SaveOperationsActivity : AppCompatActivity() {

    /**
     * Holds one of the ACTION_ constants once onCreate reads it; -1 matches none of them.
     */
    private var action: Int = -1
    /**
     * null means the name has not been checked yet, so the save button validates the current text
     * before deciding.
     */
    private var validName: Boolean? = null
    /**
     * Becomes true when the action presets a style (save-to-new, clone, edit) or when the style
     * picker returns one.
     */
    private var validStyle = false
    private lateinit var ambiance: Ambiance

    /**
     * These getters call findViewById on every access instead of caching the view, so they only
     * work after setContentView.
     */
    private val titleTextView get() = findViewById<TextView>(R.id.titleTextView)
    private val schemeChoiceButton get() = findViewById<View>(R.id.schemeChoiceButton)
    private val schemeChoiceView get() = findViewById<ShapeableImageView>(R.id.schemeChoiceView)
    private val nameTextField get() = findViewById<TextInputLayout>(R.id.nameTextField)
    private val categoryTextField get() = findViewById<TextInputLayout>(R.id.categoryTextField)
    private val saveButton get() = findViewById<View>(R.id.saveButton)
    private val discardButton get() = findViewById<View>(R.id.discardButton)
    private val styleSelectText get() = findViewById<TextView>(R.id.styleSelectText)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_operations)
        // The !! and the cast throw if the extras are absent or the value is not an Ambiance; the
        // companion's startActivity always supplies both.
        ambiance = intent.extras!!.getSerializable(KEY_AMBIANCE) as Ambiance
        // Every result of this screen is a user mix, whatever category the incoming ambiance had;
        // the admin action takes the category typed in its field on save.
        ambiance.userGenerated = true
        ambiance.categoryName = getString(R.string.user_category_name)
        // Bundle.getInt returns 0 for a missing key, which is ACTION_SAVE_SESSION.
        action = intent.extras!!.getInt(KEY_ACTION)

        // Save-session and admin-add preset no style, so validStyle stays false and the picker
        // button stays visible. Every branch except ACTION_EDIT resets id to 0 and remoteId to
        // null so the result is a new entry. Edit keeps both and prefills the current name. A
        // value outside 0..4 matches no branch.
        when (action) {
            ACTION_SAVE_SESSION -> {
                titleTextView.text = "Save Mix"
                schemeChoiceButton.visibility = View.VISIBLE
                ambiance.id = 0
                ambiance.remoteId = null
            }
            ACTION_SAVE_TO_NEW -> {
                titleTextView.text = "Save to New Mix"
                schemeChoiceButton.visibility = View.INVISIBLE
                schemeChoiceView.loadFromReference(
                    ambiance.style.picture.compact
                )
                changeStyleSelectorState(true)
                validStyle = true
                ambiance.id = 0
                ambiance.remoteId = null
            }
            ACTION_CLONE -> {
                titleTextView.text = "Clone Mix"
                schemeChoiceButton.visibility = View.INVISIBLE
                schemeChoiceView.loadFromReference(
                    ambiance.style.picture.compact
                )
                changeStyleSelectorState(true)
                validStyle = true
                ambiance.id = 0
                ambiance.remoteId = null
            }
            ACTION_EDIT -> {
                titleTextView.text = "Edit Mix"
                schemeChoiceButton.visibility = View.INVISIBLE
                nameTextField.editText!!.setText(ambiance.name)
                schemeChoiceView.loadFromReference(
                    ambiance.style.picture.compact
                )
                changeStyleSelectorState(true)
                validStyle = true
            }
            ACTION_ADMIN_ADD_AMBIANCE -> {
                titleTextView.text = "Admin Add Ambiance"
                schemeChoiceButton.visibility = View.VISIBLE
                categoryTextField.visibility = View.VISIBLE
                ambiance.id = 0
                ambiance.remoteId = null
            }
        }

        // The title text set above doubles as the operation type in the analytics event.
        FirebaseAnalytics.getInstance(this).logEvent("open_save_operation_activity") {
            putString("save_operation_type", titleTextView.text.toString())
        }

        nameTextField.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Validating on each change shows the field error while the user types, not only on
            // save.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    validateNameText(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // The chosen style comes back through onActivityResult.
        schemeChoiceView.setOnClickListener { SelectStyleActivity.startActivity(this, "save_ambiance") }

        saveButton.setOnClickListener {
            val query = nameTextField.editText!!.text

            // Covers the case where the user never typed, so an untouched field still gets an
            // error message and a verdict.
            if (validName == null) {
                validateNameText(query.toString())
            }

            // If the name is invalid, its error is already on the field and nothing else happens
            // here.
            if (validName == true && validStyle) {
                // Collapse runs of whitespace into a single space
                ambiance.name = query.toString().replace(Regex("\\s{2,}"), " ")
                // Replaces the user category set in onCreate with whatever the admin typed.
                if (action == ACTION_ADMIN_ADD_AMBIANCE) ambiance.categoryName = categoryTextField.editText!!.text.toString()

                Log.d("SaveMix", "categoryName: ${ambiance.categoryName}")

                FirebaseAnalytics.getInstance(this).logEvent("save_operation") {
                    putString("save_operation_type", titleTextView.text.toString())
                }

                // Echoing the action lets the receiver tell which operation produced this
                // Ambiance.
                val intent = Intent()
                intent.putExtra(KEY_ACTION, action)
                intent.putExtra(KEY_AMBIANCE, ambiance)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (!validStyle) {
                changeStyleSelectorState(false)
            }
        }

        discardButton.setOnClickListener {
            // Cancelling returns no data, and the passed-in Ambiance is not sent back.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Both branches set the same 1.5dp stroke, converted to pixels by density; for example, 1.5 ×
     * 2.0 gives 3px. Only the colours differ: the selector stroke and secondary text colour when
     * valid, and design_error for both otherwise.
     */
    private fun changeStyleSelectorState(valid: Boolean) {
        if (valid) {
            schemeChoiceView.strokeWidth = 1.5f * resources.displayMetrics.density
            schemeChoiceView.setStrokeColorResource(R.color.selector_stroke)
            styleSelectText.setTextColor(getColorFromAttribute(android.R.attr.textColorSecondary))
        } else {
            schemeChoiceView.strokeWidth = 1.5f * resources.displayMetrics.density
            schemeChoiceView.setStrokeColorResource(R.color.design_error)
            styleSelectText.setTextColor(ContextCompat.getColor(this, R.color.design_error))
        }
    }

    /**
     * The checks run in order and the first failure sets the error. They test the character set,
     * then the trimmed length against the layout's counter maximum, then emptiness after trimming.
     * For example, with a maximum of 20, a 25-character alphanumeric name gets "Maximum length
     * exceeded".
     */
    private fun validateNameText(query: String) {
        if (!query.isAlphabetAndNumbersOnly()) {
            nameTextField.error = "Alphabet and numbers only"
            validName = false
        } else if (query.trim().length > nameTextField.counterMaxLength) {
            nameTextField.error = "Maximum length exceeded"
            validName = false
        } else if (query.trim().isEmpty()) {
            nameTextField.error = "Name can't be empty"
            validName = false
        } else {
            nameTextField.error = null
            validName = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RC_STYLE_SELECTION is the request code this screen expects from SelectStyleActivity; a
        // cancelled or other result leaves the current style and validity unchanged.
        if (requestCode == RC_STYLE_SELECTION && resultCode == Activity.RESULT_OK) {
            // Reads the style under "ambiance_style". The !! and the cast throw if an OK result
            // lacks that extra.
            val style = data!!.extras!!.getSerializable("ambiance_style") as AmbianceStyle
            ambiance.style = style
            schemeChoiceView.loadFromReference(
                ambiance.style.picture.compact
            )
            // Once a style is chosen, tapping the image view is the way to change it.
            schemeChoiceButton.visibility = View.INVISIBLE
            validStyle = true
            changeStyleSelectorState(true)
        }
    }

    companion object {

        /**
         * The same keys are used for both the launch intent and the result intent.
         */
        const val KEY_AMBIANCE = "player_ambiance"

        const val KEY_ACTION = "player_action"
        /**
         * Plain integer codes survive the round trip through Intent extras.
         */
        const val ACTION_SAVE_SESSION = 0
        const val ACTION_SAVE_TO_NEW = 1
        const val ACTION_CLONE = 2
        const val ACTION_EDIT = 3
        const val ACTION_ADMIN_ADD_AMBIANCE = 4

        /**
         * The action must be one of the ACTION_ constants for onCreate to configure the screen.
         */
        fun startActivity(activity: Activity, ambiance: Ambiance, action: Int) {
            val intent = Intent(activity, SaveOperationsActivity::class.java)
            intent.putExtra(KEY_ACTION, action)
            intent.putExtra(KEY_AMBIANCE, ambiance)
            // Callers receive the result in onActivityResult under RC_PLAYER_OPERATIONS.
            activity.startActivityForResult(intent, RC_PLAYER_OPERATIONS)
        }
    }
}
