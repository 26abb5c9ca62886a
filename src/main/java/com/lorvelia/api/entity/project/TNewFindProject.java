package com.lorvelia.api.entity.project;

import java.io.Serializable;

/**
 * 找回的项目
 */
public class TNewFindProject implements Serializable {
}
