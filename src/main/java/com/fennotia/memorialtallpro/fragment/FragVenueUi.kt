/*
 * Builds FragVenue's layout as a single RecyclerView, then starts the fragment's data request.
 */
package com.fennotia.memorialtallpro.fragment

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.recyclerview.v7.recyclerView

class FragVenueUi :AnkoComponent<FragVenue> {
    override fun createView(ui: AnkoContext<FragVenue>) =ui.apply {
        recyclerView{
            // This throws if FragVenue has no arguments bundle.
            owner.arguments!!.getInt("menuData", 0)
        }
        owner.requestData()
    }.view
}
