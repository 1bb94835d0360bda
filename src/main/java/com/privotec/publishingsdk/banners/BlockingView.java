/*
 * A view that sits under the banner at the banner's size and consumes every touch.
 */
package com.privotec.publishingsdk.banners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches over the banner's place, so that they do not reach the game under it.
 */
public class BlockingView extends View
{
    public BlockingView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true on the down event also claims the rest of the gesture.
        return true;
    }
}
