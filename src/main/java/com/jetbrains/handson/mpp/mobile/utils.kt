/*
 * Builds an upper-case title from a name's first three characters.
 */
package com.jetbrains.handson.mpp.mobile

class utils {

    fun getInsuranceNameTitle(name : String):String{
        return   name.substring(0,3).toUpperCase()
    }
}
