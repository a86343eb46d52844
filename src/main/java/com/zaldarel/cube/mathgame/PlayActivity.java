/*
 * Runs one game. It shows a task and four answer choices through GameHelper, and a background
 * thread drains a progress bar from 100 to 0 over the task's time limit. A correct tap raises the
 * score, sets a harder task and refills the bar. A wrong tap or back press sets the bar to 0,
 * which stops the drain loop. The thread registers a TaskListener whose threadComplete calls
 * endOfTime, and that opens GameOverActivity. Score and game count are static, so GameOverActivity
 * can read them after this screen.
 */
package com.zaldarel.cube.mathgame;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PlayActivity extends AppCompatActivity
{
    private static int countOfGame;
    private static int score;
    private GameHelper gameHelper;
    /**
     * Shared by the timer thread and the UI thread. Every access goes through methods synchronized
     * on this activity.
     */
    private static volatile int mProgressStatus = 100;
    private Handler mHandler = new Handler();
    private ProgressBar mProgressBar;
    private TaskListener listener;
    private boolean answer = false;
    private MediaPlayer clickSound;
    private Thread game;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        if(clickSound != null)
            clickSound.stop();
        clickSound = MediaPlayer.create(PlayActivity.this, R.raw.click);

        // GameOverActivity uses this count to decide when to show its interstitial.
        ++countOfGame;
        TextView task = findViewById(R.id.textViewTask);
        final TextView[] answers =
                {
                        findViewById(R.id.textViewAnswer1),
                        findViewById(R.id.textViewAnswer2),
                        findViewById(R.id.textViewAnswer3),
                        findViewById(R.id.textViewAnswer4),
                };
        // Each game starts at score 0, and setTask(0) picks the easiest level, MathTask(1).
        score = 0;
        gameHelper = new GameHelper(task, answers);
        mProgressBar = findViewById(R.id.progressBar2);
        gameHelper.setTask(score);
        listener = new TaskListener();

        answers[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickSound.start();
                // The view text is the choice that GameHelper.setTask wrote with Integer.toString,
                // so parsing it gives back that int.
                if (gameHelper.checkUserAnswer(Integer.parseInt("" + answers[0].getText())))
                {
                    answer = true;
                    makeAnswer();
                }
                else
                {
                    answer = false;
                    makeAnswer();
                }
            }
        });
        answers[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickSound.start();
                if (gameHelper.checkUserAnswer(Integer.parseInt("" + answers[1].getText())))
                {
                    answer = true;
                    makeAnswer();
                }
                else
                {
                    answer = false;
                    makeAnswer();

                }
            }
        });
        answers[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickSound.start();
                if (gameHelper.checkUserAnswer(Integer.parseInt("" + answers[2].getText())))
                {
                    answer = true;
                    makeAnswer();
                }
                else
                {
                    answer = false;
                    makeAnswer();

                }
            }
        });
        answers[3].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickSound.start();
                if (gameHelper.checkUserAnswer(Integer.parseInt("" + answers[3].getText())))
                {
                    answer = true;
                    makeAnswer();
                }
                else
                {
                    answer = false;
                    makeAnswer();

                }
            }
        });

        game = new Thread(progressBar);
        game.start();
    }



    /**
     * Drain loop run on the game thread: 100 steps, with the bar pushed to the UI after each.
     */
    private Runnable progressBar = new NotificationThread()
    {
        @Override
        public void doWork()
        {
            addListener(listener);
            setmProgressStatus(100);
            while (getmProgressStatus() > 0)
            {
                // The decrement locks the same monitor as makeAnswer's updateProgressBar(100). A
                // reset by a correct answer therefore can't be lost in the middle of a
                // read-modify-write.
                synchronized (PlayActivity.this)
                {
                    setmProgressStatus(getmProgressStatus() - 1);
                }
                // Each step sleeps a hundredth of the current task's time. MathTask(1) has 9000
                // ms, so each step takes 90 ms and the full bar about 9 s. The time is re-read
                // every step, so a new task changes the pace.
                SystemClock.sleep(gameHelper.getTime() / 100);
                // The ProgressBar may only be touched on the UI thread, so the update is posted
                // through mHandler, which was created on that thread.
                mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        updateProgressBar();
                    }
                });
            }
        }

        @Override
        public PlayActivity getActivity()
        {
            return PlayActivity.this;
        }
    };

    public static int getScore()
    {
        return score;
    }

    /**
     * Updates the static score read by GameOverActivity as well as the on-screen counter.
     */
    public void setScore(int counter)
    {
        score = counter;
        TextView tv = findViewById(R.id.textViewScore);
        tv.setText(Integer.toString(counter));
    }

    public synchronized int getmProgressStatus()
    {
        return mProgressStatus;
    }

    public synchronized void setmProgressStatus(int status)
    {
        mProgressStatus = status;
    }

    public synchronized void updateProgressBar()
    {
        mProgressBar.setProgress(getmProgressStatus());
    }

    public synchronized void updateProgressBar(int status)
    {
        setmProgressStatus(status);
        mProgressBar.setProgress(getmProgressStatus());
    }


    /**
     * A correct answer adds one point, sets the next task at the new score's level and refills the
     * bar. A wrong one sets the status to 0, so the drain loop exits at its next check.
     */
    public void makeAnswer()
    {
        if (answer)
        {
            setScore(getScore() + 1);
            gameHelper.setTask(score);
            updateProgressBar(100);
            answer = false;
        }
        else
        {
            updateProgressBar(0);
        }
    }

    /**
     * Opens the game-over screen, which reads getScore and getCountOfGame.
     */
    public void endOfTime()
    {
        startActivity(new Intent(this, GameOverActivity.class));
    }

    public static int getCountOfGame()
    {
        return countOfGame;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        clickSound.release();
    }

    /**
     * Back does not leave the game. It empties the bar, so the round ends as it does after a wrong
     * answer.
     */
    @Override
    public void onBackPressed()
    {
        setmProgressStatus(0);
    }
}
