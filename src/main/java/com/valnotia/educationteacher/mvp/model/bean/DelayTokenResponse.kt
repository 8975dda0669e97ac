/*
 * Result body of the delayToken request: the token the server returns.
 */
package com.valnotia.educationteacher.mvp.model.bean

class DelayTokenResponse(val token: String)
