/*
 * Wraps one message string and, unlike the other beans, is not Serializable.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class StudentSendInfoResponse(val message: String)
