package com.fennotia.memorialtallpro.swipeback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of most screens: the content can be swiped away from the left edge to close the screen.
 * Java, so that Kotlin subclasses can use both {@code height} and {@code getHeight()},
 * {@code swipeBackLayout} and {@code getSwipeBackLayout()}.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Screen height in pixels; dialogs are sized from it. */
    public int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
