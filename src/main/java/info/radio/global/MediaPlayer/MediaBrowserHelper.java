/*
 * Wraps a MediaBrowserCompat connection to one service class for the lifetime of a screen. onStart
 * creates and connects the browser once. When the connection succeeds, the inner callback builds a
 * MediaControllerCompat from the session token, attaches every callback collected so far and
 * subscribes to the root, so that onChildrenLoaded receives its children. Callbacks may be
 * registered before or after connecting, because the list keeps them and they are attached to
 * whichever controller exists. onStop undoes this in reverse order: it detaches the callbacks,
 * drops the controller and disconnects.
 */
package info.radio.global.MediaPlayer;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to a MediaBrowserServiceCompat, makes a controller for its session, hands the session's
 * events to the registered callbacks and loads the root's children.
 */
public class MediaBrowserHelper {

    private final Context mContext;
    private final Class<? extends MediaBrowserServiceCompat> mServiceClass;
    /**
     * Callbacks outlive a connection: they stay here after onStop and are attached again to the
     * next controller when onConnected runs.
     */
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Null until onConnected runs and again after onStop, so getMediaController can return null in
     * those windows.
     */
    private MediaControllerCompat mMediaController;

    public MediaBrowserHelper(Context context,
                              Class<? extends MediaBrowserServiceCompat> serviceClass) {
        mContext = context;
        mServiceClass = serviceClass;
    }

    public void onStart() {
        // A non-null browser means a connection is already made or pending, so repeated onStart
        // calls do not open a second one.
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(mContext,
                    new ComponentName(mContext, mServiceClass),
                    new MediaBrowserConnectionCallback(), null);
            mMediaBrowser.connect();
        }
    }

    /**
     * Lets go of the service: the callbacks leave the controller and the browser disconnects.
     */
    public void onStop() {
        if (mMediaController != null) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                mMediaController.unregisterCallback(callback);
            }
            mMediaController = null;
        }
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
            mMediaBrowser = null;
        }
    }

    /**
     * Called with the root's children once they have loaded.
     */
    protected void onChildrenLoaded(@NonNull String parentId,
                                    @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }

    public final MediaControllerCompat getMediaController() {
        return mMediaController;
    }

    /**
     * Dereferences the controller directly, so this may only be called while connected, between
     * onConnected and onStop.
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        return mMediaController.getTransportControls();
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        mCallbackList.add(callback);
        // Before a connection exists the callback is only stored, and onConnected attaches it
        // later.
        if (mMediaController != null) {
            mMediaController.registerCallback(callback);
        }
    }

    private class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            try {
                // The session token is available only once the browser is connected, which is why
                // the controller is built here and not in onStart.
                mMediaController = new MediaControllerCompat(mContext, mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                mMediaController.registerCallback(callback);
            }
            // Subscribing to the browser's root forwards the service's children to the overridable
            // onChildrenLoaded of the enclosing helper.
            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId,
                                             @NonNull List<MediaBrowserCompat.MediaItem> children) {
                    MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
                }
            });
        }
    }
}
