package com.fennotia.memorialtallpro.view

/** The bottom tab item: icon, title and a message badge, as SpecialTabRound draws it. */
typealias SpecialTab = SpecialTabRound
