/*
 * Binds one BBKLoginUser to the user-info screen: the avatar URL goes to a CircleImageView and
 * nine user fields go to MyRelativeView rows, all through MyComponent setters. The constructor
 * maps the inflated tree into an array of 20 views. setUser and invalidateAll mark bits in
 * mDirtyFlags and schedule a rebind, and executeBindings clears those bits and pushes the current
 * values. Views listed in sViewsWithIds are exposed for direct access only and get no bound
 * values.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennotia.memorialtallpro.BR;
import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.constants.MyComponent;
import com.fennotia.memorialtallpro.model.BBKLoginUser;
import com.fennotia.memorialtallpro.view.CircleImageView;

public class ActivityUserinfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expressions to array slots 12 to 19, after the twelve
     * tag-marked views at 0 to 11; the size 20 passed to mapBindings must exceed the highest slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final CircleImageView myIvAvatar;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userInfoMrvAddress;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userInfoMrvCommunity;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userInfoMrvDetailRoom;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userInfoMrvLevel;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userInfoRegisterTime;
    @NonNull
    public final TextView userinfoAvator;
    @NonNull
    public final ImageView userinfoIvArrow;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvBirth;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvEmail;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvNickname;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvPhone;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvScore;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvSex;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvUid;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvUname;
    @NonNull
    public final com.fennotia.memorialtallpro.view.MyRelativeView userinfoMrvUsernum;
    @NonNull
    public final RelativeLayout userinfoRlAvatar;
    /**
     * Value 1 means a new user was set and value 2 means invalidateAll ran; executeBindings tests
     * both at once with the mask 3.
     */
    private long mDirtyFlags;
    @Nullable
    private BBKLoginUser mUser;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.userinfo_rl_avatar, 12);
        sViewsWithIds.put(R.id.userinfo_avator, 13);
        sViewsWithIds.put(R.id.userinfo_iv_arrow, 14);
        sViewsWithIds.put(R.id.userinfo_mrv_usernum, 15);
        sViewsWithIds.put(R.id.userinfo_mrv_uname, 16);
        sViewsWithIds.put(R.id.userInfo_mrv_community, 17);
        sViewsWithIds.put(R.id.userInfo_mrv_detail_room, 18);
        sViewsWithIds.put(R.id.userInfo_mrv_level, 19);
    }

    public ActivityUserinfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts as all ones, but invalidateAll at the end of the constructor replaces it with 2.
        this.mDirtyFlags = -1;
        // Fills slots from the binding tags on marked views and, for the rest, by id through
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        // Throws if no binding component was supplied, because executeBindings calls
        // getMyComponent on it.
        this.ensureBindingComponentIsNotNull(MyComponent.class);
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the marker tag that mapBindings used to place this view, so the tag is not left
        // on the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.myIvAvatar = (CircleImageView) bindings[2];
        this.myIvAvatar.setTag(null);
        this.userInfoMrvAddress = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[9];
        this.userInfoMrvAddress.setTag(null);
        // Views found by id keep their own tags, so no setTag(null) follows these assignments.
        this.userInfoMrvCommunity = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[17];
        this.userInfoMrvDetailRoom = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[18];
        this.userInfoMrvLevel = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[19];
        this.userInfoRegisterTime = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[11];
        this.userInfoRegisterTime.setTag(null);
        this.userinfoAvator = (TextView) bindings[13];
        this.userinfoIvArrow = (ImageView) bindings[14];
        this.userinfoMrvBirth = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[8];
        this.userinfoMrvBirth.setTag(null);
        this.userinfoMrvEmail = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[6];
        this.userinfoMrvEmail.setTag(null);
        this.userinfoMrvNickname = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[3];
        this.userinfoMrvNickname.setTag(null);
        this.userinfoMrvPhone = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[5];
        this.userinfoMrvPhone.setTag(null);
        this.userinfoMrvScore = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[10];
        this.userinfoMrvScore.setTag(null);
        this.userinfoMrvSex = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[7];
        this.userinfoMrvSex.setTag(null);
        this.userinfoMrvUid = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[4];
        this.userinfoMrvUid.setTag(null);
        this.userinfoMrvUname = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[16];
        this.userinfoMrvUsernum = (com.fennotia.memorialtallpro.view.MyRelativeView) bindings[15];
        this.userinfoRlAvatar = (RelativeLayout) bindings[12];
        // Links the root to this binding so DataBindingUtil can return it for that view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending value 1; both values pass the mask 3
            // and lead to the same full rebind.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each setUser
            // or invalidateAll.
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only BR.user is applied; any other id returns false so the caller knows nothing was set. A
     * value that is not a BBKLoginUser throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.user == variableId) {
            this.setUser((BBKLoginUser) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Example: from a clean state the flags go from 0 to 1, and the next executeBindings sees 1 &
     * 3 = 1 and rebinds all ten views. notifyPropertyChanged lets observers of this binding see
     * the change.
     */
    public void setUser(@Nullable BBKLoginUser User) {
        this.mUser = User;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        this.notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Nullable
    public BBKLoginUser getUser() {
        return this.mUser;
    }

    /**
     * Copying and clearing the flags under the lock means a setUser that arrives during binding
     * sets fresh bits and causes another pass, so the change is not lost.
     */
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int userRemainingIntegral = 0;
        java.lang.String userBirthday = null;
        java.lang.String userEmail = null;
        java.lang.String userNickName = null;
        java.lang.String userPhotoFull = null;
        java.lang.String userMobileNo = null;
        java.lang.String userRegUserId = null;
        java.lang.String userCityName = null;
        java.lang.String userStarttime = null;
        java.lang.String userSex = null;
        BBKLoginUser User = this.mUser;
        // With a null user every local keeps its default, so the views receive null strings and a
        // score of 0 rather than keeping their old text.
        if ((dirtyFlags & 3) != 0) {


            if (User != null) {
                // read User.remainingIntegral
                userRemainingIntegral = User.getRemainingIntegral();
                // read User.birthday
                userBirthday = User.getBirthday();
                // read User.email
                userEmail = User.getEmail();
                // read User.nickName
                userNickName = User.getNickName();
                // read User.photoFull
                userPhotoFull = User.getPhotoFull();
                // read User.mobileNo
                userMobileNo = User.getMobileNo();
                // read User.regUserId
                userRegUserId = User.getRegUserId();
                // read User.cityName
                userCityName = User.getCityName();
                // read User.starttime
                userStarttime = User.getStarttime();
                // read User.sex
                userSex = User.getSex();
            }
        }
        // The same mask again, because there are no per-field bits: any change pushes every view
        // together.
        if ((dirtyFlags & 3) != 0) {

            this.mBindingComponent.getMyComponent().setImageUrl(this.myIvAvatar, userPhotoFull);
            this.mBindingComponent.getMyComponent().setRightText(this.userInfoMrvAddress, userCityName);
            this.mBindingComponent.getMyComponent().setRightText(this.userInfoRegisterTime, userStarttime);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvBirth, userBirthday);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvEmail, userEmail);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvNickname, userNickName);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvPhone, userMobileNo);
            // The score is passed as an int, while every other row gets a String.
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvScore, userRemainingIntegral);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvSex, userSex);
            this.mBindingComponent.getMyComponent().setRightText(this.userinfoMrvUid, userRegUserId);
        }
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; if none has been set, the constructor's component check
        // fails.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityUserinfoBinding>inflate(inflater, R.layout.activity_userinfo, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check below applies.
        return bind(inflater.inflate(R.layout.activity_userinfo, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityUserinfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUserinfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Data binding puts this tag on the layout's root. The constructor clears the root's tag
        // (slot 0 is the root), so calling bind a second time on the same view fails this check.
        if (!"layout/activity_userinfo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUserinfoBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (it passes 0), so changes inside
        // BBKLoginUser never trigger a rebind; new values need another setUser call.
        return false;
    }
}
