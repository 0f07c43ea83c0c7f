/*
 * Writes enum values into Query and Path parameters as the constant's @SerializedName value, so
 * URLs use the same names as JSON; other types get null and fall to other converters.
 */
package com.tencent.cloud.smh.api.retrofit.converter

import com.google.gson.annotations.SerializedName
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 枚举作为 Query / Path 参数时，写出其 @SerializedName 的值（没有时写常量名）
 */
class EnumConverterFactory : Converter.Factory() {

    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, String>? {
        if (type !is Class<*> || !type.isEnum) return null
        return Converter<Enum<*>, String> { value ->
            type.getField(value.name).getAnnotation(SerializedName::class.java)?.value ?: value.name
        }
    }
}
