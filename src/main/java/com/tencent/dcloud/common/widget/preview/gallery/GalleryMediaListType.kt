package com.tencent.dcloud.common.widget.preview.gallery

import app.base.SMHMediaIdentifierViewData
import com.google.gson.reflect.TypeToken

/**
 * Keeps the full List<SMHMediaIdentifierViewData> type of the "GalleryMedias" list, so Gson builds
 * SMHMediaIdentifierViewData elements.
 */
class GalleryMediaListType : TypeToken<List<SMHMediaIdentifierViewData>>()
