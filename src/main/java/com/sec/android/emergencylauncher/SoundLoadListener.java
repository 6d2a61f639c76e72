package com.sec.android.emergencylauncher;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        final LauncherActivity activity;

        SoundLoadListener(LauncherActivity activity) {
            this.activity = activity;
        }

        /**
         * A loop value of -1 repeats without end. The returned stream id, 0 on failure, is stored
         * in sirenStreamId.
         */
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // loadcomplete now start playing the sound
            LauncherActivity.sirenStreamId = soundPool.play(sampleId, 100, 100, 1, -1, 1);
        }
    }
