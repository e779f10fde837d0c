/*
 * Reports analytics for the activity's lifetime. On creation it sends one event through the
 * EasyTracker singleton and asks the application object for its app tracker. onStart and onStop
 * then mark the span in which the activity is visible. The local dispatch period is set to 8
 * seconds in both onCreate and onStart.
 */
package com.zaldeza.mayifind.google.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;

public class AnalyticsApplication extends Activity {
    GoogleAnalytics tracker;
    private EasyTracker easyTracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        easyTracker = EasyTracker.getInstance(this);
        easyTracker.send(MapBuilder.createEvent("SomeValue(StoryPage)",
                "SomeMoreValue(AuthorName) ", "SomeMoreValueAgain(StoryTitle)",
                null).build());
        ((AnalyticsHelper) getApplication())
                .getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);

        GAServiceManager.getInstance().setLocalDispatchPeriod(8);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        GAServiceManager.getInstance().setLocalDispatchPeriod(8);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
