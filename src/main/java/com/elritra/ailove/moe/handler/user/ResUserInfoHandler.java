/*
 * Builds a new user record from the fields of the user-info response, saves it with MUserService,
 * then logs what find() returns.
 */
package com.elritra.ailove.moe.handler.user;

import android.util.Log;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResUserInfoHandler extends BaseHandler {
    @Override
    public boolean process(Command cmd) {
        MUser user = new MUser();
        user.setNickname(cmd.getStringParam("nickname"));
        user.setAvatar(cmd.getStringParam("headimg"));
        // mute arrives as an integer flag; only 1 maps to true.
        user.setMute(cmd.getIntParam("mute") == 1);
        user.setUsername(cmd.getStringParam("username"));
        user.setFeedimg(cmd.getStringParam("feedimg"));
        MUserService.getInstance().save(user);
        Log.i("USER_ME", "USER_ME: " + MUserService.getInstance().find());

        return true;
    }
}
