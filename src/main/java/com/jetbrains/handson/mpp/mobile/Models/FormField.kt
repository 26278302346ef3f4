/*
 * A serializable record describing one form field. Its two enums map stored integer codes back to
 * constants. Plain properties hold the field's settings, and up to two string values sit in a
 * ValueObject that the getters read with fallback defaults and the setters replace as a whole.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
class FormField {
    enum class FieldType(val id: Int) {
        GROUP(0), CHECK(1), INTEGER(2), DOUBLE(3), STRING(4), DATETIME(5), CHECK_AND_STRING(6), TIME(7);
        companion object {
            /**
             * Scans every constant in turn and returns null for an id that no constant has, e.g.
             * fromID(8).
             */
            fun fromID(v: Int): FieldType? {
                for (e in values()) {
                    if (e.id == v)
                        return e
                }
                return null
            }
        }
    }

    enum class IncludeType(val id: Int) {
        START(0), END(1), BOTH(2);
        companion object {
            /**
             * Same scan as FieldType.fromID, so fromID(3) returns null.
             */
            fun fromID(v: Int): IncludeType? {
                for (e in values()) {
                    if (e.id == v)
                        return e
                }
                return null
            }
        }
    }

    var id: Int = 0
    var Description: String = ""
    var fieldType: Int = 0
    var groupID: Int = 0
    var includeOnStartEnd: Int = 0
    var DisplayOrder: Int = 0
    var formType: Int = 0
    var enabled: Boolean = true
    var HyperGroup: Int? = null
    var optional: Boolean = true
    var values: ValueObject? = null

    /**
     * Any index other than 0 reads value1, so vIdx 5 returns value1. The default is used only when
     * values is null.
     */
    fun getValue(vIdx: Int, defValue: String): String {
        return if (values != null) {
            if (vIdx == 0)
                values!!.value0
            else
                values!!.value1
        } else {
            defValue
        }
    }

    // Accepts "1"/"0" and case-insensitive "TRUE"/"FALSE"; anything else goes through toBoolean().
    fun getValueBoolean(vIdx: Int, defValue: Boolean): Boolean {
        try {
            // The default is turned into "true" or "false", so it matches the branches below.
            val boolValue = getValue(vIdx, defValue.toString())
            return when {
                boolValue == "1" || boolValue.toUpperCase() == "TRUE" -> {
                    true
                }
                boolValue == "0" || boolValue.toUpperCase() == "FALSE" -> {
                    false
                }
                else -> {
                    boolValue.toBoolean()
                }
            }
        } catch (fex: NumberFormatException) {
            return defValue
        }
    }

    fun setValue(value: String) {
        // Replaces the whole ValueObject, so any earlier value1 is dropped.
        values = ValueObject()
        values!!.value0 = value
    }

    fun setValue(value0: String, value1: String) {
        values = ValueObject()
        values!!.value0 = value0
        values!!.value1 = value1
    }
}
