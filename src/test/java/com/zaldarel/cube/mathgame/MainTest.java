/*
 * Starts the app as the launcher would and checks the menu: its buttons, the background music held
 * in main's static playSound field, the storage permission request, and where the play and
 * more-games buttons lead. launch looks up the launcher activity through the package manager,
 * after giving every media source a known duration. The other helpers read the next started
 * intent, send a synthetic touch, reach the player by reflection and read which drawable the sound
 * icon was built from. PlayActivityTest and GameOverActivityTest build on these helpers.
 */
package com.zaldarel.cube.mathgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu, started as the launcher starts the app. Running this class is the app's start here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest
{
    /** Starts the activity that the manifest names as the launcher's, with the host's media known. */
    static ActivityController<? extends Activity> launch() throws Exception
    {
        // Gives every data source 1000 ms of duration and no preparation delay, so the menu's
        // player can be prepared on the host.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is resolved by name, so the test follows whichever activity the manifest marks
        // as the launcher's.
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, launcher).setup();
        // Without this, the first nextStarted in a test would return the permission request's
        // intent instead of the screen that the test waits for.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
        return controller;
    }

    static main menu() throws Exception
    {
        return (main) launch().get();
    }

    static Intent nextStarted()
    {
        // Each call removes and returns the oldest started intent not yet read, or null once none
        // is left; tests use that null to check that only one screen was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void touch(View view, int action)
    {
        // Down time 0, event time now, at point (1, 1) with no meta state; a down followed by an
        // up at the same point makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    static MediaPlayer music() throws Exception
    {
        // playSound is static and private, so it is read by reflection with no instance; after the
        // music stops it can hold a different player.
        Field field = main.class.getDeclaredField("playSound");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    static int icon(Activity activity)
    {
        ImageView sound = activity.findViewById(R.id.soundButton);
        // Robolectric records the resource each drawable was created from, which tells the on and
        // off icons apart.
        return shadowOf(sound.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensTheMenuWithItsMusicPreparedAndAsksForStorage() throws Exception
    {
        main menu = menu();
        for (int id : new int[] {R.id.playButton, R.id.soundButton, R.id.moreGameButton})
            assertTrue(menu.findViewById(id).isShown());
        // The music is prepared from the background resource and set to loop, but it does not play
        // until the sound button is pressed.
        assertEquals(R.raw.background, shadowOf(music()).getSourceResId());
        assertTrue(music().isLooping());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music()).getState());
        // Both storage permissions are asked for in one request, in this order.
        assertEquals(Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void soundButtonStartsAndStopsTheMusicAndARecreatedMenuShowsItsIcon() throws Exception
    {
        ActivityController<? extends Activity> controller = launch();
        MediaPlayer player = music();
        controller.get().findViewById(R.id.soundButton).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.soundonbutton, icon(controller.get()));
        // recreate destroys the activity and builds a new one; the icon must still show on, so the
        // sound state outlives the activity.
        controller.recreate();
        assertEquals(R.drawable.soundonbutton, icon(controller.get()));

        controller.get().findViewById(R.id.soundButton).performClick();
        // Turning the sound off ends the old player and prepares a new one, so music() now returns
        // a different object that is ready for the next start.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNotSame(player, music());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music()).getState());
        assertEquals(R.drawable.soundoffbutton, icon(controller.get()));
        controller.recreate();
        assertEquals(R.drawable.soundoffbutton, icon(controller.get()));
    }

    @Test
    public void oneTapOnPlayTintsItAndOpensOneGame() throws Exception
    {
        ImageView play = menu().findViewById(R.id.playButton);
        touch(play, MotionEvent.ACTION_DOWN);
        touch(play, MotionEvent.ACTION_UP);
        assertNotNull(play.getColorFilter());
        assertEquals(PlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A null on the second read shows that the tap started one game, not one for each touch
        // event.
        assertNull(nextStarted());
    }

    @Test
    public void moreGamesOpensTheStoreOrElseTheWebPage() throws Exception
    {
        main menu = menu();
        String store = "market://details?id=com.zaldarel.cube.mathgame";
        String web = "https://play.google.com/store/apps/details?id=com.zaldarel.cube.mathgame";
        menu.findViewById(R.id.moreGameButton).performClick();
        assertEquals(Uri.parse(store), nextStarted().getData());

        // From here an intent only starts if some activity resolves it; nothing resolves the store
        // link, but the web link is registered, so the second click must fall back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        menu.findViewById(R.id.moreGameButton).performClick();
        assertEquals(Uri.parse(web), nextStarted().getData());
    }

    @Test
    public void homeBackAndMenuKeysStopTheMusicAndAreConsumed() throws Exception
    {
        main menu = menu();
        for (int key : new int[] {KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU})
        {
            // The music is switched on again before each key, since the previous key left it off.
            menu.findViewById(R.id.soundButton).performClick();
            MediaPlayer player = music();
            // onKeyDown returns true for each of these keys, so they are not passed on to the
            // default handling.
            assertTrue(menu.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music()).getState());
            assertEquals(R.drawable.soundoffbutton, icon(menu));
        }
    }
}
