/*
 * Serializable container for a form's header fields and its rows of fields. Both lookups return
 * only the first entry, and only for the DEFAULT or PUMP type ids; setValue edits fields in place.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
class FormGroup() {

    var info = ArrayList<FormField>();
    var items = ArrayList<ArrayList<FormField>>();

    fun getItemsForForm( frmType: Int ):ArrayList<FormField>{
        // An empty list or any other type id yields a new empty list, never null.
        if(items.size < 1) return ArrayList<FormField>();
        if( frmType == Form.FormType.DEFAULT.id){
            return items[0];
        }
        else if( frmType == Form.FormType.PUMP.id){
            return  items[0];
        }
        return ArrayList<FormField>();
    }

    fun getInfoForForm( frmType: Int):FormField?{
        if(info.size < 1) return null;
        if( frmType == Form.FormType.DEFAULT.id){
            return  info[0];
        }
        else if( frmType == Form.FormType.PUMP.id) {
            return info[0];
        }
        return null;

    }
    fun setValue(id:Int , value: ValueObject){
        for( list in items){
            for( formField in list ){
                // Every field with this id, in any row, is updated; with no match nothing changes.
                if(formField.id == id){
                    formField.values = value;
                }
            }
        }
    }
}
