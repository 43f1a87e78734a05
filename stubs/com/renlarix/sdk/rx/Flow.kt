// Stand-in for the host SDK's reactive streams: a flow hands each of its values to a collector.
package com.renlarix.sdk.rx

fun interface FlowCollector<T> {
    fun emit(value: T)
}

fun interface Flow<T> {
    fun collect(collector: FlowCollector<T>)
}
