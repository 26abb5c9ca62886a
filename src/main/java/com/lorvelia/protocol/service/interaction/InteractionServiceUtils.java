/*
 * Static facade that looks up the interaction provider through ARouter on each call and forwards
 * clicks to it. It does nothing when the lookup returns null.
 */
package com.lorvelia.protocol.service.interaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorvelia.protocol.service.ServiceRoutePath;

public class InteractionServiceUtils {

   private static IInteractionService getService(){
        return (IInteractionService) ARouter.getInstance().build(ServiceRoutePath.Interaction.INTERACTION).navigation();
    }

    public static void onInteractionClick(int position) {
        if (getService() == null) {
            return;
        }
        getService().onInteractionClick(position);
    }

}
