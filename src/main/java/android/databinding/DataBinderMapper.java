/*
 * Maps the app's data-binding layouts to their generated binding classes in both directions: a
 * root view's tag string gives a layout id, and a layout id with its inflated root view gives a
 * bound binding object. A BR field id can also be turned back into its field name. Each lookup is
 * a plain switch or array index, and an unknown input yields null, or 0 for layout ids.
 */
package android.databinding;

import android.view.View;

import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.databinding.*;

/** App-generated in a data-binding build: maps the app's binding layouts to their binding classes. */
public class DataBinderMapper {
    public static final int TARGET_MIN_SDK = 19;
    /**
     * The position of each name in this array is the id that convertBrIdToString takes, so 0 is
     * "_all" and 4 is "user".
     */
    private static final String[] BR_NAMES = {"_all", "address", "data", "eventListener", "user"};

    /**
     * Binds the already inflated root view to the binding class for layoutId, passing the
     * component along. Any layout id not listed here gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_userinfo: return ActivityUserinfoBinding.bind(view, component);
            case R.layout.adapter_collection_adapter_item: return AdapterCollectionAdapterItemBinding.bind(view, component);
            case R.layout.adapter_found_item_of_activity: return AdapterFoundItemOfActivityBinding.bind(view, component);
            case R.layout.adapter_found_item_of_graphic_text: return AdapterFoundItemOfGraphicTextBinding.bind(view, component);
            case R.layout.adapter_found_item_of_service: return AdapterFoundItemOfServiceBinding.bind(view, component);
            case R.layout.adapter_found_item_of_topics: return AdapterFoundItemOfTopicsBinding.bind(view, component);
            case R.layout.adapter_venue_video_item: return AdapterVenueVideoItemBinding.bind(view, component);
            case R.layout.my_address_listview_demo: return MyAddressListviewDemoBinding.bind(view, component);
        }
        return null;
    }

    /**
     * None of the mapped layouts has a multi-view root, so this always returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag has the form "layout/<layout name>_0". A null tag or an unknown tag gives 0 rather
     * than a layout id.
     */
    public int getLayoutId(String tag) {
        if (tag == null) return 0;
        switch (tag) {
            case "layout/activity_userinfo_0": return R.layout.activity_userinfo;
            case "layout/adapter_collection_adapter_item_0": return R.layout.adapter_collection_adapter_item;
            case "layout/adapter_found_item_of_activity_0": return R.layout.adapter_found_item_of_activity;
            case "layout/adapter_found_item_of_graphic_text_0": return R.layout.adapter_found_item_of_graphic_text;
            case "layout/adapter_found_item_of_service_0": return R.layout.adapter_found_item_of_service;
            case "layout/adapter_found_item_of_topics_0": return R.layout.adapter_found_item_of_topics;
            case "layout/adapter_venue_video_item_0": return R.layout.adapter_venue_video_item;
            case "layout/my_address_listview_demo_0": return R.layout.my_address_listview_demo;
        }
        return 0;
    }

    /**
     * Ids outside 0 to BR_NAMES.length - 1 give null; for example 2 gives "data" and 5 gives null.
     */
    public String convertBrIdToString(int id) {
        return id < 0 || id >= BR_NAMES.length ? null : BR_NAMES[id];
    }
}
