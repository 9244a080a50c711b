/*
 * Fragment base that, in init, points both routerViewModel and liveShowRouterViewModel to one
 * LiveShowRouterViewModel scoped to the host activity. This lets fragments in the same activity
 * share its state and events.
 */
package com.baijiayun.liveshow.ui.base

import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory

abstract class LiveShowBaseFragment : BasePadFragment() {

    lateinit var liveShowRouterViewModel: LiveShowRouterViewModel
        protected set

    override fun init(view: View) {
        super.init(view)
        // With no activity neither field is set, and reading liveShowRouterViewModel then throws
        // UninitializedPropertyAccessException.
        activity?.let {
            routerViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
            // With the same owner and class, ViewModelProvider returns the instance already in the
            // activity's store, so both fields hold one object and the factory runs at most once.
            liveShowRouterViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
                .get(LiveShowRouterViewModel::class.java)
        }
    }
}
