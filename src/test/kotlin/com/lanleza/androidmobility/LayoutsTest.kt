/*
 * Inflates every layout file in the source layout folder through its R.layout field, then calls
 * the static inflate(LayoutInflater) of every class in the databinding source folder. Each failure
 * is collected as a message instead of stopping the test, so one run reports every broken layout.
 * The test fails if either folder holds a different number of files than expected, or if any
 * inflation failed.
 */
package com.lanleza.androidmobility

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every layout inflates, through its binding class where it has one (the binding checks each view's id and type). */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflates() {
        // Layouts that use theme attributes need AppTheme to resolve them.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val failed = ArrayList<String>()
        // Dropping .xml turns a file name into its R.layout field name, so foo.xml becomes the
        // field foo. The relative path resolves against the module directory, and !! fails at once
        // if the folder is not found.
        val layouts = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        for (name in layouts) {
            // Catching Throwable also records Errors, so one broken layout does not hide the rest.
            try { inflater.inflate(R.layout::class.java.getField(name).getInt(null), null) } catch (e: Throwable) { failed.add("$name: $e") }
        }
        val bindings = File("src/main/java/com/lanleza/androidmobility/databinding").list()!!.map { it.removeSuffix(".java") }
        for (name in bindings) {
            try {
                // The reflective invoke wraps any exception thrown inside inflate, so the catch
                // records its cause when there is one.
                Class.forName("com.lanleza.androidmobility.databinding.$name")
                    .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            } catch (e: Throwable) { failed.add("$name: ${e.cause ?: e}") }
        }
        // Fixed counts make the test fail whenever a layout or binding file is added or removed.
        assertTrue(layouts.size == 41 && bindings.size == 40)
        // The message joins every failure, one per line.
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}
