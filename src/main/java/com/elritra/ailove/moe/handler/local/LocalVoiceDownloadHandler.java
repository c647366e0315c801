package com.elritra.ailove.moe.handler.local;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;

import java.io.File;

/**
 * 语音消息下载的handler
 */
public class LocalVoiceDownloadHandler extends BaseHandler {

    /**
     * Shared across calls because one instance serves every download; each download keeps its own
     * copy of the id taken when it starts.
     */
    private String msgid = null;


    @Override
    public boolean process(Command command) {
        String path = command.getStringParam("path");
        // The id is assigned before the download starts, so the download copies the id of its own
        // message.
        msgid = command.getStringParam("msgid");
        download(path);
        return false;
    }

    private void download(String voicePath) {
        final String id = msgid;
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                File target = new File(MConstant.getAudioLocalPath(voicePath));
                // A file already cached at the local path is reused instead of downloaded again.
                if (target.exists()) {
                    return target;
                } else {
                    return HttpHelper.getInstance().downLoadVoiceFile(voicePath, target);
                }
            }

            @Override
            public void onSuccess(File result) {
                // A null result posts nothing, so listeners see no event for that message.
                if(result != null) {
                    LiveDataBus.get().with(ELiveDataBusKey.AUDIO_FILE_DOWN_LOAD_OK.name()).postValue(id);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                Log.e("AudioMsg","error while download",t);
            }
        });
    }
}
