/*
 * Generic response wrapper carrying a status code, a message and a typed result.
 */
package com.valnotia.educationteacher.net

class BaseResponse<T>(val code:String, val msg: String,var result:T){

}
