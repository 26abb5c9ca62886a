/*
 * An identity badge: a left image with its width and height, right text with its size, and colors.
 */
package com.lorvelia.api.entity.base;

/**
 * 身份标识：左侧图标，右侧文字
 */
public interface IdentifyBeanInterface {

    String getLeftImageUrl();

    String getRightText();

    String getBgColor();

    String getTextColor();

    float getRightSize();

    int getLeftW();

    int getLeftH();
}
