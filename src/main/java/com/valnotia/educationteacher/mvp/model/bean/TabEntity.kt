/*
 * Adapts a title and two icon ints to the tab library's CustomTabEntity interface, which reads
 * them back through the three getters.
 */
package com.valnotia.educationteacher.mvp.model.bean

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Only the title is public and reassignable; both icons can change only inside this class.
 */
class TabEntity(
    var title: String,
    private var selectedIcon: Int,
    private var unSelectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
