/*
 * Drives the game-over screen through real rounds. gameOver plays a held round, clicks the given
 * number of right answers, waits for the timer thread to start the game-over intent and builds the
 * screen from that intent. Before each test the score file is removed, so no best score is stored
 * yet. The tests then check the score and best texts, the best kept in the file, and which screens
 * the retry and menu buttons start.
 */
package com.zaldarel.cube.mathgame;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * The game-over screen, as a game that ended opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverActivityTest
{
    /**
     * The file that the game-over screen reads and writes its best score in, built from
     * FileHelper's static path and name.
     */
    final File scoreFile = new File(FileHelper.path + FileHelper.fileName);

    @Before
    public void noScoreFile()
    {
        // FileHelper.path is fixed when the class loads; the host may have removed its folder since.
        scoreFile.getParentFile().mkdirs();
        // Removing the file makes the first game of each test see no stored best, which the "Best:
        // 0" and "new record" checks depend on.
        scoreFile.delete();
    }

    static GameOverActivity gameOver(int rightAnswers) throws Exception
    {
        // Holding this lock keeps the timer asleep, so the round cannot run out while answers are
        // clicked; once it is released the timer goes on and ends the round.
        synchronized (ShadowPausedSystemClock.class)
        {
            PlayActivity game = PlayActivityTest.held();
            for (int i = 0; i < rightAnswers; i++)
                PlayActivityTest.choice(game, true).performClick();
        }
        return Robolectric.buildActivity(GameOverActivity.class, PlayActivityTest.gameOver()).setup().get();
    }

    static String text(GameOverActivity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoreAndKeepsTheBestInTheScoreFile() throws Exception
    {
        // Scores 0, 2 and 1 in turn: 0 is stored as the first best, 2 beats it and shows the
        // new-record note, and 1 leaves the stored best at 2.
        GameOverActivity screen = gameOver(0);
        assertEquals("Score: 0", text(screen, R.id.textViewScore));
        assertEquals("Best: 0", text(screen, R.id.note));
        assertEquals("0", new String(Files.readAllBytes(scoreFile.toPath())));

        screen = gameOver(2);
        assertEquals("Score: 2", text(screen, R.id.textViewScore));
        assertEquals("new record", text(screen, R.id.note));
        assertEquals("2", new String(Files.readAllBytes(scoreFile.toPath())));

        assertEquals("Best: 2", text(gameOver(1), R.id.note));
    }

    @Test
    public void retryStartsANewGameAndEverySixthThroughTheAd() throws Exception
    {
        GameOverActivity screen = gameOver(0);
        // Six retries in a row reach the sixth game, which goes through the ad;
        // InterstitialAd.show() here calls onAdClosed at once, so that path must also start a
        // PlayActivity.
        for (int game = 0; game < 6; game++)
        {
            screen.findViewById(R.id.retry).performClick();
            Intent next = MainTest.nextStarted();
            assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(PlayActivity.class, next).setup();
            // Each new game is left to run out to its game-over intent, which gives the next retry
            // a fresh screen.
            screen = Robolectric.buildActivity(GameOverActivity.class, PlayActivityTest.gameOver()).setup().get();
        }
    }

    @Test
    public void menuOpensTheMenu() throws Exception
    {
        gameOver(0).findViewById(R.id.menu).performClick();
        assertEquals(main.class.getName(), MainTest.nextStarted().getComponent().getClassName());
    }
}
