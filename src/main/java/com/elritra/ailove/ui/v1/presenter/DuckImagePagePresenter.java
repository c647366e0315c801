/*
 * Finds where the current message sits among a conversation's image messages and hands the list
 * and that index to the view, synchronously on the caller's thread.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.ui.v1.contract.DuckImagePageContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

import java.util.List;

public class DuckImagePagePresenter extends BasePresenterImpl<DuckImagePageContract.View> implements DuckImagePageContract.Presenter {
    @Override
    public void loadImageMessage(String conversationId, long currentMessageId) {
        List<MMessage> imageMessages = MMessageService.getInstance().getImageListFromMessage(conversationId);
        // Stays 0 when no id matches, so an unmatched message opens the first image. For example,
        // ids [5, 9, 12] with current 9 give index 1.
        int currentIndex = 0;

        for (int i = 0; i < imageMessages.size(); i ++) {
            long messageId = imageMessages.get(i).getId();

            if (messageId == currentMessageId) {
                currentIndex = i;
                break;
            }
        }

        mView.onLoadImageMessageSuccess(imageMessages, currentIndex);
    }
}
