/*
 * Declares the two calls a view exposes to show and hide loading.
 */
package com.valnotia.educationteacher.base

interface IBaseView {

    fun showLoading()

    fun hideLoading()
}
