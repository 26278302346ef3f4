/*
 * Shows the driver a price breakdown for one trip and its total. Each line item is written to its
 * TextView and added to a running total in the same step, so when prices are shown the total is
 * the sum of the displayed items. The whole breakdown depends on the SHOW_PRICE_TO_DRIVERS
 * setting.
 */
package com.lanleza.androidmobility.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import java.util.Locale

class TripCostDialog(context: Context, val trip: TripModel) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trip_cost)
        var totalValue = 0.0f

        // Defaults to "1"; unless the setting is "1", no line item is filled in and the total
        // shows 0.00.
        var show = DB_Setting.getSetting("SHOW_PRICE_TO_DRIVERS", "1")
        if (show != null && show.settingValue == "1") {
            var calculated_tolls = trip.tollMoney + trip.driverTollsAmount

            // calculate fare
            findViewById<TextView>(R.id.tv_fare).text = "$ ${trip.driverMoneyAmt}"
            totalValue+=trip.driverMoneyAmt

            // Calculated tolls value
            var tolls = if (trip.tollsFlag) calculated_tolls else 0.0f
            findViewById<TextView>(R.id.tv_tolls).text = "$ $tolls"
            totalValue+=tolls

            // calculate collect money
            var collectMoney = if (trip.showDriverCollectMoney) trip.driverCollectMoney else 0.0f
            findViewById<TextView>(R.id.tv_collect_money).text = "$ $collectMoney"
            totalValue+=collectMoney

            // calculate congestion fee
            findViewById<TextView>(R.id.tv_congestion).text = "$ ${trip.congestionMoney}"
            totalValue+=trip.congestionMoney

            // calculate extras
            findViewById<TextView>(R.id.tv_extras).text = "$ ${trip.extrasMoney}"
            totalValue+=trip.extrasMoney

            // calculate sales tax
            findViewById<TextView>(R.id.tv_sales_tax).text = "$ ${trip.salesTaxMoney}"
            totalValue+=trip.salesTaxMoney

            // calculate black car fund
            findViewById<TextView>(R.id.tv_black_car_fund).text = "$ ${trip.blackCarFund}"
            totalValue+=trip.blackCarFund
        }

        // calculate total
        findViewById<TextView>(R.id.tv_total).text = "$ ${"%.2f".format(Locale.US, totalValue)}"

        var bt_close = findViewById<Button>(R.id.close_button)
        bt_close.setOnClickListener {
            this.dismiss()
        }
    }
}
