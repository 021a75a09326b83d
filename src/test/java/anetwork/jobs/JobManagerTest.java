package anetwork.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.weatherclock.AppTestRunner;
import com.exshinigami.yajm.AsyncWorkerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The job manager on its own: a handler job and an alarm job, run by AsyncWorkerService (started here as the system
 * would start it), rescheduled or removed by their result.
 */
@RunWith(AppTestRunner.class)
public class JobManagerTest {

    /** What the job "turns" answers, run after run; null stands for a run that throws. */
    static final List<JobResult> answers = new ArrayList<>();
    static volatile int runs;

    private final Application app = RuntimeEnvironment.getApplication();

    public static class TurnJob extends Job {
        @Override
        public void onPrepare() {
        }

        @Override
        public JobResult onRun() throws Exception {
            runs++;
            JobResult answer = answers.remove(0);
            if (answer == null) {
                throw new Exception("broken run");
            }
            return answer;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onReschedule() {
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onCleanup() {
        }
    }

    @Before
    public void start() throws Exception {
        freshLocalBroadcasts();
        runs = 0;
        answers.clear();
        JobManager.jobCreators.clear();
        JobManager.addJobCreator(new JobCreator() {
            @Override
            public Job create(String tag) {
                return tag.equals("turns") ? new TurnJob() : null;
            }
        });
    }

    @Test
    public void handlerJobRunsAgainAfterItsEndDelayUntilItSucceeds() throws Exception {
        answers.addAll(Arrays.asList(JobResult.RESCHEDULE, JobResult.SUCCESS));
        String id = JobManager.getInstance().scheduleHandlerJob("turns", app, new JSONObject(), 500, 3000, false);
        assertTrue(stored(id));
        waitFor(() -> runs == 1);
        idle(Duration.ofMillis(2000));
        assertEquals(1, runs);
        assertTrue(stored(id));
        waitFor(() -> runs == 2 && !stored(id));
    }

    @Test
    public void alarmJobIsScheduledAgainThenRemovedWhenItFails() throws Exception {
        answers.addAll(Arrays.asList(JobResult.RESCHEDULE, null));
        String id = JobManager.getInstance().scheduleAlarmJob("turns", app, new JSONObject(), 60000, 0, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        fire(alarms.getNextScheduledAlarm());
        waitFor(() -> runs == 1 && alarms.peekNextScheduledAlarm() != null);
        assertTrue(stored(id));
        fire(alarms.getNextScheduledAlarm());
        waitFor(() -> runs == 2 && !stored(id));
        assertEquals(null, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void periodicAlarmJobFirstFiresAfterItsStartDelayAndStaysAfterASuccess() throws Exception {
        answers.add(JobResult.SUCCESS);
        long now = SystemClock.elapsedRealtime();
        String id = JobManager.getInstance().buildAndSchedule("turns", app, new JSONObject(), ExecutionType.PERIODIC,
                SchedulerType.ALARM_MANAGER, 60000, 3600000, false, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("alarm clock type", AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals("first alarm", now + 60000, alarm.getTriggerAtMs());
        assertEquals(3600000, alarm.getIntervalMs());
        fire(alarm);
        waitFor(() -> runs == 1);
        Thread.sleep(500); // the worker thread reports the result after the run
        idle(Duration.ofMillis(2000));
        assertTrue("a periodic job was removed after a successful run", stored(id));
        assertEquals("repeating alarms", 1, alarms.getScheduledAlarms().size());
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        assertTrue(alarm.getTriggerAtMs() > 59000);
        alarm.operation.send();
    }

    private boolean stored(String jobId) {
        return JobPreferences.getPreferences(app).contains(jobId);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + runs + " runs");
            }
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void idle(Duration time) {
        for (long spent = 0; spent < time.toMillis(); spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices(app);
        }
    }

    /** Runs the job service for each start the app asked for, as the system would. */
    public static void runStartedServices(Application app) {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(AsyncWorkerService.class.getName())) {
                Robolectric.buildService(AsyncWorkerService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Robolectric makes a new Application for each test, but LocalBroadcastManager keeps the first one it was given
     * (and sends its context to receivers): each test starts from a new one, and the job manager's receiver is
     * registered with it again.
     */
    public static void freshLocalBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AsyncWorkerService.receiverRegistered = false;
    }
}
