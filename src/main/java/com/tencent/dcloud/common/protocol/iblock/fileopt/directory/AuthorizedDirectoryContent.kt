/*
 * Pairs one AuthorizedDirectoryContext with its AuthorizedDirectory rows for a Room query: context
 * is filled from the embedded columns, and items collects the rows whose context_id equals the
 * context's id.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

import app.data.ContextualItemsHolder

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
class AuthorizedDirectoryContent(
    @Embedded
    override var context: AuthorizedDirectoryContext,
    @Relation(parentColumn = "id", entityColumn = "context_id")
    override var items: List<AuthorizedDirectory>
) : ContextualItemsHolder<AuthorizedDirectoryContext, AuthorizedDirectory>(context, items), Parcelable
