/*
 * Seeds the sound tile table with a fixed default list and rewrites the table whenever its stored
 * rows differ from that list. It reads all rows through the DAO and compares them with the
 * defaults, both sorted by trackId. On any mismatch it deletes every row and then inserts the
 * defaults.
 */
package com.dorvaria.sleepsounds.data.database

import android.util.Log
import com.dorvaria.sleepsounds.data.model.SoundTileDM

suspend fun prepopulateSoundTilesIfEmpty(dao: SoundTilesDAO) {
    val soundList = dao.getAll()
    // The order of this array is the order in which the defaults are inserted when the table is
    // rewritten.
    val defaultSounds = arrayOf(
        SoundTileDM("heavy_rain", "Rain", 50),
        SoundTileDM("light_rain", "Rain", 50),
        SoundTileDM("thunder", "Rain", 50),
        SoundTileDM("rain_umbrella", "Rain", 50),
        SoundTileDM("rain_roof", "Rain", 50),
        SoundTileDM("rain_window", "Rain", 50),
        SoundTileDM("forest", "Nature", 50),
        SoundTileDM("creek", "Nature", 50),
        SoundTileDM("firecamp", "Nature", 50),
        SoundTileDM("ocean", "Nature", 50),
        SoundTileDM("night", "Nature", 50),
        SoundTileDM("night_2", "Nature", 50),
        SoundTileDM("wind", "Nature", 50),
        SoundTileDM("birds", "Animals", 50),
        SoundTileDM("seagulls", "Animals", 50),
        SoundTileDM("crickets", "Animals", 50),
        SoundTileDM("owl", "Animals", 50),
        SoundTileDM("cat", "Animals", 50),
        SoundTileDM("frog", "Animals", 50),
        SoundTileDM("train", "Urban", 50),
        SoundTileDM("train_2", "Urban", 50),
        SoundTileDM("subway", "Urban", 50),
        SoundTileDM("car_ride", "Urban", 50),
        SoundTileDM("airplane", "Urban", 50),
        SoundTileDM("construction", "Urban", 50),
        SoundTileDM("highway", "Urban", 50),
        SoundTileDM("highway_2", "Urban", 50),
        SoundTileDM("restaurant", "Urban", 50),
        SoundTileDM("traffic_jam", "Urban", 50),
        SoundTileDM("cavern", "Nature", 50),
        SoundTileDM("city_ambiance", "Urban", 50),
        SoundTileDM("crowd", "Urban", 50),
        SoundTileDM("fan", "Instruments", 50),
        SoundTileDM("vacuum", "Instruments", 50),
        SoundTileDM("ticking_clock", "Instruments", 50),
        SoundTileDM("under_water", "Nature", 50),
    )
    // Sorting both sides by trackId makes the check ignore the category and position order that
    // getAll returns. A different count, or any row that SoundTileDM equality judges unlike its
    // default, starts a full reset.
    if (soundList.sortedBy { it.trackId } == defaultSounds.sortedBy { it.trackId }) {
        return
    }
    Log.d("Prepopulate sounds", "New sounds detected, updating database")
    // Deleting first keeps old rows from staying beside the new ones. Any changes stored in
    // existing rows are lost on a reset.
    dao.deleteAll()
    dao.insertAll(*defaultSounds)
}
