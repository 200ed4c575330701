/*
 * Shows a paywall screen for premium subscriptions, which another activity starts to get a result
 * back. startActivity turns the plan list into JSON in an intent extra. onCreate then runs
 * initExtras, populateViews and addListeners in that order, because the cards can only be filled
 * after the list is parsed into subDetailsList, the state these steps share. The screen reports
 * back through setResult: RESULT_OK with an action-string intent for the chosen plan,
 * RESULT_CANCELED on close, or RESULT_FAILED when the list is missing, unreadable or empty.
 */
package com.dorvaria.sleepsounds.ui.subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.common.logEvent
import com.dorvaria.sleepsounds.domain.SubscriptionDetails
import java.lang.reflect.Type

class SubscribeActivity : AppCompatActivity() {

    companion object {
        fun startActivity(
            activity: Activity,
            subscriptionDetailList: List<SubscriptionDetails>
        ) {
            val intent = Intent(activity, SubscribeActivity::class.java)
            intent.putExtra(KEY_SUB_DETAILS_EXTRA, Gson().toJson(subscriptionDetailList))
            // The caller's onActivityResult receives 106 as the request code, along with whatever
            // result this screen sets before it finishes.
            activity.startActivityForResult(intent, 106)
        }

        private const val KEY_SUB_DETAILS_EXTRA = "sub_details_list"

        /**
         * Custom result code, distinct from the platform's RESULT_OK and RESULT_CANCELED values,
         * returned for any problem with the extras.
         */
        const val RESULT_FAILED = 500

        const val ACTION_SUBSCRIBE_YEARLY = "subscribe_yearly"
        const val ACTION_SUBSCRIBE_MONTHLY = "subscribe_monthly"
    }

    private var subDetailsList: List<SubscriptionDetails>? = null

    /**
     * These are looked up again on every access rather than cached, so they only resolve after
     * setContentView in onCreate.
     */
    private val planCardYearly get() = findViewById<View>(R.id.planCardYearly)
    private val planCardMonthly get() = findViewById<View>(R.id.planCardMonthly)
    private val closeButton get() = findViewById<View>(R.id.closeButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.logEvent("open_go_premium_activity")
        initExtras()
        populateViews()
        addListeners()
    }

    private fun populateViews() {
        subDetailsList?.let { subDetailsList ->
            var yearlySubDetails: SubscriptionDetails? = null
            var montlySubDetails: SubscriptionDetails? = null
            // If several entries share a sku, the last one wins, and entries with any other sku
            // are ignored. A plan with no matching entry has its card hidden, so a list holding
            // only premium_monthly shows just the monthly card.
            subDetailsList.forEach {
                if (it.sku == "premium_yearly")
                    yearlySubDetails = it
                if (it.sku == "premium_monthly")
                    montlySubDetails = it
            }
            yearlySubDetails?.also {
                populatePlanCardFromSubDetails(planCardYearly, it)
            } ?: run {
                planCardYearly.visibility = View.GONE
            }
            montlySubDetails?.also {
                populatePlanCardFromSubDetails(planCardMonthly, it)
            } ?: run {
                planCardMonthly.visibility = View.GONE
            }
        }
    }

    private fun initExtras() {
        // If there are no extras, send back 500
        intent.getStringExtra(KEY_SUB_DETAILS_EXTRA)?.also { subDetailsStr ->
            val listType: Type = object : TypeToken<ArrayList<SubscriptionDetails>>() {}.type
            // The TypeToken keeps the element type at runtime so Gson builds SubscriptionDetails
            // objects rather than generic maps. Malformed JSON lands in the catch and fails the
            // screen.
            subDetailsList = try {
                Gson().fromJson<List<SubscriptionDetails>>(subDetailsStr, listType)
            } catch (e: Exception) {
                setResult(RESULT_FAILED)
                finish()
                return
            }
            // An empty JSON array parses without error but offers no plan, so it is treated as a
            // failure too.
            if (subDetailsList?.isEmpty() == true) {
                setResult(RESULT_FAILED)
                finish()
            }
            return
        }
        // failed.
        setResult(RESULT_FAILED)
        finish()
    }

    private fun addListeners() {
        planCardYearly.setOnClickListener {
            // The chosen plan travels as the result intent's action string, which a caller can
            // compare with the public ACTION_SUBSCRIBE_ constants.
            setResult(RESULT_OK, Intent(ACTION_SUBSCRIBE_YEARLY))
            finish()
        }
        planCardMonthly.setOnClickListener {
            setResult(RESULT_OK, Intent(ACTION_SUBSCRIBE_MONTHLY))
            finish()
        }
        closeButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            onBackPressed()
        }
    }

    private fun populatePlanCardFromSubDetails(planCard: View, subDetails: SubscriptionDetails) {
        planCard.findViewById<MaterialTextView>(R.id.planTitle).text = subDetails.name
        // Joins the currency code, price and period as stored, with a space and a slash between
        // them and no further formatting.
        planCard.findViewById<MaterialTextView>(R.id.planPrice).text =
            "${subDetails.priceCurrencyCode} ${subDetails.price} / ${subDetails.subscriptionPeriod}"
        planCard.findViewById<MaterialTextView>(R.id.planFreeTrial).text =
            "${subDetails.trialPeriod} free trial"
    }
}
