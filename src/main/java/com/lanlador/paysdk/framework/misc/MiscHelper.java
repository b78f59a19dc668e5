/*
 * Plays short UI sounds from the app's assets. The constructor preloads every file under the
 * assets "sound" folder into a SoundPool, keyed by bare file name. play looks a name up and plays
 * it at low volume, and release frees the pool once the owner is done with it.
 */
package com.lanlador.paysdk.framework.misc;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class MiscHelper {

    static final String TAG = "MiscHelper";

    private SoundPool soundPool = null;
    HashMap<String, Integer> soundIds = null;


    public MiscHelper(Context context){
        // Allows up to four streams at once on the ring stream. SoundPool loads asynchronously, so
        // a sound played right after construction may not be ready yet.
        soundPool = new SoundPool(4, AudioManager.STREAM_RING, 100);
        soundIds = new HashMap<>();
        //缓存声音文件
        AssetManager mgr = context.getAssets();
        try {
            String[] sounds =  mgr.list("sound");
            for(String soundFile : sounds){
                int soundId = soundPool.load(mgr.openFd("sound/" + soundFile), 0);
                // Keys are the names as listed in the folder, without the "sound/" prefix, so
                // callers pass only the file name.
                soundIds.put(soundFile, soundId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void release(){
        if (soundPool != null) {
            soundPool.release();
        }
    }

    public void play(String soundFile){
        if(soundIds.containsKey(soundFile)){
            int soundId = soundIds.get(soundFile);
            // Plays at a tenth of full volume on both channels, with no looping and at normal
            // rate.
            float volume = 0.1F;
            soundPool.play(soundId, volume, volume, 0, 0, 1.0F);
        }else{
            Log.w(TAG, "not found the sound.");
        }

    }

}
