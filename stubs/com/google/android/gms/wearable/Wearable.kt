// Stands in for Google Play services' Wearable Data Layer and the paired phone, which can't run here.
package com.google.android.gms.wearable

import android.content.Context
import com.google.android.gms.tasks.Tasks

object Wearable {
    /** Connected phones by node id, with the paths of the messages each received. */
    val phones = mutableMapOf<String, MutableList<String>>()

    fun getNodeClient(context: Context) = NodeClient()

    fun getMessageClient(context: Context) = MessageClient()
}

class Node(val id: String)

class NodeClient {
    val connectedNodes get() = Tasks.forResult(Wearable.phones.keys.map(::Node))
}

class MessageClient {
    /**
     * Unlike the real MessageClient, which sends the data bytes to the node asynchronously, this
     * stub ignores data, runs on the calling thread, and only records the path.
     */
    fun sendMessage(nodeId: String, path: String, data: ByteArray) =
        Tasks.call(Runnable::run) { Wearable.phones[nodeId]?.run { add(path); size } ?: -1 }
}
