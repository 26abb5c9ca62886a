package com.obtenor.tmui.common.toast;

import com.lorvelia.module.login.custom_view.ModuleLoginInteractionToast;

/**
 * 底部提示；与登录模块的 ModuleLoginInteractionToast 是同一个实现（InteractionToast.show(msg)）
 */
public class InteractionToast extends ModuleLoginInteractionToast {
}
