/*
 * Shows the Compose WearApp and gives it a function that sends an empty "/sos_alert" message to
 * every connected node. Sending runs on a new thread that blocks on each task and reports a single
 * Boolean through the callback.
 */
package com.alledor.ayuda2me

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable

class WearMainActivity : ComponentActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WearApp { callback -> sendSOSToPhone(callback) }
        }
    }

    /**
     * The callback fires on the worker thread, not the main thread.
     */
    fun sendSOSToPhone(callback: (Boolean) -> Unit) {
        val nodeClient = Wearable.getNodeClient(this)
        val messageClient = Wearable.getMessageClient(this)

        // Tasks.await blocks, and calling it on the main thread throws, so the work runs here.
        Thread {
            try {
                val nodes = Tasks.await(nodeClient.connectedNodes)
                if (nodes.isEmpty()) {
                    callback(false)
                    return@Thread
                }
                
                var anySuccess = false
                // A failed send does not stop the loop; with two nodes where one throws, the
                // result is still true.
                for (node in nodes) {
                    val result = try { Tasks.await(
                        messageClient.sendMessage(node.id, "/sos_alert", ByteArray(0))
                    ) } catch (e: Exception) { -1 }
                    // A result of -1 marks a failed send
                    if (result != -1) {
                        anySuccess = true
                    }
                }
                callback(anySuccess)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false)
            }
        }.start()
    }
}
