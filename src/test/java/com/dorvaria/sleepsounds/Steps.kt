package com.dorvaria.sleepsounds

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorvaria.sleepsounds.common.PerfectLoopMediaPlayerPool.Status
import com.dorvaria.sleepsounds.ui.home.HomeAdapter
import com.dorvaria.sleepsounds.ui.home.HomeAdapter.Content
import com.dorvaria.sleepsounds.ui.save.SaveOperationsActivity
import com.dorvaria.sleepsounds.ui.save.SelectStyleActivity
import com.firebase.ui.auth.SignInStandInActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The user's steps the job tests share (test-only). */
internal object Steps {
    /** Home's list: headers as "# title", ambiances by name. */
    fun home(a: MainActivity) = (a.findViewById<RecyclerView>(R.id.homeRecyclerView)?.adapter as HomeAdapter?)
        ?.currentList.orEmpty().map { if (it is Content.Ambiance) it.ambiance.name else "# " + (it as Content.SectionHeader).title }

    /** The row of the list [listId] that shows [text], scrolling down to it. */
    fun item(a: Activity, listId: Int, text: String): View {
        // RecyclerView only has children for laid-out rows, so each miss scrolls a third of the
        // list's height and polls again, for up to 1000 ms.
        var item: View? = null
        assertTrue("$text shown", Host.waitUntil(a, 1000) {
            val list = a.findViewById<RecyclerView?>(listId) ?: return@waitUntil false
            item = (0 until list.childCount).map(list::getChildAt).firstOrNull { text in Host.texts(it) }
            if (item == null) list.scrollBy(0, list.height / 3)
            item != null
        })
        // Not null here, because the assertion above passed only once a row matched.
        return item!!
    }

    fun homeRow(a: Activity, name: String) = item(a, R.id.homeRecyclerView, name)

    fun play(a: MainActivity, name: String = "Stormy Night") {
        homeRow(a, name).performClick()
        // Both the status and the ambiance name are checked, so a pool still playing an earlier
        // mix does not count.
        assertTrue(Host.waitUntil(a) { Host.service.mMediaPlayerPool.playerStatus == Status.Playing && Host.service.mAmbiance?.name == name })
    }

    /** Taps [item] in the latest dialog's list (timer dialog, player menu). */
    fun choose(a: Activity, item: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Entries are matched by toString(); first() throws when no entry has that text.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        list.performItemClick(null, position, position.toLong())
        Host.settle(a, 2)
    }

    /**
     * The player's save button opens the dialog that choose() picks from.
     */
    fun menu(a: MainActivity, item: String) = choose(a.apply { findViewById<View>(R.id.playerSaveButton).performClick() }, item)

    /** Taps [itemId] in the popup menu [anchor]'s click (or long click) opens. */
    fun popup(a: Activity, anchor: View, itemId: Int, long: Boolean = false) {
        if (long) anchor.performLongClick() else anchor.performClick()
        Host.settle(a, 2)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly with the item, which has the effect of tapping it in the
        // popup.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        Host.settle(a, 2)
    }

    /** Android parcels intents between activities; Robolectric would hand over the same extra objects. */
    private fun delivered(intent: Intent?) = intent?.let {
        // Rewinds to 0 after writing so the read starts at the parcelled intent; the copy that is
        // read back means the receiver never shares extra objects with the sender.
        val parcel = Parcel.obtain().apply { writeParcelable(it, 0); setDataPosition(0) }
        parcel.readParcelable<Intent>(Intent::class.java.classLoader).also { parcel.recycle() }
    }

    /**
     * Maps each activity opened by open() to its starter and the intent that started it; finish()
     * uses this to return the result.
     */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()

    /** Opens the activity [from] started; [finish] hands its result back. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // This takes the started intent off the queue, so each call consumes one start.
        val started = shadowOf(from).nextStartedActivityForResult
        assertTrue(started.intent.component!!.className == cls.name)
        return Robolectric.buildActivity(cls, delivered(started.intent)).setup().get().also { callers[it] = from to started.intent }
    }

    fun finish(done: Activity) {
        // A result goes back only if the activity is finishing. getValue throws for an activity
        // that was not opened through open().
        if (done.isFinishing) callers.getValue(done).let { (from, intent) ->
            shadowOf(from).receiveResult(intent, shadowOf(done).resultCode, delivered(shadowOf(done).resultIntent))
            Host.settle(from)
        }
    }

    fun field(save: SaveOperationsActivity) = save.findViewById<TextInputLayout>(R.id.nameTextField)

    fun submit(save: SaveOperationsActivity, name: String?) {
        // A null name leaves the field as the screen filled it.
        name?.let { field(save).editText!!.setText(it) }
        save.findViewById<View>(R.id.saveButton).performClick()
        finish(save)
    }

    /** Taps the style at [position] in the SelectStyleActivity [from] started (a save screen: through its style view). */
    fun selectStyle(from: Activity, position: Int): SelectStyleActivity {
        (from as? SaveOperationsActivity)?.findViewById<View>(R.id.schemeChoiceView)?.performClick()
        val select = open(from, SelectStyleActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.styleSelectionRecycler)
        // The style list must show all three rows before [position] is tapped.
        assertTrue(Host.waitUntil(select) { list.childCount == 3 })
        list.getChildAt(position).performClick()
        Host.settle(select, 2)
        return select.also { finish(it) }
    }

    /** Plays Stormy Night and clones it as [name] (player menu -> Clone -> Save). */
    fun clone(a: MainActivity, name: String) {
        play(a)
        menu(a, "Clone")
        submit(open(a, SaveOperationsActivity::class.java), name)
        assertTrue(Host.waitUntil(a) { name in home(a) })
    }

    /** The sample backend with [extra] members under v3. */
    fun backend(extra: String) = File("stubs/sample-backend.json").readText().replaceFirst("\"v3\": {", "\"v3\": { $extra,")

    fun tab(activity: MainActivity, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = id
        Host.settle(activity)
    }

    /** Settings' row [key] (the tab is opened). */
    fun row(activity: MainActivity, key: String): Preference {
        tab(activity, R.id.navigation_settings)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The first child fragment of the nav host is taken to be the settings screen; an unknown
        // [key] fails on !!.
        return (host.childFragmentManager.fragments.first() as PreferenceFragmentCompat).findPreference(key)!!
    }

    /** Runs the activity [from] started last for [requestCode], acting in it with [act], and hands its result back. */
    fun <T : Activity> runStarted(from: Activity, requestCode: Int, cls: Class<T>, act: (T) -> Unit): Intent? {
        // peek leaves the start queued, so the open() that follows still finds it.
        assertEquals(requestCode, shadowOf(from).peekNextStartedActivityForResult().requestCode)
        val activity = open(from, cls)
        act(activity)
        Host.settle(activity)
        // [act] must finish the activity, or there is no result to hand back.
        assertTrue(activity.isFinishing)
        finish(activity)
        return shadowOf(activity).resultIntent
    }

    /** Signs in (as u1 "Ann" with an [account], else none) through the flow [start] opens: by default the Settings row. */
    fun signIn(activity: MainActivity, account: Boolean = true, start: () -> Unit = { row(activity, "sign_in").performClick() }) {
        // The account stub is written before the flow starts, so the sign-in screen can read it.
        if (account) Host.file("stubs.firebase.auth.account", """{"uid":"u1","displayName":"Ann","email":"ann@example.com"}""")
        start()
        runStarted(activity, 100, SignInStandInActivity::class.java) { it.findViewById<View>(R.id.googleSignIn).performClick() }
    }

    /**
     * The DAO call suspends, so it is blocked on here.
     */
    fun rows() = runBlocking { Host.app.database.getAmbiances().getAll() }

    /** What the backend holds under [path]. */
    fun snapshot(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        // A single-value listener fires once; a cancelled read is rethrown as an exception instead
        // of leaving the wait to time out.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { snapshot = s }
            override fun onCancelled(error: DatabaseError) = throw error.toException()
        })
        // The result of the wait is not asserted, so a timeout surfaces as an NPE on the line
        // below.
        Host.waitUntil { snapshot != null }
        return snapshot!!
    }

    /** Names stored on the backend under [path]. */
    fun names(path: String) = snapshot(path).children.map { (it.getValue(Map::class.java) as Map<*, *>)["name"] }
}
