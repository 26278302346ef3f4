/*
 * Holds a form's grouped fields, its numeric type code and the last start and end values, mapped
 * to the JSON keys given by the SerialName tags. clearOldValues blanks every field, and findData
 * reads a stored value back by field ID.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Form {
    @SerialName("Groups")
    var groups: List<FormGroup> = emptyList()
    /**
     * Stored as a plain Int rather than the enum; FormType.fromID turns it back into a type.
     */
    var formType = FormType.DEFAULT.id()

    enum class FormType (val id: Int){
        DEFAULT(1),
        PUMP(2);

        fun id(): Int {
            return id;
        }

        companion object {
            fun fromID(v: Int): FormType {
                for(type in FormType.values()) {
                    if(type.id() == v) {
                        return type;
                    }
                }

                // Any unknown ID falls back to DEFAULT, so fromID(3) returns DEFAULT rather than
                // failing.
                return DEFAULT;
            }
        }
    }

    @SerialName("LastStartValues")
    var lastStartValues: List<ValueObjectWithID> = emptyList()

    @SerialName("LastEndValues")
    var lastEndValues: List<ValueObjectWithID> = emptyList()

    @SerialName("ServerDate")
    var serverDate: Long? = null

    @SerialName("PendingFormDate")
    var pendingFormDate: Long? = null

    fun clearOldValues() {
        for(group in groups) {
            for(row in group.items) {
                for(field in row) {
                    // Walks group, then row, then field, so every field in every row of each group
                    // loses its values.
                    field.values = null
                }
            }
        }
    }

    fun findData(isStart: Boolean, id: Int): ValueObject? {
        val lastValues = if (isStart) lastStartValues else lastEndValues;

        // A linear scan that returns the first entry with a matching fieldID, so with duplicate
        // IDs the earlier one wins, and it returns null when none match.
        for (value in lastValues) {
            if (value.fieldID == id) {
                return value
            }
        }

        return null;
    }
}
