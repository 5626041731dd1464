/*
 * Watches the accelerometer for a shake and then shows a floating button in the current activity
 * that opens a debugging suite screen. Lifecycle callbacks keep a weak reference to the latest
 * resumed activity, and start also sets it and registers the sensor listener. A shake is two
 * strong readings in a row whose x direction differs. On a shake the repository is initialised and
 * marked opened, and isLoomitScope picks which button and which suite activity are used.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.FloatingButton
import java.lang.ref.WeakReference

internal class OneShakeDetector(
    private val application: Application,
    private val debuggingSuiteRepository: DebuggingSuiteRepository
) : GestureDetector {

    /**
     * Weak so that tracking the foreground activity does not keep it alive; once it is collected
     * get() returns null and onShake does nothing.
     */
    private var currentActivity: WeakReference<Activity> = WeakReference(null)

    init {
        // Only onActivityResumed updates state, so the button always targets the most recently
        // resumed activity.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /**
     * Detection begins only here; each call creates and registers a separate listener.
     */
    override fun start(activityWeakReference: WeakReference<Activity>) {
        XMediatorLogger.info(Category.debuggingSuite) { "Gesture detection initialized" }
        currentActivity = activityWeakReference

        val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        val sensorListener = object : SensorEventListener {
            // Starts at gravity, below the threshold, so a single strong reading cannot fire
            // onShake on its own.
            private var lastAcceleration = SensorManager.GRAVITY_EARTH
            private var lastSign = 0

            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    val (x, y, z) = it.values
                    // Direction of the shake along the x axis
                    val sign = (x / kotlin.math.abs(x)).toInt()
                    // Magnitude of the reading; for x = 20, y = 20, z = 10 it is sqrt(400 + 400 +
                    // 100) = 30, which is not above the threshold.
                    val acceleration = kotlin.math.sqrt(x * x + y * y + z * z)

                    // Fires when this and the previous strong reading both exceed the threshold
                    // and x changed direction, e.g. lastSign 1 then sign -1.
                    if (acceleration > SHAKE_THRESHOLD && lastAcceleration > SHAKE_THRESHOLD) {
                        if (sign != lastSign) {
                            onShake()
                        }
                    }

                    // Weaker readings leave the stored values untouched, so quiet samples between
                    // two strong ones do not break the pair.
                    if (acceleration > SHAKE_THRESHOLD) {
                        lastSign = sign
                        lastAcceleration = acceleration
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        sensorManager.registerListener(
            sensorListener,
            sensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    private fun onShake() {
        XMediatorLogger.debug(Category.debuggingSuite) { "Gesture detected, attempting to show button..." }
        currentActivity.get()?.let { activity ->
            DependencyContainer.debuggingSuiteRepository.init()
            // Uses the repository from DependencyContainer, while the scope check below uses the
            // injected one.
            DependencyContainer.debuggingSuiteRepository.setDebuggingSuiteOpened()
            // Picks the button layout and, through its click handler, which suite activity is
            // launched.
            if (debuggingSuiteRepository.isLoomitScope()) {
                showLoomitSuiteButton(activity)
            } else {
                showDebuggingSuiteButton(activity)
            }
        }
    }

    private fun showDebuggingSuiteButton(activity: Activity) {
        FloatingButton().showIn(
            activity,
            R.layout.com_weldedor_layout_button_debugger_x3m_launch
        ) { launchDebuggingSuite() }
    }

    private fun showLoomitSuiteButton(activity: Activity) {
        FloatingButton().showIn(
            activity,
            R.layout.com_weldedor_layout_button_debugger_loomit_launch
        ) { launchLoomitSuite() }
    }

    /**
     * Launched with the application context rather than the current activity.
     */
    private fun launchDebuggingSuite() {
        DebuggingSuiteActivity.launch(application)
    }

    private fun launchLoomitSuite() {
        LoomitDebuggingSuiteActivity.launch(application)
    }

    companion object {
        /**
         * Threshold for acceleration magnitude in m/s², about three times GRAVITY_EARTH.
         */
        private const val SHAKE_THRESHOLD = 30f
    }
}
