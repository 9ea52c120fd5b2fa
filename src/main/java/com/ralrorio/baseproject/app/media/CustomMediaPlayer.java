package com.ralrorio.baseproject.app.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * Plays asset audio through one MediaPlayer per asset path, kept in a map shared by a lazily
 * created singleton.
 */
public class CustomMediaPlayer
{
    private static CustomMediaPlayer instance;
    HashMap<String,MediaPlayer> players = new HashMap<>();



    public static void stopAudio(String filename)
    {
        if(instance==null)
            return;
        // A null name or "all" stops and releases every player and empties the map, so the next
        // play of any file builds a new player.
        if(filename==null || filename.equals("all"))
        {
            for(MediaPlayer mPlayer : instance.players.values()) {
                mPlayer.stop();
                mPlayer.release();
            }
            instance.players.clear();
        }else
        {
            MediaPlayer player = instance.players.get(filename);
            if(player!=null)
            {
                player.stop();
                player.release();
                instance.players.remove(filename);
            }
        }

    }
    /**
     * Calling again while the same file is still playing rewinds it to the start rather than
     * starting a second copy.
     */
    public static void playAudio(final String filename, boolean looping, Context context)
    {
        if(instance == null)
            instance = new CustomMediaPlayer();
        try
        {
            MediaPlayer mPlayer = instance.players.get(filename);
            // The descriptor is opened on every call, even when a player for this file already
            // exists and does not use it, and closed once the player has its data source.
            AssetFileDescriptor descriptor = context.getAssets().openFd(filename);
            if(mPlayer==null)
            {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                instance.players.put(filename,mPlayer);
            }
            descriptor.close();
            if(mPlayer.isPlaying())
            {
                mPlayer.seekTo(0);

            }else
            {
                    final MediaPlayer finalPlayer = mPlayer;
                    mPlayer.setLooping(looping);
                    // prepare() is synchronous, so the prepared listener is set after preparation
                    // has finished.
                    mPlayer.prepare();
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer)
                        {
                            finalPlayer.start();
                        }
                    });
                    // On completion the player is released and dropped from the map, so the next
                    // play of this file creates a fresh player.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        public void onCompletion(MediaPlayer mp)
                        {
                            finalPlayer.stop();
                            finalPlayer.release();
                            instance.players.remove(filename);
                        }
                    });
            }



        } catch (Exception e)
            {
            e.printStackTrace();

            }
    }
}
