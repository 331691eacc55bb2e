/*
 * Robolectric tests drive WearMainActivity with real touch events and read the shown text from the
 * Compose semantics tree. The stub's Wearable.phones map plays the connected phones. Each test
 * clears that map, captures the view root during setup, taps, and then checks the text as the main
 * looper's clock is advanced.
 */
package com.alledor.ayuda2me

import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.wearable.Wearable
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WearMainActivityTest {
    private lateinit var root: ViewRootForTest

    @Before
    fun start() {
        Wearable.phones.clear()
        // The activity's Compose root is saved here so that shown() and tap() can reach it.
        ViewRootForTest.onViewCreatedCallback = { root = it }
        buildActivity(WearMainActivity::class.java).setup()
    }

    private fun shown(millis: Long = 20): String {
        // This advances Robolectric's main-looper clock by millis and runs whatever falls due,
        // including the 3000 ms delay.
        ShadowLooper.idleMainLooper(millis, MILLISECONDS)
        return root.semanticsOwner.getAllSemanticsNodes(false).flatMap { it.config.getOrNull(Text).orEmpty() }.joinToString()
    }

    private fun tap() = with(root.view) {
        // A down and up at the view's centre land on the centred 160 dp button.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dispatchTouchEvent(MotionEvent.obtain(0, 10, it, width / 2f, height / 2f, 0)) }
    }

    private fun assertShownFor3Seconds(result: String) {
        var waits = 0
        // Polls up to 100 times, 20 ms apart, while the send is still in flight.
        while (shown() == "Enviando..." && waits++ < 100) Thread.sleep(20) // for the send thread
        // At 2900 ms the result must still show, and 100 ms more reaches 3000 ms and the revert to
        // "SOS".
        assertEquals(result, shown(2900))
        assertEquals("SOS", shown(100))
    }

    @Test
    fun startsOnSosScreen() = assertEquals("SOS", shown())

    @Test
    fun tapSendsSosOnceToEveryPhoneAndIgnoresTapsWhileSending() {
        Wearable.phones["phone1"] = mutableListOf()
        // Collections.emptyList rejects add, so the stub's send to this node fails, yet overall
        // success is still expected.
        Wearable.phones["phone2"] = java.util.Collections.emptyList() // takes no message
        Wearable.phones["phone3"] = mutableListOf()
        tap()
        // This second tap arrives while "Enviando..." shows and must be ignored, so each phone
        // gets one path.
        tap()
        assertShownFor3Seconds("¡SOS ENVIADO!")
        assertEquals(mapOf("phone1" to listOf("/sos_alert"), "phone2" to listOf(), "phone3" to listOf("/sos_alert")), Wearable.phones)
    }

    @Test
    fun tapWithNoPhoneShowsError() {
        tap()
        assertShownFor3Seconds("Error: Móvil\nno conectado")
    }
}
