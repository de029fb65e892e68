/*
 * Stands in, for Robolectric tests, for the parts of Android around the app's player service. It
 * starts the station server and makes each stream the media player is given act as a live stream.
 * It also wraps the media session manager so that a session controller's commands reach the
 * service's callback, and it builds and binds the service. start must run before a test opens any
 * screen, because only then does a bindService call from the app reach the built service; stop
 * destroys that service. The open and follow helpers drive the screens, and waitFor runs the main
 * looper until the app settles.
 */
package info.radio.global.brazil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.content.pm.ParceledListSlice;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.View;
import android.widget.ListView;

import info.radio.global.MediaPlayer.MusicServicePlay;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stationserver.StationServer;

/**
 * The host's part, which Android does and Robolectric does not: the station server, the streams
 * that the media player is told of, the media session's commands and queue, and the binding of the
 * service.
 */
public final class Host {

    /**
     * The one service controller for the running test. start sets it, stop destroys it, and tests
     * read the live service through get().
     */
    public static ServiceController<MusicServicePlay> service;

    private Host() {
    }

    /**
     * The order of steps matters here. The stream info and the session routing must be in place
     * before the service is created, because the service's session is only wrapped if
     * createSession runs after the proxy is installed.
     */
    public static void start() throws Exception {
        StationServer.start();
        // A live stream: it plays and never reaches its end by itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        routeSessionCommands();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, MusicServicePlay.class);
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        service = Robolectric.buildService(MusicServicePlay.class, bind).create();
        // Registers the service's own binder for this component, so that when an activity binds to
        // the service, it connects to this exact instance rather than to nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(bind));
    }

    public static void stop() {
        service.destroy();
    }

    /** Runs the main looper, letting real time pass too, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 300 rounds, each of which moves looper time by 100 ms and real time by 10
        // ms. That is 30 s of looper time, and at least 3 s of real time for background threads
        // such as HTTP fetches to the station server.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // One last idle runs whatever the final round posted, and then the condition gets its
        // single decisive check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the screen did not settle");
        }
    }

    /** Starts the app and picks the category; returns once its first page is shown. */
    public static ActivityController<MainActivity> openCategory(String name) throws Exception {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so that item clicks reach the list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ListView categories = main.get().findViewById(R.id.listCategory);
        String[] names = main.get().getResources().getStringArray(R.array.categories);
        // The row position is the name's index in the categories array. A name that is not in the
        // array gives -1.
        categories.performItemClick(null, java.util.Arrays.asList(names).indexOf(name), 0);
        final MainActivity activity = main.get();
        // Waits for the loading progress bar to exist and be GONE, which marks the first page as
        // loaded.
        waitFor(() -> activity.findViewById(R.id.progressbar_loading) != null
                && activity.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE);
        return main;
    }

    /** Opens the station of the row in the category's list; returns once it plays. */
    public static ActivityController<PlayerActivity> openStation(ActivityController<MainActivity> main, int row)
            throws Exception {
        ListView list = main.get().findViewById(android.R.id.list);
        // Builds a real row view for the click, so that a listener which reads the clicked view
        // gets one.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        ActivityController<PlayerActivity> player = follow(main.get(), PlayerActivity.class);
        // The play button is a static field of PlayerActivity. The wait needs both that button and
        // the new activity's playing flag.
        waitFor(() -> PlayerActivity.btnPlay.getVisibility() == View.VISIBLE && player.get().mIsPlaying);
        return player;
    }

    /** Starts the activity that the given one started, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().visible();
    }

    // As the system's session service does: the controller's commands reach the session's callback.
    private static void routeSessionCommands() throws Exception {
        MediaSessionManager manager = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class);
        // Swaps the manager's private binder field for a proxy, so that every call from the app to
        // the session service passes through Routing first.
        Field field = MediaSessionManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        final Object system = field.get(manager);
        // If the field already holds a Routing proxy, wrapping is skipped, so repeated start calls
        // do not stack one proxy on another.
        if (Proxy.isProxyClass(system.getClass()) && Proxy.getInvocationHandler(system) instanceof Routing) {
            return;
        }
        field.set(manager, Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {ISessionManager.class}, new Routing(system)));
    }

    /**
     * Passes each call to the real session service unchanged. The only exception is createSession:
     * there, the returned session is wrapped together with the ISessionCallback found among the
     * arguments. If no such argument exists, the session comes back unwrapped.
     */
    private static final class Routing implements InvocationHandler {
        private final Object system;

        Routing(Object system) {
            this.system = system;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = call(system, method, args);
            if (!method.getName().equals("createSession")) {
                return result;
            }
            for (Object arg : args) {
                if (arg instanceof ISessionCallback) {
                    return session((ISession) result, (ISessionCallback) arg);
                }
            }
            return result;
        }
    }

    /**
     * Returns one proxy that serves as both the session and its controller. Because getController
     * returns the proxy itself, the controller's commands come back here. The flags and queue are
     * held only in this closure: the flags in a one-element array, because lambdas need an
     * effectively final holder. A list sent through the set-queue binder is stored, resetQueue
     * clears it, and getQueue returns null when no list is stored.
     */
    private static Object session(final ISession original, final ISessionCallback callback) throws Exception {
        final ISessionController controller = original.getController();
        final Binder binder = new Binder();
        final int[] flags = {0};
        final AtomicReference<List<MediaSession.QueueItem>> queue = new AtomicReference<>();
        return Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class<?>[] {ISession.class, ISessionController.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    switch (name) {
                        case "asBinder":
                            return binder;
                        case "getController":
                            return proxy;
                        case "setFlags":
                            flags[0] = (Integer) args[0];
                            return null;
                        case "getFlags":
                            // setFlags receives an int, but getFlags has to return a long, so the
                            // stored value is widened here.
                            return (long) flags[0];
                        case "getBinderForSetQueue":
                            return new ParcelableListBinder<>(MediaSession.QueueItem.class, queue::set);
                        case "resetQueue":
                            queue.set(null);
                            return null;
                        case "getQueue":
                            return queue.get() == null ? null : new ParceledListSlice<>(queue.get());
                        default:
                    }
                    // Maps a controller call to the callback's name for it: sendCommand goes to
                    // onCommand, and any other name gets "on" plus its capitalised name, so seekTo
                    // becomes onSeekTo.
                    String target = name.equals("sendCommand") ? "onCommand"
                            : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    for (Method m : ISessionCallback.class.getMethods()) {
                        // A matching callback method takes two more parameters than the call has
                        // arguments. The caller's pid and uid are inserted after the first
                        // argument, so a call with (a, b) becomes (a, pid, uid, b). Calls with no
                        // arguments arrive with a null args array and fall through to the default
                        // below.
                        if (args != null && m.getName().equals(target) && m.getParameterCount() == args.length + 2) {
                            Object[] routed = new Object[args.length + 2];
                            routed[0] = args[0];
                            routed[1] = Process.myPid();
                            routed[2] = Process.myUid();
                            System.arraycopy(args, 1, routed, 3, args.length - 1);
                            return call(callback, m, routed);
                        }
                    }
                    // Any call that is not routed to the callback goes to the original session or
                    // to its controller, depending on which interface declares the method.
                    return call(method.getDeclaringClass() == ISession.class ? original : controller, method, args);
                });
    }

    /**
     * Unwraps InvocationTargetException, so the caller sees the exception the target actually
     * threw, not the reflection wrapper.
     */
    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
