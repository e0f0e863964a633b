/*
 * Binds one address row from an AddressData: the receiver name, the phone, the concatenation of
 * getProvinces() and getStreet(), and a checkbox that is checked only when getStatus() returns 1.
 * Each text falls back to the noneSet string resource when its source value is null. Unlike the
 * two list rows, this one observes its variable: setAddress registers the object under local field
 * id 0, and onFieldChange with onChangeAddress marks it dirty on an all-properties change notice.
 * executeBindings reads every getter once into locals, chooses the display strings, and then
 * writes all four bound views in one step. The buttons and remaining texts are only located by id;
 * no click handling is bound here.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;
import com.fennotia.memorialtallpro.R;

public class MyAddressListviewDemoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 10 are views with ids and no bound expressions; this map lets mapBindings find
     * them by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.my_address_listView_name, 5);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.my_address_listView, 6);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.textView, 7);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.my_address_listView_button1, 8);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.my_address_listView_delete, 9);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.my_address_listView_edit, 10);
    }
    // views
    @NonNull
    public final android.widget.CheckBox addressListItemChsckBox;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView myAddressListView;
    @NonNull
    public final android.widget.TextView myAddressListViewAddress;
    @NonNull
    public final android.widget.Button myAddressListViewButton1;
    @NonNull
    public final android.widget.Button myAddressListViewDelete;
    @NonNull
    public final android.widget.Button myAddressListViewEdit;
    @NonNull
    public final android.widget.TextView myAddressListViewName;
    @NonNull
    public final android.widget.TextView myAddressListViewName1;
    @NonNull
    public final android.widget.TextView myAddressListViewTel;
    @NonNull
    public final android.widget.TextView textView;
    // variables
    @Nullable
    private com.fennotia.memorialtallpro.model.AddressData mAddress;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MyAddressListviewDemoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, used by setAddress as local field id 0.
        super(bindingComponent, root, 1);
        // Eleven slots: 0 is the root, 1 to 4 are the tagged bound views (name, phone, address,
        // checkbox), and 5 to 10 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        // The component must exist because the phone text is written through
        // getMyComponent().setTextValue.
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.addressListItemChsckBox = (android.widget.CheckBox) bindings[4];
        // Tags are cleared only on slots 0 to 4, the ones mapBindings found by tag; the id-only
        // views keep theirs.
        this.addressListItemChsckBox.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.myAddressListView = (android.widget.TextView) bindings[6];
        this.myAddressListViewAddress = (android.widget.TextView) bindings[3];
        this.myAddressListViewAddress.setTag(null);
        this.myAddressListViewButton1 = (android.widget.Button) bindings[8];
        this.myAddressListViewDelete = (android.widget.Button) bindings[9];
        this.myAddressListViewEdit = (android.widget.Button) bindings[10];
        this.myAddressListViewName = (android.widget.TextView) bindings[5];
        this.myAddressListViewName1 = (android.widget.TextView) bindings[1];
        this.myAddressListViewName1.setTag(null);
        this.myAddressListViewTel = (android.widget.TextView) bindings[2];
        this.myAddressListViewTel.setTag(null);
        this.textView = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Sets mDirtyFlags to 0x2, replacing its all-ones initial value, so the first pass binds
        // every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 passes the 0x3 mask used in executeBindings, so a full rebind reaches every
                // text and the checkbox.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checked under the lock shared with the setters and with onChangeAddress.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 = address
        if (BR.address == variableId) {
            setAddress((com.fennotia.memorialtallpro.model.AddressData) variable);
        }
        else {
            // Only the address id is recognised; anything else stores nothing and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddress(@Nullable com.fennotia.memorialtallpro.model.AddressData Address) {
        // Registration comes before the field is stored, so the observer moves from the previous
        // address to the new one; a null address only drops the old observation.
        updateRegistration(0, Address);
        this.mAddress = Address;
        synchronized(this) {
            // Bit 0x1 passes the 0x3 mask, so every text and the checkbox are recomputed on the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.address);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.AddressData getAddress() {
        return mAddress;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the only registered slot, so any other id returns false and causes
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAddress((com.fennotia.memorialtallpro.model.AddressData) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notice sets bit 0x1 and returns true, which lets the base class schedule
     * a rebind. A notice naming a single property id returns false and leaves the row as it is.
     */
    private boolean onChangeAddress(com.fennotia.memorialtallpro.model.AddressData Address, int fieldId) {
        // field id 0 = any property changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and zeroing them together means an address change reported mid-pass sets
        // its bit again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // address
        com.fennotia.memorialtallpro.model.AddressData address = mAddress;
        // address.getProvinces() + address.getStreet()
        java.lang.String addressGetProvincesAddressGetStreet = null;
        // address.getProvinces() == null || address.getStreet() == null
        boolean addressIsAddressNoneSet = false;
        // address.getPhone() == null
        boolean addressPhoneNull = false;
        // String.valueOf(address.getPhone())
        java.lang.String addressStringValueOfAddressPhone = null;
        // address.getReceivingUserName() == null
        boolean addressGetReceivingUserName1 = false;
        // address.getStatus() == 1
        boolean addressStatus1 = false;
        // address.getProvinces()
        java.lang.String addressProvinces = null;
        // addressPhoneNull ? @string/noneSet : addressStringValueOfAddressPhone
        java.lang.String addressPhoneNullMyAddressListViewTelAndroidStringNoneSetAddressStringValueOfAddressPhone = null;
        // address != null
        boolean addressJavaLangObjectNull = false;
        // address.getStatus()
        int addressGetStatus = 0;
        // address.getPhone()
        java.lang.String addressPhone = null;
        // addressGetReceivingUserName1 ? @string/noneSet : addressGetReceivingUserName2
        java.lang.String addressGetReceivingUserName1MyAddressListViewName1AndroidStringNoneSetAddressGetReceivingUserName = null;
        // address.getReceivingUserName()
        java.lang.String addressGetReceivingUserName2 = null;
        // address.getStreet()
        java.lang.String addressStreet = null;
        // addressIsAddressNoneSet ? @string/noneSet : addressGetProvincesAddressGetStreet
        java.lang.String addressIsAddressNoneSetMyAddressListViewAddressAndroidStringNoneSetAddressGetProvincesAddressGetStreet = null;

        // Runs when the address changed (0x1) or on a full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0) {


            // address != null
            addressJavaLangObjectNull = (address) != (null);
            // With a null address no getter is called: the strings stay null and the status stays
            // 0. All three texts then show noneSet, and the checkbox is unchecked.
            if (addressJavaLangObjectNull) {


                // read address.getPhone()
                addressPhone = address.getPhone();
                // read address.getStreet()
                addressStreet = address.getStreet();
                // read address.getStatus()
                addressGetStatus = address.getStatus();
                // read address.getProvinces()
                addressProvinces = address.getProvinces();
                // read address.getReceivingUserName()
                addressGetReceivingUserName2 = address.getReceivingUserName();
            }
            // String.valueOf(address.getPhone())
            addressStringValueOfAddressPhone = java.lang.String.valueOf(addressPhone);
            // addressGetStatus == 1
            addressStatus1 = (addressGetStatus) == (1);


            // address.getProvinces() + address.getStreet()
            addressGetProvincesAddressGetStreet = addressProvinces + addressStreet;
            // addressPhone == null (String.valueOf never gives null, it gives "null")
            addressPhoneNull = (addressPhone) == (null);
            // Records the chosen case in the local dirtyFlags only: 0x8 for a null phone, 0x4
            // otherwise. For example, a phone of "123" is shown as "123", while a null phone shows
            // noneSet rather than the "null" text from String.valueOf.
            if((dirtyFlags & 0x3L) != 0) {
                if(addressPhoneNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // addressGetReceivingUserName2 == null
            addressGetReceivingUserName1 = (addressGetReceivingUserName2) == (null);
            // Same pattern for the receiver name: 0x20 when it is null, so noneSet is shown, and
            // 0x10 when it is present, so the name itself is shown.
            if((dirtyFlags & 0x3L) != 0) {
                if(addressGetReceivingUserName1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // addressPhoneNull ? @string/noneSet : addressStringValueOfAddressPhone
            addressPhoneNullMyAddressListViewTelAndroidStringNoneSetAddressStringValueOfAddressPhone = ((addressPhoneNull) ? (myAddressListViewTel.getResources().getString(R.string.noneSet)) : (addressStringValueOfAddressPhone));
            // addressGetReceivingUserName1 ? @string/noneSet : addressGetReceivingUserName2
            addressGetReceivingUserName1MyAddressListViewName1AndroidStringNoneSetAddressGetReceivingUserName = ((addressGetReceivingUserName1) ? (myAddressListViewName1.getResources().getString(R.string.noneSet)) : (addressGetReceivingUserName2));
            // addressProvinces == null || addressStreet == null (the concatenation is never null)
            addressIsAddressNoneSet = ((addressProvinces) == (null)) || ((addressStreet) == (null));
            // With provinces "P" and street "S" the address text is "PS". With street null it
            // would read "Pnull", so the null test on the parts selects noneSet instead. That case
            // is marked with 0x80, and the normal case with 0x40.
            if((dirtyFlags & 0x3L) != 0) {
                if(addressIsAddressNoneSet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // addressIsAddressNoneSet ? @string/noneSet : addressGetProvincesAddressGetStreet
            addressIsAddressNoneSetMyAddressListViewAddressAndroidStringNoneSetAddressGetProvincesAddressGetStreet = ((addressIsAddressNoneSet) ? (myAddressListViewAddress.getResources().getString(R.string.noneSet)) : (addressGetProvincesAddressGetStreet));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The checkbox is checked only when status equals 1; a status of 0 or 2, or a null
            // address, leaves it unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.addressListItemChsckBox, addressStatus1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.myAddressListViewAddress, addressIsAddressNoneSetMyAddressListViewAddressAndroidStringNoneSetAddressGetProvincesAddressGetStreet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.myAddressListViewName1, addressGetReceivingUserName1MyAddressListViewName1AndroidStringNoneSetAddressGetReceivingUserName);
            // The phone text goes through the component's setTextValue, while the name and address
            // use TextViewBindingAdapter.setText.
            mBindingComponent.getMyComponent().setTextValue(this.myAddressListViewTel, addressPhoneNullMyAddressListViewTelAndroidStringNoneSetAddressStringValueOfAddressPhone);
        }
    }
    @NonNull
    public static MyAddressListviewDemoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component, which must not be null for the constructor to succeed.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyAddressListviewDemoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (MyAddressListviewDemoBinding)android.databinding.DataBindingUtil.inflate(inflater, com.fennotia.memorialtallpro.R.layout.my_address_listview_demo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MyAddressListviewDemoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyAddressListviewDemoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then passes through bind, so the root-tag check applies.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.my_address_listview_demo, null, false), bindingComponent);
    }
    @NonNull
    public static MyAddressListviewDemoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MyAddressListviewDemoBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root is accepted; any other tag ends in a
        // RuntimeException that reports it.
        if (!"layout/my_address_listview_demo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyAddressListviewDemoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): address
        flag 1 (0x2L): null
    flag mapping end*/
}
