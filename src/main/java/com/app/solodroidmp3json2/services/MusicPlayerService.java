package com.app.solodroidmp3json2.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.app.solodroidmp3json2.models.Music;

// SKELETON: to be written (issue 7)
public class MusicPlayerService extends Service {

    private static MusicPlayerService instance;

    public static MusicPlayerService getInstance() {
        return instance;
    }

    public static MusicPlayerService createInstance() {
        if (instance == null) {
            instance = new MusicPlayerService();
        }
        return instance;
    }

    public static void initialize(Context context) {
    }

    public void initializeRadio(Context context, Music music) {
    }

    public Music getPlayingRadioStation() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
