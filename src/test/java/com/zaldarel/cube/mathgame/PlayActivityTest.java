/*
 * Plays real rounds on the host and checks the task logic. play taps the menu's play button and
 * builds the game that tap started; held then spins until the timer has taken its first step, and
 * the caller's lock on ShadowPausedSystemClock keeps the timer there. gameOver polls for the
 * game-over intent from the timer thread. leftToRight evaluates a task string strictly from left
 * to right, choice finds a right or a wrong answer view, and shape reduces a task to a pattern
 * that can be compared. taskRules needs no running game: it checks MathTask for each level and
 * GameHelper's choice of level by score.
 */
package com.zaldarel.cube.mathgame;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game, as a tap on play opens it. The host's SystemClock.sleep only moves a fake clock, under
 * a lock on ShadowPausedSystemClock: a test that holds that lock holds the timer in its sleep.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest
{
    /**
     * The four answer views, searched in this order by choice.
     */
    static final int[] CHOICES = {R.id.textViewAnswer1, R.id.textViewAnswer2, R.id.textViewAnswer3, R.id.textViewAnswer4};

    static PlayActivity play() throws Exception
    {
        View button = MainTest.menu().findViewById(R.id.playButton);
        MainTest.touch(button, MotionEvent.ACTION_DOWN);
        MainTest.touch(button, MotionEvent.ACTION_UP);
        return Robolectric.buildActivity(PlayActivity.class, MainTest.nextStarted()).setup().get();
    }

    /** A game whose timer has taken its first step and sleeps until the caller lets the clock go. */
    static PlayActivity held() throws Exception
    {
        PlayActivity game = play();
        // A status of 99 marks the timer's first step; waiting for it makes sure the thread is
        // running before the caller's lock holds it in its sleep.
        while (game.getmProgressStatus() != 99)
            Thread.yield();
        return game;
    }

    /** The screen that the timer thread opens at the end of the round. */
    static Intent gameOver() throws Exception
    {
        Intent intent = null;
        // Polls up to 500 times, 10 ms of real time apart, which is about five seconds in all,
        // because the intent comes from another thread.
        for (int i = 0; i < 500 && intent == null; i++, Thread.sleep(10))
            intent = MainTest.nextStarted();
        assertEquals(GameOverActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int leftToRight(String task)
    {
        // Tokens alternate number, operator, number, so odd indices hold operators, and any
        // operator other than + or - is taken as multiplication; "3 + 4 * 2" gives (3 + 4) * 2 =
        // 14, not 11.
        String[] parts = task.trim().split(" ");
        int value = Integer.parseInt(parts[0]);
        for (int i = 1; i < parts.length; i += 2)
        {
            int operand = Integer.parseInt(parts[i + 1]);
            value = parts[i].equals("+") ? value + operand : parts[i].equals("-") ? value - operand : value * operand;
        }
        return value;
    }

    static TextView choice(PlayActivity game, boolean right)
    {
        int answer = leftToRight(((TextView) game.findViewById(R.id.textViewTask)).getText().toString());
        for (int id : CHOICES)
        {
            TextView view = game.findViewById(id);
            // Comparing the match with right returns the first view that equals the answer when
            // right is true, or the first that differs when it is false; null if none does.
            if (view.getText().toString().equals(Integer.toString(answer)) == right)
                return view;
        }
        return null;
    }

    /** The time, the operand count and the first operator; a second operator is drawn at random. */
    static String shape(String task, int time)
    {
        // Numbers become n, and an operator that directly follows "n . n " becomes o; time 9000
        // with "3 + 4 - 2" gives "9000 n + n o n".
        return time + " " + task.replaceAll("\\d+", "n").replaceAll("(?<=n . n )[-+*]", "o");
    }

    @Test
    public void aRoundShowsATaskAndChoicesAndItsBarRunsDownOverTheTaskTime() throws Exception
    {
        PlayActivity game;
        long start;
        synchronized (ShadowPausedSystemClock.class)
        {
            game = held();
            // The start is read while the timer is held, so the fake clock's difference at game
            // over is the whole round time, 9000 ms for level 1.
            start = SystemClock.uptimeMillis();
            TextView task = game.findViewById(R.id.textViewTask);
            Set<String> choices = new HashSet<String>();
            for (int id : CHOICES)
                choices.add(((TextView) game.findViewById(id)).getText().toString());
            assertEquals(4, choices.size());
            assertTrue(choices.contains(Integer.toString(leftToRight(task.getText().toString()))));
        }
        gameOver();
        assertEquals(9000, SystemClock.uptimeMillis() - start);
        // Runs the progress updates posted to the main thread, so the bar shows the timer's last
        // value, 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ProgressBar) game.findViewById(R.id.progressBar2)).getProgress());
    }

    @Test
    public void aRightAnswerScoresAndSetsANewTaskAndRefillsTheBar() throws Exception
    {
        synchronized (ShadowPausedSystemClock.class)
        {
            PlayActivity game = held();
            TextView task = game.findViewById(R.id.textViewTask);
            // Pairs the task with a wrong answer, so the change check below still passes if a new
            // task repeats the old text with other choices.
            String before = task.getText() + " " + choice(game, false).getText();
            choice(game, true).performClick();
            assertEquals(1, PlayActivity.getScore());
            assertEquals("1", ((TextView) game.findViewById(R.id.textViewScore)).getText().toString());
            assertNotEquals(before, task.getText() + " " + choice(game, false).getText());
            // The right answer refills the status to 100 while the timer is held, so no step has
            // taken it down yet.
            assertEquals(100, game.getmProgressStatus());
            assertEquals(100, ((ProgressBar) game.findViewById(R.id.progressBar2)).getProgress());
        }
        // Lets the round run to its end, so its game-over intent is read here and not left for a
        // later nextStarted.
        gameOver();
    }

    @Test
    public void aWrongAnswerOrBackEndsTheRoundBeforeItsTime() throws Exception
    {
        for (boolean back : new boolean[] {false, true})
        {
            long start = SystemClock.uptimeMillis();
            synchronized (ShadowPausedSystemClock.class)
            {
                PlayActivity game = held();
                if (back)
                    game.onBackPressed();
                else
                    choice(game, false).performClick();
                // Both ways set the status to 0 at once, and the round then ends before its full
                // time, as checked below.
                assertEquals(0, game.getmProgressStatus());
            }
            gameOver();
            assertTrue(SystemClock.uptimeMillis() - start < 9000);
        }
    }

    @Test
    public void taskRules()
    {
        // Seconds of task time for levels 1 to 6; 200 tasks per level make it all but certain that
        // each slot gets the right answer at least once.
        int[] seconds = {9, 8, 7, 13, 7, 12};
        Set<Integer> rightSlots = new HashSet<Integer>();
        for (int id = 1; id <= 6; id++)
        {
            for (int i = 0; i < 200; i++)
            {
                MathTask task = new MathTask(id);
                assertEquals(seconds[id - 1] * 1000, task.getTime());
                // Level 5 tasks have three operands (five tokens); the other levels have two
                // (three tokens).
                assertEquals(id == 5 ? 5 : 3, task.getTask().trim().split(" ").length);
                assertEquals(leftToRight(task.getTask()), task.getRightAnswer());
                Set<Integer> answers = new HashSet<Integer>();
                int[] choices = task.getAnswers();
                for (int slot = 0; slot < choices.length; slot++)
                {
                    answers.add(choices[slot]);
                    if (choices[slot] == task.getRightAnswer())
                        rightSlots.add(slot);
                }
                assertEquals(4, answers.size());
                assertTrue(answers.contains(task.getRightAnswer()));
            }
        }
        assertEquals("the right answer shows on each of the four buttons", 4, rightSlots.size());
        MathTask first = new MathTask(1);
        // Ids outside 1 to 6 give the same shape and time as level 1.
        for (int id : new int[] {0, 7})
        {
            MathTask outOfRange = new MathTask(id);
            assertEquals(shape(first.getTask(), first.getTime()), shape(outOfRange.getTask(), outOfRange.getTime()));
        }

        TextView[] views = new TextView[5];
        for (int i = 0; i < views.length; i++)
            views[i] = new TextView(RuntimeEnvironment.getApplication());
        GameHelper helper = new GameHelper(views[4], views);
        // Each 5 points move up one level, up to level 6 at scores 25 to 29; from 30, even scores
        // use level 5 and odd scores level 6, as 30, 31, 100 and 101 show.
        int[][] scoreToId = {{0, 1}, {4, 1}, {5, 2}, {9, 2}, {10, 3}, {14, 3}, {15, 4}, {19, 4}, {20, 5}, {24, 5},
                {25, 6}, {29, 6}, {30, 5}, {31, 6}, {100, 5}, {101, 6}};
        for (int[] pair : scoreToId)
        {
            helper.setTask(pair[0]);
            MathTask expected = new MathTask(pair[1]);
            assertEquals("score " + pair[0], shape(expected.getTask(), expected.getTime()),
                    shape(helper.getTask(), helper.getTime()));
            // setTask also writes the task into the view that was passed first to GameHelper.
            assertEquals(helper.getTask(), views[4].getText().toString());
            // The helper's right answer equals the left-to-right value of its task.
            assertTrue(helper.checkUserAnswer(leftToRight(helper.getTask())));
        }
    }
}
