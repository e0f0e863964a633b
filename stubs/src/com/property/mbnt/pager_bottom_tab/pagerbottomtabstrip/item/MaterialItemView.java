// Stand-in for PagerBottomTabStrip (com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item): a material tab.
package com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.internal.RoundMessageView;

public class MaterialItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private final RoundMessageView messages;
    private final int checkedColor;
    private final int defaultColor;
    private final boolean hideUncheckedText;

    public MaterialItemView(Context context, int drawableRes, String text, int checkedColor, int defaultColor, boolean hideUncheckedText) {
        super(context, null, 0);
        this.checkedColor = checkedColor;
        this.defaultColor = defaultColor;
        this.hideUncheckedText = hideUncheckedText;
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        column.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        title = new TextView(context);
        title.setText(text);
        title.setTextSize(12);
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messages = new RoundMessageView(context, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = (int) (14 * dp);
        lp.topMargin = (int) (4 * dp);
        addView(messages, lp);
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        int color = checked ? checkedColor : defaultColor;
        icon.setColorFilter(color);
        title.setTextColor(color);
        title.setVisibility(hideUncheckedText && !checked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMessageNumber(int number) {
        messages.setMessageNumber(number);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        messages.setHasMessage(hasMessage);
    }

    @Override
    public String getTitle() {
        return title.getText().toString();
    }
}
