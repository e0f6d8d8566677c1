/*
 * Defines the load states a view can show and maps each fetch result onto one of them.
 */
package com.dordavel.channel.plugin.android.enumerate

import kotlin.jvm.JvmStatic

enum class LoadState {
    LOADING, ERROR, IDLE, EMPTY;

    companion object{
        @JvmStatic
        fun fromFetchState(fetchState: FetchState): LoadState {
            return when(fetchState) {
                FetchState.LOADING -> LOADING
                // A finished fetch becomes IDLE; the when has no else branch, so every FetchState
                // value needs a case.
                FetchState.COMPLETE -> IDLE
                FetchState.EMPTY -> EMPTY
                FetchState.FAILED -> ERROR
            }
        }
    }
}
