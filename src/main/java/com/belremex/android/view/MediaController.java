/*
 * Swaps the platform media controller's seek bar for one inflated from R.layout.video_seekbar each
 * time an anchor view is set. It reads the private mRoot field by reflection, finds the view group
 * holding the stock SeekBar, and puts the new bar in the same slot. It then points the private
 * mProgress field at the new bar and gives the bar the base class's own mSeekListener. Any
 * reflection or lookup failure is printed and stops the swap at the step where it occurred.
 */
package com.belremex.android.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belremex.android.R;

import java.lang.reflect.Field;

public class MediaController extends android.widget.MediaController {

    public MediaController(Activity context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        // Runs first so that the stock layout exists under mRoot before it is searched.
        super.setAnchorView(view);

        try {
            SeekBar seekbar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.video_seekbar, null);
            Field mRootField = android.widget.MediaController.class
                    .getDeclaredField("mRoot");
            mRootField.setAccessible(true);
            ViewGroup seekBarParent = findSeekBarParent((ViewGroup) mRootField
                    .get(this));

            // Takes the index of the first SeekBar child. If no direct child is a SeekBar, index 1
            // is replaced instead.
            int index = -1;
            for (int i = 0; i < seekBarParent.getChildCount(); i++) {
                View childAt = seekBarParent.getChildAt(i);
                if (childAt instanceof SeekBar) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = 1;
            }
            seekBarParent.removeViewAt(index);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            seekBarParent.addView(seekbar, index, lp);

            Field mProgressFiled = android.widget.MediaController.class
                    .getDeclaredField("mProgress");
            mProgressFiled.setAccessible(true);
            // Lets the base class's progress updates reach the new bar rather than the removed
            // one.
            mProgressFiled.set(this, seekbar);

            Field mSeekListenerField = android.widget.MediaController.class
                    .getDeclaredField("mSeekListener");
            mSeekListenerField.setAccessible(true);
            // Reuses the base class's listener, so dragging the new bar runs the platform's seek
            // handling.
            seekbar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) mSeekListenerField
                    .get(this));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search that returns the parent of the first SeekBar found directly under parent.
     * Otherwise it returns the result of the last child group searched, which is null if that
     * group holds no SeekBar. A null result makes setAnchorView throw, and the catch below handles
     * it.
     */
    private ViewGroup findSeekBarParent(ViewGroup parent) {
        ViewGroup result = null;

        boolean isFound = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof SeekBar) {
                isFound = true;
                result = (ViewGroup) childAt.getParent();
                break;
            }
            if (!isFound && childAt instanceof ViewGroup) {
                result = findSeekBarParent((ViewGroup) childAt);
            }
        }

        return result;
    }
}
