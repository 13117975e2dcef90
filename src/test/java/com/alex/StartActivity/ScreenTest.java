package com.alex.StartActivity;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;

/**
 * After each test, every screen it left open is paused, stopped and destroyed, as when the app is
 * put away, so that no screen or timer of one test lives on into the next.
 */
public abstract class ScreenTest {

	@After
	public void endScreens() {
		ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		for (Activity a : monitor.getActivitiesInStage(Stage.RESUMED)) instrumentation.callActivityOnPause(a);
		for (Stage stage : new Stage[] { Stage.PAUSED, Stage.STARTED, Stage.RESTARTED })
			for (Activity a : monitor.getActivitiesInStage(stage)) instrumentation.callActivityOnStop(a);
		for (Stage stage : new Stage[] { Stage.PRE_ON_CREATE, Stage.CREATED, Stage.STOPPED })
			for (Activity a : monitor.getActivitiesInStage(stage)) instrumentation.callActivityOnDestroy(a);
	}
}
