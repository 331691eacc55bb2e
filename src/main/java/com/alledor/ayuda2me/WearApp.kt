/*
 * Draws a black screen with a red circular SOS button that hands the send to the caller's
 * onSendSOS and shows its outcome. The single status string drives the view: empty shows the large
 * "SOS" label, and any other value is shown in its place. A tap sets the in-flight text, cancels
 * any pending reset, and calls onSendSOS. The callback's Boolean then picks the result text, which
 * reverts to idle after 3000 ms.
 */
package com.alledor.ayuda2me

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WearApp(onSendSOS: (callback: (Boolean) -> Unit) -> Unit) {
    // An empty status means idle and shows the SOS label.
    var status by remember { mutableStateOf("") }
    // Coroutines launched here are cancelled when WearApp leaves the composition.
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(160.dp)
                .clip(CircleShape)
                .background(Color(0xFFE53935))
                .clickable {
                    // The in-flight text also blocks repeat taps. Once a result is shown, a new
                    // tap is accepted again.
                    if (status != "Enviando...") {
                        status = "Enviando..."
                        // This cancels an earlier result coroutine still waiting out its 3000 ms.
                        // For example, a new tap 1000 ms after a result is shown would otherwise
                        // be cleared to "" 2000 ms later, mid-send, which would show "SOS" and
                        // accept taps again.
                        scope.coroutineContext.cancelChildren()
                        // Launching on Dispatchers.Main puts the status writes on the main thread,
                        // whichever thread invokes the callback.
                        onSendSOS { success ->
                            scope.launch(Dispatchers.Main) {
                                // The newline splits the error over two lines so it fits inside
                                // the 160 dp circle.
                                status = if (success) "¡SOS ENVIADO!" else "Error: Móvil\nno conectado"
                                // The result stays visible for 3000 ms, then the button returns to
                                // idle.
                                delay(3000)
                                status = ""
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            if (status.isNotEmpty()) {
                Text(
                    text = status,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                Text(
                    text = "SOS",
                    color = Color.White,
                    fontSize = 48.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}
