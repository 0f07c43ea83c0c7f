package app.preview2

import android.graphics.drawable.Drawable

class UnsupportedDrawableHandler : m1.e_2<Drawable> {

    override fun h(resource: Drawable?, dataSource: t0.a_2?): Boolean {
        TODO("Not yet implemented")
    }

    override fun j(error: w0.r_2?): Boolean {
        TODO("Not yet implemented")
    }
}
