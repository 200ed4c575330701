package com.dorvaria.sleepsounds.data.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvaria.sleepsounds.billing.Subscription.AccountStatus
import com.dorvaria.sleepsounds.data.model.NetworkOperation.OperationResult
import com.dorvaria.sleepsounds.data.model.SoundTrackSessionDM

/**
 * Lets Room store values it cannot map directly: a map of sound track sessions becomes a JSON
 * string through Gson, and the operation result and account status enums become integers. Each
 * pair of methods must stay mirror images of each other, because the integers and the JSON are
 * what is written to disk.
 */
class Converters {
    @TypeConverter
    fun fromSoundTrackSessions(soundTrackSessions: Map<String, SoundTrackSessionDM>?): String {
        return try {
            Gson().toJson(soundTrackSessions)
        } catch (e: Exception) {
            "{}"
        }
    }

    @TypeConverter
    fun toSoundTrackSessions(soundTrackSession: String): Map<String, SoundTrackSessionDM> {
        // Malformed JSON yields an empty HashMap instead of throwing, so one bad row does not
        // break a whole query.
        return try {
            Gson().fromJson(soundTrackSession,
                object : TypeToken<Map<String, SoundTrackSessionDM>>() {}.type)
        } catch (e: Exception) {
            HashMap()
        }
    }

    @TypeConverter
    fun fromOperationResult(operationResult: OperationResult): Int {
        return when (operationResult) {
            OperationResult.Success -> 1
            OperationResult.Failure -> 0
        }
    }

    @TypeConverter
    fun toOperationResult(opResult: Int): OperationResult {
        // Only 1 reads back as Success; 0 or any other stored number becomes Failure.
        return when (opResult) {
            1 -> OperationResult.Success
            else -> OperationResult.Failure
        }
    }

    @TypeConverter
    fun fromAccountStatus(accountStatus: AccountStatus): Int {
        return when(accountStatus) {
            AccountStatus.Active -> 0
            AccountStatus.GracePeriod -> 1
            AccountStatus.Cancelled -> 2
            AccountStatus.Hold -> 3
            AccountStatus.Expired -> 4
            AccountStatus.Paused -> 5
            AccountStatus.FreeTrial -> 6
        }
    }

    @TypeConverter
    fun toAccountStatus(accountStatus: Int): AccountStatus {
        // Codes 0 to 6 round-trip with fromAccountStatus, and an unknown value such as 7 or -1
        // falls to FreeTrial. Renumbering the existing codes would relabel saved subscriptions.
        return when(accountStatus) {
            0 -> AccountStatus.Active
            1 -> AccountStatus.GracePeriod
            2 -> AccountStatus.Cancelled
            3 -> AccountStatus.Hold
            4 -> AccountStatus.Expired
            5 -> AccountStatus.Paused
            else -> AccountStatus.FreeTrial
        }

    }
}
