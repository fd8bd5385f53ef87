package com.sylelix.epodroznik.android.ui.components.favourites;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A pull handle on the content's edge that opens and closes the drawer and follows it while it
 * slides; it shows the opened or the closed drawable.
 */
public class DrawerLayoutHandleToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final View drawerView;
    private final ImageView handle;
    private final int openedHandleDrawable;
    private final int closedHandleDrawable;
    private final int gravity;

    public DrawerLayoutHandleToggle(Activity activity, DrawerLayout drawerLayout, int openedHandleDrawable,
            int closedHandleDrawable, int gravity, View contentFrame, View drawerView) {
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
        this.openedHandleDrawable = openedHandleDrawable;
        this.closedHandleDrawable = closedHandleDrawable;
        this.gravity = gravity;
        handle = new ImageView(activity);
        handle.setImageResource(closedHandleDrawable);
        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawerLayoutHandleToggle.this.drawerLayout.isDrawerOpen(DrawerLayoutHandleToggle.this.drawerView)) {
                    DrawerLayoutHandleToggle.this.drawerLayout.closeDrawer(DrawerLayoutHandleToggle.this.drawerView);
                } else {
                    DrawerLayoutHandleToggle.this.drawerLayout.openDrawer(DrawerLayoutHandleToggle.this.drawerView);
                }
            }
        });
        if (contentFrame instanceof ViewGroup) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL);
            ((ViewGroup) contentFrame).addView(handle, params);
        }
    }

    private void moveHandle(float slideOffset) {
        float shift = slideOffset * drawerView.getWidth();
        handle.setTranslationX(gravity == Gravity.LEFT ? shift : -shift);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        moveHandle(slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        moveHandle(1);
        handle.setImageResource(openedHandleDrawable);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        moveHandle(0);
        handle.setImageResource(closedHandleDrawable);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * The drawer's width may change with the orientation, so the handle is placed again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        drawerView.post(new Runnable() {
            @Override
            public void run() {
                moveHandle(drawerLayout.isDrawerOpen(drawerView) ? 1 : 0);
            }
        });
    }
}
