package com.dordavel.channel.plugin.android.enumerate

/** The states of a fetch, as LoadState.fromFetchState maps them. */
enum class FetchState { LOADING, COMPLETE, EMPTY, FAILED }
