/*
 * Ignores modelClass and returns whatever creator makes; the cast is unchecked, so a different
 * class shows up only where the result is used.
 */
package com.baijiayun.liveuibase.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A ViewModel factory from a creator function: BaseViewModelFactory { SomeViewModel() }. */
class BaseViewModelFactory<VM : ViewModel>(private val creator: () -> VM) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
