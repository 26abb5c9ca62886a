/*
 * Provider contract that handles a click on the interaction item at a given position.
 */
package com.lorvelia.protocol.service.interaction;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IInteractionService extends IProvider {

    /**
     * 互动点击回调
     */
   public void onInteractionClick(int position);
}
