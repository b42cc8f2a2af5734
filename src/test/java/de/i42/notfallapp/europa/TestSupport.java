package de.i42.notfallapp.europa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.onboarding.util.OnBoardingConfig;
import de.i42.notfallapp.europa.util.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Shared by the tests: fresh app state for each test, and waiting for answers from the backend.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric gives each test a new application but keeps the statics in which the app holds
     * its first context, its preferences and its event bus: clear them.
     */
    public static void resetAppState() {
        clear(GlobalConfig.class, "ourInstance");
        clear(AppConfig.class, "ourInstance");
        clear(OnBoardingConfig.class, "ourInstance");
        clear(User.class, "instance");
        clear(Preferences.class, "preferences");
        clear(Preferences.class, "editor");
        clear(EventBus.class, "defaultInstance");
    }

    /**
     * Runs the main looper until the condition holds, while a request is under way on another thread.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The class names of the activities started since the last call, in order; permission
     * requests and other intents without a component are left out.
     */
    public static List<String> startedActivities() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = application.getNextStartedActivity(); intent != null; intent = application.getNextStartedActivity()) {
            if (intent.getComponent() != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        return started;
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
