package com.app.weatherclock;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, with org.apache.http left to httpclient 4.5 on the class path: android-all
 * carries an old copy of a few of its classes that would otherwise be loaded ahead of it. The
 * replacement server (stubserver) stays outside the sandboxes too, so that every test class shares
 * the one started server. Each test gets its own queue for AsyncTask.execute(), so that a task an
 * earlier test left blocked (on a silent server, say) cannot hold up the next test's tasks.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Executor serial = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AsyncTask serial");
            thread.setDaemon(true);
            return thread;
        });
        sandbox.getRobolectricClassLoader().loadClass("android.os.AsyncTask")
                .getMethod("setDefaultExecutor", Executor.class).invoke(null, serial);
    }
}
