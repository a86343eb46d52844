/*
 * Main menu. It asks for external storage access, which FileHelper's score file needs, and holds a
 * looping background melody in static fields that outlive each instance of the activity. The play
 * button starts PlayActivity, the sound button toggles the melody, and the third button opens this
 * app's store page. Home, back and menu keys stop the melody if it is playing, and a back press
 * ends the process.
 */
package com.zaldarel.cube.mathgame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class main extends AppCompatActivity
{
    private ImageView playButton; // кнопочка "играть"
    private ImageView soundOnOffButton; // кнопочка "вкл/откл звук"
    private ImageView moreGameButton; // кнопочка "ещё игры"
    /**
     * This flag and playSound are static, so the on/off state and the player carry over when the
     * menu is recreated from the game-over screen.
     */
    private static boolean soundPlay = false; // флаг: играет ли фоновая мелодия
    private static MediaPlayer playSound;
    /**
     * Passed with the permission request to identify it in the result.
     */
    private int REQUEST_WRITE_STORAGE_REQUEST_CODE = 112;

    //Получаем разрешение
    private void requestAppPermissions()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)//Api<21
        {
            return;
        }

        // Asks only when either permission is missing, and requests both together.
        if (hasReadPermissions() && hasWritePermissions())
        {
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]
                {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_WRITE_STORAGE_REQUEST_CODE);
    }

    //Проверка разрешения на чтение
    private boolean hasReadPermissions()
    {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    //Проверка разрешения на запись
    private boolean hasWritePermissions()
    {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestAppPermissions();

        // Created once per process. Later visits to the menu reuse the same player, so music
        // already playing is not restarted.
        if(playSound == null)
        {
            playSound = MediaPlayer.create(main.this, R.raw.background); //загружаем мелодию
            playSound.setLooping(true); // зацикливаем
        }

        //---------------слушатель кнопки "Играть"-----------------
        playButton = findViewById(R.id.playButton);//играть
        playButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ImageView i = (ImageView) v;
                // The tint is applied on every touch event, including down and move, not only on
                // release.
                i.setColorFilter(0xFFFFFFFF);//меняем цвет кнопки
                // One game per tap: the game starts when the finger is lifted.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    startActivity(new Intent(main.this, PlayActivity.class)); // запускаем игру

                // Consuming the event keeps the rest of the gesture coming to this listener, so
                // ACTION_UP arrives.
                return true;
            }
        });

        //---------------слушатель кнопки "Вкл/Откл Звук"----------
        soundOnOffButton = findViewById(R.id.soundButton);//звук вкл/откл
        // Sets the icon to match the saved state when the menu is recreated while music is off.
        if(!soundPlay)
            soundOnOffButton.setImageResource(R.drawable.soundoffbutton);
        soundOnOffButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(soundPlay) //если играет, то меняем изображение на "Выкл" и выключаем музыку
                {
                    soundOnOffButton.setImageResource(R.drawable.soundoffbutton);
                    // A stopped MediaPlayer can't start again without being prepared. So it is
                    // released and replaced by a fresh looping player that the next tap can start
                    // directly.
                    playSound.stop(); //останавливаем плеер
                    playSound.release();
                    playSound = MediaPlayer.create(main.this, R.raw.background);
                    playSound.setLooping(true); // зацикливаем
                    soundPlay = false;
                }
                else //если не играет, то запускаем
                {
                    soundOnOffButton.setImageResource(R.drawable.soundonbutton);
                    playSound.start(); //запускаем плеер с музыкой
                    soundPlay = true;
                }
            }
        });

        //-------------слушатель кнопки "Ещё игры"---------------
        moreGameButton = findViewById(R.id.moreGameButton);//ещё игры

        moreGameButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Tries the market scheme first. When no app handles it, the
                // ActivityNotFoundException falls back to the store's web page for the same
                // package.
                final String appPackageName = getPackageName();
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Each key branch below stops the melody the same way the sound button does, and then
        // consumes the key.
        if(keyCode == KeyEvent.KEYCODE_HOME)
        {
            System.out.println("KEYCODE_HOME");
            if(soundPlay) //если играет музыка
            {
                soundOnOffButton.setImageResource(R.drawable.soundoffbutton);
                playSound.stop(); //останавливаем плеер
                playSound.release();
                playSound = MediaPlayer.create(main.this, R.raw.background);
                playSound.setLooping(true); // зацикливаем
                soundPlay = false;
            }
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            System.out.println("KEYCODE_BACK");
            event.startTracking(); // so that the key's release reaches onBackPressed
            if(soundPlay) //если играет музыка
            {
                soundOnOffButton.setImageResource(R.drawable.soundoffbutton);
                playSound.stop(); //останавливаем плеер
                playSound.release();
                playSound = MediaPlayer.create(main.this, R.raw.background);
                playSound.setLooping(true); // зацикливаем
                soundPlay = false;
            }
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            System.out.println("KEYCODE_MENU");
            if(soundPlay) //если играет музыка
            {
                soundOnOffButton.setImageResource(R.drawable.soundoffbutton);
                playSound.stop(); //останавливаем плеер
                playSound.release();
                playSound = MediaPlayer.create(main.this, R.raw.background);
                playSound.setLooping(true); // зацикливаем
                soundPlay = false;
            }
            return true;
        }
        // Keys not handled above return false, so the default handling still runs.
        return false;
    }
}
