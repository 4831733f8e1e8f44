/*
 * Stand-in for Google Play Games services, which no package registry here serves. It is not that
 * service: it does the work locally for one local player. Sign-in succeeds when asked and lasts
 * until sign-out; leaderboards keep the best score of each; saved games are bytes in this app's
 * private storage; a real-time room, however it is made, connects one stand-in opponent that hands
 * every message sent to the room back as its own. Only members that MainActivity calls are here.
 */
package playgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayGames {

    /**
     * What the service reports. Every call comes on the main thread, after the call that caused it.
     */
    public interface Listener {
        void onInvitationsChanged(int count);

        void onRoomConnected();

        void onMessageReceived(String message);
    }

    private static PlayGames instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> invitations = new ArrayList<String>();
    private boolean signedIn;
    private volatile boolean inRoom;
    private Listener listener;

    /**
     * One service per application.
     */
    public static synchronized PlayGames getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PlayGames(appContext);
        }
        return instance;
    }

    private PlayGames(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Sign-in here only sets a flag at once, with no account prompt, network call or failure,
     * whereas Play Games sign-in completes asynchronously and can fail.
     */
    public void signIn() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
        leaveRoom();
    }

    // Leaderboards

    private SharedPreferences leaderboards() {
        return context.getSharedPreferences("playgames_leaderboards", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the score only when it beats the leaderboard's best.
     */
    public void submitScore(String leaderboardId, long score) {
        if (score > leaderboards().getLong(leaderboardId, Long.MIN_VALUE)) {
            leaderboards().edit().putLong(leaderboardId, score).commit();
        }
    }

    public void showLeaderboards(Activity activity) {
        List<String> items = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : leaderboards().getAll().entrySet()) {
            items.add(entry.getKey() + ": " + entry.getValue());
        }
        showList(activity, "Leaderboards", items, null);
    }

    // Saved games

    private File snapshotFile(String name) {
        File dir = new File(context.getFilesDir(), "snapshots");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Returns the saved bytes, or null when there is no save of that name.
     */
    public byte[] loadSnapshot(String name) {
        try {
            return Files.readAllBytes(snapshotFile(name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void saveSnapshot(String name, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(snapshotFile(name))) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException("Saving " + name + " failed", e);
        }
    }

    /**
     * Lists the saved games. With allowDelete, choosing one asks whether to delete it.
     */
    public void showSnapshots(final Activity activity, boolean allowDelete) {
        final List<String> names = new ArrayList<String>();
        for (File file : snapshotFile("").listFiles()) {
            names.add(file.getName());
        }
        showList(activity, "Saved games", names, !allowDelete ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = names.get(which);
                new AlertDialog.Builder(activity).setMessage("Delete " + name + "?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                snapshotFile(name).delete();
                            }
                        })
                        .setNegativeButton("Back", null).show();
            }
        });
    }

    // Real-time rooms and invitations

    /**
     * Makes a room and connects the stand-in opponent.
     */
    public void joinRoom() {
        inRoom = true;
        // The room connects on the next main-looper turn with no matchmaking, always to the one
        // opponent, unlike a Play Games room, which waits for other players to join.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inRoom && listener != null) {
                    listener.onRoomConnected();
                }
            }
        });
    }

    public void leaveRoom() {
        inRoom = false;
    }

    /**
     * Sends to the room. The opponent hands the message back, delivered later on the main thread.
     * Safe from any thread.
     */
    public void sendToRoom(final String message) {
        if (!inRoom) {
            return;
        }
        // The message comes back on this same device as the opponent's, with no network, whereas a
        // Play Games room delivers it to the other participants.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (inRoom && listener != null) {
                    listener.onMessageReceived(message);
                }
            }
        });
    }

    /**
     * An invitation from another player. Nothing calls this but a test.
     */
    public void addInvitation(String from) {
        invitations.add(from);
        postInvitationCount();
    }

    /**
     * Lists the pending invitations. Choosing one accepts it and joins its room.
     */
    public void showInvitations(Activity activity) {
        showList(activity, "Invitations", invitations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invitations.remove(which);
                postInvitationCount();
                joinRoom();
            }
        });
    }

    private void postInvitationCount() {
        final int count = invitations.size();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInvitationsChanged(count);
                }
            }
        });
    }

    private void showList(Activity activity, String title, List<String> items, DialogInterface.OnClickListener onChoose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setNegativeButton("Back", null);
        if (items.isEmpty()) {
            builder.setMessage("None");
        } else {
            builder.setItems(items.toArray(new String[items.size()]), onChoose);
        }
        builder.show();
    }
}
