/*
 * Builds a FavoriteMediaList per call; registered for IBFileOpt.IFavorite.
 */
package app.bootstrap

import app.favorite2.FavoriteMediaList

object GroupViewModel : ()-> Any {
    override fun invoke(): Any {
        return FavoriteMediaList()
    }
}
