// Stand-in for the app's copy of CountdownView (package countdownview): hands on to cn.iwgang.countdownview 2.1.6.
package countdownview;

import android.content.Context;
import android.util.AttributeSet;

public class CountdownView extends cn.iwgang.countdownview.CountdownView {
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dynamicShow(DynamicConfig config) {
        dynamicShow(config.config);
    }
}
