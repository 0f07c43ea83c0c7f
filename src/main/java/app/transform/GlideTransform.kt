package app.transform

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Crops the small operator avatar drawn before a row's subtitle into a circle.
 */
class GlideTransform : CircleCrop()
