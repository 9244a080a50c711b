package com.baijiayun.liveuibase.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** The room's router of the fragment's activity, or null when it has none. */
fun getRouterViewModel(fragment: Fragment): RouterViewModel? =
    fragment.activity?.let { ViewModelProvider(it).get(RouterViewModel::class.java) }
