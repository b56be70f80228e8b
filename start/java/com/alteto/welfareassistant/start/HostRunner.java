/*
 * The host for the start and the tests: Robolectric, with one thing a device has that the JVM lacks.
 * A device gives the app a native library folder, which Fresco's SoLoader reads when Controller starts
 * Fresco; here there is none, so SoLoader is given no library folders before the Application starts.
 * Each test is a new start of the app, as a new process would be: Hawk, which the app builds once per
 * process, starts unbuilt again. A device's external storage stays in one place for the life of the
 * process, as the app keeps its path in static fields; Robolectric would give each test a new one.
 */
package com.alteto.welfareassistant.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

public class HostRunner extends RobolectricTestRunner {
    private static Path externalStorage;

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        loader.loadClass("com.facebook.soloader.SoLoader").getMethod("setInTestMode").invoke(null);
        Field hawk = loader.loadClass("com.orhanobut.hawk.Hawk").getDeclaredField("hawkFacade");
        Constructor<?> unbuilt = loader.loadClass("com.orhanobut.hawk.HawkFacade$EmptyHawkFacade").getDeclaredConstructor();
        hawk.setAccessible(true);
        unbuilt.setAccessible(true);
        hawk.set(null, unbuilt.newInstance());
        if (externalStorage == null) externalStorage = Files.createTempDirectory("external-storage");
        loader.loadClass("org.robolectric.shadows.ShadowEnvironment")
                .getMethod("setExternalStorageDirectory", Path.class).invoke(null, externalStorage);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
