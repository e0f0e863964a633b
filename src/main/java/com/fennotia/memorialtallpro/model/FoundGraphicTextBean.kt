package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * @define：图文活动详情列表
 */
class FoundGraphicTextBean(var data:FoundGraphicTextData,var header:BBKHeader):Serializable
