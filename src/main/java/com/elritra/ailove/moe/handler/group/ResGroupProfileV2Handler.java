package com.elritra.ailove.moe.handler.group;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;

public class ResGroupProfileV2Handler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        // Failed responses are dropped without saving anything.
        if (!isOK(command)) {
            return false;
        }

        MGroup group = parse(command);
        MGroupService.getInstance().save(group, true);
        // Returns false even after saving the group.
        return false;
    }

    /**
     * Builds an MGroup from the "group" map plus the top-level "total_count"; the parsing lives in
     * GroupTransfrom, which the other group-profile readers use too.
     */
    public static MGroup parse(Command command) {
        return GroupTransfrom.parse(command);
    }
}
