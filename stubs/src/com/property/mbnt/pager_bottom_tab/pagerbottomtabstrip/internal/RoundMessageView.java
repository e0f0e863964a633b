// Stand-in for PagerBottomTabStrip (com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.internal): unread badge.
package com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A red badge: the number when above 0 (99+ past 99), else a dot while there is a message, else hidden. */
public class RoundMessageView extends TextView {
    private int number;
    private boolean hasMessage;

    public RoundMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFE53935);
        badge.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(badge);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        update();
    }

    public void setMessageNumber(int number) {
        this.number = number;
        update();
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
        update();
    }

    private void update() {
        int size = (int) ((number > 0 ? 16 : 8) * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setText(number > 99 ? "99+" : number > 0 ? String.valueOf(number) : "");
        setVisibility(number > 0 || hasMessage ? VISIBLE : GONE);
    }
}
