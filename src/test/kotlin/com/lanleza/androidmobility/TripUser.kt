package com.lanleza.androidmobility

import android.Manifest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.adapters.TripItemViewHolder
import com.lanleza.androidmobility.services.FusedLocationService
import com.lanleza.androidmobility.views.TripInfoView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Driver 230, who granted location on an earlier start, signs in (see signIn); the location service runs, so that fixes reach the app. */
fun Host.signInToTrips(): Host {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    return signIn("230").also { runUntil { services[FusedLocationService::class.java] != null } }
}

/** Trip [id] as the trip list holds it. */
fun Host.trip(id: Int): TripModel = (activity.findViewById<RecyclerView>(R.id.rv_tripcontainer_list).adapter as TripItemAdapterView)
    .let { a -> (0 until a.itemCount).map { a.getItem(it) }.first { it.id == id } }

/** The row of trip [id] on the trip list, scrolled into view (a frame drawn), or null while the list is not shown. */
fun Host.row(id: Int): TripInfoView? {
    val list = activity.findViewById<RecyclerView>(R.id.rv_tripcontainer_list)
    val position = (0 until list.adapter!!.itemCount).first { (list.adapter as TripItemAdapterView).getItem(it).id == id }
    list.scrollToPosition(position)
    step()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    return (list.findViewHolderForAdapterPosition(position) as TripItemViewHolder?)?.info
}

/** The user's finger on the open signature screen, then a tap on Save and the preview's OK. */
fun Host.sign() {
    val pad = activity.findViewById<View>(R.id.signatureBase)
    for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 160f))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 2 + 20, 0))
    tap(activity.findViewById(R.id.signatureSaveButton))
    step()
    dialogs().last().findViewById<View>(R.id.btn_ok).performClick()
}
