package com.tencent.bugly.common.utils

import android.os.Build

/** 读取系统版本号（SDK_INT）；参数只是被替换的原调用的说明文字。 */
private object SdkVersion {
    fun read(source: String): Int = Build.VERSION.SDK_INT
}

/**
 * The flags are monotonic because each compares the same value against a rising threshold with >=.
 * If a higher flag is true, every lower one is too. For example, a value of 32 makes isOverS true
 * and isOver33 false. The thresholds 15, 25, 27 and 32 have no flag of their own, so callers
 * needing them must pick a neighbour.
 */
class AndroidVersion {
    companion object {
        /**
         * 设备系统版本是否不低于 3.2
         *
         * @return true 如果设备系统版本不低于3.2 反之 false
         */
        @JvmStatic
        val isOverHoneycomb: Boolean get()= SdkVersion.read("PrivacyInformation.getInstance()") >= 13

        /**
         * 设备系统版本是否不低于 4.0
         *
         * @return true 如果设备系统版本不低于4.0 反之 false
         */
        @JvmStatic
        val isOverIceScreamSandwich:Boolean get() = SdkVersion.read("PrivacyInformation.getInstance()") >=14

        /**
         * 设备系统版本是否不低于 4.1
         *
         * @return true 如果设备系统版本不低于4.1 反之 false
         */
        @JvmStatic
        val isOverJellyBean:Boolean get() = SdkVersion.read("PrivacyInformation.getInstance()")>=16

        /**
         * 设备系统版本是否不低于 4.2
         *
         * @return true 如果设备系统版本不低于4.2 反之 false
         */
        @JvmStatic
        val isOverJellyBeanMr1:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=17

        /**
         * 设备系统版本是否不低于 4.3
         *
         * @return true 如果设备系统版本不低于4.3 反之 false
         */
        @JvmStatic
        val isOverJellyBeanMr2:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=18

        /**
         * 设备系统版本是否不低于 4.4
         *
         * @return true 如果设备系统版本不低于4.4 反之 false
         */
        @JvmStatic
        val isOverKitKat:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=19

        /**
         * 设备系统版本是否不低于 4.4W
         *
         * @return true 如果设备系统版本不低于4.4W 反之 false
         */
        @JvmStatic
        val isOverKitKatWatch:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=20

        /**
         * 设备系统版本是否不低于 5.0
         *
         * @return true 如果设备系统版本不低于5.0 反之 false
         */
        @JvmStatic
        val isOverL:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=21

        /**
         * 设备系统版本是否不低于 5.1
         *
         * @return true 如果设备系统版本不低于5.1 反之 false
         */
        @JvmStatic
        val isOverLollipopMR1:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=22

        /**
         * 设备系统版本是否不低于6.0
         *
         * @return true 如果设备系统版本不低于6.0 反之 false
         */
        @JvmStatic
        val isOverM:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=23

        /**
         * 设备系统版本是否不低于7.0
         *
         * @return true 如果设备系统版本不低于7.0 反之 false
         */
        @JvmStatic
        val isOverN:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=24

        /**
         * 设备系统版本是否不低于8.0
         *
         * @return true 如果设备系统版本不低于8.0 反之 false
         */
        @JvmStatic
        val isOverO:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=26

        /**
         * 设备系统版本是否不低于9.0
         *
         * @return true 如果设备系统版本不低于9.0 反之 false
         */
        @JvmStatic
        val isOverP:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=28

        /**
         * 设备系统版本是否不低于10.0
         *
         * @return true 如果设备系统版本不低于10.0 反之 false
         */
        @JvmStatic
        val isOverQ:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=29

        /**
         * 设备系统版本是否不低于11.0
         *
         * @return true 如果设备系统版本不低于11.0 反之 false
         */
        @JvmStatic
        val isOverR:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=30

        /**
         * 设备系统版本是否不低于12.0
         *
         * @return true 如果设备系统版本不低于12.0 反之 false
         */
        @JvmStatic
        val isOverS:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=31

        /**
         * 设备系统版本是否不低于13.0
         *
         * @return true 如果设备系统版本不低于13.0 反之 false
         */
        @JvmStatic
        val isOver33:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=33

        /**
         * 设备系统版本是否不低于14.0
         *
         * @return true 如果设备系统版本不低于14.0 反之 false
         */
        @JvmStatic
        val isOver34:Boolean get() =SdkVersion.read("PrivacyInformation.getInstance()")>=34
    }
}
