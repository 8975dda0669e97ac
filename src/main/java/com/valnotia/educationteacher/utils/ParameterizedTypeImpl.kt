/*
 * Describes a generic type built at runtime from a raw class and its argument types, with no owner
 * type, so code can name a type like List<User> through reflection.
 */
package com.valnotia.educationteacher.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl<T> constructor(private val raw: Class<T>, private val args: Array<Type>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return args
    }
    override fun getRawType(): Type {
        return raw
    }
    override fun getOwnerType(): Type? {
        return null
    }
}
