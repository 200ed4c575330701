/*
 * Holds the fixed catalogue of playable sounds as a map from a string key to a SoundTrack built
 * from a display title, a drawable resource for its picture and a raw audio resource. Other code
 * can look a track up by key or walk the whole set. Nothing in this file changes the map after it
 * is built.
 */
package com.dorvaria.sleepsounds.data

import com.dorvaria.sleepsounds.R
import com.dorvaria.sleepsounds.domain.SoundTrack

/**
 * Each key repeats the first argument given to its SoundTrack, so a lookup by that id finds the
 * matching track, and a new entry must keep the two in step. Because this is a HashMap, iteration
 * follows hashing rather than the order written here, so a screen listing these needs its own
 * sort. Several entries share one picture while their audio differs; Ocean and Under Water both
 * use img_beach. A repeated key would silently keep only its last pair.
 */
val soundTracks = hashMapOf(
    "light_rain" to SoundTrack("light_rain", "Light Rain", R.drawable.img_light_rain, R.raw.rain_light),
    "heavy_rain" to SoundTrack("heavy_rain", "Heavy Rain", R.drawable.img_rain, R.raw.rain_heavy),
    "thunder" to SoundTrack("thunder", "Thunder", R.drawable.img_thunder, R.raw.rain_thunders),
    "rain_umbrella" to SoundTrack("rain_umbrella", "Rain under Umbrella", R.drawable.img_umbrella, R.raw.rain_under_umbrella),
    "rain_roof" to SoundTrack("rain_roof", "Rain on Roof", R.drawable.img_rain_roof, R.raw.rain_on_roof),
    "rain_window" to SoundTrack("rain_window", "Rain on Window", R.drawable.img_rain_window, R.raw.rain_window),
    "forest" to SoundTrack("forest", "Forest", R.drawable.img_forest, R.raw.forest),
    "creek" to SoundTrack("creek", "Creek", R.drawable.img_river, R.raw.creek),
    "cavern" to SoundTrack("cavern", "Cavern", R.drawable.img_rock, R.raw.cave),
    "under_water" to SoundTrack("under_water", "Under Water", R.drawable.img_beach, R.raw.under_water),
    "firecamp" to SoundTrack("firecamp", "Firecamp", R.drawable.img_firecamp, R.raw.firecamp),
    "ocean" to SoundTrack("ocean", "Ocean", R.drawable.img_beach, R.raw.ocean),
    "night" to SoundTrack("night", "Night", R.drawable.img_night, R.raw.night),
    "night_2" to SoundTrack("night_2", "Night 2", R.drawable.img_night, R.raw.night_2),
    "wind" to SoundTrack("wind", "Wind", R.drawable.img_wind, R.raw.wind),
    "birds" to SoundTrack("birds", "Birds", R.drawable.img_bird, R.raw.birds),
    "seagulls" to SoundTrack("seagulls", "Seagulls", R.drawable.img_seagulls, R.raw.seagull),
    "crickets" to SoundTrack("crickets", "Crickets", R.drawable.img_cricket, R.raw.crikets),
    "owl" to SoundTrack("owl", "Owl", R.drawable.img_owl, R.raw.owls),
    "cat" to SoundTrack("cat", "Cat", R.drawable.img_cat, R.raw.cat),
    "frog" to SoundTrack("frog", "Frog", R.drawable.img_frog, R.raw.frogs),
    "train" to SoundTrack("train", "Train", R.drawable.img_train, R.raw.train),
    "train_2" to SoundTrack("train_2", "Train 2", R.drawable.img_train, R.raw.train_2),
    "subway" to SoundTrack("subway", "Subway", R.drawable.img_subway, R.raw.subway),
    "city_ambiance" to SoundTrack("city_ambiance", "City Ambiance 2", R.drawable.img_city, R.raw.city_ambience),
    "crowd" to SoundTrack("crowd", "Crowd", R.drawable.img_crowd, R.raw.crowd),
    "car_ride" to SoundTrack("car_ride", "Car Ride", R.drawable.img_car, R.raw.car_ride),
    "airplane" to SoundTrack("airplane", "Airplane", R.drawable.img_airplane, R.raw.airplane),
    "construction" to SoundTrack("construction", "Construction", R.drawable.img_construction, R.raw.construction),
    "highway" to SoundTrack("highway", "Highway", R.drawable.img_highway, R.raw.highway),
    "highway_2" to SoundTrack("highway_2", "Highway 2", R.drawable.img_highway, R.raw.highway_2),
    "restaurant" to SoundTrack("restaurant", "Restaurant", R.drawable.img_restaurant, R.raw.crowd_2),
    "traffic_jam" to SoundTrack("traffic_jam", "City Ambiance", R.drawable.img_city, R.raw.traffic),
    "fan" to SoundTrack("fan", "Fan", R.drawable.img_fan, R.raw.fan),
    "ticking_clock" to SoundTrack("ticking_clock", "Ticking Clock", R.drawable.img_clock, R.raw.ticking_clock),
    "vacuum" to SoundTrack("vacuum", "Vacuum Cleaner", R.drawable.img_vacuum_cleaner, R.raw.vacuum)
)
