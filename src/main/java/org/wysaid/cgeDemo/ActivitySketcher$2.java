package org.wysaid.cgeDemo;

import com.mitanor.sketchphotoeditor.Utils.FilterConfigs;

/**
 * Applies the filter config at one list position to the activity's GL view.
 */
public final class ActivitySketcher$2 implements Runnable
{
    final ActivitySketcher activity;
    final int position;
    
    public ActivitySketcher$2(final ActivitySketcher activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        // Position 0 leaves filterApplied unchanged, while any higher position sets it.
        if (this.position > 0){
            activity.filterApplied = true;
        }
        // position must be a valid index into FilterConfigs.configs, or an
        // ArrayIndexOutOfBoundsException is thrown.
        this.activity.glSurfaceView.setFilterWithConfig(FilterConfigs.configs[this.position]);
    }
}
