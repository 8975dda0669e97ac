/*
 * Groups a title, image URL and share URL into one Serializable value.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class ShareUrlBean(val title: String, val imgUrl: String, val shareUrl: String) : Serializable
