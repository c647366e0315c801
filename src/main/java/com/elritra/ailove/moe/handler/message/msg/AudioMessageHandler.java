/*
 * Handles voice messages, whose content holds the voice path. The audio file is fetched in the
 * background into a local path derived from that voice path. The download is skipped when that
 * file already exists. The message is saved only once the file is ready.
 */
package com.elritra.ailove.moe.handler.message.msg;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;

import java.io.File;

public class AudioMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    public AudioMessageHandler() {
        this.notifyChatActivity = true;
        this.updateRoom = true;
    }

    @Override
    public boolean process(MMessage mMessage) {
        String voicePath = mMessage.getContent();

        // process returns at once, so handle's chat notice and room update run before the download
        // ends and before the message is saved.
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                File f = new File(MConstant.getAudioLocalPath(voicePath));
                if (f.exists()) return f;
                return HttpHelper.getInstance().downLoadVoiceFile(voicePath, f);
            }

            @Override
            public void onSuccess(File r) {
                MMessageService.getInstance().save(mMessage);
            }

            @Override
            public void onFail(Throwable t) {
                // On failure the message is only logged; this handler never saves it.
                Log.e("AudioMsg", "error while download", t);
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }
}
