/*
 * Ends a round by showing the score that PlayActivity keeps in a static field and comparing it
 * with the best score held in FileHelper's file. A higher score is written back as the new best.
 * The retry button starts a new PlayActivity, showing an interstitial ad first on every sixth
 * game. When that ad closes, the ad listener starts the game. Menu returns to the main screen, and
 * exit and back end the process.
 */
package com.zaldarel.cube.mathgame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameOverActivity extends AppCompatActivity
{

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        // The interstitial starts loading at creation, so it may be ready by the time retry is
        // tapped. Until then isLoaded stays false.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        TextView score = findViewById(R.id.textViewScore);
        score.setText("Score: " + PlayActivity.getScore());
        TextView note = findViewById(R.id.note);

        readBestScore();
        // A tie is not a record. On first run readBestScore seeds the file with "0" and returns 0,
        // so a score of 3 shows "new record" and stores "3".
        if(PlayActivity.getScore() <= readBestScore())
        {
            note.setText("Best: " + readBestScore());
        }
        else
        {
            note.setText("new record");
            saveBestScore(PlayActivity.getScore());
        }

        ImageView retry = findViewById(R.id.retry);
        ImageView menu = findViewById(R.id.menu);
        ImageView exit = findViewById(R.id.exit);

        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // PlayActivity.onCreate increments countOfGame for each game, so games 6, 12, 18
                // and so on try to show the ad.
                if (PlayActivity.getCountOfGame() % 6 == 0)
                {
                    if (mInterstitialAd.isLoaded())
                    {
                        // No activity is started here; the onAdClosed listener below starts
                        // PlayActivity once the user dismisses the ad.
                        mInterstitialAd.show();
                    }
                    else
                    {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        startActivity(new Intent(GameOverActivity.this, PlayActivity.class));
                    }
                }
                else
                {
                    startActivity(new Intent(GameOverActivity.this, PlayActivity.class));
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(GameOverActivity.this, main.class));
            }
        });

        exit.callOnClick();
        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The task is moved to the background before the process is killed, so the screen
                // leaves without a back-stack transition.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        // This listener is what continues the game after a retry that showed the ad.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                Intent intent = new Intent(GameOverActivity.this, PlayActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * When ReadFile returns null the file is missing, so the method writes "0" and reports 0.
     * Otherwise the whole joined file content is parsed as one int.
     */
    public int readBestScore()
    {
        if (FileHelper.ReadFile(this) == null)
        {
            FileHelper.saveToFile("0");
            return 0;
        }
        return Integer.parseInt(FileHelper.ReadFile(this));
    }

    public void saveBestScore(int value)
    {
        FileHelper.saveToFile(Integer.toString(value));
    }

    /**
     * Overwrites the given file with text and closes the stream in finally. When the file can't be
     * opened, the method returns without writing.
     */
    public  void save(File file, String text)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        try
        {
            fos.write(text.getBytes());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Returns only the first line of the file. A missing file is created holding "0", and "0" is
     * returned.
     */
    public String load(File file)
    {
        FileInputStream fileStream = null;
        try
        {
            fileStream = new FileInputStream(file);
        } catch (FileNotFoundException e)
        {
            save(file, "0");
            return "0";
        }

        InputStreamReader inputStreamReader = new InputStreamReader(fileStream);
        BufferedReader buffer = new BufferedReader(inputStreamReader);

        String line = "0";
        try
        {
            // readLine returns null for an empty file, which replaces the "0" default.
            line = buffer.readLine();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return line;
    }

    @Override
    public void onBackPressed()
    {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
